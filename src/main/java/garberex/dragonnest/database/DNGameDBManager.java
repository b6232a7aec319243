/*
 * Reads skill, skill-tree, exchange-category, map, item and banned-word data from the game SQLite
 * database obtained through DBGameHelper, and turns rows into SkillType, SkillTree, SkillLevel,
 * strings, ints or open cursors. Each query method gets the database from the helper, builds its
 * SQL (integers formatted into the text, strings mostly bound through ? arguments), and reads or
 * returns the result. Most methods catch any exception, log it and fall back to a default such as
 * 0, "", null or an empty object. Methods that return a Cursor leave it open for the caller to
 * close. Because closeConnection does nothing, those cursors stay readable after the method
 * returns.
 */
package garberex.dragonnest.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.common.ItemSearchTerms;
import garberex.dragonnest.skill.SkillLevel;
import garberex.dragonnest.skill.SkillTree;
import garberex.dragonnest.skill.SkillType;
import garberex.dragonnest.util.DragonnestUtil;

public class DNGameDBManager{
	/**
	 * Uses the runtime class name, so an instance of a subclass logs under the subclass's name.
	 */
	private String TAG = getClass().getSimpleName();

	/**
	 * Shared instance created lazily by getInstance; the constructor is protected so only this
	 * class or a subclass can create others.
	 */
	protected static DNGameDBManager dbManager;
	private Context context;

	protected DNGameDBManager(Context mContext){
		context = mContext;
	}

	/**
	 * The Context given on the first call is kept for the life of the instance, and contexts
	 * passed on later calls are ignored.
	 */
	public static DNGameDBManager getInstance(Context mContext) {
		if (dbManager==null)
			dbManager = new DNGameDBManager(mContext);
		return dbManager;
	}

	/**
	 * Called from every finally block. Methods that return a Cursor depend on the database staying
	 * open, so closing the database here would make those cursors unreadable for their callers.
	 */
	private void closeConnection(SQLiteDatabase db){
		// Does nothing; the database stays open.
	}

	/**
	 * Splits a comma-separated list and trims each entry, e.g. "1, 2 ,3" gives {"1","2","3"}. An
	 * empty string gives a one-element array holding "".
	 */
	private static String[] splitList(String list){
		String[] values = list.split(",");
		for (int i = 0; i < values.length; i++){
			values[i] = values[i].trim();
		}
		return values;
	}

	/**
	 * Builds one bind marker per value for an IN list, e.g. 3 gives "?,?,?". Callers pass the
	 * length of the array they bind, so the marker count and the argument count stay equal.
	 */
	private static String placeholders(int count){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++){
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * DB Version 얻기
	 * @return
	 */
	public int GetVersion(){
		// Stays 0 when tableVer has no row or the query throws; only the first row is read.
		int ver = 0;
		SQLiteDatabase db = null;
    	try {
    		db = DBGameHelper.getInstance(context).getReadableDatabase();

	    	String sql = "select version from tableVer";
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, "GetVersion : " + sql);
	    	Cursor cursor = db.rawQuery(sql, null);
	    	if (cursor.moveToNext()){
	    		ver = cursor.getInt(cursor.getColumnIndex("version"));
	    	}
	    	cursor.close();
    	}catch (SQLiteConstraintException e){
    		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
    	}catch (Exception e){
    		if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
    	}finally{
    		closeConnection(db);
    	}

		return ver;
	}

	/**
	 * 스킬 타입 얻기
	 * @param skillID
	 * @return
	 */
	public SkillType GetSkillType(int skillID){
		// Stays null when no ExtSkill row has this id or the query fails.
		SkillType data = null;
		SQLiteDatabase db = null;
		String sql = "";
		Cursor c = null;
		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			// skillID is an int formatted with %d, so only a number can reach the SQL text.
			sql = String.format("Select * From ExtSkill Where id = %d", skillID);
	    	c = db.rawQuery(sql, null);
	    	if (c.moveToNext()){
	    		data = new SkillType();
	    		data.skillType = c.getInt(c.getColumnIndex("_SkillType"));
	    		data.needJob = c.getInt(c.getColumnIndex("_NeedJob"));
	    	}
			c.close();
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		return data;
	}

