/*
 * Defines the store operations for local accounts and groups: read or write one by name and list
 * all names, plus delete for accounts only. Every failure is reported as a LocalStorageException.
 */
package com.hp.cssi.security;

/**
* The store of local accounts and groups that the LocalAccountManager works on.
*/
public interface LocalStorageProvider
{
   public LocalUserAccount readUserAccount(String accountName) throws LocalStorageException;

   public String[] getUserAccounts() throws LocalStorageException;

   public void writeUserAccount(LocalUserAccount lua) throws LocalStorageException;

   public void deleteUserAccount(String accountName) throws LocalStorageException;

   public LocalUserGroup readUserGroup(String groupName) throws LocalStorageException;

   public void writeUserGroup(LocalUserGroup group) throws LocalStorageException;

   public String[] getUserGroups() throws LocalStorageException;
}
