/*
 * Creates the app's own SQLite database at the fixed path from DNConstants and shares one helper
 * per process. getInstance builds the helper on its first call. The first open of a missing file
 * runs onCreate, which issues each statement in TABLES in array order. Later opens find the file
 * at version 1 and create nothing.
 */
package garberex.dragonnest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import garberex.dragonnest.constants.DNConstants;

import java.io.File;

/*****************************************************************
 * Summary    : 앱 DB (DNConstants.DB_APP_PATH) 생성 및 연결
 ******************************************************************/
public class DBAppHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;
	private static DBAppHelper sInstance = null;

	/**
	 * One CREATE TABLE per entry, each with Idx as its row id. No foreign keys are declared, so
	 * SQLite does not check columns such as GroupIdx or skillSaveTB_Idx that hold another table's
	 * Idx. Flags are TEXT 'Y'/'N' columns with defaults.
	 */
	private static final String[] TABLES = {
		"CREATE TABLE authAccount (Idx INTEGER PRIMARY KEY AUTOINCREMENT, partitionID TEXT, partitionName TEXT, accountID TEXT, accountName TEXT, worldID INTEGER, worldName TEXT, characterID TEXT, characterName TEXT, characterLevel INTEGER, characterClass INTEGER, wDate TEXT, eDate TEXT, Countrycode TEXT, sndaId TEXT)",
		"CREATE TABLE characterTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, partitionID TEXT, accountID TEXT, characterID TEXT, characterName TEXT, characterClassType INTEGER, characterLevel INTEGER, guildID TEXT, communityInit TEXT DEFAULT 'N')",
		"CREATE TABLE alramTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, tradeID TEXT, msg TEXT, wDate TEXT)",
		"CREATE TABLE notiAlramTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, partitionID TEXT, accountID TEXT, characterID TEXT, msg TEXT, GroupType TEXT, wDate TEXT, readFlag TEXT DEFAULT 'N')",
		"CREATE TABLE friendlistTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, partitionID TEXT, accountID TEXT, ownerCharacterID TEXT, characterID TEXT, characterName TEXT, characterClassType INTEGER, characterLevel INTEGER, connect INTEGER, groupName TEXT, phoneAuth INTEGER, LastVillageMapName TEXT, LastLogoutDate TEXT)",
		"CREATE TABLE guilduserlistTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, partitionID TEXT, accountID TEXT, ownerCharacterID TEXT, characterID TEXT, characterName TEXT, characterClassType INTEGER, characterLevel INTEGER, connect INTEGER, roleCode INTEGER, groupName TEXT, phoneAuth INTEGER, LastVillageMapName TEXT, LastLogoutDate TEXT)",
		"CREATE TABLE guildInfoTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, partitionID TEXT, guildID TEXT, guildName TEXT, level INTEGER, noticeContent TEXT, memberCount INTEGER)",
		"CREATE TABLE messageGroupTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, GroupName TEXT, GroupID TEXT, AlarmFlag TEXT DEFAULT 'Y', ReceiveFlag TEXT DEFAULT 'Y', GroupFlag TEXT DEFAULT 'N', GuildFlag TEXT DEFAULT 'N', UsedFlag TEXT DEFAULT 'Y', GuildMessageFlag TEXT DEFAULT 'N', characterID TEXT)",
		"CREATE TABLE messageGroupUserTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, GroupIdx INTEGER, ownerCharacterID TEXT, receiveCharacterID TEXT, receiveCharacterName TEXT, receiveCharacterClassType INTEGER)",
		"CREATE TABLE messageTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, partitionID TEXT, accountID TEXT, ownerCharacterID TEXT, receiveCharacterID TEXT, receiveCharacterName TEXT, receiveCharacterClassType INTEGER DEFAULT 0, msgType INTEGER, msg TEXT, isenc TEXT DEFAULT 'N', receiveCount INTEGER, wDate TEXT, readFlag TEXT DEFAULT 'N', priority INTEGER DEFAULT 0, guildID TEXT, groupIdx INTEGER, sendResult TEXT DEFAULT 'N')",
		"CREATE TABLE messageReadNumTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, GroupIdx INTEGER, MessageIdx INTEGER, CharacterID TEXT)",
		"CREATE TABLE skillSaveTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, jobCode INTEGER, jobLevel INTEGER)",
		"CREATE TABLE skillSaveTreeTB (Idx INTEGER PRIMARY KEY AUTOINCREMENT, skillSaveTB_Idx INTEGER, skillID INTEGER, skillLevel INTEGER)"
	};

	private DBAppHelper(Context context) {
		super(context, DNConstants.DB_APP_PATH, null, DB_VERSION);
		// The helper constructor opens no file, so the folder is made before the first
		// getWritableDatabase; mkdirs does nothing when the folder already exists.
		new File(DNConstants.DB_ROOT_PATH).mkdirs();
	}

	public static synchronized DBAppHelper getInstance(Context context) {
		// Only the application context is kept, so no activity is held by this process-wide
		// helper; synchronized stops two threads from each building one.
		if (sInstance == null) sInstance = new DBAppHelper(context.getApplicationContext());
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate in a transaction and records the version only on success,
		// so if any statement fails no table is kept and the next open runs all of them again.
		for (String sql : TABLES) db.execSQL(sql);
	}

	/**
	 * Empty: raising DB_VERSION would call this for existing files and change nothing, so an
	 * installed database would keep its old tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