	/**
	 * 스킬 계열 얻기
	 * @param skillID
	 * @return
	 */
	public SkillTree GetSkillTree(int skillID){
		// Only the first matching tree row is read; null means the skill has no tree entry or the
		// query failed.
		SkillTree data = null;
		SQLiteDatabase db = null;
		String sql = "";
		Cursor c = null;
		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			sql = String.format("Select * From ExtSkillTree Where _SkillTableID = %d", skillID);
	    	c = db.rawQuery(sql, null);
	    	if (c.moveToNext()){
	    		data = new SkillTree();
	    		data.parentSkillID1 = c.getInt(c.getColumnIndex("_ParentSkillID1"));
	    		data.parentSkillID2 = c.getInt(c.getColumnIndex("_ParentSkillID2"));
	    		data.parentSkillID3 = c.getInt(c.getColumnIndex("_ParentSkillID3"));
	    		data.needParentSkillLevel1 = c.getInt(c.getColumnIndex("_NeedParentSkillLevel1"));
	    		data.needParentSkillLevel2 = c.getInt(c.getColumnIndex("_NeedParentSkillLevel2"));
	    		data.needParentSkillLevel3 = c.getInt(c.getColumnIndex("_NeedParentSkillLevel3"));
	    		data.needBasicSP1 = c.getInt(c.getColumnIndex("_NeedBasicSP1"));
	    		data.needFirstSP1 = c.getInt(c.getColumnIndex("_NeedFirstSP1"));
	    		data.needSecondSP1 = c.getInt(c.getColumnIndex("_NeedSecondSP1"));
	    	}
			c.close();
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		return data;
	}

	/**
	 * 스킬 명 얻기
	 * @param skillID
	 * @return
	 */
	public String GetSkillName(int skillID){
		// Returns the UIString_NameID column of the matching skill as a string, or "" when no row
		// matches or the query fails.
		String name = "";
		SQLiteDatabase db = null;
		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			String sql = String.format("Select UIString_NameID From ExtSkill Where id = %d", skillID);
	    	Cursor cursor = db.rawQuery(sql, null);
	    	if (cursor.moveToNext()){
	    		name = cursor.getString(cursor.getColumnIndex("UIString_NameID"));
	    	}
			cursor.close();
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		return name;
	}

	/**
	 * 스킬 레벨별 정보
	 * @param skillID
	 * @param skillLevel
	 * @return
	 */
	public SkillLevel GetSkillLevel(int skillID, int skillLevel){
		SkillLevel data = null;
		SQLiteDatabase db = null;
		String sql = "";
		Cursor c = null;
		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			sql = String.format("Select * From ExtSkillLevel Where _SkillIndex = %d and _SkillLevel = %d", skillID, skillLevel);
	    	c = db.rawQuery(sql, null);
	    	// Created before the loop, so a query with no rows still returns an empty SkillLevel;
	    	// null is returned only when an exception occurs before this line.
	    	data = new SkillLevel();
	    	// One level can have a row per apply type. A row with _ApplyType 0 fills the pve_
	    	// fields and any other value fills the pvp_ fields, so rows of type 0 and 1 fill both
	    	// halves. levelLimit and needSkillPoint are overwritten on each row, so the last row
	    	// read wins.
	    	while (c.moveToNext()){
	    		data.levelLimit = c.getInt(c.getColumnIndex("_LevelLimit"));
	    		data.needSkillPoint = c.getInt(c.getColumnIndex("_NeedSkillPoint"));
	    		if (c.getInt(c.getColumnIndex("_ApplyType")) == 0){
	    			data.pve_decreaseSP = c.getInt(c.getColumnIndex("_DecreaseSP"));
	    			data.pve_delayTime = c.getInt(c.getColumnIndex("_DelayTime"));
	    			data.pve_content = c.getString(c.getColumnIndex("UIString_SkillExplanationID"));
	    		}else{
	    			data.pvp_decreaseSP = c.getInt(c.getColumnIndex("_DecreaseSP"));
	    			data.pvp_delayTime = c.getInt(c.getColumnIndex("_DelayTime"));
	    			data.pvp_content = c.getString(c.getColumnIndex("UIString_SkillExplanationID"));
	    		}
	    	}

			c.close();
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		return data;
	}

	/**
	 * 선행 스킬에 의해 등장되는 스킬정보 얻기
	 * @param skillID
	 * @return
	 */
	public Cursor GetChildSkill(int skillID){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			// Finds tree rows that name skillID in any of the three parent slots, i.e. the skills
			// that this skill unlocks.
			String sql = String.format("Select * From ExtSkillTree Where _ParentSkillID1 = %d or _ParentSkillID2 = %d or _ParentSkillID3 = %d", skillID, skillID, skillID);
	    	cursor = db.rawQuery(sql, null);
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		// Open cursor on success, null on failure; the caller must close it.
		return cursor;
	}

