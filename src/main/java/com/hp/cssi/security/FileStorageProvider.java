package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

import java.io.File;
import java.io.IOException;

/**
 * Stores users and groups as encrypted XML files under one root directory. Each file is guarded by
 * a FileUtil lock file and is read and rewritten whole on every update.
 */
public class FileStorageProvider implements LocalStorageProvider, SecurityConstants
{
    //  Encrypted file storage provider default
    private static final boolean _encryptFiles = true;

    //  Local storage root directory
    private File _rootDirectory ;

    //  Filenames for various user data files
    private String _userFilename = "users.xml";
    private String _groupFilename = "groups.xml";
    private String _sdFilename = "sd.xml";

    private static int MAX_LOCK_TRIES = 5;

    private EncryptionKey _cryptoKey;
    private static EncryptionProvider _crypto = new LocalEncryptionProvider();

    private static LogProvider _logger = new DefaultLogProvider ();

    /**
     *  Constructor.  Path specifies directory root holding storage files.
     */
    public FileStorageProvider ( String rootDirectoryPath ) throws LocalStorageException
    {
        _rootDirectory = new File ( rootDirectoryPath );
        // A missing path fails here rather than at the isDirectory test, so the two cases get
        // separate messages.
        if ( ! _rootDirectory.exists() )
        {
            throw new LocalStorageException ("Local storage directory (" + rootDirectoryPath + ") does not exist" );
        }

        if ( ! _rootDirectory.isDirectory() )
        {
            throw new LocalStorageException ("Local storage directory (" + rootDirectoryPath + ") is not a directory" );
        }

        try
        {
            // Paths are made canonical once, so every call uses the same string. FileUtil builds
            // the lock and backup file names by appending a suffix to it.
            _userFilename = new File ( _rootDirectory, _userFilename ).getCanonicalPath();
            _groupFilename = new File ( _rootDirectory, _groupFilename ).getCanonicalPath();
            _sdFilename = new File ( _rootDirectory, _sdFilename ).getCanonicalPath();
        }
        catch ( IOException e )
        {
            throw new LocalStorageException ("Internal error: bad file paths" );
        }

        try
        {
            // One key per instance. It is passed both to export and to the LocalUserAccount
            // constructor, so writes and reads must use the same key.
            _cryptoKey = new EncryptionKey ("DESede", "PLACEHOLDER_FILE_STORAGE_KEY" );
        }
        catch ( BadEncryptionKeyException ex )
        {
            throw new LocalStorageException ("Internal error: bad encryption key");
        }
    }

    /**
     *  Read a security descriptor from local storage.  Not implemented;
     *  always throws a LocalStorageException.
     */
    public SecurityDescriptor readSecurityDescriptor ( String objectID ) throws LocalStorageException
    {
        throw new LocalStorageException ( "readSecurityDescriptor Not implemented");
    }

    public void writeSecurityDescriptor ( String objectID, SecurityDescriptor sd ) throws LocalStorageException
    {
        throw new LocalStorageException ( "writeSecurityDescriptor Not implemented");
    }

    /**
     *  Read the user named by the provided identifier from local storage.
     *  Throws a StorageException if the account does not exist.  The identifier
     *  may contain a realm specifier in which case that realm is matched.
     *  If no realm is specified, then the local realm is implied.
     */
    public LocalUserAccount readUserAccount ( String accountName ) throws LocalStorageException
    {
        // A name qualified with the local realm is reduced to its bare account, which is how
        // writeUserAccount keys local accounts. Names from other realms are looked up in full.
        String accountRealm = SecurityConfiguration.accountRealm ( accountName );
        if ( accountRealm.equals ( SecurityConfiguration.realm() ) )
        {
            accountName = SecurityConfiguration.accountName ( accountName );
        }

        // The lock covers only reading and parsing; the search below runs on the in-memory tree
        // after release. A missing or unreadable file becomes a LocalStorageException unless it
        // can be restored from its backup.
        FileUtil.lockFile ( _userFilename );

        XNode root = null;
        try
        {
            root = _decodeAndParseFile ( _userFilename );
        }
        catch ( IOException e )
        {
            throw new LocalStorageException ( e.toString() );
        }
        finally
        {
            FileUtil.unlockFile ( _userFilename );
        }

        XNode child = root.findElement ( "localuser", "account", accountName );
        if ( child != null )
        {
            try
            {
                return ( new LocalUserAccount ( child, _crypto, _cryptoKey, new SecurityConfigInfoImpl() ) );
            }
            catch ( SecurityException ex )
            {
                throw new LocalStorageException ("Invalid account found in storage");
            }
        }

        throw new LocalStorageException ( "Account: " + accountName + " not found");
    }

