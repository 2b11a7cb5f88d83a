package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
* LocalUserAccount
* Represents a user account in the local security database.
*/
public class LocalUserAccount implements Exportable, Serializable
{	
  	static final long serialVersionUID = -9074913164426247205L;
 
	private static int _maxFailedAttempts = 5;
	private static String _protectedAccount   = "administrator";

	static final String XML_ELEMENT_NAME      = "localuser";

	private String _account;		// account name
	private String _password;		// account password
	private String _desc;			// account description
	private boolean _isForeign = false; // is this a "foreign" account used for trust?
	private boolean _locked    = false; // lockout flag
	private int _failedAttempts = 0;    // recent failed log-on attempts


	//-----------------------------------------------------------------
	/** 
	*  create a new local user account with no description
	*  @param account the account name
	*  @param password the account password
	*/
	public LocalUserAccount(String account, String password)
		throws SecurityException
	{
		this(account,password,"");
	}

	
	/** 
	*  create a new local user account
	*  @param account the account name
	*  @param password the account password
	*  @param desc the account description
	*/	
	public LocalUserAccount(String account, String password,String desc)
		throws SecurityException
	{
		if ( ! verifyAccountName(account) )
			throw new SecurityException("bad account name");

		_account = account;
		_password = password;
		_desc = desc;
	}


	//-----------------------------------------------------------------
	/**
	*  construct a local user name from the supplied xnode.  
	*
	*  if this user account has the foreign flag set to "N" then
	*  the account name is assumed to be local, and the supplied
	*  security config info object is used to expand the account
	*  name to it's full @ notation.
	*
	*  if the foreign flag is set to 'Y' the account is assumed to
	*  be from a foreign domain.  
	*/
	public LocalUserAccount(XNode xnode,
		EncryptionProvider crypto, EncryptionKey ekey)
		throws SecurityException
	{
		this(xnode,crypto,ekey,null);
	}
	
	public LocalUserAccount(XNode xnode,
		EncryptionProvider crypto, EncryptionKey ekey,
		SecurityConfigInfo info)
		throws SecurityException
	{
		// get account name from xnode  
		String account = xnode.getAttrib("account");
		
		String fullname = account;

		// foreign flag
		String foreign = xnode.getAttrib("foreign");
		_isForeign = foreign.equals("Y");

		if (foreign.equals("N") == true) {
			// If account is not a foreign account, it must be local
			if (info != null)
				fullname = info.expandAccountName(account);
		}

		if ( ! verifyAccountName(fullname) )
			throw new SecurityException("bad account name");

		// set account name
		_account = fullname;
		
		// get locked attrib
		String locked = xnode.getAttrib("locked");
		try {
			setLocked((locked.equals("Y")) ? true : false);
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}

		// get failed attempts
		String attempts = xnode.getAttrib("attempts");
		try {
			_failedAttempts = Integer.parseInt(attempts);
		} catch (NumberFormatException ex) {
			_failedAttempts = 0;
		}

		// get description
		_desc = xnode.getAttrib("desc");

		// get the pasword
		String password = null;

		// grab encrypted password from the xnode
		String epass = xnode.getAttrib("epass");

		// see if we were able to decrypt the password
		if (epass.length() != 0)
		{
			try 
			{
				String ptp = crypto.decrypt(ekey,epass);

				// parse out the account name and the password, checking full account name 
				// name against our expected value
				int index = ptp.indexOf('+');
				if (index > 0)
				{
					String acct = ptp.substring(0,index);
					String pass = ptp.substring(index + 1,ptp.length());

					// do we have a full name match for the account?
					if (acct.compareToIgnoreCase(account) == 0)
						password = pass;
				}
			} catch (EncryptionException ex) {
				// If there was an exception while dealing with the decryption of the account and password 
				// value.  We'll just let the regular logic below deal with it.
			}
		}

		// if we were not able to decrypt the password field, then 
		// we'll just draw upon the basic password string value
		if (password == null)
			password = xnode.getAttrib("password"); 

		// set the password
		_password = password;
	}


	//-----------------------------------------------------------------
	/*
	/*  verify that an account name is conformant
	/*/
	static boolean verifyAccountName(String account)
	{
		int first = account.indexOf("@");
		int last = account.lastIndexOf("@");
		
		if (first == 0			// no account name
			|| last == account.length() -1 	// no realm
			|| first != last)		// multiple @ signs
			return false;
		return true;
	}


	//-----------------------------------------------------------------
	/*
	/*  get just the account name portion from the specified account string
	/*/
	public static String accountName(String account)
	{
		StringTokenizer st = new StringTokenizer(account,"@");
		return st.nextToken();
	}

	//-----------------------------------------------------------------
	/**
	*  return account status 'foreign' flag
	*/
	public boolean isForeign() {
		return _isForeign;
	}

	/**
	*  set the account's foreign flag
	*/
	void setForeign(boolean isForeign) {
		_isForeign = isForeign;
	}

	//-----------------------------------------------------------------
	/**
	* return the just the account name without the realm
	*/
	public String account() {
		StringTokenizer st = new StringTokenizer(_account,"@");
		return st.nextToken();
	}

	
	public String realm()
	{
		StringTokenizer st = new StringTokenizer(_account,"@");
		st.nextToken();

		if (st.hasMoreTokens())
			return st.nextToken();
		return "";
	}


