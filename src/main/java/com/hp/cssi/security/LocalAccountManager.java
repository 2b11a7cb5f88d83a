/*
 * Administers the users and groups held in a file-backed local store, and checks the caller's
 * access token against an administrators-only security descriptor before each account or group
 * lookup and change. The constructor resolves the storage directory and opens the store, which
 * every later method shares. createInitialConfiguration seeds groups first, then accounts, from an
 * optional XML file in the configuration directory, and falls back to one built-in account when no
 * account records are found. Group membership lives in the group records, so deleting an account
 * and the three-argument update walk every group to keep members in step. main runs seeding, then
 * prints accounts and groups for a login typed at the console.
 */
package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.ResourceBundle;

/**
* The LocalAccountManager class is used to administer local accounts.  This is accomplished
* by providing access to LocalUserAccount and LocalUserGroup objects that represent the 
* various Security Accounts stored in the local account store.  All access to the local
* account store is regulated via the AccessToken of the caller.
*/
public class LocalAccountManager implements SecurityConstants
{
    /**
     * Source label passed with every event logged by this class.
     */
    private static final String _name = "Local Account Manager";
    /**
     * Single store opened in the constructor and shared by every read and write below.
     */
    private LocalStorageProvider _store;
    /**
     * Descriptor that each public access check runs against; it is set once and never changed.
     */
    private SecurityDescriptor   _admin_sd;
    private String _rootDirectoryPath;
    /**
     * Static logger shared by all instances; _logEvent skips logging when it is null.
     */
    private static LogProvider _logger = new DefaultLogProvider();
      
    /**
    * The constructor for LocalAccountManager opens the local account store and uses the
    * administrators-only security descriptor for subsequent access checking.
    */
    public LocalAccountManager() throws LocalStorageException
    {
        // The store is rooted in the configured storage directory; a LocalStorageException raised
        // here reaches the caller, and main prints it and exits.
        _rootDirectoryPath = SecurityConfiguration.storageDirectory();
        _store = new FileStorageProvider( _rootDirectoryPath );
        _admin_sd = LocalSecurityManager.ADMINS_ONLY_SD;
    }

    /**
     * Account and group records come from one initial-accounts file; each helper picks elements by
     * tag name.
     */
    private XNode[] _getInitAccts( )
    {
        return _getInitEntries( "account" );
    }
    
    private XNode[] _getInitGroups( )
    {
        return _getInitEntries( "group" );
    }
    
    /**
     * Returns an empty array on every failure path: a missing file, an unresolvable canonical
     * path, a parse IOException (reported as corrupt) or a null root (reported as empty). Callers
     * treat empty as nothing to seed.
     */
    private XNode[] _getInitEntries( String type ) 
    {
        File f = new File( SecurityConfiguration.configDir(), SecurityConfiguration.initialAccountsFileName );
        if( !f.exists() )
        {
            // No XML document to provide initial account information.
            return new XNode[0];
        }

        // Given a value up front so it is definitely assigned for the error messages below.
        String filepath = "";

        try 
        {
            filepath = f.getCanonicalPath();
        }
        catch( IOException ex )
        {
            return new XNode[0];
        }
    
        XNode root = null;
        try
        {
            root = FileUtil.parseFile( filepath );
        }
        catch( IOException e )
        {
            System.err.println( "The security configuration file: " + filepath + " is corrupt" );
            return new XNode[0];
        }
    
        if( root == null )
        {
            System.err.println( "The security configuration file: " + filepath + " is empty" );
            return new XNode[0];
        }
    
        // Collects the elements of the requested tag under the parsed root.
        return XNode.extractElements(root, type );
    }
    
    /**
    * Creates the initial groups and accounts in the local account store.
    * Returns false if groups or accounts already exist or if creation fails.
    */
    public boolean createInitialConfiguration( )
    {
        // Groups are seeded before accounts, so accounts can be attached to them. If group seeding
        // returns false, including when groups already exist, no accounts are attempted and an
        // already populated store is left untouched.
        boolean ok = createInitialGroups();
        if( !ok )
        {
            return false;
        }
        
        ok = createInitialAccounts();
        return ok;
    }
    
