/*
 * Keeps the app's settings in the SharedPreferences file named "setting" and caches them in memory
 * as one SettingInfo snapshot. getInstance creates a single shared instance on first call, and its
 * constructor loads the snapshot straight away. Getters read the cached snapshot, not storage.
 * Each setter writes one key with a synchronous commit and then rereads all stored keys, so the
 * cache matches storage after every write. clearSettingInfo writes a fixed default for every
 * stored key and reloads; each load also switches logging on or off from the saved log flag.
 */
package garberex.dragonnest.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.service.DoorsService;

public class SettingPreference {
    /**
     * The one shared instance, null until the first getInstance call.
     */
    protected static SettingPreference preference = null;

    /**
     * Replaced by a new object on every load, never edited in place here, so changes a caller
     * makes to a returned SettingInfo are not saved and are lost at the next reload.
     */
    private SettingInfo settingInfo = null;

	/**
	 * When the preferences file cannot be opened, a loaded snapshot keeps these initializer
	 * values; when it opens, missing keys take loadSettings' defaults instead, which differ for
	 * some fields (mMainUpdateVer null here but "0" when loaded, mPushSoundStrData null here but
	 * "sound_01_bell").
	 */
	public class SettingInfo {
    	public boolean mInitialize = false;
    	public boolean mMainDescInit = false;
    	public String mMainUpdateVer = null;

        public boolean mPush = true;
        public boolean mSDOKeyUse = false;
        public boolean mPushVibrator = true;
        public boolean mPushSound = false;
        
        public boolean mTalkAlram = true;
        public boolean mExchangeAlram = true;
        
        public boolean mLogSave = false;
        public boolean mErrorAlram = false;

        public int mPushSoundData = 0;
        public String mPushSoundStrData = null;

        public int mResourceVer = 0;
        public String mCountryCode = null;
        public String mDoorsStructUrl = null;

        /**
         * No key in this class loads or saves this field, so it stays true unless a caller assigns
         * it directly on the snapshot.
         */
        public boolean mAutoRestart = true;
    }
	
    protected SettingPreference(Context context) {
    	loadSettings(context);
    }
    
    /**
     * Only the Context from the first call is used for the initial load; later calls ignore their
     * Context here, though getSettings and the setters use the one they are given.
     */
    public static SettingPreference getInstance(Context context) {
        if (preference == null) {
        	preference = new SettingPreference(context);
		}
		return preference;
	}
    
    /**
     * loadSettings always leaves a non-null object, so this reload only runs if the field was
     * nulled, which in this class happens only inside saveSettingAll just before its own reload.
     */
    public SettingInfo getSettings(Context context) {
        if ( settingInfo == null ) {
        	loadSettings(context);
        }
        
        return settingInfo;
    }
    
    /**
     * Reads into a separate object and assigns it at the end, so the cached reference changes in
     * one step.
     */
    private void loadSettings(Context context) {
    	if(this.settingInfo == null) this.settingInfo = new SettingInfo();

    	SettingInfo settingInfo_ = new SettingInfo();        
        SharedPreferences mPrefs = null;
        
        try {
        	mPrefs = getSettingSharedPreferences(context);
        	if (mPrefs != null) {
        		settingInfo_.mInitialize = mPrefs.getBoolean("setting_initialize", false);
        		settingInfo_.mMainDescInit = mPrefs.getBoolean("setting_mainInit", false);
        		settingInfo_.mMainUpdateVer = mPrefs.getString("setting_mainUpdateVer", "0");
	        	settingInfo_.mPush = mPrefs.getBoolean("setting_push", true);
                settingInfo_.mSDOKeyUse = mPrefs.getBoolean("setting_sdokeyuse", false);
	        	settingInfo_.mPushVibrator = mPrefs.getBoolean("setting_pushVibrator", true);
	        	settingInfo_.mPushSound = mPrefs.getBoolean("setting_pushSound", false);
	        	settingInfo_.mTalkAlram = mPrefs.getBoolean("setting_talkAlram", true);
	        	settingInfo_.mExchangeAlram = mPrefs.getBoolean("setting_exchangeAlram", false);
	        	settingInfo_.mPushSoundData = mPrefs.getInt("setting_pushSoundData", 0);
	        	settingInfo_.mPushSoundStrData = mPrefs.getString("setting_pushSoundStrData", "sound_01_bell");
	        	settingInfo_.mLogSave = mPrefs.getBoolean("setting_logSave", false);
	        	settingInfo_.mErrorAlram = mPrefs.getBoolean("setting_errorAlram", false);
	        	settingInfo_.mResourceVer = mPrefs.getInt("setting_resource_ver", 0);
	        	settingInfo_.mCountryCode = mPrefs.getString("setting_countrycode", "");
	        	settingInfo_.mDoorsStructUrl = mPrefs.getString("setting_dnappstructUrl", "");

                // Runs on every load, and every save reloads, so a new setting_logSave value
                // switches logging as soon as setLogSave commits.
                EyeLogUtil.setLogEnabled(settingInfo_.mLogSave);
        	}
        	
        	this.settingInfo = settingInfo_;
        }
        catch(Exception ex) {
        	if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e(ex);
        	// A read that throws part way still installs the object: fields read before the
        	// failure hold stored values, the rest keep SettingInfo's initializers.
        	this.settingInfo = settingInfo_;        	
        }
    }

