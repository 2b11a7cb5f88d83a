package com.hp.cssi.security.client;

import com.hp.cssi.security.SessionToken;
import com.hp.cssi.security.Tracer;

import java.util.HashMap;
import java.util.Iterator;

/**
  * The SessionTokenCache maintains a cache of SessionToken objects by host.
  * For each host, only the current session token is available and currency
  * of the token is verified prior to the return from the get function.
*/

public class SessionTokenCache{

	/**
	 * Keyed by realm as given, with exact case. Every public method is synchronized, and _flush is
	 * only called from within them.
	 */
	private HashMap _cache = new HashMap(10);	//keyed by realm
	private void _flush(){
		Iterator it = _cache.keySet().iterator();
		String key;
		while(it.hasNext()){
			key = (String)it.next();
			SessionToken token = (SessionToken)_cache.get(key);
			// Only a value of exactly 0 removes a token.
			if(token.timeToExpire() == 0){
				Tracer.println("The token for: " + key + " has expired");
				it.remove();
			}
		}
	}

	//remove all tokens with the realm specified
	public synchronized void remove(String realm){
		Iterator it = _cache.keySet().iterator();
		String key;
		while(it.hasNext()){
			key = (String)it.next();
			SessionToken token = (SessionToken)_cache.get(key);
			// Matches on the token's own realm, ignoring case, not on the map key. A null realm
			// throws once the cache holds any token.
			if(token.realm().compareToIgnoreCase(realm) == 0){
				it.remove();
			}
		}
	}

	public synchronized SessionToken getToken(String host){
		// Flushing first means an expired token is never returned or kept next to a new one.
		_flush(); //remove any expired session tokens.  If the host has expired, the get will fail
		if(!_cache.containsKey(host)){
			Tracer.println("No token for : " + host + " is in the cache");
			return null;
		}
		Tracer.println("Returning token for : " + host + " from the cache");
		return (SessionToken)_cache.get(host);
	}

	public synchronized void addToken(SessionToken token, String host){
		_flush();
		Tracer.println("Adding token for : " + host + " to the cache");
		_cache.put(host, token);
	}

}//SessionTokenCache
