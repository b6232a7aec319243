/*
 * Keeps the logged-in account and character as public static fields and mirrors them into three
 * private SharedPreferences files: one for account data, one for the selected character, and one
 * mapping each character ID to its name. Setter methods assign the static fields first and then
 * call createAccountSession or createCharacterSession to write them out. loadLoginValues copies
 * stored values back into the fields, for example after the process restarts. Logout empties the
 * account and character files and resets the in-memory values to their declared defaults.
 */
package garberex.dragonnest.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;

import java.util.ArrayList;

public class LoginSession {
	
	public static String partitionID = "1";
	public static String partitionName = "";
	public static String accountID = "";
	public static String accountName = "";
	public static String SDO_AccountID = "";
	public static String SDO_ticket = "";
	public static String accountPW = "";
	/**
	 * Built by insertCharacterList as IDs joined by commas, e.g. characters 10 and 12 give
	 * "10,12", and persisted under SESSION_CHARACTERS by createCharacterSession.
	 */
	public static String characterIDs = ""; // account에 딸린 character ID List
	public static String worldID = "1";
	public static String worldName = "";
	public static String characterID = "";
	public static String characterName = "";
	
	/**
	 * Private so it is changed only through the methods here; setSesstionKey changes memory only,
	 * while setAccountLogin also writes the value to the account file.
	 */
	private static String sessionKey = "";
	
	public static boolean isPremiumFlag = false;
	
	public static long characterPetal = 0;
	public static long characterCoin = 0;
	public static int characterLevel = 0;
	public static int characterClassType = 0;
	public static String characterClassName = "";
	
	public static String guildID = "0";
	
	/**
	 * Names of the three preference files: account data, selected-character data, and the
	 * characterID-to-name map filled by insertCharacterList.
	 */
	private static String LOGIN_ACCOUNT_KEY = "login_account_info";
	private static String LOGIN_CHARACTER_KEY = "login_character_info";
	private static String LOGIN_CHARACTER_LIST = "login_character_list";
	
	/**
	 * Keys inside the account file; loadLoginValues reads the same keys that createAccountSession
	 * writes.
	 */
	private static String SESSION_PARTITION_ID = "session_partition_id";
	private static String SESSION_ACCOUNT_ID = "session_account_id";
	private static String SESSION_ACCOUNT_NAME = "session_account_name";
	
	private static String SESSION_WORLD_ID = "session_world_id"; // character에 딸리는 데이터
	private static String SESSION_WORLDNAME = "session_world_name";
	/**
	 * Key whose non-empty value is what isCharacterLogin treats as a character being logged in.
	 */
	private static String SESSION_CHARACTER_ID = "session_character_id";
	private static String SESSION_CHARACTER_NAME = "session_character_name";
	
	private static String SESSION_CHARACTER_LEVEL = "session_character_level";
	private static String SESSION_CHARACTER_JOBNAME = "session_character_jobname";
	private static String SESSION_CHARACTER_JOBTYPE = "session_character_jobtype";
	private static String SESSION_CHARACTER_GUILDID = "session_character_guildID";
	
	private static String SESSION_CHARACTERS = "session_account_characters";
	
	private static String SESSION_CHARACTER_PETAL = "session_character_petal";
	private static String SESSION_CHARACTER_COIN = "session_character_coin";
	private static String SESSION_CHARACTER_PREMIUMFLAG = "session_character_premiumflag";
	
	/**
	 * The cookie string passed to setAccountLogin is stored under this key and read back into
	 * sessionKey by loadLoginValues.
	 */
	private static String SESSION_ACCOUNT_KEY = "session_account_key";
	private static String SESSION_AUTO_CHECK = "session_auto_check"; // 자동로그인 사용 여부
	private static String SESSION_ENCODED_PASSWD = "session_encoded_pwd";
	
	/**
	 * Joins partition, world and character names, e.g. "North", "Alpha", "Hero" give "North
	 * [Alpha] Hero"; with all fields empty the result is " [] ".
	 */
	public static String LoginFullInfo() {
		String rtnStr = String.format("%s [%s] %s", partitionName, worldName, characterName);
		return rtnStr;
	}
	