    /**
     * Returns the commit result, or false when the preferences are unavailable or anything throws;
     * the reload runs whenever the preferences were obtained, even if commit returned false.
     */
    private boolean saveSetting(Context context, String key, String value) {
        SharedPreferences mPrefs = null;
        boolean rtnIsSuccess = false;

        try {
        	mPrefs = this.getSettingSharedPreferences(context);
        	if (mPrefs != null) {
	        	SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
	        	mPrefsEditor.putString(key, value);
	            
	            rtnIsSuccess = mPrefsEditor.commit();

	            loadSettings(context);        		
        	}
        }
        catch(Exception ex) {
            if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e("SettingPreference clearSettingInfo()..." + ex);            
        }
        
        return rtnIsSuccess;
    }
    
    /**
     * Same flow as the String overload with putInt; the stored type must match the getInt that
     * loadSettings uses for the key, or that read throws and the snapshot is left half filled.
     */
    private boolean saveSetting(Context context, String key, int value) {
        SharedPreferences mPrefs = null;
        boolean rtnIsSuccess = false;

        try {
        	mPrefs = this.getSettingSharedPreferences(context);
        	if (mPrefs != null) {
	        	SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
	        	mPrefsEditor.putInt(key, value);
	            
	            rtnIsSuccess = mPrefsEditor.commit();

	            loadSettings(context);
        	}
        }
        catch(Exception ex) {
            if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e("SettingPreference clearSettingInfo()..." + ex);            
        }
        
        return rtnIsSuccess;
    }
    
    /**
     * Boolean overload; the same type-matching rule applies against loadSettings' getBoolean
     * calls.
     */
    private boolean saveSetting(Context context, String key, boolean value) {
        SharedPreferences mPrefs = null;
        boolean rtnIsSuccess = false;

        try {
        	mPrefs = this.getSettingSharedPreferences(context);
        	if (mPrefs != null) {
	        	SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
	        	mPrefsEditor.putBoolean(key, value);
	            
	            rtnIsSuccess = mPrefsEditor.commit();

	            loadSettings(context);
        	}
        }
        catch(Exception ex) {
            if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e("SettingPreference clearSettingInfo()..." + ex);            
        }
        
        return rtnIsSuccess;
    }
    
    /**
     * Writes the same defaults loadSettings falls back to, except setting_initialize, which is
     * stored as true to mark that defaults have been written. The commit result is not checked.
     */
    private void saveSettingAll(Context context) {
        SharedPreferences mPrefs = null;

        try {
        	mPrefs = this.getSettingSharedPreferences(context);
        	if (mPrefs != null) {
	        	SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
	        	mPrefsEditor.putBoolean("setting_initialize", true);
	        	mPrefsEditor.putBoolean("setting_mainInit", false);
	        	mPrefsEditor.putString("setting_mainUpdateVer", "0");

	            mPrefsEditor.putBoolean("setting_push", true);
	            mPrefsEditor.putBoolean("setting_sdokeyuse", false);
	            mPrefsEditor.putBoolean("setting_pushVibrator", true);
	            mPrefsEditor.putBoolean("setting_pushSound", false);
	            mPrefsEditor.putBoolean("setting_talkAlram", true);
	            mPrefsEditor.putBoolean("setting_exchangeAlram", false);
	            mPrefsEditor.putInt("setting_pushSoundData", 0);            
	            mPrefsEditor.putString("setting_pushSoundStrData", "sound_01_bell");
	            mPrefsEditor.putInt("setting_resource_ver", 0);

	            mPrefsEditor.putBoolean("setting_logSave", false);
	            mPrefsEditor.putBoolean("setting_errorAlram", false);
	            
	            mPrefsEditor.putString("setting_countrycode", "");
	            mPrefsEditor.putString("setting_dnappstructUrl", "");
	            
	            mPrefsEditor.commit();
	            
	            // Nulling first makes loadSettings build its placeholder object before reading the
	            // freshly written values.
	            settingInfo = null;
	            loadSettings(context);
        	}
        }
        catch(Exception ex) {
            if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e("SettingPreference clearSettingInfo()..." + ex);
        }
    }
    
    /** Clear Setting Information */
    public void clearSettingInfo(Context context)
    {
        try
        {
        	// Resets every stored key to its default and refreshes the cache.
        	saveSettingAll(context);
        }
        catch(Exception ex)
        {
        	if(EyeLogUtil.isLogEnabled()) EyeLogUtil.e("SettingPreference clearSettingInfo()..." + ex);
        }
    }

