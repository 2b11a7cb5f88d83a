package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

import java.io.Serializable;

/**
* The proof of a logon that a client hands back with each call of a service: the realm, the account
* and the expiry in the clear, and the account's access token encrypted with a key of the server.
*/
public class SessionToken implements Serializable
{
   private static final long LIFETIME_MS = 28800000; // 8 hours, when no ticket sets the expiry

   private final String _realm;
   private final String _account;
   private final long _expires;
   private final String _encAccessToken;

   public SessionToken(String realm, ServiceTicket ticket, AccessToken token, EncryptionProvider crypto, EncryptionKey key)
      throws EncryptionException
   {
      this(realm, token.account(),
         ticket != null ? ticket.expires() : System.currentTimeMillis() + LIFETIME_MS,
         crypto.encrypt(key, _export(token).toString()));
   }

   SessionToken(String realm, String account, long expires, String encAccessToken)
   {
      _realm = realm;
      _account = account;
      _expires = expires;
      _encAccessToken = encAccessToken;
   }

   /** Gives back the access token; fails with an EncryptionException for any other key. */
   public AccessToken accessToken(EncryptionProvider crypto, EncryptionKey key) throws EncryptionException
   {
      Xmlp xmlp = new Xmlp();
      if (!xmlp.parse(crypto.decrypt(key, _encAccessToken)) || !xmlp.getRoot().getName().equals("accesstoken"))
         throw new EncryptionException("The session token does not decrypt");
      XNode root = xmlp.getRoot();
      return new AccessToken(root.getAttrib("account"), XNode.extractElementNameAtts(root, "group", "name"));
   }

   public String realm()
   { return _realm; }

   public String account()
   { return _account; }

   long expires()
   { return _expires; }

   String encAccessToken()
   { return _encAccessToken; }

   /** Milliseconds left before the token expires; 0 once it has expired. */
   public long timeToExpire()
   { return Math.max(0, _expires - System.currentTimeMillis()); }

   public String toString()
   { return "SessionToken realm=" + _realm + " account=" + _account + " expires=" + _expires; }

   private static XNode _export(AccessToken token)
   {
      XNode root = new XNode("accesstoken");
      root.addAttrib("account", token.account());
      String[] groups = token.groups();
      for (int i = 0; i < groups.length; i++)
         root.createChild("group").addAttrib("name", groups[i]);
      return root;
   }
}