    /**
     * Return an array of all known accounts in this local realm. Names are qualified by realm name.
     */
    public String[] getUserAccounts()
        throws LocalStorageException
    {
        FileUtil.lockFile ( _userFilename );

        XNode root = null;
        try
        {
            root = _decodeAndParseFile ( _userFilename );
        }
        catch ( IOException e )
        {
            throw new LocalStorageException ( e.toString() );
        }
        finally
        {
            FileUtil.unlockFile ( _userFilename );
        }

        // Stored local names are bare, so each is expanded to its realm-qualified form before
        // returning.
        String[] accts = XNode.extractElementNameAtts ( root, "localuser", "account" );
        for ( int i=0; i < accts.length; i++ )
            accts[i] = SecurityConfiguration.expandAccountName ( accts[i] );

        return accts;
    }

    /**
     *  Store user account to local storage.  If an account with that name
     *  already exists, then this method replaces the previous version.  Throws
     *  a StorageException if there are problems saving to storage.  No
     *  expcetion is given if the data overwrites a previous version.
     */
    public void writeUserAccount ( LocalUserAccount lua ) throws LocalStorageException
    {
        // Export runs before the lock is taken, so a failing export never leaves the lock held.
        XNode luaNode = lua.export ( _crypto, _cryptoKey, new SecurityConfigInfoImpl() );

        String accountName = null;
        // The lookup key follows the same rule as readUserAccount: the bare account for the local
        // realm, the full name otherwise.
        if ( lua.realm().equals ( SecurityConfiguration.realm() ) )
            accountName = lua.account();
        else
            accountName = lua.fullName();

        FileUtil.lockFile ( _userFilename );

        File uf = new File ( _userFilename );

        XNode root = null;

        // No file yet means a first write, which starts from an empty root. The parse-failure path
        // must unlock by hand because the finally below does not cover it.
        if ( uf.exists() )
        {
            try
            {
                root = _decodeAndParseFile ( _userFilename );
            }
            catch ( IOException e )
            {
                FileUtil.unlockFile ( _userFilename );
                throw new LocalStorageException ( e.toString() );
            }
        }
        else
        {
            root = new XNode ("localusers");
        }

        // Remove-then-add replaces an existing entry, so rewriting an account keeps one entry per
        // name.
        XNode child = root.findElement ( "localuser", "account", accountName );
        if ( child != null )
        {
            root.removeChild ( child );
        }
        root.addChild ( luaNode );

        String xml = root.toString();

        try
        {
            _encodeAndWriteFile ( _userFilename, xml );
        }
        catch ( IOException ex )
        {
            throw new LocalStorageException ("Error writing data to: " + _userFilename );
        }
        finally
        {
            FileUtil.unlockFile ( _userFilename );
        }
    }

