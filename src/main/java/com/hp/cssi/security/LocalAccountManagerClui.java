/*
 * Runs an interactive console loop that reads commands from standard input, splits each line into
 * whitespace tokens and sends it to a helper that calls the account manager. The access token is
 * the only session state: logon replaces it, logoff clears it, and every listing, add, delete,
 * group, lock and unlock call passes it along. Errors from any command are printed to standard
 * error, and the loop goes on until "quit" or the end of input.
 */
package com.hp.cssi.security;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class LocalAccountManagerClui implements SecurityConstants {

	/**
	 * Set by _doLogon and cleared by logoff; null means not logged on, and null is passed as it is
	 * to the manager calls.
	 */
	private AccessToken _token = null;
	private LocalAccountManager _lam = null;

	/**
	 * If the manager can't be created, the exception is printed and _lam stays null; main checks
	 * for this before calling run.
	 */
	public LocalAccountManagerClui() {
		try {
			_lam = new LocalAccountManager();
		} catch (LocalStorageException ex) {
			System.err.println(ex);
		}
	}

	public static void main(String[] args) {
		LocalAccountManagerClui clui = new LocalAccountManagerClui();
		if (clui._lam != null)
			clui.run(args);
	}

	/**
	 * One reader serves every prompt, so input it has already buffered carries over to the next
	 * read.
	 */
	private BufferedReader _br = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Prompts again until a non-empty line arrives. Lines starting with "?" show help and count as
	 * empty. A read error or the end of input returns "quit", so run ends instead of looping.
	 */
	public String getConsoleCmd() {
		String cmd = "";

		do {
			if (_token != null) {
				System.out.print("(Logged on OK) ");
			} else {
				System.out.print("(NOT LOGGED ON) ");
			}
			System.out.print("Command: ");
			try {
				cmd = _br.readLine();
			} catch (Exception e) {
				cmd = null;
			}

			if (cmd == null) {
				return "quit";
			}

			if (cmd.startsWith("?")) {
				_showHelp();
				cmd = "";
			}

		} while (cmd.length() == 0);

		return cmd;
	}

	private void _showHelp() {
		System.out.println("Local Account Manager commands:");
		System.out.println("?                              This help");
		System.out.println("logon <acct> <pass>            Logon as a user");
		System.out.println("logoff                         Log off");
		System.out.println("users                          Users");
		System.out.println("groups                         Groups");
		System.out.println("user <acct>                    User detail");
		System.out.println("adduser <acct> <pass> [desc]   Add a user (description is optional)");
		System.out.println("deluser <acct>                 Delete a user");
		System.out.println("grpadd <group> <acct>          Add a user to a group");
		System.out.println("grpdel <group> <acct>          Remove a user from a group");
		System.out.println("lock <acct>                    Lock an account");
		System.out.println("unlock <acct>                  Unlock an account");
		System.out.println("quit                           Quit");
	}

	public void run(String[] args) {
		_showHelp();
		for (;;) {
			try {
				String line = getConsoleCmd();
				// A line of only spaces passes getConsoleCmd's length check but has no tokens.
				// nextToken then throws NoSuchElementException, which the outer catch prints
				// before prompting again.
				StringTokenizer st = new StringTokenizer(line);
				String cmd = st.nextToken();

				// Command words are matched without regard to case, so "QUIT" and "Quit" both end
				// the loop.
				if (cmd.compareToIgnoreCase("quit") == 0) {
					System.out.println("Local Account Manager CLUI is ending");
					return;
				}

				if (cmd.compareToIgnoreCase("users") == 0) {
					_showAccts();
					continue;
				}

				if (cmd.compareToIgnoreCase("user") == 0) {
					if (st.hasMoreTokens()) {
						String acctName = st.nextToken();
						_showAcct(acctName);
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("groups") == 0) {
					_showGroups();
					continue;
				}

				if (cmd.compareToIgnoreCase("logon") == 0) {
					if (st.hasMoreTokens()) {
						String acct = st.nextToken();
						if (st.hasMoreTokens()) {
							String pass = st.nextToken();
							_doLogon(acct, pass);
						} else {
							_showHelp();
						}
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("adduser") == 0) {
					if (st.hasMoreTokens()) {
						String acct = st.nextToken();
						if (st.hasMoreTokens()) {
							String pass = st.nextToken();
							String desc = "";
							if (st.hasMoreTokens()) {
								// With an empty delimiter set, nextToken returns the whole rest of
								// the line. For example, "adduser bob pw Build admin" gives "
								// Build admin", which trims to "Build admin".
								desc = st.nextToken("").trim();
							}
							_addUser(acct,pass,desc);
						} else {
							_showHelp();
						}
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("deluser") == 0) {
					if (st.hasMoreTokens()) {
						String acct = st.nextToken();
						_delUser(acct);
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("grpadd") == 0) {
					if (st.hasMoreTokens()) {
						String group = st.nextToken();
						if (st.hasMoreTokens()) {
							String acct = st.nextToken();
							_groupAdd(group,acct);
						} else {
							_showHelp();
						}
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("grpdel") == 0) {
					if (st.hasMoreTokens()) {
						String group = st.nextToken();
						if (st.hasMoreTokens()) {
							String acct = st.nextToken();
							_groupDel(group,acct);
						} else {
							_showHelp();
						}
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("lock") == 0) {
					if (st.hasMoreTokens()) {
						String acctName = st.nextToken();
						// Lock and unlock call the manager directly, so their exceptions reach the
						// outer catch in run.
						_lam.lockUserAccount(_token,acctName);
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("unlock") == 0) {
					if (st.hasMoreTokens()) {
						String acctName = st.nextToken();
						_lam.unlockUserAccount(_token,acctName);
					} else {
						_showHelp();
					}
					continue;
				}

				if (cmd.compareToIgnoreCase("logoff") == 0) {
					// Only this session's copy is dropped; the token that
					// LocalSecurityManager.logonUser attached to the thread is not touched here.
					_token = null;
					continue;
				}

				System.out.println("Bad command: " + cmd);
			} catch (Exception e) {
				System.err.println(e);
			}
		}
	}

	/**
	 * Exceptions go up to run's catch. The password is never read from the account; a fixed mask
	 * is printed instead.
	 */
	private void _showAcct(String acctName) throws AccessDeniedException,LocalStorageException {
		LocalUserAccount lua = _lam.getUserAccount(_token,acctName);

		System.out.println("Account name = " + lua.fullName());
		System.out.println("Description  = " + lua.desc());
		System.out.println("Password     = ********");
	}

	/**
	 * Lists each account with its groups indented beneath it. The first exception stops the
	 * listing partway, after printing what came before.
	 */
	private void _showAccts() {
		System.out.println("Local accounts:");
		try {
			String[] accts = _lam.getAccounts(_token);
			for (int i = 0; i < accts.length; i++) {
				System.out.println("  " + accts[i]);
				String[] grps = _lam.getUserGroups(_token,accts[i]);
				for (int j = 0; j < grps.length; j++) {
					System.out.println("    " + grps[j]);
				}
			}
		} catch (LocalStorageException ex) {
			System.err.println(ex);
		} catch (AccessDeniedException ex) {
			System.err.println(ex);
		}
	}

	/**
	 * The token is cleared first, so a failed logon leaves the session logged off instead of
	 * keeping the previous user.
	 */
	private void _doLogon(String acct,String pass) {
		_token = null;
		try {
			_token = LocalSecurityManager.logonUser(acct,pass);
		} catch (AuthenticationException ex) {
			System.err.println("Logon failed");
		}
	}

	/**
	 * Lists each group with its members indented beneath it, fetching each group by name from the
	 * list returned by getGroups.
	 */
	private void _showGroups() {
		System.out.println("Local groups:");
		try {
			String[] groups = _lam.getGroups(_token);
			for (int i = 0; i < groups.length; i++) {
				System.out.println("  " + groups[i]);
				LocalUserGroup lug = _lam.getGroup(_token,groups[i]);
				String[] members = lug.getMembers();
				for (int j = 0; j < members.length; j++) {
					System.out.println("    " + members[j]);
				}
			}
		} catch (LocalStorageException ex) {
			System.err.println(ex);
		} catch (AccessDeniedException ex) {
			System.err.println(ex);
		}
	}

	/**
	 * The name is expanded through SecurityConfiguration before the account is built, while
	 * _delUser passes the name as typed.
	 */
	private void _addUser(String acct,String pass,String desc) {
		try {
			LocalUserAccount lua = new LocalUserAccount(SecurityConfiguration.expandAccountName(acct),pass,desc);
			_lam.addNewUserAccount(_token,lua);
		} catch (AccessDeniedException ex) {
			System.err.println(ex);
		} catch (LocalStorageException ex) {
			System.err.println(ex);
		} catch (SecurityException ex) {
			System.err.println(ex);
		}
	}

	private void _delUser(String acct) {
		try {
			_lam.deleteUserAccount(_token,acct);
		} catch (AccessDeniedException ex) {
			System.err.println(ex);
		} catch (LocalStorageException ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Reads the group, changes membership on the returned object, then hands it back through
	 * updateGroup. Only SecurityException is caught here; other exceptions go up to run.
	 */
	private void _groupAdd(String group,String accountName) {
		try {
			LocalUserGroup lug = _lam.getGroup(_token,group);
			lug.addUser(SecurityConfiguration.expandAccountName(accountName));
			_lam.updateGroup(_token,lug);
		} catch (SecurityException ex) {
			System.err.println(ex);
		}
	}

	/**
	 * Same read, change and update order as _groupAdd, with the expanded account name removed.
	 */
	private void _groupDel(String group,String accountName) {
		try {
			LocalUserGroup lug = _lam.getGroup(_token,group);
			lug.removeUser(SecurityConfiguration.expandAccountName(accountName));
			_lam.updateGroup(_token,lug);
		} catch (SecurityException ex) {
			System.err.println(ex);
		}
	}
}
