/*
 * Stores small values in the private "service_action" preferences file: popup display times per
 * popup ID, the last polling run time, an ID string, a cached XML string and batch module run
 * times. Access goes through a lazily created shared instance and getSharedPreferences, which can
 * return null; readers then return their defaults and writers skip the write. Batch modules are
 * kept as two space-separated strings, names and times, whose entries line up by position.
 */
package garberex.dragonnest.preference;

import android.content.Context;
import android.content.SharedPreferences;

import garberex.common.log.EyeLogUtil;

public class PrefManager {
	
	protected static PrefManager prefManager = null;
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static PrefManager getInstance() {
	    if(prefManager == null) {
	    	prefManager = new PrefManager();
	    }

	    return prefManager;
	}

	
	/**
	 * Keys are "popupExecuteTime_" plus the ID, e.g. popupExecuteTime_7; returns 0 when nothing is
	 * stored or storage is unavailable.
	 */
	public long getEventPopTime(Context context, int pop_id) {
		long executeTime = 0;	 
		SharedPreferences mPrefs = getSharedPreferences(context);	 
		if(mPrefs != null)	{
			executeTime = mPrefs.getLong("popupExecuteTime_" + Integer.toString(pop_id), 0);		
		}
		return executeTime;
	}
		
	/**
	 * Stores the current time in milliseconds, or 0 when isDelete is true, which reads back the
	 * same as never having been set.
	 */
	public void setEventPopTime(Context context, int pop_id, boolean isDelete) {
		long currentTime = System.currentTimeMillis();
		if(isDelete){
			currentTime = 0;
		}
		SharedPreferences mPrefs = getSharedPreferences(context);	 
		if(mPrefs != null)	{
			SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
			mPrefsEditor.putLong("popupExecuteTime_" + Integer.toString(pop_id), currentTime);
			mPrefsEditor.commit();
		}
	}
	
	/**
	 * Returns 0 until saveMessageExecuteTime has stored a time.
	 */
	public long getMessageExecuteTime(Context context){
		 
		long executeTime = 0;
		 
		SharedPreferences mPrefs = getSharedPreferences(context);
		
		if(mPrefs != null)	{
			executeTime = mPrefs.getLong("PollingExecuteTime", 0);	
		}
		
		return executeTime;
	}
	
	public void saveMessageExecuteTime(Context context){
		
		long currentTime = System.currentTimeMillis();
		 
		SharedPreferences mPrefs = getSharedPreferences(context);
		if(mPrefs != null)	{
			SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
			mPrefsEditor.putLong("PollingExecuteTime", currentTime);
			mPrefsEditor.commit();
		}
	}
	
	public String getUnikeyID(Context context){
		String UnikeyID = "";
		 
		SharedPreferences mPrefs = getSharedPreferences(context);	 
		if(mPrefs != null)	{
			UnikeyID = mPrefs.getString("UnikeyID", "");		
		}
		return UnikeyID;
	}
	
	public void saveUnikeyID(Context context, String UnikeyID){
		  
		SharedPreferences mPrefs = getSharedPreferences(context);	 
		if(mPrefs != null)	{
			SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
			mPrefsEditor.putString("UnikeyID", UnikeyID);
			mPrefsEditor.commit();
		}
	}
		
	public String getDoorsStructXml(Context context){
		String xmlData = "";
		 
		SharedPreferences mPrefs = getSharedPreferences(context);	 
		if(mPrefs != null)	{
			xmlData = mPrefs.getString("DoorsStructXml", "");		
		}
		return xmlData;
	}
	
	public void setDoorsStructXml(Context context, String xmlData){
		SharedPreferences mPrefs = getSharedPreferences(context);	 
		if(mPrefs != null)	{
			SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
			mPrefsEditor.putString("DoorsStructXml", xmlData);
			mPrefsEditor.commit();
		}
	}
	
