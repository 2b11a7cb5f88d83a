/*
 * Client-side proxy for SecurityAdministrationInterface: each interface method hands its arguments
 * to the inherited remote reference `ref` and returns whatever comes back, cast to the declared
 * type. A static initializer resolves one reflective Method per interface method, overloads
 * included, once when the class loads. Every call then passes that Method and a fixed hash to
 * ref.invoke. Parameter Class objects are loaded lazily through class$ and cached in static fields
 * that all lookups share. Every method follows the same exception policy: runtime, remote and
 * security exceptions propagate unchanged, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package com.hp.cssi.security.server;

/**
 * Implements the interface, so every method added to or changed in SecurityAdministrationInterface
 * needs a matching Method field, lookup line and forwarding method here.
 */
public final class SecurityAdministrationImpl_Stub extends java.rmi.server.RemoteStub implements com.hp.cssi.security.server.SecurityAdministrationInterface {

	/**
	 * A serialized stub only deserializes on a JVM whose copy of this class declares the same
	 * value.
	 */
	private final static long serialVersionUID = 2;
	
	/**
	 * Each field is assigned once in the static block and passed to ref.invoke by its forwarding
	 * method. The two addUser and two updateUser fields differ only in parameter types, so each
	 * overload must keep its own entry.
	 */
	private static java.lang.reflect.Method $method_addUser_0;
	private static java.lang.reflect.Method $method_addUser_1;
	private static java.lang.reflect.Method $method_deleteUser_2;
	private static java.lang.reflect.Method $method_getGroup_3;
	private static java.lang.reflect.Method $method_getGroups_4;
	private static java.lang.reflect.Method $method_getUser_5;
	private static java.lang.reflect.Method $method_getUserGroups_6;
	private static java.lang.reflect.Method $method_getUsers_7;
	private static java.lang.reflect.Method $method_lockUserAccount_8;
	private static java.lang.reflect.Method $method_realm_9;
	private static java.lang.reflect.Method $method_unlockUserAccount_10;
	private static java.lang.reflect.Method $method_updateGroup_11;
	private static java.lang.reflect.Method $method_updateUser_12;
	private static java.lang.reflect.Method $method_updateUser_13;
	/**
	 * These stay null until a lookup first needs the type. class$ then loads the class and stores
	 * it, so each Class.forName happens at most once per field in normal single-threaded class
	 * initialization.
	 */
	static java.lang.Class class$com$hp$cssi$security$server$SecurityAdministrationInterface;
	static java.lang.Class class$com$hp$cssi$security$SessionToken;
	static java.lang.Class class$com$hp$cssi$security$LocalUserAccount;
	static java.lang.Class class$java$lang$String;
	static java.lang.Class class$com$hp$cssi$security$LocalUserGroup;
	/**
	 * Holds String[] for the groups parameter of the three-argument updateUser. Class.forName only
	 * accepts array types in the "[Ljava.lang.String;" descriptor form used where this is filled.
	 */
	static java.lang.Class array$Ljava$lang$String;
	
