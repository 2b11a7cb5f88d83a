package com.hp.cssi.security;

import com.hp.cssi.xmlp.XNode;
import com.hp.cssi.xmlp.Xmlp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 *
 *  This class provides static access to various file IO methods.
 *
 */
public class FileUtil 
{
    /**
     * 30 tries with a 1000 ms sleep after each failed try gives about 30 seconds of waiting before
     * the lock is broken or given up.
     */
    private static final int MAX_LOCK_TRIES = 30;
    private static final int SLEEP_DELAY = 1000;

    /**
     * Separate monitors are needed because lockFile holds lockSync for its whole wait. If
     * unlockFile shared it, the lock holder could not release until the waiter gave up.
     */
    private static Object lockSync = new Object();
    private static Object unlockSync = new Object();

    private static LogProvider _logger = new DefaultLogProvider();

    /************************************************************************/
    /*                           public methods                             */
    /************************************************************************/

    /**
     *  Set the system logging facility.
     *
     *  @param provider The provider of logging facilities.
     *
     */
    public static void setLogProvider ( LogProvider provider )
    {
        _logger = provider;
    }

    /**
     *  Log an event.
     *
     *  @param event Event to be logged.
     *
     */
    private static void _logEvent ( SecurityEvent event )
    {
        // A null provider, which setLogProvider accepts, silently drops events.
        if ( _logger != null )
            _logger.log ( event );
    }

    /**
     *  This method reads a file and returns the contents as a text string.
     *
     *  @param filepath Path of the file to read.
     *
     */
    public static String readFile ( String filepath ) throws IOException
    {
        // FileReader decodes with the platform default charset. An empty file returns an empty
        // string.
        FileReader fr = null;
        try
        {
            File f = new File ( filepath );
            String result = "";
            fr = new FileReader ( f );
            do 
            {
                int c = fr.read();
                if ( c != -1 )
                    result += (char)c;
                if ( c == -1 )
                    break;
            }
            while ( true );
            return result;
        }
        finally
        {
            if ( fr != null )
                fr.close();
        }
    }

    /**
     *  This method writes a text string to a file.  WARNING:  if the specified file
     *  exists prior to the call, its original contents are lost.  If the file
     *  doesn't exist, it is created.
     *
     *  @param filepath Path of the file to create or overwrite.
     */
    public static void writeFile ( String filepath, String data ) throws IOException
    {
        // FileWriter truncates an existing file and encodes with the platform default charset.
        // readFile round-trips the data only under the same default.
        File f = new File ( filepath );
        FileWriter fw = null;
        try 
        {
            fw = new FileWriter ( f );
            fw.write ( data );
        }
        finally
        {
            if ( fw != null )
                fw.close();
        }
    }

    /**
     *  This method reads, parses, and returns an XMLP parated version of an XML file.
     *  If the file doesn't exist, contains an error, or
     *  cannot be accessed, then an exception is thrown.
     *
     *  @param filename Path of the file to read.
     */
    public static XNode parseFile ( String filename ) throws IOException
    {
        String xml = FileUtil.readFile ( filename );

        Xmlp xmlp = new Xmlp();
        if ( ! xmlp.parse ( xml ) )
        {
            throw new IOException ( "Data file: " + filename + " is corrupted" );
        }

        XNode root = xmlp.getRoot();
        if ( root == null )
        {
            throw new IOException ( "Data file: " + filename + " is empty" );
        }

        return root;
    }

    /**
     *  This method reads, parses, and returns an XMLP parated version of an XML file.
     *  If the file doesn't exist, contains an error, or
     *  cannot be accessed, then an exception is thrown.
     *
     *  @param file Canonical file to parse
     */
    public static XNode parseFile ( File file ) throws IOException
    {
        // Resolved to a canonical path before reading.
        return parseFile ( file.getCanonicalPath() );
    }



    /**
     *  Return the name of the lock file belonging to a file.
     *
     *  @param filepath Path of the file to lock.
     */
    private static String _lockFileName ( String filepath )
    {
        return filepath + ".lck";
    }

    /**
     *  Create a lock file by its name.
     *
     *  @param lockpath Path name of the lock file.
     */
    private static boolean _createLockFile ( String lockpath )
    {
        File f = new File ( lockpath );
        // The exists test is only a shortcut. createNewFile checks and creates in one atomic step,
        // so only one caller gets true.
        if ( f.exists() ) {
            return ( false );
        }

        try
        {
            if ( !f.createNewFile() ) {
                return ( false );
            }

        }
        catch ( Exception ex ) {
            System.err.println ( "Exception thrown by createNewFile" );
            return ( false );
        }

        try {

            //  Stuffing some identifying data into the file is helpful for
            //  diagnosing threads that can't get a lock.  Later, we can
            //  possible break the locks when the locking process seems
            //  broken.
            String id = Thread.currentThread().getName() + ":" + System.currentTimeMillis();
            // The thread name and time give each lock its own content. lockFile compares this
            // content to spot a lock that never changed.
            try ( FileOutputStream fos = new FileOutputStream ( f ) ) {
                fos.write ( id.getBytes() );
            }
            return ( true );
        }
        catch ( Exception e ) {
            f.delete();
            return ( false );
        }
    }

