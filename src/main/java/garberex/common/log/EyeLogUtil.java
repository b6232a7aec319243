/*
 * Static helpers that send messages to Android's log at the debug, error, info and verbose levels,
 * under the fixed tag "GameClient" unless a caller supplies its own tag.
 */
package garberex.common.log;

import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.FileAppender;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class EyeLogUtil {

	public static final String NameTag = "GameClient";

	public static boolean	logsave = false;
	
	public static Logger	logger = LoggerFactory.getLogger();
    
	private static FileAppender	fileAppender = new FileAppender();
	
	public static void init()
	{
	}
	
    /**
     * Returns true whatever setLogEnabled stored, so callers' checks of this method always pass.
     */
    public static boolean isLogEnabled()
    {
    	return true;
    }
    
    public static void setLogEnabled( boolean issave )
    {
    	logsave = issave;
    }

    /**
     * Prints the stack trace into an in-memory writer and flushes it before reading, so the whole
     * trace is logged as one debug message.
     */
    public static void d( Throwable t )
    {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		t.printStackTrace(printWriter);
		printWriter.flush();
		Log.d( NameTag, writer.toString() );
    }
    
    public static void d( String msg )
    {
        Log.d( NameTag, msg );
    }

    public static void d( String objectName, String msg )
    {
        Log.d( objectName, msg );
    }

    public static void e( String msg )
    {
        Log.e( NameTag, msg );
    }
    
    public static void e( String msg, Exception e )
    {
    	Log.e( NameTag, msg, e );
    }

    public static void e( String objectName, String msg )
    {
        Log.e( objectName, msg );
    }

    /**
     * The object name goes in brackets at the start of the message under the shared tag, whereas
     * e(objectName, msg) uses it as the tag.
     */
    public static void e( String objectName, String msg, Exception e )
    {
        Log.e( NameTag, "[" + objectName + "] " + msg, e );
    }

    public static void e( Exception ex )
    {
        Log.e( NameTag, "Error", ex );
    }

    public static String getMemoryState()
    {
    	Runtime r  = Runtime.getRuntime();
    	// Each value is cast to int and then divided, giving kilobytes; 8388608 free and 16777216
    	// total bytes yield "[F_8192/16384]".
    	return "[F_" + (int)r.freeMemory()/1024 + "/" + (int)r.totalMemory()/1024 + "]";    	
    }

    public static String getStackTraceString( Throwable error )
    {
    	return Log.getStackTraceString( error );
    }

    public static void i( String msg )
    {
        Log.i( NameTag, msg );
    }

    public static void i( String objectName, String msg )
    {
        Log.i( objectName, msg );
    }

    /**
     * Verbose messages under the shared tag are prefixed with the memory state, such as
     * "[F_8192/16384] - msg".
     */
    public static void v( String msg )
    {
        Log.v( NameTag, getMemoryState() + " - " + msg );
    }

    public static void v( String objectName, String msg )
    {
        Log.v( objectName, msg );
    }
}
