/*
 * Stand-in for the Windows domain logon that the "Windows" authentication provider reaches through
 * JAAS. A Windows domain cannot be had here: this plain JAAS login module checks a name and password
 * against the accounts listed in its options in jaas.cfg and reports the account's groups.
 *
 * Options: domain="NAME" (default: this machine's name), and one option a user:
 *    user.<name>="<password>;<group>,<group>,..."
 */
package windows;

import com.sun.security.auth.NTDomainPrincipal;
import com.sun.security.auth.NTUserPrincipal;

import java.net.InetAddress;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class DomainLoginModule implements LoginModule
{
   /** A group that the logged on account belongs to. */
   public static class GroupPrincipal implements Principal
   {
      private final String _name;

      public GroupPrincipal(String name) { _name = name; }
      public String getName() { return _name; }
      public String toString() { return "Group: " + _name; }
   }

   private Subject _subject;
   private CallbackHandler _handler;
   private Map<String, ?> _options;
   private final List<Principal> _principals = new ArrayList<>();

   public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options)
   {
      _subject = subject;
      _handler = handler;
      _options = options;
   }

   public boolean login() throws LoginException
   {
      NameCallback name = new NameCallback("Account: ");
      PasswordCallback password = new PasswordCallback("Password: ", false);
      try
         { _handler.handle(new Callback[] { name, password }); }
      catch (Exception ex)
         { throw new LoginException("Cannot ask the account and password: " + ex); }

      String account = name.getName();
      String entry = null;
      for (Map.Entry<String, ?> option : _options.entrySet())
         if (account != null && option.getKey().equalsIgnoreCase("user." + account))
            entry = (String)option.getValue();

      char[] given = password.getPassword();
      String[] parts = entry == null ? null : entry.split(";", 2);
      if (parts == null || given == null || !parts[0].equals(new String(given)))
         throw new FailedLoginException("Logon failure: unknown user name or bad password");

      _principals.clear();
      _principals.add(new NTUserPrincipal(account));
      _principals.add(new NTDomainPrincipal(_domain()));
      if (parts.length > 1)
         for (String group : parts[1].split(","))
            if (group.trim().length() > 0)
               _principals.add(new GroupPrincipal(group.trim()));
      return true;
   }

   public boolean commit()
   {
      _subject.getPrincipals().addAll(_principals);
      return true;
   }

   public boolean abort()
   {
      _principals.clear();
      return true;
   }

   public boolean logout()
   {
      _subject.getPrincipals().removeAll(_principals);
      _principals.clear();
      return true;
   }

   private String _domain()
   {
      Object domain = _options.get("domain");
      if (domain != null)
         return (String)domain;
      try
         { return InetAddress.getLocalHost().getHostName().toUpperCase(); }
      catch (Exception ex)
         { return "LOCALHOST"; }
   }
}
