package com.hp.cssi.security;

/**
* Encrypts whole XML documents, such as the files of the account store, with the server's private
* key. The result is a header line naming the format version, then the cipher text.
*/
public class XmlCrypto
{
   private static final String _header = "xmlcrypto version=";
   private static final EncryptionProvider _lep = new LocalEncryptionProvider();

   public static String encrypt(String version, String xml) throws EncryptionException
   { return _header + version + "\n" + _lep.encrypt(SecurityConfiguration.serverPrivateKey(), xml) + "\n"; }

   /** Gives back the XML that encrypt wrote; anything else fails with an EncryptionException. */
   public static String decrypt(String data) throws EncryptionException
   {
      int eol = data.indexOf('\n');
      if (!data.startsWith(_header) || eol < 0)
         throw new EncryptionException("Not an encrypted XML document");
      return _lep.decrypt(SecurityConfiguration.serverPrivateKey(), data.substring(eol + 1).trim());
   }
}
