package com.hp.cssi.security;

public interface SecurityConfigInfo {

	/**
	*  retrieve local realm name for this machine.
	*  @return string containing realm name
	*/
	public String localRealm();
	
	/**
	*  expand the account name passed in into a full NT style
	*  @ notation.  if the account name is missing a realm, it
	*  is assumed to be local and the local realm is used.  if the
	*  account name has a realm, the name is considered full.
	*/
	public String expandAccountName(String accountName);

	/**
	*  retrieve the realm portion of the full NT style account descriptor passed in
	*/
	public String accountRealm(String account);

	/**
	*  retrieve the account name portion of the full NT style account descriptor passed in
	*/
	public String accountName(String account);

	/**
	*  retrieve the realm portion of the full NT style group descriptor passed in
	*/
	public String groupRealm(String group);

	/**
	*  retrieve the group name portion of the full NT style group descriptor passed in
	*/
	public String groupName(String group);
}