	/**
	 * Checks the stored character file rather than the static characterID, so it reflects what was
	 * last committed; a missing or empty ID counts as not logged in.
	 */
	public static boolean isCharacterLogin(Context context) {
		
		SharedPreferences mPrefsCharacter = context.getSharedPreferences(LoginSession.LOGIN_CHARACTER_KEY, Context.MODE_PRIVATE);
		String characterID = mPrefsCharacter.getString(LoginSession.SESSION_CHARACTER_ID, "");
		return !characterID.equals("");
	}
	
	/**
	 * Like isCharacterLogin, reads the committed account file, so a login held only in memory is
	 * not seen here.
	 */
	public static boolean isAccountLogin(Context context) {
		
		SharedPreferences mPrefsAccount = context.getSharedPreferences(LoginSession.LOGIN_ACCOUNT_KEY, Context.MODE_PRIVATE);
		String accountID = mPrefsAccount.getString(LoginSession.SESSION_ACCOUNT_ID, "");
		
		return !accountID.equals("");
	}
	
	/**
	 * Example: worldName "Alpha", lvstr "Lv" and characterLevel 32 give "[Alpha] Lv.32".
	 */
	public static String LoginWorldInfo(String lvstr) {
		String rtnStr = String.format("[%s] %s.%d", LoginSession.worldName, lvstr, characterLevel);
		return rtnStr;
	}
	
	public static String LoginCharacterInfo() {
		String rtnStr = characterName;
		return rtnStr;
	}
	
	/**
	 * Assigns the account fields in memory before persisting them, so the statics hold the new
	 * account even if createAccountSession returns false.
	 */
	public static void setAccountLogin(Context context, String cookies, String partitionID, String accountID, String accountName, boolean autocheck) {
		LoginSession.partitionID = partitionID;
		LoginSession.accountID = accountID;
		LoginSession.accountName = accountName;
		LoginSession.sessionKey = cookies;
		LoginSession.createAccountSession(context, partitionID, accountID, "", accountName, cookies, autocheck);
	}
	
	public static void setAccountLogin(Context context, String cookies, String partitionID, String accountID, String accountPW, String accountName, boolean autocheck) {
		LoginSession.partitionID = partitionID;
		LoginSession.accountID = accountID;
		LoginSession.accountName = accountName;
		LoginSession.sessionKey = cookies;
		LoginSession.createAccountSession(context, partitionID, accountID, "", accountName, cookies, autocheck);
	}
	
	/**
	 * Each file is read only when its ID key is non-empty, so for a file holding no login the
	 * matching static fields keep whatever values they already have. Missing keys fall back to
	 * defaults such as worldID "0" and guildID "0". Any exception is logged and can leave the
	 * fields partly loaded.
	 */
	public static void loadLoginValues(Context context) {
		
		try {
			if( isAccountLogin(context) ) {
				SharedPreferences mPrefsAccount = context.getSharedPreferences(LoginSession.LOGIN_ACCOUNT_KEY, Context.MODE_PRIVATE);
				LoginSession.partitionID = mPrefsAccount.getString(LoginSession.SESSION_PARTITION_ID, "1");
				LoginSession.accountID = mPrefsAccount.getString(LoginSession.SESSION_ACCOUNT_ID, "");
				LoginSession.accountName = mPrefsAccount.getString(LoginSession.SESSION_ACCOUNT_NAME, "");
				LoginSession.sessionKey = mPrefsAccount.getString(LoginSession.SESSION_ACCOUNT_KEY, "");
			}
			if( isCharacterLogin(context) ) {
				SharedPreferences mPrefsCharacter = context.getSharedPreferences(LoginSession.LOGIN_CHARACTER_KEY, Context.MODE_PRIVATE);
				LoginSession.worldID = mPrefsCharacter.getString(LoginSession.SESSION_WORLD_ID, "0");
				LoginSession.worldName = mPrefsCharacter.getString(LoginSession.SESSION_WORLDNAME, "");
				LoginSession.characterID = mPrefsCharacter.getString(LoginSession.SESSION_CHARACTER_ID, "");
				LoginSession.characterName = mPrefsCharacter.getString(LoginSession.SESSION_CHARACTER_NAME, "");
				LoginSession.characterLevel = mPrefsCharacter.getInt(LoginSession.SESSION_CHARACTER_LEVEL, 0);
				LoginSession.characterClassName = mPrefsCharacter.getString(LoginSession.SESSION_CHARACTER_JOBNAME, "");
				LoginSession.characterClassType = mPrefsCharacter.getInt(LoginSession.SESSION_CHARACTER_JOBTYPE, 0);
				LoginSession.guildID = mPrefsCharacter.getString(LoginSession.SESSION_CHARACTER_GUILDID, "0");
				LoginSession.characterIDs = mPrefsCharacter.getString(LoginSession.SESSION_CHARACTERS, "");
				
				LoginSession.characterPetal = mPrefsCharacter.getLong(LoginSession.SESSION_CHARACTER_PETAL, 0);
				LoginSession.characterCoin = mPrefsCharacter.getLong(LoginSession.SESSION_CHARACTER_COIN, 0);
				LoginSession.isPremiumFlag = mPrefsCharacter.getBoolean(LoginSession.SESSION_CHARACTER_PREMIUMFLAG, false);
			}
		} catch( Exception e ) {
			Log.e("LoginSession", e.getMessage());
		}
	}
	
