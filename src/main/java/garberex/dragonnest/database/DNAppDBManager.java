/*
 * Stores and reads the app's local SQLite records through the one writable database that
 * DBAppHelper provides. These records are the saved account per partition, account and country
 * code, that account's character list, trade alarm messages, and per-character notifications with
 * a read flag. Each data method catches and logs any exception through EyeLogUtil when logging is
 * enabled and never rethrows, so failures show only as default return values such as 0, -1 or
 * null. closeConnection is empty, so the shared database stays open between calls. Methods that
 * return a Cursor hand it over open, and the caller must close it.
 */
package garberex.dragonnest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.preference.PrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DNAppDBManager {
	protected static DNAppDBManager dbManager = null;
	private Context context;
	protected DNAppDBManager(Context context) {
		this.context = context;
	}
	/**
	 * Returns the single shared instance, creating it on the first call with that call's context;
	 * the context passed to any later call is not used.
	 */
	public static DNAppDBManager getInstance(Context context) throws Exception {
		if (dbManager == null) {
			dbManager = new DNAppDBManager(context);
		}
		return dbManager;
	}

	// 공유 DB 연결은 닫지 않는다.
	private void closeConnection(SQLiteDatabase db) {
	}
	
	// 계정 정보를 저장한다.
	// 아이디 별로 계정 정보가 있을 경우 이전 데이터를 삭제한다.
	public long InsertAuthAccount(String partitionID, String partitionName, String accountID, String accountName, int worldID, String worldName, String characterID, String characterName, int characterLevel, int  characterClassType, String Countrycode) {
		long rtnValue = 0;
		SQLiteDatabase db = null;

		// The timestamp pattern is zero-padded with the year first, so comparing wDate or eDate as
		// text in ORDER BY sorts them in time order.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			// Counts existing rows for the same partition, account and country code; the delete
			// that follows matches partition and account only, so it also removes that account's
			// rows stored under other country codes.
			String sql = "select Count(*) as total from authAccount Where partitionID = ? and accountID = ? and Countrycode = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(partitionID), String.valueOf(accountID), String.valueOf(Countrycode) });
			// COUNT(*) always yields exactly one row, so moveToNext lands on it and a table with
			// no match gives 0.
			cursor.moveToNext();
			int count = cursor.getInt(cursor.getColumnIndex("total"));
			cursor.close();
			if (count > 0) {
				// 데이터가 이미 존재한다면 삭제해준다.
				DeleteAuthAccount(partitionID, accountID);
			}

			ContentValues insertVal = new ContentValues();
			insertVal.put("partitionID"				,partitionID);
			insertVal.put("partitionName"			,partitionName);
			insertVal.put("accountID"				,accountID);
			insertVal.put("accountName"				,accountName);
			insertVal.put("worldID"					,worldID);
			insertVal.put("worldName"				,worldName);
			insertVal.put("characterID"				,characterID);
			insertVal.put("characterName"			,characterName);
			insertVal.put("characterLevel"			,characterLevel);
			// The class type is written to the authAccount column characterClass, while
			// characterTB names its column characterClassType.
			insertVal.put("characterClass"			,characterClassType);
			insertVal.put("wDate"					,dateFormat.format(date));
			// wDate and eDate get the same value, and any older row was deleted first, so eDate
			// marks this latest save and GetAuthAccount sorts on it.
			insertVal.put("eDate"					,dateFormat.format(date));
			insertVal.put("Countrycode"				,Countrycode);

			// insertOrThrow returns the new row id; if it throws, rtnValue stays 0, so 0 means
			// nothing was saved.
			rtnValue = db.insertOrThrow("authAccount", null, insertVal);
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}
		return rtnValue;
	}

	// 계정 정보를 삭제한다.
	public void DeleteAuthAccount(String partitionID, String accountID) {
		SQLiteDatabase db = null;
		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();
			String updateSql = "delete from authAccount Where partitionID = ? and accountID = ?";
			// Removes every row for the pair whatever its country code; a pair with no rows
			// deletes nothing and is not an error.
			db.execSQL(updateSql, new Object[] { partitionID, accountID });
		} catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		} finally {
			closeConnection(db);
		}
	}

	// 계정에 대한 이름들을 조회한다.
	public Cursor GetAuthAccount(String Countrycode) {
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			String sql = "select partitionID, partitionName, accountID, accountName, worldID, worldName, characterID, characterName, characterLevel " +
					"from authAccount Where Countrycode = ? Order by eDate desc";

			// Rows come newest first by eDate; the cursor is returned open for the caller to
			// close, and it is null if the query failed.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Countrycode) });
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}

		return cursor;
	}

	// 특정 스나아이디에 대한 정보를 조회
	public Cursor GetAuthAccount(String Countrycode, String accountID) {
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			String sql = "select partitionID, partitionName, accountID, accountName, worldID, worldName, characterID, characterName, characterLevel " +
					"from authAccount Where Countrycode = ? and accountID = ?";

			// Matches the account within one country code across all partitions, so more than one
			// row can come back; the cursor is handled the same way as in the overload above.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(Countrycode), String.valueOf(accountID) });
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}

		return cursor;
	}

	/**
	 * Replaces one partition and account's stored character list: existing characterTB rows are
	 * deleted first, then each entry of the result set is inserted. The steps do not run in a
	 * transaction, so if a cast or insert fails partway, the delete and the rows inserted before
	 * it remain.
	 */
	public void CharacterUpdate(String partitionID, String accountID, EyeResultSet resultset) {
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			String updateSql = "delete from characterTB Where partitionID = ? and accountID = ?";
			db.execSQL(updateSql, new Object[] { partitionID, accountID });

			// 캐릭터 정보들을 저장한다.
			ArrayList<EyeBaseDataSet> array = resultset.getDataSetList();

			if (array == null) {
				// A null list leaves the account with no characters, because the delete has
				// already run; the finally block still executes.
				return;
			}
			else {
				for (int j = 0; j < array.size(); j++) {
					// Each element must be a CharacterDataSet; any other type throws
					// ClassCastException, which the catch below logs, and that ends the loop.
					CharacterDataSet data = (CharacterDataSet) array.get(j);

					ContentValues insertVal = new ContentValues();
					insertVal.put("partitionID"				,partitionID);
					insertVal.put("accountID"				,accountID);
					insertVal.put("characterID"				,data.characterID);
					insertVal.put("characterName"			,data.characterName);
					insertVal.put("characterClassType"		,data.characterClassType);
					insertVal.put("characterLevel"			,data.characterLevel);
					insertVal.put("guildID"					,data.guildID);

					db = DBAppHelper.getInstance(context).getWritableDatabase();
					db.insertOrThrow("characterTB", null, insertVal);
				}
			}
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}
	}


	public int GetTradeIDCount(String tradeID) {
		// -1 means the count could not be read, as distinct from 0, which means no alarm with that
		// tradeID exists.
		int rtnValue = -1;
		SQLiteDatabase db = null;

		try {
			// tradeID가 존재하는 게 있는가?
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			String sql = "select Count(*) as total from alramTB Where tradeID = ?";

			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i("DNAppDBManager", "GetTradeIDCount : " + sql);
			}

			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tradeID) });
			cursor.moveToNext();
			rtnValue = cursor.getInt(cursor.getColumnIndex("total"));
			cursor.close();
		} catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		} finally {
			closeConnection(db);
		}

		return rtnValue;
	}

	// 알람 메시지를 저장한다.
	public long InsertAlramRow(String tradeID, String msg) {
		long result = 0;

		// 메시지 실행 시간을 저장한다.
		PrefManager.getInstance().saveMessageExecuteTime(context);

		SQLiteDatabase db = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();

		try {
			ContentValues insertVal = new ContentValues();
			insertVal.put("tradeID", tradeID);
			insertVal.put("msg", msg);
			insertVal.put("wDate", dateFormat.format(date));

			db = DBAppHelper.getInstance(context).getWritableDatabase();

			// Returns the new row id, or 0 if the insert threw.
			result = db.insertOrThrow("alramTB", null, insertVal);
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}

		return result;
	}

	// 노티 메시지를 저장한다.
	public long InsertNotiRow(String partitionID, String accountID, String characterID, String groupType, String msg, String readFlag, String insertDate) {
		long result = 0;

		// 메시지 실행 시간을 저장한다.
		PrefManager.getInstance().saveMessageExecuteTime(context);

		SQLiteDatabase db = null;

		// A null insertDate becomes the current time in the yyyy-MM-dd HH:mm:ss form. A
		// caller-supplied value should use the same form, because GetNotiList sorts wDate as text
		// and reformats it with strftime.
		if (insertDate == null) {
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			insertDate = dateFormat.format(date);
		}

		try {
			ContentValues insertVal = new ContentValues();
			insertVal.put("partitionID", partitionID);
			insertVal.put("accountID", accountID);
			insertVal.put("characterID", characterID);
			insertVal.put("msg", msg);
			insertVal.put("GroupType", groupType);
			insertVal.put("wDate", insertDate);
			// readFlag is stored as given; UpdateNotiAlramRead sets 'Y' and GetNoReadNotiCount
			// counts only 'N', so a row with any other value is never counted as unread.
			insertVal.put("readFlag", readFlag);

			db = DBAppHelper.getInstance(context).getWritableDatabase();
			result = db.insertOrThrow("notiAlramTB", null, insertVal);
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}

		return result;
	}

	// 노티를 모두 삭제한다.
	public void DeleteAllNoti(String partitionID, String accountID, String characterID) {

		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			// Rows whose characterID is null belong to the whole account and match any character,
			// so clearing one character's list also removes those shared notifications.
			String sql = "delete from notiAlramTB Where partitionID = ? and accountID = ? and (characterID = ? or characterID is null)";
			// With Object[] bind arguments, a null characterID binds as SQL NULL, and characterID
			// = NULL is never true, so only the account-wide rows are then deleted.
			db.execSQL(sql, new Object[] { partitionID, accountID, characterID });

			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i("DNAppDBManager", "DeleteAllNoti : " + sql);
			}

		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}
	}

	// 읽음으로 표시한다.
	public void UpdateNotiAlramRead(String partitionID, String accountID, String characterID) {
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			// Marks the same set of rows that GetNotiList returns, including the account-wide rows
			// with a null characterID.
			String sql = "update notiAlramTB Set readFlag = 'Y' Where partitionID = ? and accountID = ? and (characterID = ? or characterID is null)";
			db.execSQL(sql, new Object[] { partitionID, accountID, characterID });

			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i("DNAppDBManager", "UpdateNotiAlramRead : " + sql);
			}
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}
	}

	// 노티 리스트를 조회한다.
	public Cursor GetNotiList(String partitionID, String accountID, String characterID) {
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			// strftime turns the stored wDate into month-day hour:minute text, returned as column
			// wDateStr; sorting still uses the full wDate.
			String sql = "select msg, strftime('%m-%d %H:%M', wDate) wDateStr, readFlag from notiAlramTB Where partitionID = " +
					"? and accountID = ? and (characterID = ? or characterID is null) " +
					"order by wDate desc";

			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i("DNAppDBManager", "GetNotiList : " + sql);
			}

			// String.valueOf turns a null argument into the text "null", so a null characterID
			// matches only account-wide rows or rows that hold that exact text; the open cursor is
			// the caller's to close.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(partitionID), String.valueOf(accountID), String.valueOf(characterID) });
		}catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}catch (Exception ex){
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		}finally {
			closeConnection(db);
		}

		return cursor;
	}

	// 읽지 않은 노티에 대한 개수를 구한다.
	public int GetNoReadNotiCount(String partitionID, String accountID, String characterID) {
		// Stays 0 both when nothing is unread and when the query fails, so a failure reads as no
		// unread notifications.
		int rtnValue = 0;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			String sql = "select Count(*) as total from notiAlramTB Where partitionID = ? and accountID = ? " +
					"and (characterID = ? or characterID is null) and readFlag = 'N'";

			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i("DNAppDBManager", "GetNoReadNotiCount : " + sql);
			}

			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(partitionID), String.valueOf(accountID), String.valueOf(characterID) });
			cursor.moveToNext();
			rtnValue = cursor.getInt(cursor.getColumnIndex("total"));
			cursor.close();
		} catch (SQLiteConstraintException ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.e(ex);
			}
		} finally {
			closeConnection(db);
		}

		return rtnValue;
	}
}
