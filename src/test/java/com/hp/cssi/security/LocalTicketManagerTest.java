/*
 * Exercises the ticket service by passing request XML as text to LocalTicketManager.requestTicket
 * and parsing each reply with Xmlp. The steps chain together: an authrequest reply is opened with
 * the key made from the account password and yields a ticket-granting ticket. That ticket's
 * session key encrypts the svcrequest and opens the service ticket, whose node is then sent in a
 * svcloginrequest that returns the session token. Every test first resets the store, and the
 * logons rely on its administrator account having the password "administrator". Errors come back
 * as a numeric code attribute on the reply, while extractSessionToken throws instead.
 */
package com.hp.cssi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

import org.junit.Test;

/** The ticket-granting service, asked with the XML that the clients send. */
public class LocalTicketManagerTest
{
   /**
    * The realm is expected in every decrypted answer and is also the service name that
    * serviceRequest asks for.
    */
   private static final String R = SecurityConfiguration.realm();
   private static final LocalEncryptionProvider LEP = new LocalEncryptionProvider();

   /**
    * Asserts that the reply text parses, so a malformed answer fails the calling test here;
    * callers then read the code attribute of the returned root, where 0 means success.
    */
   private static XNode request(XNode request)
   {
      Xmlp xmlp = new Xmlp();
      assertTrue(xmlp.parse(LocalTicketManager.requestTicket(request.toString())));
      return xmlp.getRoot();
   }

   private static XNode authRequest(String account)
   {
      XNode req = new XNode("authrequest");
      req.addAttrib("account", account);
      return request(req);
   }

   /**
    * The service request has two children: the srvreqinfo encrypted under the ticket's session
    * key, and the encrypted auth ticket node taken unchanged from the ticket-granting ticket.
    */
   private static XNode serviceRequest(TicketGrantingTicket tgt) throws Exception
   {
      XNode info = new XNode("srvreqinfo");
      info.createChild("service").addAttrib("name", R);
      XNode e = new XNode("esrvreqinfo");
      e.setContent(LEP.encrypt(tgt.sessionKey(), info.toString()));
      XNode req = new XNode("svcrequest");
      req.addChild(e);
      req.addChild(tgt.getEncAuthTicketNode());
      return request(req);
   }

   /**
    * Opens the eauthresponse block of an administrator logon with the key derived from the
    * password and extracts the ticket-granting ticket from it.
    */
   private static TicketGrantingTicket logon() throws Exception
   {
      XNode auth = TicketProtocol.decryptXmlBlock(authRequest("administrator"), "eauthresponse",
         LEP.passwordToKey("administrator"), "authresponse");
      return TicketProtocol.extractTicketGrantingTicket(auth);
   }

   @Test
   public void authRequestAnswersWhatOnlyThePasswordOpens() throws Exception
   {
      SecurityTestSupport.freshStore();
      XNode response = authRequest("administrator");
      assertEquals(0, response.getIntAttrib("code", -1));
      // With the key of a different password, decryptXmlBlock gives null instead of throwing, and
      // the assertion relies on that.
      assertNull(TicketProtocol.decryptXmlBlock(response, "eauthresponse", LEP.passwordToKey("other"), "authresponse"));

      XNode auth = TicketProtocol.decryptXmlBlock(response, "eauthresponse", LEP.passwordToKey("administrator"), "authresponse");
      assertEquals(R, auth.getAttrib("realm"));
      assertEquals("administrator", auth.getAttrib("account"));
      // expires holds an absolute time in milliseconds; the time left must fall above 7 h and at
      // most 8 h, that is above 25,200,000 ms and at most 28,800,000 ms, which leaves an hour of
      // slack for the time spent since issue.
      long left = Long.parseLong(auth.getAttrib("expires")) - System.currentTimeMillis();
      assertTrue(left > 7 * 3600000L && left <= 8 * 3600000L);
      TicketGrantingTicket tgt = TicketProtocol.extractTicketGrantingTicket(auth);
      assertEquals(24, tgt.sessionKey().toByteArray().length);
      assertTrue(tgt.getEncAuthTicketNode().getContent().length() > 0);
   }