	/**
	 * Rewrites the whole character file, so every other static character field is saved as it
	 * currently stands.
	 */
	public static void setCharacterGuildID(Context context, String guildID) {
		LoginSession.guildID = guildID;
		createCharacterSession(context);
	}
	
	/**
	 * Updates the balances and premium flag in memory, then rewrites the full character file with
	 * them.
	 */
	public static void setCharacterCoinPetal(Context context, long petalBalance, long coin, boolean isPremiumFlag) {
		LoginSession.characterPetal = petalBalance;
		LoginSession.characterCoin = coin;
		LoginSession.isPremiumFlag = isPremiumFlag;
		createCharacterSession(context);
	}
	
	/**
	 * Converts the numeric world and guild IDs to strings and takes the ID list as given;
	 * isPremiumFlag is not assigned here and is saved with its current value.
	 */
	public static void setCharacterLogin(Context context, CharacterDataSet character, String characterIDs) {
		LoginSession.worldID = Integer.toString(character.worldID);
		LoginSession.worldName = character.worldName;
		LoginSession.characterID = character.characterID;
		LoginSession.characterName = character.characterName;
		LoginSession.characterLevel = character.characterLevel;
		LoginSession.characterClassName = character.characterClassName;
		LoginSession.characterClassType = character.characterClassType;
		LoginSession.characterPetal = character.petalBalance; 
		LoginSession.characterCoin = character.coin;
		LoginSession.guildID = Integer.toString(character.guildID);
		LoginSession.characterIDs = characterIDs;
		LoginSession.createCharacterSession(context);
	}

	/**
	 * Same as the overload above, but the ID list is built from the full character list instead of
	 * being passed in.
	 */
	public static void setCharacterLogin(Context context, CharacterDataSet character, ArrayList<EyeBaseDataSet> ayrCharacter) {
		LoginSession.worldID = Integer.toString(character.worldID);
		LoginSession.worldName = character.worldName;
		LoginSession.characterID = character.characterID;
		LoginSession.characterName = character.characterName;
		LoginSession.characterLevel = character.characterLevel;
		LoginSession.characterClassName = character.characterClassName;
		LoginSession.characterClassType = character.characterClassType;
		LoginSession.guildID = Integer.toString(character.guildID);
		LoginSession.characterPetal = character.petalBalance;			   
		LoginSession.characterCoin = character.coin;
		
		// Must run before createCharacterSession: insertCharacterList sets characterIDs, which
		// createCharacterSession then writes to the character file.
		LoginSession.insertCharacterList(context, ayrCharacter);
		LoginSession.createCharacterSession(context);
	}