    /**
     *  Delete the indictated user account from local storage.  If the account
     *  name contains a qualifier, then ensure that it matches the local realm.
     */
    public void deleteUserAccount ( String accountName ) throws LocalStorageException
    {
        // Only a local-realm qualifier is stripped; other names are matched as given.
        if ( SecurityConfiguration.accountRealm ( accountName ).equals ( SecurityConfiguration.realm() ) )
            accountName = SecurityConfiguration.accountName ( accountName );

        FileUtil.lockFile ( _userFilename );

        File uf = new File ( _userFilename );

        XNode root = null;

        // A missing file is still written, as an empty root. An absent account is not an error,
        // and the file is rewritten either way.
        if ( uf.exists() )
        {
            try
            {
                root = _decodeAndParseFile ( _userFilename );
            }
            catch ( IOException e )
            {
                FileUtil.unlockFile ( _userFilename );
                throw new LocalStorageException ( e.toString() );
            }
        }
        else
        {
            root = new XNode ("localusers");
        }

        XNode child = root.findElement ( "localuser", "account", accountName );
        if ( child != null )
        {
            root.removeChild ( child );
        }

        String xml = root.toString();
        try
        {
            _encodeAndWriteFile ( _userFilename, xml );
        }
        catch ( IOException ex )
        {
            throw new LocalStorageException ("Error writing data to: " + _userFilename );
        }
        finally
        {
            FileUtil.unlockFile ( _userFilename );
        }

    }

    /**
     *  Reads a user group from local storage.  If that group does not exist
     *  then a StorageException is thrown.  The identifier may contain a realm
     *  specifier in which case that realm is matched.  If no realm is specified,
     *  then the local realm is implied.
     */
    public LocalUserGroup readUserGroup ( String groupName ) throws LocalStorageException
    {
        String groupRealm = SecurityConfiguration.groupRealm ( groupName );
        if ( groupRealm.equals ( SecurityConfiguration.realm() ) )
            groupName = SecurityConfiguration.groupName ( groupName );

        FileUtil.lockFile ( _groupFilename );

        XNode root = null;
        try
        {
            root = _decodeAndParseFile ( _groupFilename );
        }
        catch ( IOException e )
        {
            throw new LocalStorageException ( e.toString() );
        }
        finally
        {
            FileUtil.unlockFile ( _groupFilename );
        }

        // The stored name attribute replaces the lookup key and is expanded to its realm-qualified
        // form for the returned group.
        XNode child = root.findElement ( "localgroup", "name", groupName );

        if ( child == null )
            throw new LocalStorageException ("Group not found: " + groupName );

        String groupDesc = child.getAttrib ( "desc" );
        groupName = child.getAttrib ( "name" );

        LocalUserGroup lug = null;
        try
        {
            lug = new LocalUserGroup ( SecurityConfiguration.expandGroupName ( groupName ), groupDesc );
        }
        catch ( SecurityException ex )
        {
            throw new LocalStorageException ("Invalid group found in storage");
        }

        // One member that fails addUser aborts the whole read rather than skipping that member.
        XNode[] m = XNode.extractElements ( child, "member" );
        for ( int i = 0; i < m.length; i++ )
        {
            String mname = m[i].getAttrib ("account");
            mname = SecurityConfiguration.expandAccountName ( mname );
            try
            {
                lug.addUser ( mname );
            }
            catch ( SecurityException ex )
            {
                throw new LocalStorageException ("Invalid account found in storage");
            }
        }

        return lug;
    }

    /**
     *  Writes a user group to local storeage.  If that group already exsits,
     *  then the previous version is overwritten.  No exceptions are thrown on
     *  overwrite.  However, a StorageException is thrown if there are problems
     *  saving to local storage.
     */
    public void writeUserGroup ( LocalUserGroup group ) throws LocalStorageException
    {
        // Built before locking, as in writeUserAccount.
        XNode lugNode = group.export ( new SecurityConfigInfoImpl() );

        FileUtil.lockFile ( _groupFilename );

        File uf = new File ( _groupFilename );

        XNode root = null;

        if ( uf.exists() )
        {
            try
            {
                root = _decodeAndParseFile ( _groupFilename );
            }
            catch ( IOException e )
            {
                FileUtil.unlockFile ( _groupFilename );
                throw new LocalStorageException ( e.toString() );
            }
        }
        else
        {
            root = new XNode ("localgroups");
        }

        // groupName() is the bare name that export stores. An existing entry is only replaced when
        // this matches the stored name attribute exactly.
        String groupName = group.groupName();

        XNode child = root.findElement ( "localgroup", "name", groupName );
        if ( child != null )
        {
            root.removeChild ( child );
        }

        root.addChild ( lugNode );

        String xml = root.toString();

        try
        {
            _encodeAndWriteFile ( _groupFilename, xml );
        }
        catch ( IOException ex )
        {
            throw new LocalStorageException ("Error writing data to: " + _groupFilename );
        }
        finally
        {
            FileUtil.unlockFile ( _groupFilename );
        }
    }

