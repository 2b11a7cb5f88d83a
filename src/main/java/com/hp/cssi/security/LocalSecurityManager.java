package com.hp.cssi.security;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Local access monitor. The main focus of this class is the interface to 
 * authentication and authorization providers for the local system. The 
 * authorization interfaces are based on checkAccess methods that are used as
 * the perimeter defense around valuable resources.
 */
public class LocalSecurityManager implements SecurityConstants {

	private static List _authorizationProviders = new ArrayList(2);
	private static List _authenticationProviders = new ArrayList(4);
    private static LogProvider _logger = new DefaultLogProvider();

	private final static String _description = "Local Security Manager";
	public static SecurityDescriptor ADMINS_ONLY_SD = null;
	public static SecurityDescriptor COMMON_ACCESS_SD = null;

	public static AccessToken SYSTEM_ACCESS_TOKEN = null;

	static {
		COMMON_ACCESS_SD = createSystemSecurityDescriptor(_description);
		COMMON_ACCESS_SD.addDaclAcceptAce(LocalSecurityAccounts.BUILTIN_ADMINS_GRP, GENERIC_ALL);
		COMMON_ACCESS_SD.addDaclAcceptAce(LocalSecurityAccounts.BUILTIN_EVERYONE_GRP,GENERIC_READ);
		
		ADMINS_ONLY_SD = createSystemSecurityDescriptor(_description);
		ADMINS_ONLY_SD.addDaclAcceptAce(LocalSecurityAccounts.BUILTIN_ADMINS_GRP, GENERIC_ALL);
		
		// Access token for the system account as a member of the administrators group
		SYSTEM_ACCESS_TOKEN = new AccessToken(LocalSecurityAccounts.SYSTEM_ACCOUNT.fullName(),LocalSecurityAccounts.BUILTIN_ADMINS_GRP.fullName());
		
		// Load the configured authorization and authentication providers
		_loadConfiguration();
	}

	private static void _loadConfiguration() {
		Tracer.println("Loading the Local Security Manager configuration");
		_authorizationProviders.add(new LocalAuthorizationProvider());

		String[] authens = SecurityConfiguration.authenticationProviders();
		for (int i=0; i<authens.length; i++) {
			if (authens[i].compareToIgnoreCase("local") == 0) {
				try {
					_authenticationProviders.add(new LocalAuthenticationProvider());
					Tracer.println("Loaded the local authentication provider");
				} catch (LocalStorageException ex) {
					System.err.println("The LSM could not create an instance of the local authentication provider");
				}
			} else if (authens[i].compareToIgnoreCase("Windows") == 0) {
				_authenticationProviders.add(new WindowsAuthenticationProvider());
				Tracer.println("Loaded the Windows authentication provider");
			} else {
				System.err.println("Unknown authentication provder: " + authens[i] + " ignored");
			}
		}
	}

    /**
     * Set the logging provider. By default the Security Manager will use an 
     * instance of com.hp.cssi.security.DefaultLogProvider. If you have a 
     * different mechanism of logging custom events, then you can implement 
     * the com.hp.cssi.security.LogProvider interface and early (and often) 
     * in your program you set the provider by calling 
     * LocalSecurityManager.setLogProvider(myLp). The result of this call 
     * will be that all subsequent logged events will be routed to myLp via 
     * calls to log(SecurityEvent). 
     */ 
    public static void setLogProvider(LogProvider provider) {
        _logger = provider;
    }

	private static void _logEvent(SecurityEvent event) {
		if (_logger != null) _logger.log(event);
	}

    /**
     * Add an entry to the audit log. This gives Access Monitor    
     * clients a method to log their own security rated events.
     * @param source the name of the event source
     * @param userAccount the account that attempted to access the system
     * @param sd the security decriptor pertaining to the event
     * @param permissions the rights that were being requested by the access attempt
     */
	public static void auditLogEntry(String source,String userAccount,SecurityDescriptor sd,long permissions) {
		_logEvent(new AuditEvent(source,userAccount,sd,permissions));
	}