	/**
	 * Resets only the in-memory character fields; storage is untouched, so setAccountLogout and
	 * createAccountSession empty the character file themselves.
	 */
	public static void clearSessionCharacterData() {
		LoginSession.worldID = "1";
		LoginSession.worldName = "";
		LoginSession.characterID = "";
		LoginSession.characterName = "";
		LoginSession.characterLevel = 0;
		LoginSession.characterClassName = "";
		LoginSession.characterClassType = 0;
		LoginSession.characterPetal = 0;			   
		LoginSession.characterCoin = 0;
		LoginSession.guildID = "0";
		LoginSession.characterIDs = "";
		LoginSession.isPremiumFlag = false;
	}
	
	public static void setSesstionKey(String key) {
		sessionKey = key;
	}
	
	public static String getSesstionKey() {
		return sessionKey;
	}
	
	/**
	 * A failure to send the polling broadcast is only logged and does not stop the clearing. The
	 * character-list file is left as it is, so getLoginCharacterName can still resolve names
	 * afterwards.
	 */
	public static void setAccountLogout(Context context) {
		LoginSession.partitionID = "1";
		LoginSession.accountID = "";
		LoginSession.accountName = "";
		LoginSession.accountPW = "";
		LoginSession.sessionKey = "";
		try {
			Intent pollingIntent = new Intent("garberex.dragonnest.action.ACTION_REQUEST_NEW_POLLING");
			context.sendBroadcast(pollingIntent);
		} catch( Exception ex ) {
			if( EyeLogUtil.isLogEnabled() ) EyeLogUtil.e("", ex.getMessage());
		}
		
		SharedPreferences mPrefsAccount = context.getSharedPreferences(LoginSession.LOGIN_ACCOUNT_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mPrefsAccount.edit();
		mPrefsEditor.clear();
		mPrefsEditor.commit();
		
		SharedPreferences mPrefsCharacter = context.getSharedPreferences(LoginSession.LOGIN_CHARACTER_KEY, Context.MODE_PRIVATE);
		mPrefsEditor = mPrefsCharacter.edit();
		mPrefsEditor.clear();
		mPrefsEditor.commit();
			
		LoginSession.clearSessionCharacterData();
	}
	
	/**
	 * Rebuilds characterIDs from the list order; an empty list yields "" and an empty map file.
	 * Every element must be a CharacterDataSet or the cast throws. Only the static field is set
	 * here, and callers persist it through createCharacterSession.
	 */
	public static void insertCharacterList(Context context, ArrayList<EyeBaseDataSet> ayrCharacter) {
		String characterIDs = "";
		
		SharedPreferences mPrefsCharacterList = context.getSharedPreferences(LoginSession.LOGIN_CHARACTER_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mPrefsCharacterList.edit();
		// Clearing first drops names of characters that are no longer in the list.
		mPrefsEditor.clear();
		
		for( int j = 0; j < ayrCharacter.size(); j++) {
			CharacterDataSet data = (CharacterDataSet)ayrCharacter.get(j);
			if( characterIDs.equals("") ) characterIDs += data.characterID;
			else characterIDs += "," + data.characterID;
			mPrefsEditor.putString(data.characterID,  data.characterName);
		}
		LoginSession.characterIDs = characterIDs;
		mPrefsEditor.commit();
	}
	
	/**
	 * Returns null for an ID that insertCharacterList did not store.
	 */
	public static String getLoginCharacterName(Context context, String characterID) {
		SharedPreferences mPrefsCharacterList = context.getSharedPreferences(LoginSession.LOGIN_CHARACTER_LIST, Context.MODE_PRIVATE);
		return mPrefsCharacterList.getString(characterID, null);
	}
	
	/**
	 * Returns false without writing anything when partitionID, accountID or accountPW is null.
	 * Otherwise it saves the account values and cookies, then always empties the character file so
	 * no earlier character stays selected; the in-memory character fields are reset only when
	 * autocheck is true.
	 */
	public static boolean createAccountSession(Context context, String partitionID, String accountID, String accountPW, String accountName, String cookies, boolean autocheck) {
		 
		if ( (partitionID == null) || (accountID == null) || (accountPW == null) ) {
			return false;
        }
		
		SharedPreferences mPrefsAccount = context.getSharedPreferences(LoginSession.LOGIN_ACCOUNT_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mPrefsAccount.edit();
		
		mPrefsEditor.putString(LoginSession.SESSION_PARTITION_ID, partitionID);
		mPrefsEditor.putString(LoginSession.SESSION_ACCOUNT_ID, accountID);
		mPrefsEditor.putString(LoginSession.SESSION_ACCOUNT_NAME, accountName);
		mPrefsEditor.putString(LoginSession.SESSION_ENCODED_PASSWD, accountPW);
		mPrefsEditor.putString(SESSION_ACCOUNT_KEY, cookies);
		mPrefsEditor.putBoolean(SESSION_AUTO_CHECK, autocheck);
		
		mPrefsEditor.commit();
		
		SharedPreferences mPrefsCharacter = context.getSharedPreferences(LoginSession.LOGIN_CHARACTER_KEY, Context.MODE_PRIVATE);
		mPrefsEditor = mPrefsCharacter.edit();
		mPrefsEditor.clear();
		mPrefsEditor.commit();
		
		if (autocheck) {
			// 자동로그인 설정된 경우 메모리의 캐릭터 정보 삭제
			LoginSession.clearSessionCharacterData();
		}
		
		return true;
	}
	
	/**
	 * Writes every static character field in one commit and returns whether the commit succeeded;
	 * loadLoginValues reads the same keys back.
	 */
	public static boolean createCharacterSession(Context context) {
		
		SharedPreferences mPrefsCharacter = context.getSharedPreferences(LoginSession.LOGIN_CHARACTER_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mPrefsCharacter.edit();
		
		mPrefsEditor.putString(LoginSession.SESSION_WORLD_ID, LoginSession.worldID);
		mPrefsEditor.putString(LoginSession.SESSION_WORLDNAME, LoginSession.worldName);
		mPrefsEditor.putString(LoginSession.SESSION_CHARACTER_ID, LoginSession.characterID);
		mPrefsEditor.putString(LoginSession.SESSION_CHARACTER_NAME, LoginSession.characterName);
		
		mPrefsEditor.putInt(LoginSession.SESSION_CHARACTER_LEVEL, LoginSession.characterLevel);
		mPrefsEditor.putString(LoginSession.SESSION_CHARACTER_JOBNAME, LoginSession.characterClassName);
		mPrefsEditor.putInt(LoginSession.SESSION_CHARACTER_JOBTYPE, LoginSession.characterClassType);
		mPrefsEditor.putString(LoginSession.SESSION_CHARACTER_GUILDID, LoginSession.guildID);
		mPrefsEditor.putString(LoginSession.SESSION_CHARACTERS, LoginSession.characterIDs);
		
		mPrefsEditor.putLong(LoginSession.SESSION_CHARACTER_PETAL, LoginSession.characterPetal);
		mPrefsEditor.putLong(LoginSession.SESSION_CHARACTER_COIN, LoginSession.characterCoin);
		mPrefsEditor.putBoolean(LoginSession.SESSION_CHARACTER_PREMIUMFLAG, LoginSession.isPremiumFlag);
		
		return mPrefsEditor.commit();
	}
		
	/**
	 * Reads storage directly, so the result can differ from the static accountID until a setter
	 * commits or loadLoginValues runs.
	 */
	public static String getAccountID(Context context) {
		
		SharedPreferences mPrefsAccount = context.getSharedPreferences(LoginSession.LOGIN_ACCOUNT_KEY, Context.MODE_PRIVATE);
		return mPrefsAccount.getString(SESSION_ACCOUNT_ID, "");
	}
	
	public static String getAccountName(Context context) {
		
		SharedPreferences mPrefsAccount = context.getSharedPreferences(LoginSession.LOGIN_ACCOUNT_KEY, Context.MODE_PRIVATE);
		return mPrefsAccount.getString(SESSION_ACCOUNT_NAME, "");
	}
}