    /**
     * Each getter reads the cached snapshot through getSettings, so it reflects the last load
     * rather than rereading storage.
     */
    public boolean getInitialize(Context context) {  return getSettings(context).mInitialize;  }
    public boolean getMainDescInit(Context context) {  return getSettings(context).mMainDescInit;  }
    public String getMainUpdateVer(Context context) {  return getSettings(context).mMainUpdateVer;  }

    public String getCountrycode(Context context) {  return getSettings(context).mCountryCode;  }
    public String getDoorsStructUrl(Context context) {  return getSettings(context).mDoorsStructUrl;  }

    public boolean getPush(Context context) { return getSettings(context).mPush; }
    public boolean getPushVibrator(Context context) { return getSettings(context).mPushVibrator; }
    public boolean getPushSound(Context context) { return getSettings(context).mPushSound; }
    public boolean getSDOKeyUse(Context context) { return getSettings(context).mSDOKeyUse; }
    public boolean getTalkAlram(Context context) { return getSettings(context).mTalkAlram; }
    public boolean getExchangeAlram(Context context) { return getSettings(context).mExchangeAlram; }
    public boolean getLogSave(Context context) { return getSettings(context).mLogSave; }
    public boolean getErrorAlram(Context context) { return getSettings(context).mErrorAlram; }
    public int getPushSoundData(Context context) { return getSettings(context).mPushSoundData; }
    public String getPushSoundStrData(Context context) { return getSettings(context).mPushSoundStrData; }
    public boolean getAutoRestart(Context context) { return getSettings(context).mAutoRestart; }
    

    /**
     * Each setter discards saveSetting's result, so a caller cannot tell whether the commit
     * succeeded.
     */
    public void setInitialize(Context context,boolean value) {   saveSetting(context, "setting_initialize", value);   }
    public void setMainDescInit(Context context,boolean value) {   saveSetting(context, "setting_mainInit", value);   }
    public void setMainUpdateVer(Context context,String value) {  saveSetting(context, "setting_mainUpdateVer", value);  }

    public void setCountrycode(Context context,String value) {  saveSetting(context, "setting_countrycode", value);  }
    public void setDoorsStructUrl(Context context,String value) { saveSetting(context, "setting_dnappstructUrl", value);  }

    /**
     * Turning push on starts DoorsService; both on and off send the polling broadcast, and both
     * happen before the new value is saved. Turning it off does not stop the service here.
     */
    public void setPush(Context context, boolean value) {
        if(value) {
	        Intent intent = new Intent(context, DoorsService.class);
	        context.startService(intent);
        }
        context.sendBroadcast(new Intent("garberex.dragonnest.action.ACTION_REQUEST_NEW_POLLING"));

    	saveSetting(context, "setting_push", value);
    }
    public void setSDOKeyUse(Context context, boolean value) { saveSetting(context, "setting_sdokeyuse", value); }
    public void setPushVibrator(Context context, boolean value) { saveSetting(context, "setting_pushVibrator", value); }
    public void setPushSound(Context context, boolean value) { saveSetting(context, "setting_pushSound", value); }	
    public void setTalkAlram(Context context, boolean value) { saveSetting(context, "setting_talkAlram", value); }
    public void setExchangeAlram(Context context, boolean value) { saveSetting(context, "setting_exchangeAlram", value); }
    public void setLogSave(Context context, boolean value) { saveSetting(context, "setting_logSave", value); }
    public void setErrorAlram(Context context, boolean value) { saveSetting(context, "setting_errorAlram", value); }
    public void setPushSoundData(Context context, int value) { saveSetting(context, "setting_pushSoundData", value); }
    public void setPushSoundStrData(Context context, String value) { saveSetting(context, "setting_pushSoundStrData", value); }

    /**
     * Read from the cache like the other getters; the matching setter stores an int under
     * setting_resource_ver.
     */
    public int getResoucreVer(Context context) {  return getSettings(context).mResourceVer; }
    public void setResourceVer(Context context,int value) {  saveSetting(context, "setting_resource_ver", value); }

    
    // 세팅 정보 저장용 SharedPreferences 이름
    private SharedPreferences getSettingSharedPreferences(Context context) {
    	// Every key this class reads or writes lives in this one file.
    	return getSharedPreferences(context, "setting");
    }

    /** SharedPreferences 를 구함니다 */
    public SharedPreferences getSharedPreferences(Context context, String name) {
        SharedPreferences mPrefs = null;

        try {
        	if (context != null && (name != null && !"".equals(name))) {
        		mPrefs = context.getSharedPreferences(name, 0);
        		
        		return mPrefs;
        	}
        }
        catch(Exception ex) {
            EyeLogUtil.e(ex);
        }
        
        return mPrefs;
    }
}
