package com.hp.cssi.security;

/**
* Writes bytes as hexadecimal text and reads them back.
*/
public class Hex
{
   private static final char[] _digits = "0123456789abcdef".toCharArray();

   public static String toHexString(byte[] bytes)
   {
      StringBuilder sb = new StringBuilder(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++)
         sb.append(_digits[(bytes[i] >> 4) & 0xf]).append(_digits[bytes[i] & 0xf]);
      return sb.toString();
   }

   /** Reads what toHexString wrote; throws NumberFormatException on other text. */
   public static byte[] fromHexString(String hex)
   {
      if (hex.length() % 2 != 0)
         throw new NumberFormatException("odd length of hex text");
      byte[] bytes = new byte[hex.length() / 2];
      for (int i = 0; i < bytes.length; i++)
         bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      return bytes;
   }
}