	static {
		// One try covers every lookup. If any signature no longer matches the interface, getMethod
		// throws NoSuchMethodException and no later field is assigned.
		try {
			
		// Trace: on the first line the interface field is null, so class$ loads it and the
		// assignment inside the ternary caches it. The same happens for SessionToken and
		// LocalUserAccount. Every later line finds these fields non-null and reuses them.
		$method_addUser_0 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("addUser", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$com$hp$cssi$security$LocalUserAccount != null ? class$com$hp$cssi$security$LocalUserAccount : (class$com$hp$cssi$security$LocalUserAccount = class$("com.hp.cssi.security.LocalUserAccount")))}));
		// String appears three times, for username, password and confirmation. Only the first
		// occurrence can call class$; the second and third read the cached field.
		$method_addUser_1 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("addUser", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))}));
		$method_deleteUser_2 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("deleteUser", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))}));
		$method_getGroup_3 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("getGroup", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))}));
		$method_getGroups_4 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("getGroups", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken")))}));
		$method_getUser_5 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("getUser", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))}));
		$method_getUserGroups_6 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("getUserGroups", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))}));
		$method_getUsers_7 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("getUsers", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken")))}));
		$method_lockUserAccount_8 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("lockUserAccount", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))}));
		// realm has no parameters, so the lookup uses an empty Class array.
		$method_realm_9 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("realm", new Class[] {});
		$method_unlockUserAccount_10 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("unlockUserAccount", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")))}));
		$method_updateGroup_11 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("updateGroup", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$com$hp$cssi$security$LocalUserGroup != null ? class$com$hp$cssi$security$LocalUserGroup : (class$com$hp$cssi$security$LocalUserGroup = class$("com.hp.cssi.security.LocalUserGroup")))}));
		// This is the two-argument updateUser. The next line resolves the overload that adds a
		// String[] of groups, and each needs its own hash when invoked.
		$method_updateUser_12 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("updateUser", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$com$hp$cssi$security$LocalUserAccount != null ? class$com$hp$cssi$security$LocalUserAccount : (class$com$hp$cssi$security$LocalUserAccount = class$("com.hp.cssi.security.LocalUserAccount")))}));
		$method_updateUser_13 = (class$com$hp$cssi$security$server$SecurityAdministrationInterface != null ? class$com$hp$cssi$security$server$SecurityAdministrationInterface : (class$com$hp$cssi$security$server$SecurityAdministrationInterface = class$("com.hp.cssi.security.server.SecurityAdministrationInterface"))).getMethod("updateUser", (new Class[] {(class$com$hp$cssi$security$SessionToken != null ? class$com$hp$cssi$security$SessionToken : (class$com$hp$cssi$security$SessionToken = class$("com.hp.cssi.security.SessionToken"))), (class$com$hp$cssi$security$LocalUserAccount != null ? class$com$hp$cssi$security$LocalUserAccount : (class$com$hp$cssi$security$LocalUserAccount = class$("com.hp.cssi.security.LocalUserAccount"))), (array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")))}));
		} catch (java.lang.NoSuchMethodException e) {
			// Because this is an Error, the JVM rethrows it from class initialization without
			// wrapping it. The class is then marked unusable, and later attempts to use the stub
			// fail with NoClassDefFoundError.
			throw new java.lang.NoSuchMethodError(
			"stub class initialization failed");
		}
	}

	/**
	 * The RemoteRef is kept by the superclass in the protected `ref` field. Every forwarding
	 * method below sends its call through it, so a stub built with a null ref fails on its first
	 * call.
	 */
	public SecurityAdministrationImpl_Stub(java.rmi.server.RemoteRef ref) {
		super(ref);
	}

	public void addUser(com.hp.cssi.security.SessionToken token, com.hp.cssi.security.LocalUserAccount newUser)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// Arguments go in declared parameter order, and the long is the per-method hash that
			// RemoteRef.invoke sends to identify the operation. Changing this method's signature
			// without a matching hash would make the call refer to a different or unknown
			// operation.
			ref.invoke(this, $method_addUser_0, new java.lang.Object[] {token, newUser}, -6732389378574847298L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void addUser(com.hp.cssi.security.SessionToken token, java.lang.String username, java.lang.String password, java.lang.String passwordConfirmation)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// Sends the four values as raw arguments. Any comparison of password against
			// passwordConfirmation is not done in this method.
			ref.invoke(this, $method_addUser_1, new java.lang.Object[] {token, username, password, passwordConfirmation}, 7622586346556645466L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying
	 * only the message, so it can be called inside the field-initializing expressions of the
	 * static block. A missing parameter class therefore aborts class initialization.
	 */
	static java.lang.Class class$(java.lang.String className) {
		try {
			return (java.lang.Class.forName(className));
		} catch (java.lang.ClassNotFoundException $ex) {
			throw new java.lang.NoClassDefFoundError($ex.getMessage());
		}
	}

	public void deleteUser(com.hp.cssi.security.SessionToken token, java.lang.String username)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// A void method still calls invoke, and the returned value is ignored. Only exceptions
			// reach the caller.
			ref.invoke(this, $method_deleteUser_2, new java.lang.Object[] {token, username}, 8242594988635477315L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public com.hp.cssi.security.LocalUserGroup getGroup(com.hp.cssi.security.SessionToken token, java.lang.String groupname)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getGroup_3,
					new java.lang.Object[] {token, groupname},
					-9191210525678330591L);
			// The cast sits inside the try. If the server returns another type, the
			// ClassCastException is a RuntimeException and reaches the caller through the first
			// catch unchanged.
			return ((com.hp.cssi.security.LocalUserGroup) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public java.lang.String[] getGroups(com.hp.cssi.security.SessionToken token)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getGroups_4,
					new java.lang.Object[] {token}, -8860952388118086903L);
			// The array is returned as received, so an empty or null result from the server is
			// passed straight back to the caller.
			return ((java.lang.String[]) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public com.hp.cssi.security.LocalUserAccount getUser(com.hp.cssi.security.SessionToken token, java.lang.String username)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getUser_5,
					new java.lang.Object[] {token, username},
					3948250127056606199L);
			// Returns the account object deserialized from the reply. Changes the caller makes to
			// it stay local until they are sent back with updateUser.
			return ((com.hp.cssi.security.LocalUserAccount) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public java.lang.String[] getUserGroups(com.hp.cssi.security.SessionToken token, java.lang.String username)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			java.lang.Object $result = ref.invoke(this, $method_getUserGroups_6,
					new java.lang.Object[] {token, username},
					-6842661234370531030L);
			// Same pattern as getGroups, but it names one user whose group names are requested.
			return ((java.lang.String[]) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public java.lang.String[] getUsers(com.hp.cssi.security.SessionToken token)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// Takes only the token, like getGroups, so the server decides which users to list from
			// that token alone.
			java.lang.Object $result = ref.invoke(this, $method_getUsers_7,
					new java.lang.Object[] {token}, 432527516352826165L);
			return ((java.lang.String[]) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void lockUserAccount(com.hp.cssi.security.SessionToken token, java.lang.String username)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// Lock and unlock share a parameter list and differ only in Method and hash, so
			// swapping the fields between them would silently invert the operation.
			ref.invoke(this, $method_lockUserAccount_8,
					new java.lang.Object[] {token, username},
					7073102481897530035L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public java.lang.String realm()
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// Passes null rather than an empty array for the argument list because realm takes no
			// parameters. No SessionToken is sent, unlike every other method here.
			java.lang.Object $result = ref.invoke(this, $method_realm_9, null,
					5035699548579357775L);
			return ((java.lang.String) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void unlockUserAccount(com.hp.cssi.security.SessionToken token, java.lang.String username)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// Uses the unlock Method and hash. See the note at lockUserAccount about keeping these
			// paired correctly.
			ref.invoke(this, $method_unlockUserAccount_10,
					new java.lang.Object[] {token, username},
					-5386968404281330413L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void updateGroup(com.hp.cssi.security.SessionToken token, com.hp.cssi.security.LocalUserGroup group)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// Sends the whole LocalUserGroup object; the group to update is identified by its
			// contents, not by a separate name argument.
			ref.invoke(this, $method_updateGroup_11,
					new java.lang.Object[] {token, group},
					2165201001242735197L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void updateUser(com.hp.cssi.security.SessionToken token, com.hp.cssi.security.LocalUserAccount user)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// This overload sends only the account. Any group membership change goes through the
			// three-argument form below.
			ref.invoke(this, $method_updateUser_12, 
					new java.lang.Object[] {token, user},
					1784457833377965061L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}

	public void updateUser(com.hp.cssi.security.SessionToken token, com.hp.cssi.security.LocalUserAccount user, java.lang.String[] groups)
			throws com.hp.cssi.security.SecurityException, java.rmi.RemoteException {
		try {
			// The groups array is sent as the third argument and matches the String[] parameter
			// type resolved through array$Ljava$lang$String.
			ref.invoke(this, $method_updateUser_13, 
					new java.lang.Object[] {token, user, groups},
					7958662003918480248L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (com.hp.cssi.security.SecurityException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException(
					"undeclared checked exception", e);
		}
	}
}
