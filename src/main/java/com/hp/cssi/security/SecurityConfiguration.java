package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
* Contains static access to the security configuration parameters. The parameters
* are read from the security config file. Many of the values have default
* values if the configuration file parameters are missing
*/
public class SecurityConfiguration implements SecurityConstants
{
   private static final String _configDirs[] = { "../security/config", "." };  // Tried in order
   private static final String _configFileName = "security.cfg";
   public  static final String initialAccountsFileName = "initialacct.xml";
   private static final String _jaasConfigFileName = "jaas.cfg";
   public  static final String jaasWinAuthTag = "HadronWindowsAuth";

   private static String _startupDir = null;
   private static String _configFilePath = null;
   private static String _configDir      = null;
   private static String _fileStorageProviderDirectory = "../security/store";
   private static String _logDir = "../security/logs";
   private static String _localMachineName ;
   private static String _localIP ;
   private static XNode  _xmlRoot;
   private static ArrayList _authenticationProviders = new ArrayList(5);
   private static int    _logretention = 30;
   private static EncryptionKey _serverPrivateKey = null;
   private static long _failureDelay = 15000; // 15 seconds

   static
   {
      _loadConfig();
      try
         { _serverPrivateKey = new EncryptionKey("DESede", "SERVER_PRIVATE_KEY_PLACEHOLDER"); }
      catch (BadEncryptionKeyException ex)
         { throw new RuntimeException("could not create private server key"); }
   }


/**
* Called by the static initializer. loads and parses
* the security configuration file if present. If
* not, fail.
*/
private static void _loadConfig()
{
   if (_configFilePath != null)
      return; // Already loaded it

   // ----- Store the local machine info
   _localMachineName = "LOCALHOST";
   try
   {
      InetAddress addr = InetAddress.getLocalHost();
      _localMachineName = addr.getHostName().toUpperCase();
      _localIP          = addr.getHostAddress();
   }
   catch (UnknownHostException ex)
      { /* Keep the default name */ ; }

   _startupDir = ".";
   try { _startupDir = (new File(".")).getCanonicalPath(); } catch (IOException ex) {};

   try { _fileStorageProviderDirectory = (new File(_fileStorageProviderDirectory)).getCanonicalPath(); } catch (IOException ex) {};

   // ----- Is the config file present
   for (int i = 0; i < _configDirs.length; i++)
   {
      File f = new File(_configDirs[i], _configFileName);
      try { f.getCanonicalPath(); } catch (IOException ex) {};

      if (f.exists())
      {
         try
         {
            _configDir = _configDirs[i];
            _configFilePath = f.getCanonicalPath();
            break;
         }
         catch (IOException ex)
         { ; }
      }
   }

   // ----- Not found so fail
   if (_configFilePath == null)
   {
      System.err.println("No security configuration file was found");
      throw new RuntimeException("Unable to continue without security configuration");
   }

   Tracer.println("Loading security configuration from: " + _configFilePath);

   // ----- Load the file and parse it into an XML tree
   XNode root = null;
   try { root = FileUtil.parseFile(_configFilePath); }
   catch (IOException e)
      { throw new RuntimeException("The security configuration file: " + _configFilePath + " is corrupt"); }

   if (root == null)
      throw new RuntimeException("The security configuration file: " + _configFilePath + " is empty");

   if (root.getName().compareToIgnoreCase("securityconfig") != 0)
      throw new RuntimeException("The security configuration file: " + _configFilePath + " is invalid (missing root)");

   // ----- Save the xml root node
   _xmlRoot = root;

   // ----- Does this file contain item we need
   XNode auth = _xmlRoot.findElement("authentication");
   if (auth != null)
   {
      String provs[] = XNode.extractElementNameAtts(auth, "provider", "name");
      for (int i = 0; i < provs.length; i++)
         _authenticationProviders.add(provs[i]);
   }

   XNode log = _xmlRoot.findElement("logging");
   if (log != null)
   {
      XNode deflog = log.findElement("defaultprovider");
      if (deflog != null)
      {
         String logfmt = deflog.getAttrib("format");
         if (logfmt.compareToIgnoreCase("BLOCK") == 0)
         {
            DefaultLogProvider.setFormat(DefaultLogProvider.BLOCK);
            Tracer.println("Default log format set to: BLOCK");
         }
         else if (logfmt.compareToIgnoreCase("LINE") == 0)
         {
            DefaultLogProvider.setFormat(DefaultLogProvider.LINE);
            Tracer.println("Default log format set to: LINE");
         }
         else if (logfmt.compareToIgnoreCase("CSV") == 0)
         {
            DefaultLogProvider.setFormat(DefaultLogProvider.CSV);
            Tracer.println("Default log format set to: CSV");
         }
      }

      XNode retention = log.findElement("logretention");
      if (retention != null)
      {
         String days = retention.getAttrib("days");
         try { _logretention = Integer.parseInt(days); } catch (NumberFormatException ex) {};
      }
   }

   _configureJaas();
}


private static void _configureJaas()
{
   String cfgprop = System.getProperty("java.security.auth.login.config");
   String jaasCfgPath = null;

   if (cfgprop != null)
      System.err.println("Existing config file assumed to be OK: " + cfgprop);
   else
   {
      try
      {
         File f = new File(_configDir, _jaasConfigFileName);
         jaasCfgPath = f.getCanonicalPath();
         if (!f.exists())
            throw new RuntimeException("JAAS configuration file: " + jaasCfgPath + " does not exist");
      }
      catch (IOException ex)
         { throw new RuntimeException("Cannot construct path for JAAS configuration file"); }

      Tracer.println("Setting java.security.auth.login.config to: " + jaasCfgPath);
      System.setProperty("java.security.auth.login.config", jaasCfgPath );
   }
}


/**
* Returns the directory from which the system was started
* Never returns <b>null</b>
*/
public static String startupDirectory()
{ return(_startupDir); }

/**
* Returns the machine name of the local machine
* Never returns <b>null</b>
*/
public static String localMachineName()
{ return(_localMachineName); }

/**
* Returns the IP of the local machine
*/
public static String localMachineAddress()
{ return(_localIP); }

/**
* Returns the user realm for the Reliant security system.
* This is defined to be the local machine name
* Never returns <b>null</b>
*/
public static String realm()
{ return(localMachineName()); }


/**
* Returns the realm name from a fully qualified account name
* Returns an empty string "" if none
* account must be non null
*/
public static String accountRealm(String account)
{
   // ----- Find the realm part
   StringTokenizer st = new StringTokenizer(account, "@");
   st.nextToken();   // Throw away name part

   if (st.hasMoreTokens())
      return(st.nextToken());

   return("");
}


/**
* Returns the account name from a fully qualified account name
* account must be non null
*/
public static String accountName(String account)
{
   // ----- Find the name part
   StringTokenizer st = new StringTokenizer(account, "@");
   return(st.nextToken());
}


public static String groupRealm(String group)
{ return(accountRealm(group)); }

public static String groupName(String group)
{ return(accountName(group)); }


/**
* If the given account name is fully qualified with a realm, it is returned.
* Otherwise, this machine's realm is appended.
* accountName must be non-Null
*/
public static String expandAccountName(String accountName)
{
   if (accountName.indexOf('@') >= 0)
      return(accountName);

   return(accountName + "@" + realm());
}


/**
* If the given group name is fully qualified with a realm, it is returned.
* Otherwise, this machine's realm is appended.
* groupName must be non-Null
*/
public static String expandGroupName(String groupName)
{
   if (groupName.indexOf('@') >= 0)
      return(groupName);

   return(groupName + "@" + realm());
}


/**
* Returns the path of the loaded security configuration file.
* Never returns <b>null</b>
*/
public static String configFilePath()
{ return(_configFilePath); }

/**
* Returns the path of the loaded configuration object directory
*/
public static String configDir()
{ return(_configDir); }


/**
* Returns the configured storage provider directory.
*/
public static String storageDirectory()
{ return (_fileStorageProviderDirectory); }


/**
* Returns the default directory to store log files
*/
public static String logDir()
{ return(_logDir); }


public static String[] authenticationProviders()
{ return((String[])_authenticationProviders.toArray(new String[0])); }

public static int logRetention()
{ return(_logretention); }
	 
public static long failureDelay()
{ return(_failureDelay); }

public static EncryptionKey serverPrivateKey()
{ return(_serverPrivateKey); }


public static void main(String args[])
{
   System.out.println("Security configuration:");
   System.out.println("Startup directory: " + startupDirectory());
   System.out.println("Local machine name: " + localMachineName());
   System.out.println("Config file path: " + configFilePath());
   System.out.println("Storage directory:  " + storageDirectory());
   System.out.println("Authentication providers:");

   String provs[] = authenticationProviders();
   for (int i = 0; i < provs.length; i++)
      System.out.println("  " + provs[i]);
}

}
