/*
 * Answers realm and account-name queries by passing each to static SecurityConfiguration methods,
 * holding no state of its own; the two group lookups go through the account lookups.
 */
package com.hp.cssi.security;

public class SecurityConfigInfoImpl implements SecurityConfigInfo {

	public String localRealm()
	{
		return SecurityConfiguration.realm();
	}

	/**
	*  see com.hp.cssi.security.SecurityConfigInfo
	*/
	public String expandAccountName(String accountName)
	{
		return SecurityConfiguration.expandAccountName(accountName);
	}

	/**
	*  see com.hp.cssi.security.SecurityConfigInfo
	*/	
	public String accountRealm(String account)
	{
		return SecurityConfiguration.accountRealm(account);
	}

	/**
	*  see com.hp.cssi.security.SecurityConfigInfo
	*/	
	public String accountName(String account)
	{
		return SecurityConfiguration.accountName(account);
	}


	/**
	*  see com.hp.cssi.security.SecurityConfigInfo
	*/
	public String groupRealm(String group)
	{
		// Groups are split with the account rules, so changing accountRealm or accountName also
		// changes how group descriptors are parsed.
		return accountRealm(group);
	}

	/**
	*  see com.hp.cssi.security.SecurityConfigInfo
	*/	
	public String groupName(String group)
	{
		return accountName(group);
	}
}
