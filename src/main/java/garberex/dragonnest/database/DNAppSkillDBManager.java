/*
 * Saves and loads named skill builds in two tables: skillSaveTB holds one row per build (title,
 * jobCode, jobLevel), and skillSaveTreeTB holds that build's skill levels keyed by
 * skillSaveTB_Idx. To save a build, call InsertSkillClass to get the new Idx, then call
 * InsertSkillTree once per skill with that Idx. GetSkillClass and GetSkillTree read a build back.
 * Every data method uses DBAppHelper's shared writable database, logs and swallows exceptions, and
 * leaves returned cursors open for the caller to close.
 */
package garberex.dragonnest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.skill.SkillClass;

public class DNAppSkillDBManager {
	protected static DNAppSkillDBManager dbManager = null;
	private Context context;
	protected DNAppSkillDBManager(Context context) {
		this.context = context;
	}
	/**
	 * Lazily creates the one shared instance; the context of later calls is not used.
	 */
	public static DNAppSkillDBManager getInstance(Context context) throws Exception {
		if (dbManager == null) {
			dbManager = new DNAppSkillDBManager(context);
		}
		return dbManager;
	}

	// 공유 DB 연결은 닫지 않는다.
	private void closeConnection(SQLiteDatabase db) {
	}

	// 스킬 클래스명을 저장한다.
	public long InsertSkillClass(String className, int jobCode, int jobLevel) {
		long rtnValue = 0;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			// Saving under an existing title replaces that build. Its tree rows are deleted first,
			// because the subquery finds them through skillSaveTB rows that the next statement
			// removes.
			String sql = "delete from skillSaveTreeTB Where skillSaveTB_Idx in (Select Idx From skillSaveTB Where title=?)";
			db.execSQL(sql, new Object[] { className });

			sql = "delete from skillSaveTB Where title=?";
			db.execSQL(sql, new Object[] { className });

			ContentValues insertVal = new ContentValues();

			insertVal.put("title"					,className);
			insertVal.put("jobCode"					,jobCode);
			insertVal.put("jobLevel"				,jobLevel);

			// The returned row id is the Idx to pass to InsertSkillTree; 0 means the insert
			// failed.
			rtnValue = db.insertOrThrow("skillSaveTB", null, insertVal);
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

	// 스킬 클래스를 삭제한다.
	public void DeleteSkillClass(int Idx) {
		SQLiteDatabase db = null;
		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();
			// 스킬저장 분류 목록 삭제
			String updateSql = "delete from skillSaveTB Where Idx = " + Integer.toString(Idx);
			// Both deletes key on Idx directly, so their order does not matter here; an unknown
			// Idx deletes nothing.
			db.execSQL(updateSql);
			// The build's skill levels go with it.
			db.execSQL("delete from skillSaveTreeTB Where skillSaveTB_Idx = ?", new Object[] { Idx });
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

	// 스킬 클래스에 대한 리스트를 조회한다.
	public Cursor GetSkillClassList() {
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			String sql  = "select Idx, title, jobCode, jobLevel from skillSaveTB Order by Idx desc";
			// Ordered by Idx descending; the cursor is null if the query failed.
			cursor = db.rawQuery(sql, null);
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

	// 스킬 클래스를 조회한다.
	public SkillClass GetSkillClass(int Idx) {
		// Starts as an empty SkillClass, which is returned unchanged when no row matches or the
		// query fails, so the result is never null.
		SkillClass item = new SkillClass();
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();
			String sqlFriend = "Select Idx, title, jobCode, jobLevel From skillSaveTB Where Idx = " + Integer.toString(Idx);
			Cursor cursor = db.rawQuery(sqlFriend, null);
			if (cursor.getCount() <= 0) {
				// 데이터가 없다.
			} else {
				if (cursor.moveToNext()) {
					// Only Idx, jobCode and jobLevel are copied from the first matching row.
					item.Idx = cursor.getLong(cursor.getColumnIndex("Idx"));
					item.jobCode = cursor.getInt(cursor.getColumnIndex("jobCode"));
					item.jobLevel = cursor.getInt(cursor.getColumnIndex("jobLevel"));

				}
			}
			cursor.close();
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

		return item;
	}

	// 스킬 저장
	public long InsertSkillTree(long skillSaveTB_Idx, int skillID, int skillLevel) {
		long rtnValue = 0;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			ContentValues insertVal = new ContentValues();

			insertVal.put("skillSaveTB_Idx"			,skillSaveTB_Idx);
			insertVal.put("skillID"					,skillID);
			insertVal.put("skillLevel"				,skillLevel);

			// Returns the new row id, or 0 if the insert throws, including a
			// SQLiteConstraintException from the table's constraints.
			rtnValue = db.insertOrThrow("skillSaveTreeTB", null, insertVal);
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

	// 스킬 리스트를 조회한다.
	public Cursor GetSkillTree(long skillSaveTB_Idx) {
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = DBAppHelper.getInstance(context).getWritableDatabase();

			String sql  = "select skillID, skillLevel from skillSaveTreeTB " +
					"Where skillSaveTB_Idx = " + Long.toString(skillSaveTB_Idx) + "  " +
					"Order by skillID asc";
			// Rows come in ascending skillID order; the cursor is null if the query failed.
			cursor = db.rawQuery(sql, null);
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
}