    /**
     *  Lock a file
     *
     *  @param filename Path name of the file to lock.
     */
    public static void lockFile ( String filename ) throws LocalStorageException
    {
        Thread.yield();
        synchronized ( lockSync )
        {
            Tracer.println ( "getting lock for thread " + Thread.currentThread().getName() );

            String lockpath = _lockFileName ( filename );
            String originalId = null;

            // Read before waiting. If the same content is still there at the last try, the lock is
            // treated as abandoned. If no lock existed at this point, it is never broken.
            try
            {
                //  Read the lock ID contents so we know if the lock is valid
                //  if we have to try and close an "unclosed" lock.
                originalId = readFile ( lockpath );
            }
            catch ( IOException ex )
            {
                //  Failing to read the previous ID is INFO only.
            }

            // Every failed try sleeps before the next, including the last, so the stale check runs
            // after the full wait.
            for ( int i = 0; i < MAX_LOCK_TRIES; i++ )
            {
                if ( _createLockFile ( lockpath ) ) {
                    break;
                }
                try {
                    Tracer.println ( "Waiting for lock: " + filename +
                                                " (" + i + ")" + ", " + Thread.currentThread().getName() );
                    Thread.sleep ( SLEEP_DELAY );
                }
                catch ( InterruptedException ex ) {
                    Thread.currentThread().interrupt();
                    throw new LocalStorageException ( "Interrupted while waiting for lock: " + filename );
                }

                if ( i == MAX_LOCK_TRIES-1 )
                {
                    //  See if the lock is from the same thread that created it
                    //  the first time.  If it is, then assume bad things happened
                    //  and try to close the lock and recreate it.
                    String currentId = null;
                    try
                    {
                        currentId = readFile ( lockpath );
                    }
                    catch ( IOException ex )
                    {
                        //  Failing to read the previous ID is INFO only.
                    }

                    // Equal content across the whole wait means no other caller released and
                    // re-took the lock in that time.
                    if ( ( originalId != null ) && originalId.equals ( currentId ) )
                    {
                        //  Past is same as present; Close the lock and create a new one.
                        Tracer.println ( "Breaking lock: " + Thread.currentThread().getName() );
                        SecurityEvent event = new SecurityEvent ( SecurityEvent.WARNING, "Storage",
                                        "File Utility", null, "Broke synchronization lock for file " + filename );
                        _logEvent ( event );

                        // Deletes the lock regardless of its owner, then competes for it again
                        // like any other caller.
                        unlockFile ( filename );
                        if ( _createLockFile ( lockpath ) )
                            break;
                        else
                            throw new LocalStorageException ( "Failed to create lock for: " + filename +
                                                          ", " + Thread.currentThread().getName() );
                    }

                    throw new LocalStorageException ( "Failed to create lock for: " + filename +
                                                          ", " + Thread.currentThread().getName() );
                }
            }
        }
    }

    /**
     *  Unlock a file
     *
     *  @param filename Path name of the file to unlock.
     */
    public static boolean unlockFile ( String filename )
    {
        Thread.yield();

        synchronized ( unlockSync )
        {
            Tracer.println ( "releasing lock for thread " + Thread.currentThread().getName() );
            String lockpath = _lockFileName ( filename );
            File f = new File ( lockpath );
            // A missing lock is only reported. The false returned by delete is the sole signal to
            // the caller.
            if (!f.exists() ) {
                System.err.println ( "Trying to unlock non-existant lock: " +
                                        filename + ", " + Thread.currentThread().getName() );
            }

            return ( f.delete() );
        }
    }


    private final static String BACKUP_EXTENSION = ".bck";

    /**
     *  Create a backup copy of the specified file.
     *
     *  @param filename Path name of the file use for copying.
     */
    public static void backupFile ( String filename ) throws IOException
    {
        String copyName = filename + BACKUP_EXTENSION;

        File sourceFile = new File ( filename );
        // Nothing to back up on a first write; any existing backup is left as it is.
        if ( !sourceFile.exists() )
            return;

        copyFile ( filename, copyName );

        //  Do a verification to ensure that the file wrote ok.

        String source = readFile ( filename );
        // Both files are read back and compared as text. A mismatch throws and leaves the written
        // copy in place.
        String copy = readFile ( copyName );
        if ( source.compareTo ( copy ) != 0 )
        {
            throw new IOException ( "Files do not match" );
        }
    }

    /**
     *  Restore a file from its backup copy
     *
     *  @param filename Path name of the file to restore.
     */
    public static void restoreFile ( String filename ) throws IOException
    {
        String copyName = filename + BACKUP_EXTENSION;

        // A missing backup makes readFile throw before the primary file is touched.
        copyFile ( copyName, filename );

        //  Do a verification to ensure that the file wrote ok.

        String source = readFile ( filename );
        String copy = readFile ( copyName );
        if ( source.compareTo ( copy ) != 0 )
        {
            throw new IOException ( "Files do not match" );
        }
    }

    /************************************************************************/
    /*                          private methods                             */
    /************************************************************************/

    /**
     *  Copy data from one file to another.
     *
     *  @param in Path name of the source file.
     *  @param out Path name of the destination file.
     */
    private static void copyFile ( String in, String out ) throws IOException
    {
        // The copy goes through text reading and writing, so both files pass through the platform
        // default charset.
        String data = readFile ( in );
        writeFile ( out, data );
    }

}
