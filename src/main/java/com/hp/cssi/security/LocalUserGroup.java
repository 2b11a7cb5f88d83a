package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class LocalUserGroup implements Exportable, Serializable
{	

  	static final long serialVersionUID = 5185463935523792705L;

	static final String XML_ELEMENT_NAME      = "localgroup";
	private String _groupName;
	private String _desc;
	private List _members = new ArrayList(10);

	private static final String _protectedGroup = "Administrators"; // TODO: get this from the security configuration

	
	public LocalUserGroup(String groupName)
		throws SecurityException
	{
		this (groupName,"");	
	}
	
	public LocalUserGroup(String groupName, String desc)
		throws SecurityException
	{
		if ( ! _verifyGroupName(groupName) )
			throw new SecurityException("bad group name");

		_groupName = groupName;
		_desc = desc;
	}


	static boolean _verifyGroupName(String group)
	{
		int first = group.indexOf("@");
		int last = group.lastIndexOf("@");
		
		if (first == 0		// no group name
			|| last == group.length() -1 	// no realm
			|| first != last)		// multiple @ signs
			return false;
		return true;
	}

	public String groupName() {
		StringTokenizer st = new StringTokenizer(_groupName,"@");
		return st.nextToken();
	}

	public String fullName() {
		return _groupName;
	}

	public String desc() {
		return _desc;
	}

	public void setDesc(String desc) {
		_desc = desc;
	}

	/**
	* check to see if the group contains a given account name.  note
	* that nested groups are *not* checked.
	*/
	public boolean isMember(String account)
	{
		Iterator it = _members.iterator();
		while(it.hasNext())
		{
			String name = (String) it.next();
			if (name.compareToIgnoreCase(account) == 0)
				return true;
		}
		return false;
	}
	
	public String[] getMembers() {
		return (String[]) _members.toArray(new String[0]);
	}

	public void addUser(String account)
		throws SecurityException
	{
		if (LocalUserAccount.verifyAccountName(account) == false)
			throw new SecurityException("bad account name");

		if (isMember(account))
			return;
			
		_members.add(account);
	}

	public void removeUser(String account)
		throws SecurityException
	{
		if (LocalUserAccount.verifyAccountName(account) == false)
			throw new SecurityException("bad account name");

		if (isMember(account) == false)
			return;
			
		Iterator it = _members.iterator();
		while(it.hasNext()) {
			String name = (String) it.next();
			if (name.compareToIgnoreCase(account) == 0) {
				it.remove();
				return;
			}
		}
	}
	
	public XNode export()
	{
		return export(null);
	}
	
	public XNode export(SecurityConfigInfo info)
	{
		XNode root = new XNode(XML_ELEMENT_NAME);
		root.addAttrib("name",groupName());
		root.addAttrib("desc",_desc);
		Iterator it = _members.iterator();
		while(it.hasNext()) {
			String account = (String) it.next();
			// if the account we're looking at is part of the "local" administrative domain, 
			// then we want to strip that machine name out
			if (info != null)
			{
				String realm = info.accountRealm(account);
				if (realm.equalsIgnoreCase(info.localRealm()))
					account = info.accountName(account);
			}
				
			XNode m = root.createChild("member");
			m.addAttrib("account",account);
		}
		return root;
	}
	
	/**
	*  test for equality of two group objects
	*/
	public boolean equals(Object that)
	{
		if (that == null)
			return false;

		// Group must be an instance of LocalUserGroup
		if (that instanceof LocalUserGroup == false)
			return false;
			
		// Cast the passed object to local user group
		LocalUserGroup lug = (LocalUserGroup) that;

		if (fullName().compareToIgnoreCase(lug.fullName()) != 0)
			return false;

		if (_desc.compareTo(lug._desc) != 0)
			return false;

		// Check to make sure the user group thinks they have the same number of members
		if (_members.size() != lug._members.size())
			return false;
		
		// Check to make sure that the membership lists are identical
		Iterator it = _members.iterator();
		Iterator lit = lug._members.iterator();
		
		while(it.hasNext() )
		{
			String name  = (String) it.next();
			String otherName = (String) lit.next();
			
			if (name.compareToIgnoreCase(otherName) != 0)
				return false;
		}
	
		// We're equal
		return true;
	}

	/**
	*  hash of the name, matching equals
	*/
	public int hashCode()
	{
		return fullName().toLowerCase().hashCode();
	}
	
	/**
	*  display group name, description, and membership
	*/
	public String toString()
	{
		String s = "";
		s += "Group: " + _groupName + " Desc: " + _desc;
		s += "Members: ";
		Iterator it = _members.iterator();
		while(it.hasNext())
		{
			String name = (String) it.next();
			s += name + " ";
		}
		return s;
	}

	public static String protectedGroup() {
		return _protectedGroup;
	}
}