	/**
	 * An existing name has its time replaced in place, e.g. names "a b" and times "100 200" with b
	 * and 300 become "a b" and "100 300"; a new name is appended, so "a"/"100" plus c and 5 become
	 * "a c"/"100 5". A name containing a space would split into two entries and shift the
	 * positions.
	 */
	public void saveBatchModuleExecuteTime(Context context, String methodName, long excuteTime) {
		 
		String[] aryName;
		String[] aryTime;
		StringBuilder sbName = new StringBuilder();
		StringBuilder sbTime = new StringBuilder();
		if( getBatchModuleExecuteTime(context, methodName) != -1 ) {
			String[] aryModule = getBatchModuleInfos(context);
			aryName = aryModule[0].split(" ");
			aryTime = aryModule[1].split(" ");
			for( int i = 0; i < aryName.length; i++ ) {
				sbName.append(aryName[i]).append(" ");
				if( !aryName[i].equals(methodName) ) sbTime.append(aryTime[i]).append(" ");
				else sbTime.append(String.valueOf(excuteTime)).append(" ");
			}
			// Drops the trailing space added after the last entry.
			sbName.setLength(sbName.length() - 1);
			sbTime.setLength(sbTime.length() - 1);				
		} else {
			// keep the modules already stored and append the new one
			String[] aryModule = getBatchModuleInfos(context);
			if( aryModule != null ) {
				sbName.append(aryModule[0]);
				sbTime.append(aryModule[1]);
			}
			sbName.append(" ").append(methodName);
			sbTime.append(" ").append(String.valueOf(excuteTime));
		}
		
		SharedPreferences mPrefs = getSharedPreferences(context);	 
		if(mPrefs != null)	{
			SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
			mPrefsEditor.putString("BATCH_PROCESS_NAMES", sbName.toString());
			mPrefsEditor.putString("BATCH_PROCESS_EXEC_TIME", sbTime.toString());
			mPrefsEditor.commit();
		}
	}	
	
	/**
	 * Returns -1 when the name is absent. The indexOf test is only a substring filter: with "ab"
	 * stored, a lookup of "a" passes it, finds no exact match in the loop and still returns -1.
	 */
	public long getBatchModuleExecuteTime(Context context, String methodName) {
		long executeTime = -1;
		String[] aryModule = getBatchModuleInfos(context);
		if( aryModule == null || aryModule.length != 2 || aryModule[0].indexOf(methodName) <= -1 ) return executeTime;
		String[] aryName = aryModule[0].split(" ");
		aryModule = aryModule[1].split(" ");
		for( int i = 0; i < aryName.length; i++ ) {
			if( aryName[i].equals(methodName) ) {
				// A stored time that does not parse as a number also yields -1 through toLong.
				executeTime = toLong(aryModule[i], executeTime);
				return executeTime;
			}
		}
		
		return executeTime;
	}
	
	/**
	 * Returns defaultValue for null, empty or non-numeric text, logging the parse error only when
	 * logging is enabled.
	 */
	public long toLong(String text, long defaultValue) {
		long result = defaultValue;
		if( text == null || text.length() <= 0 ) return result;
		try {
			result = Long.parseLong(text);
		} catch( NumberFormatException ex ) {
			if( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e(ex);
		}
		return result;
	}
	
	/**
	 * Returns null only when storage is unavailable; missing keys give two empty strings.
	 */
	private String[] getBatchModuleInfos(Context context) {
		SharedPreferences mPrefs = getSharedPreferences(context);
		if(mPrefs == null) return null;
		 
		String strName = mPrefs.getString("BATCH_PROCESS_NAMES", "");
		String strTime = mPrefs.getString("BATCH_PROCESS_EXEC_TIME", "");
		String[] aryVal = new String[] { strName, strTime };
		return aryVal;
	}	
	
	public SharedPreferences getSharedPreferences(Context context)	{
		return getServiceSharedPreferences(context, "service_action");
	}
	
	/**
	 * Returns null for a null context, a null or empty name, or when opening the file throws,
	 * which is logged.
	 */
	public SharedPreferences getServiceSharedPreferences(Context context, String name) {
		SharedPreferences pref = null;
		if(context == null || name == null) return pref;
		try	{
			if("".equals(name)){
				return pref;
			}
			pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		} catch(Exception ex) {
			EyeLogUtil.e(ex);
		}
		
		return pref;
	}
	
}
