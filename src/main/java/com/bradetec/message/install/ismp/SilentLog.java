package com.bradetec.message.install.ismp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Process-wide install log. initialize must be called before getInstance, which opens the file
 * lazily on first use and otherwise exits the JVM.
 */
public class SilentLog
{
    private static boolean DEBUG = Boolean.getBoolean( "SilentLog.debug" );

    private static boolean firstDebug = true; 

    private BufferedWriter m_logFileWriter;

    private static boolean m_initialized = false;

    private static String m_fileName = null;

    private static SilentLog instance = null;

    private FileWriter m_fw;

    /**
     Constructor that sets up and opens log file for writing.

     @param logFileName String used during construction of FileWriter.
     @throws IOException
     */
    private SilentLog( String logFileName ) throws IOException, Exception
    {
        debug( "in constructor with logFileName = " +  logFileName );
        
        /* first, retrieve parent directory of log file */
        String logFileDir = "";
        int lastSepIdx;
        // Index 1 is treated like 0 and -1: a separator at position 0 or 1 (for example "/x.log"
        // or a drive prefix) yields no parent directory to create.
        if (( lastSepIdx = logFileName.lastIndexOf( File.separatorChar ) ) > 1)
            logFileDir = logFileName.substring( 0, lastSepIdx );
               
        debug( "logFileDir = " +  logFileDir );
        
        boolean isRoot;
        /* do they specify a full pathname or just a file name? */
        if ( ( lastSepIdx == -1 ) || ( lastSepIdx == 0 ) || ( lastSepIdx == 1 ) )
            isRoot = true;  // this is our current directory.
        else 
            isRoot = false;
        
        /* ascertain if the directory tree corresponding to 
         * the log file's directory exists.  create it if not 
         */
        File directory = new File( logFileDir );
        // mkdirs failing on a directory that does not exist yet is fatal; getInstance turns the
        // exception into an exit.
        if ( ( !isRoot ) && ( !directory.exists() ) )
            if ( !directory.mkdirs() )
                throw new Exception( "Unabled to start silent log: " + logFileName 
                                     + ".  Check directory and file permissions." );
        
        /* Now create/append the log file.  */       
        m_logFileWriter = new BufferedWriter( m_fw = new FileWriter( logFileName, true ) );

        m_logFileWriter.write( "--------------------------------" );

        m_logFileWriter.newLine();

        m_logFileWriter.write( "Install started on " + new Date().toString() );

        m_logFileWriter.newLine();

        // Flushed right away so the header survives even if the process exits soon after.
        m_logFileWriter.flush();

    } //  constructor

    /**
     Closes the install log and releases all associated resources.
     */
    public void closeLog()
    {
        try {
            m_logFileWriter.flush();

            m_logFileWriter.close();
        }
        catch( IOException e ) {
            //There has been a serious error.  Nothing more can be done.
            e.printStackTrace();
        }
    }

    private static void debug( String msg )
    {
        if ( DEBUG )
        {
            if ( firstDebug )
            {
                System.out.println( "SilentLog:" );
                firstDebug = false;
            }
             
            System.out.println( "\tSilentLog: " + msg );
        }
    }


    /**
     Returns the instance for this singleton object.
     Exits the process if the log is not initialized or could not be opened.
     */
    public static SilentLog getInstance()
    {
        debug( "in getInstance()" );
        
        // Exits instead of returning null, so callers never need a null check.
        if ( !m_initialized ) {
            System.out.println( "ERROR: attempted to get SilentLog when unitialized." );
            System.exit( -1 );
        }
        else if ( instance == null ) {

            try {
                // The instance is created lazily and without synchronization; a failure here exits
                // the JVM with status -1.
                instance = new SilentLog( m_fileName );
            }
            catch ( Exception e ) {
                System.out.println( "ERROR: getting instance of SilentLog: " + m_fileName );
                e.printStackTrace();
                System.exit( -1 );
            }
        }

        return instance;
    }

    /**
     * Returns the raw FileWriter under the buffered writer; writes made through it bypass that
     * buffer and can interleave out of order with log output.
     */
    public FileWriter getWriter()
    {
        return m_fw;
    }

    /**
     * Only records the name; the file is not opened until getInstance. Calling this after the
     * instance exists changes nothing already opened.
     */
    public static void initialize( String fileName )
    {
        debug( "in initialize()" );
        m_fileName = fileName;
        m_initialized = true;
        debug( "m_initialized = " +  m_initialized + ", m_filename = "+  m_fileName );
    }

    /**
     Logs the given message, and the date/time that it was logged.
     @param logMsg The message to be written.
     */
    public void log( String logMsg )
    {
        this.log( logMsg, null );
    }


    /**
     Logs the given message, and the date/time that it was logged,
     followed by the stack trace of the given Throwable.
     @param logMsg The message to be written.
     @param e The Throwable to be logged.
     */
    public void log( String logMsg, Throwable e )
    {
        // Both arguments may be null: a null message writes only the trace, and the "Related
        // Exception" header appears only when both are given.
        if ( m_logFileWriter != null ) 
        {
            try 
            {
                if ( logMsg != null )
                {
                    m_logFileWriter.write( logMsg + " " + new Date().toString() );

                    m_logFileWriter.newLine();

                    m_logFileWriter.flush();
                }

                if ( e != null )
                {
                    if ( logMsg != null ) 
                    {
                        m_logFileWriter.write( "Related Exception --" );
                        m_logFileWriter.newLine();
                    }
                    // The PrintWriter wraps the shared writer and is not closed, so the log stays
                    // open; the flush below pushes the trace out.
                    e.printStackTrace( new PrintWriter( m_logFileWriter ) );
                    m_logFileWriter.flush();
                }
            }
            catch ( IOException e1 )
            {
                //There has been a serious error.  Nothing more can be done.
                e1.printStackTrace();
            }
        }
    }

    /**
     Logs the stack trace of the given Throwable.
     @param e The Throwable to be logged.
     */
    public void log( Throwable e )
    {
        log( null, e );
    }
}
