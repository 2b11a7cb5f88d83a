/*
 * Callbacks that prompt the user and supply account and password per realm.
 */
package com.hp.cssi.security.client;

public interface ClientLoginUI
{

public boolean  doUserLogin(String realm);
public String  getUserAccount(String realm);
public String  getUserPassword(String realm, String account);

}