   @Test
   public void serviceRequestGivesAServiceTicketForTheAccount() throws Exception
   {
      SecurityTestSupport.freshStore();
      TicketGrantingTicket tgt = logon();
      XNode response = serviceRequest(tgt);
      assertEquals(0, response.getIntAttrib("code", -1));
      // The service ticket is opened with the session key from the logon, not with the password
      // key.
      XNode svc = TicketProtocol.decryptXmlBlock(response, "eclientsrvticket", tgt.sessionKey(), "clientsrvticket");
      EncryptedServiceTicket st = TicketProtocol.extractEncryptedServiceTicket(svc);
      assertEquals("administrator", st.clientName());
      assertEquals(R, st.realm());
      assertTrue(st.timeToExpire() > 0);
   }

   @Test
   public void serviceLoginGivesASessionTokenOfTheAccountAndItsGroups() throws Exception
   {
      SecurityTestSupport.freshStore();
      TicketGrantingTicket tgt = logon();
      XNode svc = TicketProtocol.decryptXmlBlock(serviceRequest(tgt), "eclientsrvticket", tgt.sessionKey(), "clientsrvticket");
      XNode login = new XNode("svcloginrequest");
      login.addChild(TicketProtocol.extractEncryptedServiceTicket(svc).getEncServiceTicketNode());
      XNode response = request(login);
      assertEquals(0, response.getIntAttrib("code", -1));

      // The token element is written back to text because extractSessionToken reads a string.
      SessionToken st = LocalTicketManager.extractSessionToken(response.findElement("esestoken").toString());
      assertEquals(R, st.realm());
      AccessToken token = st.accessToken(LEP, SecurityConfiguration.serverPrivateKey());
      assertEquals("administrator@" + R, token.account());
      assertEquals(Arrays.asList("Administrators@" + R), Arrays.asList(token.groups()));
      try
      {
         // Only the server's private key opens the access token; any other key must end in
         // EncryptionException.
         st.accessToken(LEP, LEP.passwordToKey("not the server key"));
         fail("the access token opened with another key");
      }
      catch (EncryptionException expected) { }
   }

   @Test
   public void failuresComeBackAsCodes() throws Exception
   {
      SecurityTestSupport.freshStore();
      Xmlp xmlp = new Xmlp();
      // The reply is parsed without checking the result here; the code attribute on its root must
      // then be 2.
      xmlp.parse(LocalTicketManager.requestTicket("not xml"));
      assertEquals(2, xmlp.getRoot().getIntAttrib("code", -1));
      // An unknown root element gives 4, an authrequest without an account attribute gives 5, and
      // an account not in the store gives 6.
      assertEquals(4, request(new XNode("frob")).getIntAttrib("code", -1));
      assertEquals(5, request(new XNode("authrequest")).getIntAttrib("code", -1));
      assertEquals(6, authRequest("nobody").getIntAttrib("code", -1));

      XNode forged = new XNode("svcrequest");
      // An auth ticket encrypted under another password's key is rejected with code 9 and a
      // description saying it does not decrypt.
      forged.createChild("eauthticket").setContent(LEP.encrypt(LEP.passwordToKey("forger"), "<authticket/>"));
      XNode response = request(forged);
      assertEquals(9, response.getIntAttrib("code", -1));
      assertTrue(response.getAttrib("description"), response.getAttrib("description").contains("does not decrypt"));

      try
      {
         // Reading a session token that the server did not encrypt throws rather than returning a
         // code, and carries the same errno 9.
         LocalTicketManager.extractSessionToken("<esestoken>AAAA</esestoken>");
         fail("a forged session token was read");
      }
      catch (TicketProtocolException ex)
      {
         assertEquals(9, ex.errno());
      }
   }
}