    private boolean createInitialGroups( )
    {
        // The desc_resource attribute of each group record is a key into this bundle, not the
        // description text itself.
        ResourceBundle res = SecurityLocalization.getSecurityBundle();
        String[] groups = new String[0];
        
        try
        {
            // A storage failure is swallowed and leaves the list empty, so an unreadable group
            // list is treated like an empty store and seeding goes ahead.
            groups = _store.getUserGroups( );
        }
        catch( LocalStorageException ex )
        {
        }
        
        // Any existing group makes seeding a no-op that reports false, so repeated runs add
        // nothing.
        if( groups.length > 0 )
        {
            // If groups are already defined, quit with a no-op.
            return false;
        }
        
        
        
        // Get the initial group definitions, if present.
        XNode[] grpRecords = _getInitGroups();
        
        // With no group records the loop does nothing and seeding of groups counts as a success.
        for( int i = 0; i < grpRecords.length; i++ )
        {
            String grpName = grpRecords[i].getAttrib( "name" );
            String grpDescResource = grpRecords[i].getAttrib( "desc_resource" );
                        
            // Any exception, such as a missing bundle key or a failed write, stops seeding with
            // false. Groups written before it stay in the store.
            try
            {
                String desc = res.getString( grpDescResource );
                LocalUserGroup lug = new LocalUserGroup( grpName, desc );
                _store.writeUserGroup( lug );
            }
            catch( Exception ex )
            {
                System.err.println( "Local account manager failed to write initial group data for: " + grpName );
                return false;
            }
        }
        
        return true;
    }
    
    private boolean createInitialAccounts( )
    {
        String[] accts = new String[0];
        
        try
        {
            // As with groups, a failed listing is swallowed and treated as an empty store.
            accts = _store.getUserAccounts( );
        }
        catch( LocalStorageException ex )
        {
        }
        
        // Any existing account makes account seeding a no-op that reports false.
        if( accts.length > 0 )
        {
            // If accounts are already defined, quit with a no-op.
            return false;
        }
        
        
        
        // Get the initial account definitions, if present.
        XNode[] acctRecords = _getInitAccts();
    
        // No account records (no file, an unreadable file or no account elements) yields one
        // in-memory record. It carries name and password attributes and a single group child
        // naming Administrators, and is then processed exactly like a record read from the file.
        if( acctRecords.length == 0 )
        {
            XNode acct = new XNode("account");
            acct.addAttrib( "name", "administrator" );
            acct.addAttrib( "password", "administrator" );
            
            XNode g = acct.createChild("group");
            g.addAttrib( "name", "Administrators" );
            acctRecords = new XNode[] { acct };
        }
                
        for( int i = 0; i < acctRecords.length; i++ )
        {
            String acctName = acctRecords[i].getAttrib( "name" );
            String acctPass = acctRecords[i].getAttrib( "password" );
            String acctDesc = acctRecords[i].getAttrib( "desc" );
            LocalUserAccount lua = null;
            
            try
            {
                // The name is expanded through the configuration before the account is built. A
                // SecurityException from the constructor aborts all seeding with false and prints
                // nothing.
                lua = new LocalUserAccount( SecurityConfiguration.expandAccountName(acctName), acctPass, acctDesc );
            }
            catch( SecurityException ex )
            {
                return false;
            }
            // The foreign flag must be set before the write so that the stored record carries it.
            checkForeignAccount( lua );
            
            LocalUserAccount storedAccount = null;
            try
            {
                _store.writeUserAccount( lua );
            }
            catch( LocalStorageException ex )
            {
                System.err.println( "Local account manager failed to write initial account data for: " + acctName );
                return false;
            }
            
            // Reading back verifies the write. A failed read leaves storedAccount null, which the
            // test below rejects just like a record that differs from the one written.
            try
            {
                storedAccount = _store.readUserAccount( acctName );
            }
            catch( LocalStorageException ex )
            {
                System.err.println( "Local account manager failed to read account data" );
            }
            
            if( storedAccount == null || !lua.equals( storedAccount ) )
            {
                System.err.println( "Local account manager cannot create account: " + acctName );
                return false;
            }
        
            // Only Administrators and Users, matched without regard to case, map to the built-in
            // groups. Any other name is printed and skipped without failing the seeding.
            String[] grps = XNode.extractElementNameAtts( acctRecords[i], "group", "name" );
            for( int j = 0; j < grps.length; j++ )
            {
                String groupName = null;
                if( grps[j].compareToIgnoreCase("Administrators" ) == 0 )
                {
                    groupName = LocalSecurityAccounts.BUILTIN_ADMINS_GRP.fullName();
                }
                else
                {
                    if( grps[j].compareToIgnoreCase("Users" ) == 0 )
                    {
                        groupName = LocalSecurityAccounts.BUILTIN_USERS_GRP.fullName();
                    }
                }
                if( groupName == null )
                {
                    System.err.println( "Bad group for user: " + grps[j] + " " + acctName );
                }
                else
                {
                    try
                    {
                    
                        LocalUserGroup grp = null;
                        try
                        {
                            // If the group cannot be read, a fresh group is built under the
                            // expanded name, so a missing built-in group is created on demand when
                            // its first member is added.
                            grp = _store.readUserGroup( groupName );
                        }
                        catch( LocalStorageException ex )
                        {
                            grp = new LocalUserGroup( SecurityConfiguration.expandGroupName(groupName) );
                        }
                        grp.addUser( SecurityConfiguration.expandAccountName(acctName) );
                        _store.writeUserGroup( grp );
                    }
                    catch( LocalStorageException ex )
                    {
                        // A storage or security failure here aborts with false. Accounts and
                        // groups written earlier remain.
                        System.err.println( "Local account manager cannot create group: " + grps[j] );
                        return false;
                    }
                    catch( SecurityException ex )
                    {
                        System.err.println( "Local account manager cannot create group: " + grps[j] );
                        return false;
                    }
                }
            }
        }
        
        return true;
    }
    
