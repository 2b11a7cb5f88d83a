/*
 * Authenticates a Windows account and password through a JAAS login context and turns the filled
 * subject into an access token. The callback handler supplies the credentials and login fills the
 * subject's principals. Two passes over those principals then find the user and domain, and
 * qualify every other principal as a group of that domain. Any login failure becomes an
 * AuthenticationException that names the provider and the account.
 */
package com.hp.cssi.security;

import com.sun.security.auth.NTDomainPrincipal;
import com.sun.security.auth.NTUserPrincipal;

import java.util.ArrayList;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
* Logs Windows accounts on through JAAS, with the entry SecurityConfiguration.jaasWinAuthTag of the
* JAAS configuration. The access token names the authenticated user in its domain, and every other
* principal of the subject as one of its groups.
*/
public class WindowsAuthenticationProvider implements AuthenticationProvider, SecurityConstants
{
   public String description()
   { return "Windows Authentication Provider"; }

   public AccessToken logonUser(final String accountName, final String password) throws AuthenticationException
   {
      Subject subject = new Subject();
      try
      {
         // Only name and password callbacks are answered; any other callback is refused, which
         // makes the login fail.
         LoginContext lc = new LoginContext(SecurityConfiguration.jaasWinAuthTag, subject, callbacks -> {
            for (Callback cb : callbacks)
            {
               if (cb instanceof NameCallback)
                  ((NameCallback)cb).setName(SecurityConfiguration.accountName(accountName));
               else if (cb instanceof PasswordCallback)
                  ((PasswordCallback)cb).setPassword(password.toCharArray());
               else
                  throw new UnsupportedCallbackException(cb);
            }
         });
         lc.login();
      }
      catch (LoginException | RuntimeException ex)
      {
         // The cause goes only to the trace; the exception thrown names just the provider and the
         // account.
         Tracer.println(description() + ": " + ex);
         throw new AuthenticationException(description(), accountName);
      }

      String user = null;
      // The configured realm stands as the domain when the subject holds no domain principal.
      String domain = SecurityConfiguration.realm();
      ArrayList groups = new ArrayList();
      for (java.security.Principal p : subject.getPrincipals())
      {
         if (p instanceof NTUserPrincipal)
            user = p.getName();
         else if (p instanceof NTDomainPrincipal)
            domain = p.getName();
      }
      // A second pass is needed because the domain must be known before group names are built,
      // whatever order the principal set iterates in; user bob, domain CORP and a principal Staff
      // give the token bob@CORP with the group Staff@CORP.
      for (java.security.Principal p : subject.getPrincipals())
         if (!(p instanceof NTUserPrincipal) && !(p instanceof NTDomainPrincipal))
            groups.add(p.getName() + "@" + domain);

      // A login that leaves no user principal in the subject is still refused.
      if (user == null)
         throw new AuthenticationException(description(), accountName);

      return new AccessToken(user + "@" + domain, (String[])groups.toArray(new String[0]));
   }

   /** A ticket is not a Windows credential: always refused. */
   public AccessToken logonUser(Ticket ticket) throws AuthenticationException
   { throw new AuthenticationException(description(), ticket.clientName()); }
}