	/**
	* return the full name with machine/domain appended
	*/
	public String fullName() {
		return _account;
	}

	
	/**
	*  retrieve password
	*/
	public String password() {
		return _password;
	}

	/**
	* set account password
	*/
	public void setPassword(String password) {
		_password = password;
	}

	/**
	* retrieve account description
	*/
	public String desc() {
		return _desc;
	}

	/**
	* set account description
	*/
	public void setDesc(String desc) {
		_desc = desc;
	}

	
	/** 
	* returns true if this account is locked out
	*/
	public boolean isLocked() {
		return _locked;
	}

	/**
	* set locked flag to the value specified
	*/
	public void setLocked(boolean locked) throws SecurityException {

		// If this account is the "administrator" account and the
		// locked value specified is true, complain
		if (account().equals(protectedAccount())
			&& locked == true)
			throw new SecurityException("may not lock protected account");

		_locked = locked;

		// If we're unlocking the account, clear failed attempts
		if (_locked != true)
			_failedAttempts = 0;
	}
	
	/**
	* returns an integer representing the number of recently failed
	* logon attempts (passwords) for this account.  This value notifies
	* policy as well as account lockout utilities.
	*
	*  @return number of recent failed logins
	*/
	public int getFailedAttempts() {
		return _failedAttempts;
	}


	/**
	* inform account that a login attempt suceeded.  this method will
	* reset the number of recent failed attempts associated with 
	* this account.
	*/
	void loginAttemptSucceeded() {
		_failedAttempts = 0;
	}

	/**
	* inform account that a login attempt failed.  this method
	* increments the number of recent failed logins associated with
	* this account.  If the number of failed login attempts
	* reaches the value of maxFailedAttempts, the account
	* is locked.
	*/
	void loginAttemptFailed() {

		_failedAttempts++;

		// If we've reached the max number of attempts, lock the account
		if (_failedAttempts >= maxFailedAttempts()) {
			try {
				setLocked(true);
			} catch (SecurityException ex) {
			}
		}

	}

	/**
	*  @see com.hp.cssi.security.Exportable#export()
	*/
	public XNode export() {
		return export(null);
	}

	/**
	*  translate this account object into XNode form with the 
	*  config info passed in.
	*  @param info local security config info object (may be null).
	*/
	public XNode export(SecurityConfigInfo info) {

		// update our foreign status
		if (info != null)
			setForeign( (realm().equals(info.localRealm())) == false ? true : false );

		XNode root = new XNode(XML_ELEMENT_NAME);
		root.addAttrib("account",(isForeign()) ? (fullName()) : (account()));
		root.addAttrib("password",_password);
		root.addAttrib("desc",_desc);
		root.addAttrib("foreign",(_isForeign) ? "Y" : "N");
		root.addAttrib("locked",(isLocked()) ? "Y" : "N");
		root.addAttrib("attempts",_failedAttempts);
		return root;
	}

	
	/**
	*  @see com.hp.cssi.security.Exportable#export(EncryptionProvider, EncryptionKey)
	*/
	public XNode export(EncryptionProvider crypto, EncryptionKey ekey) {
		return export(crypto,ekey,null);
	}

	/**
	*  translate this account into xnode form with the supplied
	*  config info object.  the encrypted password xml attribute is
	*  generated with the encryption provider and key passed in.
	*  @param crypto encryption provider for password encoding
	*  @param ekey key to use for password encryption
	*  @param info local security config info (may be null)
	*/
	public XNode export(EncryptionProvider crypto, EncryptionKey ekey,
		SecurityConfigInfo info)
	{
		// update our foreign status
		if (info != null)
			setForeign( (realm().equals(info.localRealm())) == false ? true : false );

		XNode root = new XNode(XML_ELEMENT_NAME);
		root.addAttrib("account",(isForeign()) ? (fullName()) : (account()));
		root.addAttrib("desc",_desc);
		root.addAttrib("foreign",(_isForeign) ? "Y" : "N");
		root.addAttrib("locked",(isLocked()) ? "Y" : "N");
		root.addAttrib("attempts",_failedAttempts);
		
		try
		{
			String accountName = (isForeign()) ? (fullName()) : (account());
			String epass = crypto.encrypt(ekey,accountName + "+" + _password);
        
			root.addAttrib("epass",epass);

			return root;
		} catch (EncryptionException ex) {
			throw new RuntimeException("encryption failure");
		}	
	}

	/**
	*  perform equality operator on two objects.  objects are
	*  the same if the account name, password, and description
	*  are the same.  the password is considered since
	*  account changes must compare the password to be sure that
	*  passwords haven't actually changed.
	*/
	public boolean equals(LocalUserAccount that)
	{
		if (_account.compareTo(that._account) != 0)
			return false;
			
		if (_password.compareTo(that._password) != 0)
			return false;
			
		if (_desc.compareTo(that._desc) != 0)
			return false;
		return true;
	}

	/**
	* retrieve the maximum number of failed log-ons before we lock out
	* an account.
	*/
	public static int maxFailedAttempts() {
		return _maxFailedAttempts;
	}

	/**
	* retrieve the actual name of the protected (not locked out) 
	* system account
	*/
	public static String protectedAccount() {
		return _protectedAccount;
	}
}