    /**
     *  Return an array containing the names of all known groups in this local
     *  realm.  Names are qualified by realm name.
     */
    public String[] getUserGroups() throws LocalStorageException
    {
        FileUtil.lockFile ( _groupFilename );

        XNode root = null;
        try
        {
            root = _decodeAndParseFile ( _groupFilename );
        }
        catch ( IOException e )
        {
            throw new LocalStorageException ( e.toString() );
        }
        finally
        {
            FileUtil.unlockFile ( _groupFilename );
        }

        // Stored names are bare; each is expanded to the realm-qualified form.
        String[] names = XNode.extractElementNameAtts ( root, "localgroup", "name" );
        for ( int i = 0; i < names.length; i++ )
            names[i] = SecurityConfiguration.expandGroupName ( names[i] );
        return names;
    }


    //---------------------------------------------------------------------------------------------------
    //                                          private methods
    //---------------------------------------------------------------------------------------------------

    /**
     *  Loads the contents of the given user file.  Also handles backup
     *  recovery if the primary file is corrupted.
     */
    private XNode _decodeAndParseFile ( String filepath ) throws IOException
    {
        // Callers hold the file's lock, since a backup restore may rewrite the file.
        return _decodeAndParseFile ( filepath, true );
    }

    /**
     * Decryption, parse and empty-root failures all become IOException, so one catch triggers a
     * single restore from backup. The retry passes false, so there are at most two attempts and a
     * second failure propagates.
     */
    private XNode _decodeAndParseFile ( String filepath, boolean tryBackup ) throws IOException
    {
        try
        {
            String edata = FileUtil.readFile ( filepath );
            String data = null;
            try
            {
                data = XmlCrypto.decrypt ( edata );
            }
            catch ( EncryptionException ex )
            {
                throw new IOException ( ex.toString() );
            }

            Xmlp xmlp = new Xmlp();
            if ( ! xmlp.parse ( data ) )
            {
                throw new IOException ( "Data file: " + filepath + " is corrupted" );
            }

            XNode root = xmlp.getRoot();
            if ( root == null )
            {
                throw new IOException ( "Data file: " + filepath + " is empty" );
            }

            return root;
        }
        catch ( IOException ex )
        {
            if ( tryBackup )
            {
                _logger.log ( new SecurityEvent ( SecurityEvent.WARNING, "file storage", "FileStorageProvider", "",
                          "File " + filepath + " was corrupted.  Restoring from backup." ) );
                // Overwrites the primary file with its backup copy. If no backup exists this
                // throws, and that error propagates instead.
                FileUtil.restoreFile ( filepath );
                return _decodeAndParseFile ( filepath, false );
            }
            else
            {
                throw ex;
            }
        }
    }

    /**
     *  Encrypts and writes data to the given file.
     */
    private void _encodeAndWriteFile ( String filepath, String data ) throws IOException
    {
        try
        {
            // A backup is taken only when the current file decodes and parses, so a corrupt file
            // never replaces the last good backup. Any failure here, including a missing file on
            // first write, just skips the backup.
            _decodeAndParseFile ( filepath, false );                //  Test Current File
            FileUtil.backupFile ( filepath );
        }
        catch ( IOException ex )
        {
        }

        String edata = null;
        try
        {
            edata = XmlCrypto.encrypt ( "1.0", data );
        }
        catch ( EncryptionException ex )
        {
            throw new IOException ( ex.toString ( ) );
        }

        FileUtil.writeFile ( filepath, edata );
    }

}