    /**
     * Return true if the requested permissions are allowed by the access
     * monitor otherwise return false.
     * @param token the access token of the account attempting to access the 
     * system 
     * @param sd the security decriptor controlling access to the resource
     * @param permissions the rights that are being requested by the access
     * attempt
     */
	public static boolean wouldAccessBeAllowed(AccessToken token,SecurityDescriptor sd,long permissions,GenericPermissionMap map) {
		if (token == null) { return false; }

		if (sd == null) { return false; }

		if (map == null) map = new GenericPermissionMap();
		permissions = map.mapPermissions(permissions);

		Iterator it = _authorizationProviders.iterator();
		while (it.hasNext()) {
			AuthorizationProvider ap = (AuthorizationProvider)it.next();
			try {
				ap.checkAccess(token,sd,permissions);
				return true;
			} catch (AccessDeniedException adex) {
				// This provider denied access, try the next one.
			}
		}

		return false;
	}

	/**
	 * Return true if the requested permissions would be granted to the account 
	 * described by the supplied access token. Return false if the permissions 
	 * would not be granted. This method is functionally equivalent to the 
	 * checkAccess method except in the action it take in the case of denied access. 
	 * checkAccess will always log an access denied event and throw an 
	 * exception. This method will never throw an exception and will never log 
	 * an access denied event. 
	 */
	public static boolean wouldAccessBeAllowed(AccessToken token,SecurityDescriptor sd,long permissions) { 
		return wouldAccessBeAllowed(token,sd,permissions,null); 
	}
	
	public static boolean wouldAccessBeAllowed(SecurityDescriptor sd,long permissions) {
		AccessToken token = ThreadAccessToken.get();
		return wouldAccessBeAllowed(token,sd,permissions,null);
	}	

	/**
	 * Check to see if the requested permissions are granted for the Principal 
	 * described by the supplied access token. If the permissions are granted,
	 * return without doing anything. If permissions are not granted, an Access
	 * Denied event is logged and an AccessDeniedException is thrown.
	 */
	public static void checkAccess(AccessToken token,SecurityDescriptor sd,long permissions,GenericPermissionMap map) throws AccessDeniedException {

		if (token == null) {
			_logEvent(new AccessDeniedEvent(_description,"Unknown",sd,permissions,"null token"));
			throw new AccessDeniedException(_description,"Access denied","Unknown",sd,permissions);
		}

		if (sd == null) {
			_logEvent(new AccessDeniedEvent(_description,"Unknown",sd,permissions,"null descriptor"));
			throw new AccessDeniedException(_description,"Access denied",token.account(),sd,permissions);
		}

		if (map == null) map = new GenericPermissionMap();
		permissions = map.mapPermissions(permissions);

		Iterator it = _authorizationProviders.iterator();
		if (!it.hasNext()) {
			_logEvent(new AccessDeniedEvent(_description,token.account(),sd,permissions));
			throw new AccessDeniedException(_description,"Access denied",token.account(),sd,permissions);
		}

		// Only the first authorization provider is consulted
		AuthorizationProvider ap = (AuthorizationProvider)it.next();

		try {
			ap.checkAccess(token,sd,permissions);
		} catch (AccessDeniedException adex) {
			_logEvent(new AccessDeniedEvent(adex.source,adex.userAccount,adex.securityDescriptor,adex.requestedPermissions));
			throw adex;
		}
	}

    /**
     * @see #checkAccess(AccessToken, SecurityDescriptor, long, GenericPermissionMap)
     * @param sd the security decriptor controlling access to the resource
     * @param permissions the rights that are being requested by the access
     * attempt
     */
	public static void checkAccess(SecurityDescriptor sd,long permissions,GenericPermissionMap map)  throws AccessDeniedException {
		AccessToken token = ThreadAccessToken.get();
		checkAccess(token,sd,permissions,map);
	}

	public static void checkAccess(AccessToken token,SecurityDescriptor sd,long permissions) throws AccessDeniedException {
		checkAccess(token,sd,permissions,null);
	}

	public static void checkAccess(SecurityDescriptor sd,long permissions)  throws AccessDeniedException {
		AccessToken token = ThreadAccessToken.get();
		checkAccess(token,sd,permissions,null);
	}

	/**
	 * Log on the current thread as the specified user. Each authentication 
	 * provider is tried in turn; on success the resulting access token is 
	 * attached to the current thread and returned.
	 */
	public static AccessToken logonUser(String accountName,String password) throws AuthenticationException {
		Iterator it = _authenticationProviders.iterator();

		while (it.hasNext()) {
			AuthenticationProvider ap = (AuthenticationProvider)it.next();
			try {
				AccessToken tok = ap.logonUser(accountName,password);
				_logEvent(new GoodLoginEvent(_description,tok.account()));
				ThreadAccessToken.attach(tok);
				return tok;
			} catch (AuthenticationException ex) {
				// This one was no good, try the next one
			}
		}
		_logEvent(new FailedLoginEvent(_description,accountName));
		throw new AuthenticationException(_description,accountName);
	}

