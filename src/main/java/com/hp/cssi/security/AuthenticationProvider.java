package com.hp.cssi.security;

/**
* Checks a logon credential and gives the access token of the account that it proves.
*/
public interface AuthenticationProvider
{
   public AccessToken logonUser(String accountName, String password) throws AuthenticationException;

   public AccessToken logonUser(Ticket ticket) throws AuthenticationException;

   public String description();
}