	/**
	 * 직업별 별 스킬 기초 정보
	 * @param characterLevel
	 * @param jobCode
	 * @return
	 */
	public Cursor GetSkillBasicData(int characterLevel, String jobCode){
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			String sql = "";
			
			// jobCode is a comma list such as "1,2". Each entry is bound as a separate argument,
			// and jobIn holds the same number of markers.
			String[] jobArgs = splitList(jobCode);
			String jobIn = placeholders(jobArgs.length);
			// The version checks run in this order, and the first one that passes picks the query.
			// This first variant derives maxLevel from ExtSkill as _maxLevel minus _SPMaxLevel
			// instead of taking the subquery's value.
			if (DragonnestUtil.isAPIVerEnabled(context, "1.0.18")){
				sql = "Select "
				+ "(S._maxLevel - S._SPMaxLevel) maxLevel, "
				+ "T._SkillIndex , "
				+ "PVE._LevelLimit, "
				+ "PVE._NeedSkillPoint , "
				+ "PVE._DecreaseSP PVE_DecreaseSP, "
				+ "PVE._DelayTime PVE_DelayTime, "
				+ "PVE.UIString_SkillExplanationID PVEUIString_SkillExplanationID , "
				+ "PVP._DecreaseSP PVP_DecreaseSP, "
				+ "PVP._DelayTime PVP_DelayTime, "
				+ "PVP.UIString_SkillExplanationID PVPUIString_SkillExplanationID , "
				+ "S._SkillType, "
				+ "S._NeedJob, "
				+ "S.UIString_NameID , "
				+ "ST._TreeSlotIndex, "
				+ "ST._ParentSkillID1, "
				+ "ST._ParentSkillID2, "
				+ "ST._ParentSkillID3, "
				+ "ST._NeedParentSkillLevel1, "
				+ "ST._NeedParentSkillLevel2, "
				+ "ST._NeedParentSkillLevel3, "
				+ "ST._NeedBasicSP1, "
				+ "ST._NeedFirstSP1, "
				+ "ST._NeedSecondSP1 , "
				+ "S._NeedJob, "
				+ "S.StaticName , "
				+ "(Select UIString_NameID From ExtSkill Where id = ST._ParentSkillID1 limit 1) parentSkillName1 , "
				+ "(Select UIString_NameID From ExtSkill Where id = ST._ParentSkillID2 limit 1) parentSkillName2 , "
				+ "S._DurationType, "
				+ "_NeedWeaponType1, "
				+ "_NeedWeaponType2, "
				+ "_GlobalCoolTimePvE, "
				+ "_GlobalCoolTimePvP "
				+ " From ( "
				+ " Select max(_SkillLevel) maxLevel, _SkillIndex "
				+ " From ExtSkillLevel Where _LevelLimit <= 80 Group by _SkillIndex "
				+ " ) T "
				+ " left join ExtSkillLevel PVE On T._SkillIndex = PVE._SkillIndex and PVE._SkillLevel = 1 and PVE._ApplyType = 0 "
				+ " left join ExtSkillLevel PVP On T._SkillIndex = PVP._SkillIndex and PVP._SkillLevel = 1 and PVP._ApplyType = 1 "
				+ " left Join ExtSkill S On PVE._SkillIndex = S.id "
				+ "Left join ExtSkillTree ST On T._SkillIndex = ST._SkillTableID "
				+ " Where S._NeedJob in (" + jobIn + ") and _TreeSlotIndex is not null "
				+ " Order by S._NeedJob asc, ST._TreeSlotIndex asc";
			}
			else if (DragonnestUtil.isAPIVerEnabled(context, "1.0.025")){
				// Same as the first variant except that maxLevel comes from subquery T: the
				// highest _SkillLevel per skill whose _LevelLimit is at most 80. For example,
				// level limits 1, 40 and 85 on levels 1, 2 and 3 give 2.
				sql = "Select "
						+ "T.maxLevel, "
						+ "T._SkillIndex , "
						+ "PVE._LevelLimit, "
						+ "PVE._NeedSkillPoint , "
						+ "PVE._DecreaseSP PVE_DecreaseSP, "
						+ "PVE._DelayTime PVE_DelayTime, "
						+ "PVE.UIString_SkillExplanationID PVEUIString_SkillExplanationID , "
						+ "PVP._DecreaseSP PVP_DecreaseSP, "
						+ "PVP._DelayTime PVP_DelayTime, "
						+ "PVP.UIString_SkillExplanationID PVPUIString_SkillExplanationID , "
						+ "S._SkillType, "
						+ "S._NeedJob, "
						+ "S.UIString_NameID , "
						+ "ST._TreeSlotIndex, "
						+ "ST._ParentSkillID1, "
						+ "ST._ParentSkillID2, "
						+ "ST._ParentSkillID3, "
						+ "ST._NeedParentSkillLevel1, "
						+ "ST._NeedParentSkillLevel2, "
						+ "ST._NeedParentSkillLevel3, "
						+ "ST._NeedBasicSP1, "
						+ "ST._NeedFirstSP1, "
						+ "ST._NeedSecondSP1 , "
						+ "S._NeedJob, "
						+ "S.StaticName , "
						+ "(Select UIString_NameID From ExtSkill Where id = ST._ParentSkillID1 limit 1) parentSkillName1 , "
						+ "(Select UIString_NameID From ExtSkill Where id = ST._ParentSkillID2 limit 1) parentSkillName2 , "
						+ "S._DurationType, "
						+ "_NeedWeaponType1, "
						+ "_NeedWeaponType2, "
						+ "_GlobalCoolTimePvE, "
						+ "_GlobalCoolTimePvP "
						+ " From ( "
						+ " Select max(_SkillLevel) maxLevel, _SkillIndex "
						+ " From ExtSkillLevel Where _LevelLimit <= 80 Group by _SkillIndex "
						+ " ) T "
						+ " left join ExtSkillLevel PVE On T._SkillIndex = PVE._SkillIndex and PVE._SkillLevel = 1 and PVE._ApplyType = 0 "
						+ " left join ExtSkillLevel PVP On T._SkillIndex = PVP._SkillIndex and PVP._SkillLevel = 1 and PVP._ApplyType = 1 "
						+ " left Join ExtSkill S On PVE._SkillIndex = S.id "
						+ "Left join ExtSkillTree ST On T._SkillIndex = ST._SkillTableID "
						+ " Where S._NeedJob in (" + jobIn + ") and _TreeSlotIndex is not null "
						+ " Order by S._NeedJob asc, ST._TreeSlotIndex asc";				
			}
			else{
				// Fallback query. It selects the same columns as the second variant but leaves out
				// _DurationType, the weapon types and the global cooldowns, so callers must not
				// read those columns from this cursor. In every variant the PVE and PVP joins take
				// the level-1 row of each apply type. Rows without a tree slot are dropped, and
				// results are sorted by job and then by tree slot.
				sql = "Select "
					+ "T.maxLevel, "
					+ "T._SkillIndex , "
					+ "PVE._LevelLimit, "
					+ "PVE._NeedSkillPoint , "
					+ "PVE._DecreaseSP PVE_DecreaseSP, "
					+ "PVE._DelayTime PVE_DelayTime, "
					+ "PVE.UIString_SkillExplanationID PVEUIString_SkillExplanationID , "
					+ "PVP._DecreaseSP PVP_DecreaseSP, "
					+ "PVP._DelayTime PVP_DelayTime, "
					+ "PVP.UIString_SkillExplanationID PVPUIString_SkillExplanationID , "
					+ "S._SkillType, "
					+ "S._NeedJob, "
					+ "S.UIString_NameID , "
					+ "ST._TreeSlotIndex, "
					+ "ST._ParentSkillID1, "
					+ "ST._ParentSkillID2, "
					+ "ST._ParentSkillID3, "
					+ "ST._NeedParentSkillLevel1, "
					+ "ST._NeedParentSkillLevel2, "
					+ "ST._NeedParentSkillLevel3, "
					+ "ST._NeedBasicSP1, "
					+ "ST._NeedFirstSP1, "
					+ "ST._NeedSecondSP1 , "
					+ "S._NeedJob, "
					+ "S.StaticName , "
					+ "(Select UIString_NameID From ExtSkill Where id = ST._ParentSkillID1 limit 1) parentSkillName1 , "
					+ "(Select UIString_NameID From ExtSkill Where id = ST._ParentSkillID2 limit 1) parentSkillName2 "
					+ " From ( "
					+ " Select max(_SkillLevel) maxLevel, _SkillIndex "
					+ " From ExtSkillLevel Where _LevelLimit <= 80 Group by _SkillIndex "
					+ " ) T "
					+ " left join ExtSkillLevel PVE On T._SkillIndex = PVE._SkillIndex and PVE._SkillLevel = 1 and PVE._ApplyType = 0 "
					+ " left join ExtSkillLevel PVP On T._SkillIndex = PVP._SkillIndex and PVP._SkillLevel = 1 and PVP._ApplyType = 1 "
					+ " left Join ExtSkill S On PVE._SkillIndex = S.id "
					+ "Left join ExtSkillTree ST On T._SkillIndex = ST._SkillTableID "
					+ " Where S._NeedJob in (" + jobIn + ") and _TreeSlotIndex is not null "
					+ " Order by S._NeedJob asc, ST._TreeSlotIndex asc";				
			}
			
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, "GetSkillBasicData : " + sql);
			// jobArgs supplies the values for the IN markers. The returned cursor is open, or null
			// on failure, and the caller closes it.
			cursor = db.rawQuery(sql, jobArgs);
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(TAG, e);
		}finally{
			closeConnection(db);
		}

		return cursor;
	}

	/**
	 * 해당 스킬을 현재 레벨에서 얼마만큼 업그레이드 가능한지 얻기
	 * @param skillID
	 * @param characterLevel
	 * @return
	 */
	public int GetMaxSkillLevel(int skillID, int characterLevel){
		int maxlevel = 0;
		SQLiteDatabase db = null;
		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			// Highest level of the skill that a character at characterLevel may learn. For
			// example, with level limits 1, 5 and 10 on levels 1, 2 and 3, a characterLevel of 7
			// gives 2.
			String sql = "Select max(_SkillLevel) From ExtSkillLevel Where _SkillIndex = " + Integer.toString(skillID)
			+ " and _LevelLimit <= " + Integer.toString(characterLevel);
			Cursor cursor = db.rawQuery(sql, null);
			// An aggregate query returns one row, so the result of moveToNext is not checked.
			cursor.moveToNext();
			maxlevel = cursor.getInt(0);
			cursor.close();
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		return maxlevel;
	}

	/**
	 * 시세 가져오기 - 분류 가져오기
	 * @param categoryType
	 * @param groupID
	 * @return
	 */
	public Cursor GetExchageCategory(int categoryType, int groupID){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();
			String sql = "";
			// Category type 0 lists every group of that type and ignores groupID. Any other type
			// narrows the list to the single groupID.
			if (categoryType == 0){
				sql = String.format("Select _GroupID, _ExchangeType, UIString_NameID From ExtExchange Where _CategoryType = %d Order by _ExchangeType asc, _GroupID asc", categoryType);
			}else{
				sql = String.format("Select _GroupID, _ExchangeType, UIString_NameID From ExtExchange Where _CategoryType = %d and _GroupID = %d Order by _ExchangeType asc, _GroupID asc", categoryType, groupID);
			}
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, "GetExchageCategory : " + sql);
			cursor = db.rawQuery(sql, null);
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		return cursor;
	}
	
	public String GetMapName(String mapID){
		String MapName = "";
		SQLiteDatabase db = null;
		try{
			db = DBGameHelper.getInstance(context).getReadableDatabase();
			// mapID is bound rather than concatenated. The result is "" when no map matches or the
			// query fails.
			String sql = "select UIString_MapNameID from ExtMap where id = ? limit 1";
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, "GetMapName : " + sql);
			Cursor cursor = db.rawQuery(sql, new String[]{mapID});
			if (cursor.moveToNext()){
				MapName = cursor.getString(cursor.getColumnIndex("UIString_MapNameID"));
			}
			cursor.close();
		}catch (SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch (Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}
		
		return MapName;
	}
	
	/**
	 * Replaces each banned word found in msg with the same number of '*', e.g. a 3-letter word
	 * becomes "***". Words are applied in table order to the already-masked text. Each word is
	 * matched as literal text, not as a regular expression.
	 */
	public String GetProhibitWord(String msg){
		String rtn = msg;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = DBGameHelper.getInstance(context).getReadableDatabase();
			cursor = db.rawQuery("select ChatWord from ProhibitWord", null);
			// Each banned word is applied to msg as already masked by the earlier words, so the
			// order of the rows affects the result.
			while(cursor.moveToNext()){
				String word = cursor.getString(0);
				if (msg.indexOf(word) >= 0){
					// The width format pads an empty string to word.length() spaces, and each
					// space is then turned into '*'.
					String mask = String.format("%1$"+word.length()+"s", "").replace(' ', '*');
					msg = msg.replace(word, mask);
				}
			}
			// rtn is updated only after the loop finishes. If a SQLiteException stops the loop
			// partway, the unmasked original message is returned.
			rtn = msg;
			cursor.close();
		}catch(SQLiteException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
			// Closes the cursor when the loop threw before the close call in the try block.
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}

		return rtn;
	}

	public String GetItemName(String itemID){
		String ItemName = "";
		SQLiteDatabase db = null;
		try{
			db = DBGameHelper.getInstance(context).getReadableDatabase();
			// itemID is bound. The result is "" when no item matches or the query fails.
			String sql = "select itemname from itemTB where itemid = ? limit 1";
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, "GetItemName : " + sql);
			Cursor cursor = db.rawQuery(sql, new String[]{itemID});
			if (cursor.moveToNext()){
				ItemName = cursor.getString(cursor.getColumnIndex("itemname"));
			}
			cursor.close();
		}catch (SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch (Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}
		
		return ItemName;
	}
	/**
	 * 아이템 검색
	 * @param terms
	 * @return
	 */
	public Cursor GetSearchItem(ItemSearchTerms terms){
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try{
			db = DBGameHelper.getInstance(context).getWritableDatabase();

			// "where 1=1" lets every later filter start with "and". rank is aliased as sRank, and
			// the rank filter below refers to that alias.
			String sql = "select itemname, itemid, level, rank sRank from itemTB where 1=1 ";
			List<String> selectionArgs = new ArrayList<String>();
			if (terms.itemName.length() > 0){
				// The name is bound with wildcards on both sides, e.g. "sword" becomes "%sword%",
				// so it matches anywhere in itemname. This is the first bound argument.
				sql += "and itemname like ?";
				selectionArgs.add("%" + terms.itemName + "%");
			}
			// A level of 0 or less means no bound on that side.
			if (terms.minLevel > 0)				sql += " and level >= " + terms.minLevel;
			if (terms.maxLevel > 0)				sql += " and level <= " + terms.maxLevel;

			//등급 검색
			if (terms.isRankNomal || terms.isRankMagic || terms.isRankRare || terms.isRankEpic || terms.isRankUnique || terms.isRankRegend){
				String sqlRank = "";
				// Each selected rank appends its code and a comma, and the trailing comma is
				// trimmed. For example, Magic and Epic give "1,3,", then "1,3", then " and sRank
				// in (1,3)". The outer if guarantees at least one code, so the trim always has a
				// comma to remove.
				sql += " and sRank in (";
				if (terms.isRankNomal)	sqlRank += "0,";
				if (terms.isRankMagic)	sqlRank += "1,";
				if (terms.isRankRare)	sqlRank += "2,";
				if (terms.isRankEpic)	sqlRank += "3,";
				if (terms.isRankUnique)	sqlRank += "4,";
				if (terms.isRankRegend)	sqlRank += "5,";
				sqlRank = sqlRank.substring(0, sqlRank.length() - 1);

				sql += sqlRank + ")";
			}

			//분류
			if (!terms.strCategory.equals("")){
				// Category values are appended to selectionArgs after the name argument, in the
				// same order as their markers appear in the SQL. Adding any new ? filter must keep
				// this order in step.
				String[] categories = splitList(terms.strCategory);
				sql += " and ExchangeType in ("+placeholders(categories.length)+")";
				Collections.addAll(selectionArgs, categories);
			}

			//직업
			if (terms.jobCode > 0){
				sql += " and NeedJobClass = " + terms.jobCode;
			}

			//정렬 및 페이지 사이즈
			if (terms.pageNo == 1){
				sql += String.format("  order by itemname asc limit %d", terms.pageSize);
			}else{
				sql += String.format("  order by itemname asc limit %d", terms.pageSize * terms.pageNo);
			}

			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.i(TAG, "GetSearchItemName : " + sql);
			// Passes null instead of an empty array when no filter used a bind marker. The caller
			// owns and must close the returned cursor, which is null on failure.
			cursor = db.rawQuery(sql, selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]));
		}catch(SQLiteConstraintException e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}catch(Exception e){
			if (EyeLogUtil.isLogEnabled()) EyeLogUtil.e(e);
		}finally{
			closeConnection(db);
		}

		return cursor;
	}
}