	/**
	 * Log on the current thread as the user represented by a ticket.
	 */
	public static AccessToken logonUser(Ticket ticket) throws AuthenticationException {
		Iterator it = _authenticationProviders.iterator();

		while (it.hasNext()) {
			AuthenticationProvider ap = (AuthenticationProvider)it.next();
			try {
				AccessToken tok = ap.logonUser(ticket);
				_logEvent(new GoodLoginEvent(_description,tok.account()));
				ThreadAccessToken.attach(tok);
				return tok;
			} catch (AuthenticationException ex) {
				// This one was no good, try the next one
			}
		}
		_logEvent(new FailedLoginEvent(_description,ticket.clientName()));
		throw new AuthenticationException(_description,ticket.clientName());
	}

	/**
	 * Create a security descriptor based on the currently active thread access token. 
	 * This method provides a way for servers to obtain security descriptors based 
	 * on the requests of clients. The return value will be a security descriptor 
	 * owned by the thread's account, or by the administrators group if that 
	 * account belongs to it, with its object ID set to objectID.
	 */
	public static SecurityDescriptor createSecurityDescriptor(String objectID) {
		AccessToken token = ThreadAccessToken.get();
		String account = token.account();
		String[] groups = token.groups();

		// Find out if the current account is an administrator
		Principal owner = Principal.makeUser(account);
		for (int i=0; i<groups.length; i++) {
			if (groups[i].compareToIgnoreCase(LocalSecurityAccounts.BUILTIN_ADMINS_GRP.fullName()) == 0) {
				Tracer.println("SD owner set to: " + LocalSecurityAccounts.BUILTIN_ADMINS_GRP.toString());
				owner = LocalSecurityAccounts.BUILTIN_ADMINS_GRP;
				break;
			}
		}
		SecurityDescriptor sd = new SecurityDescriptor(owner,objectID);
		return sd;
	}

	/**
	 * Create a security descriptor with an owner of SYSTEM. This method provides
	 * a way for servers to obtain security descriptors for things that they 
	 * create on the fly without any outside command or request from a client.
	 */
	public static SecurityDescriptor createSystemSecurityDescriptor(String objectID) {
		SecurityDescriptor sd = new SecurityDescriptor(LocalSecurityAccounts.SYSTEM_ACCOUNT,objectID);
		return sd;
	}

	public static void main(String[] args) {
		Tracer.println("LSM configuration:");

		Iterator it = _authorizationProviders.iterator();
		while (it.hasNext()) {
			AuthorizationProvider ap = (AuthorizationProvider)it.next();
			Tracer.println("Authorization provider: " + ap.description());
		}

		it = _authenticationProviders.iterator();
		while (it.hasNext()) {
			AuthenticationProvider ap = (AuthenticationProvider)it.next();
			Tracer.println("Authentication provider: " + ap.description());
		}

		String account = "administrator";
		String password = account;

		try {
			logonUser(account,password);
		} catch (AuthenticationException ex) {
			System.err.println("Logon failed");
			return;
		}

		Principal admins = LocalSecurityAccounts.BUILTIN_ADMINS_GRP;

		SecurityDescriptor sd = new SecurityDescriptor(admins,"Test object");
		sd.addDaclAcceptAce(admins,GENERIC_READ | GENERIC_WRITE | GENERIC_EXECUTE);
		sd.addDaclDenyAce(Principal.makeUser("BadBoy",SecurityConfiguration.realm()),GENERIC_READ | GENERIC_WRITE | GENERIC_EXECUTE);
		sd.addDaclDenyAce(Principal.makeUser("SampleUser",SecurityConfiguration.realm()),GENERIC_READ | GENERIC_WRITE | GENERIC_EXECUTE);

		try {
			checkAccess(sd,GENERIC_READ);
			Tracer.println(account + " is granted access");
		} catch (AccessDeniedException ex) {
			Tracer.println(account + " is NOT granted access");
		}
	}
}