    /**
     * Marks an account foreign unless its realm matches the configured realm, ignoring case, so a
     * realm that differs only in letter case counts as local.
     */
    private void checkForeignAccount( LocalUserAccount account )
    {
        String localDomain = SecurityConfiguration.realm();
        if( account.realm().compareToIgnoreCase( localDomain ) == 0 )
        {
            account.setForeign( false );
        }
        else
        {
            account.setForeign( true );
        }
    }
    
    /**
     * Events are silently dropped when no logger is set.
     */
    private static void _logEvent( LocalAccountEvent event )
    {
         if( _logger != null )
         {
             _logger.log( event );
         }
    }

    /**
    * Returns an array of names of the local accounts that are on this node.
    */
    public String[] getAccounts( AccessToken token ) throws AccessDeniedException, LocalStorageException
    {
        // Returns the names exactly as the store lists them, unfiltered.
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_READ );
        return _store.getUserAccounts( );
    }
    
    /**
    * Returns a LocalUserAccount object that represents a local account on this node.
    */
    public LocalUserAccount getUserAccount( AccessToken token, String accountName ) throws AccessDeniedException, LocalStorageException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_READ );
        // The name is expanded through the configuration before lookup, the same form that seeding
        // uses when it writes accounts.
        accountName = SecurityConfiguration.expandAccountName(accountName);
        return _store.readUserAccount( accountName );
    }
    
    /**
    * Stores a LocalUserAccount object to create a new local account on this node.
    */
    public void addNewUserAccount( AccessToken token, LocalUserAccount account ) throws AccessDeniedException, LocalStorageException, SecurityException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_WRITE );
        // Recomputed from the realm here, so any foreign flag the caller set is overwritten before
        // the write.
        checkForeignAccount( account );
                       
        String[] accts = _store.getUserAccounts( );
        boolean found = false;
        // Duplicates are detected on the full name, ignoring case. An existing account whose name
        // differs only in case counts as already present.
        for( int i = 0; i < accts.length; i++ )
        {
            if( accts[i].compareToIgnoreCase( account.fullName() ) == 0 )
            {
                found = true;
                break;
            }
        }
        
        if( found )
        {
            throw new LocalStorageException( "Account already exists" );
        }
        
        // The event is logged only after the write succeeds; a failed write throws before any
        // logging.
        _store.writeUserAccount( account );
        _logEvent( new LocalAccountEvent( token, _name, account.fullName(), "Add new user" ) );
    }
    
    /**
    * This does not update the user groups of which this account is a member.  See
    * the other updateUserAccount method for that.
    */
    public void updateUserAccount( AccessToken token, LocalUserAccount account ) throws AccessDeniedException, LocalStorageException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_WRITE );
        // Same case-insensitive scan as in the add method, but this one requires the account to
        // exist. The foreign flag is not recomputed here.
        String[] accts = _store.getUserAccounts( );
        boolean found = false;
        for( int i = 0; i < accts.length; i++ )
        {
            if( accts[i].compareToIgnoreCase( account.fullName() ) == 0 )
            {
                found = true;
                break;
            }
        }
        
        if( !found )
        {
            throw new LocalStorageException( "Account does not exist" );
        }

        // The old record is read before it is overwritten so that lock changes can be detected.
        // Going through getUserAccount repeats the access check and expands the name.
        LocalUserAccount oldAccount = getUserAccount( token, account.fullName() );
        _store.writeUserAccount( account );
        _logEvent( new LocalAccountEvent( token, _name, account.fullName(), "Update user" ) );
        // Lock changes add an event beyond "Update user": unlocked to locked logs "Account
        // locked", locked to unlocked logs "Account unlocked". An unchanged lock state logs only
        // the update.
        if( !oldAccount.isLocked() && account.isLocked() )
        {
            _logEvent( new LocalAccountEvent( token, _name, account.fullName(), "Account locked" ) );
        }
        if( oldAccount.isLocked() && !account.isLocked() )
        {
            _logEvent( new LocalAccountEvent( token, _name, account.fullName(), "Account unlocked" ) );
        }
    }
    
    /**
    * Updates both a LocalUserAccount object and the list of user groups
    * that this user is a member of.
    */
    public void updateUserAccount( AccessToken token, LocalUserAccount account, String[] groups ) throws AccessDeniedException, LocalStorageException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_WRITE );
        
        // The account is written first; if that throws, no group is touched.
        updateUserAccount( token, account );
        
        // The next step is to add/remove the user account from all
        // the groups on this node.
        HashSet desiredGroups = new HashSet();
        // The set matches exact strings, so desired names must equal the store's group names, case
        // included.
        for( int i = 0; i < groups.length; i++ )
        {
            desiredGroups.add(groups[i]);
        }
        
        String[] allGroups = getGroups(token);
        // Every group is rewritten through updateGroup, even when its membership is unchanged, so
        // each one logs "Update group" and is subject to the protected-member rule. A throw
        // partway through leaves the groups already processed updated.
        for( int i = 0; i < allGroups.length; i++ )
        {
            LocalUserGroup lug = getGroup( token, allGroups[i] );
            
            if( desiredGroups.contains( allGroups[i] ) )
            {
                try
                {
                    // Membership errors from the group are rethrown as storage exceptions, which
                    // fits this method's throws clause.
                    lug.addUser( account.fullName() );
                }
                catch (SecurityException ex)
                {
                    throw new LocalStorageException( "Invalid user account" );
                }
            }
            else
            {
                try
                {
                    lug.removeUser( account.fullName() );
                }
                catch (SecurityException ex)
                {
                    throw new LocalStorageException( "Invalid user account" );
                }
            }
            updateGroup( token, lug );
        }
    }
    
    /**
    * Deletes a local account from this node.
    */
    public void deleteUserAccount( AccessToken token, String accountName ) throws AccessDeniedException, LocalStorageException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_WRITE );
        // The name is expanded first, and the protected-account test below compares only the
        // account part extracted from it.
        accountName = SecurityConfiguration.expandAccountName(accountName);
        
        if( LocalUserAccount.accountName( accountName ).equals( LocalUserAccount.protectedAccount() ) )
        {
            throw new LocalStorageException( "You may not delete the administrator account" );
        }

        // The account must be in the store's list, matched without regard to case, or the call
        // throws before deleting anything.
        String[] accts = _store.getUserAccounts( );
        boolean found = false;
        for( int i = 0; i < accts.length; i++ )
        {
            if( accts[i].compareToIgnoreCase( accountName ) == 0 )
            {
                found = true;
                break;
            }
        }
        
        if( !found )
        {
            throw new LocalStorageException( "Account does not exist" );
        }
        
        // The account is deleted and logged before group cleanup. If cleanup then throws, the
        // account is gone but may still be listed in some groups.
        _store.deleteUserAccount( accountName );
        _logEvent( new LocalAccountEvent( token, _name, accountName, "Delete user" ) );

        // Now, we must remove the user from any user groups on
        // this node that the user may be a member of.
        String[] groups = _store.getUserGroups( );
        for( int i = 0; i < groups.length; i++ )
        {
            LocalUserGroup lug = _store.readUserGroup( groups[i] );
            String[] members = lug.getMembers();
            for( int j = 0; j < members.length; j++ )
            {
                // Members are matched without regard to case, and the group is written back right
                // after each matching removal.
                if( members[j].compareToIgnoreCase( accountName ) == 0 )
                {
                    try 
                    {
                        lug.removeUser(accountName);
                    } 
                    catch (SecurityException ex) 
                    {
                        throw new LocalStorageException( "Invalid user account" );
                    }
                    _store.writeUserGroup( lug );
                }
            }
        }
    }
    
    /**
    * Locks a local user, so that while in the locked state, that
    * account is unable to login.
    */
    public void lockUserAccount( AccessToken token, String accountName ) throws AccessDeniedException, LocalStorageException, SecurityException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_WRITE );
        // The account is fetched before the protected-name test. The test below uses the name as
        // given, not an expanded form.
        LocalUserAccount lua = getUserAccount( token, accountName );
        
        if( LocalUserAccount.accountName( accountName ).equals( LocalUserAccount.protectedAccount() ) )
        {
            // Only locking is refused for the protected account; unlockUserAccount has no matching
            // check.
            throw new LocalStorageException( "You may not lock the administrator account" );
        }
        
        lua.setLocked( true );
        // The existence check, the "Update user" event and the "Account locked" event all come
        // from updateUserAccount. Locking an account that is already locked logs only the update.
        updateUserAccount( token, lua );
    }
    
    /**
    * Unlocks a local user account so that the account will no longer
    * be prohibited from logging in.
    */
    public void unlockUserAccount( AccessToken token, String accountName ) throws AccessDeniedException, LocalStorageException, SecurityException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_WRITE );
        LocalUserAccount lua = getUserAccount( token, accountName );
        lua.setLocked( false );
        updateUserAccount( token, lua );
    }
    
    /**
    * This method returns a list of the user groups that a local
    * account is a member of.
    */
    public String[] getUserGroups( AccessToken token, String accountName ) throws AccessDeniedException, LocalStorageException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_READ );
        accountName = SecurityConfiguration.expandAccountName(accountName);
        
        ArrayList al = new ArrayList(5);
        // Scans every group and keeps those whose record reports the expanded name as a member.
        // The list's initial capacity of 5 is only a sizing hint.
        String[] allgrps = getGroups( token );
        for( int i = 0; i < allgrps.length; i++ )
        {
            LocalUserGroup lug = _store.readUserGroup( allgrps[i] );
            if( lug.isMember( accountName ) )
            {
                al.add( allgrps[i] );
            }
        }
        return (String [])al.toArray( new String[0] );
    }
    
    /**
    * Returns an array containing the names of all of the groups
    * that are defined on this node.
    */
    public String[] getGroups( AccessToken token ) throws AccessDeniedException, LocalStorageException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_READ );
        return _store.getUserGroups( );
    }
    
    /**
    * Returns a LocalUserGroup object that represents the specified
    * user group on this node.
    */
    public LocalUserGroup getGroup( AccessToken token, String groupName ) throws AccessDeniedException, LocalStorageException
    {
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_READ );
        // Group names are expanded through the configuration, just as account names are in the
        // account lookups.
        groupName = SecurityConfiguration.expandGroupName( groupName );
        LocalUserGroup group = _store.readUserGroup( groupName );
        Tracer.println( "LocalAccountManager.getGroup: " + group.toString() );
        return group;
    }
    
    /**
    * Updates the user group definition for a particular group
    * on this node.  The protected account may not be removed from
    * the protected group.
    */
    public void updateGroup( AccessToken token, LocalUserGroup newGroup ) throws AccessDeniedException, LocalStorageException
    {
        // Tracing runs before the access check, so the group is traced even when access is then
        // denied.
        Tracer.println( "LocalAccountManager.updateGroup: " + newGroup.toString() );
        LocalSecurityManager.checkAccess( token, _admin_sd, GENERIC_WRITE );
        
        boolean found = false;
        // The protected group must still contain the protected account, tested on the account part
        // of each member name. Otherwise the call throws before anything is written.
        if( newGroup.groupName().equals(LocalUserGroup.protectedGroup()) )
        {
            String[] members = newGroup.getMembers();
            for( int i = 0; i < members.length; i++ )
            {
                if( LocalUserAccount.accountName( members[i] ).equals( LocalUserAccount.protectedAccount() ) )
                {
                    found = true;
                    break;
                }
            }
            
            if( !found )
            {
                throw new LocalStorageException( "You may not remove the administrator from the Administrators newGroup" );
            }
        }
        
        // The previous record is read before the write so that membership changes can be logged.
        // For example, old members {a, b} and new members {b, c} log "Added account c", then
        // "Removed account a", then "Update group".
        LocalUserGroup oldGroup = _store.readUserGroup( newGroup.groupName() );
        _store.writeUserGroup( newGroup );
        
        String[] newMembers = newGroup.getMembers();
        for( int i = 0; i < newMembers.length; i++ )
        {
            if( oldGroup.isMember( newMembers[i] ) == false && newGroup.isMember( newMembers[i] ) == true )
            {
                _logEvent( new LocalAccountEvent( token, _name, newGroup.fullName(), "Added account " + newMembers[i] + " to group" ) );
            }
        }
        String[] oldMembers = oldGroup.getMembers();
        for( int i = 0; i < oldMembers.length; i++ )
        {
            if( oldGroup.isMember( oldMembers[i] ) == true && newGroup.isMember( oldMembers[i] ) == false )
            {
                _logEvent( new LocalAccountEvent( token, _name, newGroup.fullName(), "Removed account " + oldMembers[i] + " from group" ) );
            }
        }
        _logEvent( new LocalAccountEvent( token, _name, newGroup.fullName(), "Update group" ) );
    }

    /**
    * Use this main when running as a standalone Java app to determine
    * what accounts and groups exist on the local host.
    */
    public static void main( String[] args )
    {
        LocalAccountManager lam = null;
        
        try 
        {
            // A store that cannot be opened ends the program after printing the exception.
            lam = new LocalAccountManager();
        } 
        catch (LocalStorageException ex) 
        {
            System.err.println( ex );
            return;
        }
        
        System.out.println( "Attempting initial configuration" );
        // Seeding runs on every start. On a populated store it returns false, and that result is
        // ignored here.
        lam.createInitialConfiguration();
        
        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(isr);
        System.out.print( "Account: ");
        String acct = "";
        try 
        {
            acct = br.readLine();
            // End of input is turned into an EOFException so that it takes the same print-and-exit
            // path as other read errors.
            if( acct == null )
                throw new EOFException( "End of input" );
            acct = acct.trim();
        } 
        catch (IOException ex) 
        {
            System.err.println( ex );
            return;
        }
        
        AccessToken token = null;
        // An empty account name selects the system token and skips the password prompt and the
        // login.
        if( acct.length() == 0 )
        {
            token = LocalSecurityManager.SYSTEM_ACCESS_TOKEN;
        }
        else
        {
            System.out.print( "Password: ");
            String pass = "";
            try 
            {
                pass = br.readLine();
                if( pass == null )
                    throw new EOFException( "End of input" );
            } 
            catch (IOException ex) 
            {
                System.err.println( ex );
                return;
            }
            System.out.println( "Attempting login" );

            try
            {
                // A failed login prints the exception and exits before anything is listed.
                token = LocalSecurityManager.logonUser( acct, pass );
            }
            catch( AuthenticationException ex )
            {
                System.err.println( "Login failed: " + ex.toString() );
                return;
            }
            System.out.println( "User: " + acct + " logged in OK" );
        }
        
        // Lists each account with its groups, then each group with its members. An access or
        // storage error stops the listing where it happens, after the lines already printed.
        try 
        {
            System.out.println( "Local accounts:" );
            String[] accts = lam.getAccounts( token );
            for( int i = 0; i < accts.length; i++ )
            {
                System.out.println( "  " + accts[i] );
                String[] grps = lam.getUserGroups( token, accts[i] );
                for( int j = 0; j < grps.length; j++ )
                {
                    System.out.println( "    " + grps[j] );
                }
            }
            System.out.println( "Groups:" );
            String[] groups = lam.getGroups( token );
            for( int i = 0; i < groups.length; i++ )
            {
                System.out.println( "  " + groups[i] );
                LocalUserGroup lug = lam.getGroup( token, groups[i] );
                String[] members = lug.getMembers();
                for( int j = 0; j < members.length; j++ )
                {
                    System.out.println( "    " +  members[j] );
                }
            }
        } 
        catch (AccessDeniedException ex) 
        {
            System.err.println( "Access denied" );
        } 
        catch (LocalStorageException ex) 
        {
            System.err.println( "Local storage exception: " + ex.toString() );
        }
    }
}
