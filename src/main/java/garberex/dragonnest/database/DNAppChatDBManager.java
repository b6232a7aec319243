/*
 * Keeps the chat feature's local SQLite cache: characters, friend and guild member lists, guild
 * info, chat rooms (messageGroupTB rows keyed by Idx, called groupIdx elsewhere), room members,
 * messages and per-member read markers. Nearly every method takes the writable database from
 * DBAppHelper, runs its statements without a transaction, logs any exception through EyeLogUtil
 * when logging is on, and falls back to a default result. Refresh methods replace cached rows by
 * deleting them and inserting the new ones, and messages are stored AES-encrypted.
 * GetMessageGroupList reconciles guild rooms and purges rooms whose UsedFlag is 'N' before
 * listing, so a room created for sending survives only once SetChatRoomUsed marks it.
 */
package garberex.dragonnest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import garberex.common.crypto.AESHelper;
import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.CommunityCount;
import garberex.dragonnest.dataset.EyeBaseDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.GuildInfo;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.util.DragonnestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Single shared instance whose only state is the Context; all data lives in the database. No
 * method opens a transaction, so when a statement fails partway through a multi-step method, the
 * earlier deletes or inserts stay applied.
 */
public class DNAppChatDBManager {
	/**
	 * Filled on the first getInstance call and never reset, so it keeps the first Context it was
	 * given.
	 */
	protected static DNAppChatDBManager dbManager = null;
	
    /**
     * Used to reach DBAppHelper, to read string resources and to hand to PrefManager when a
     * message is inserted.
     */
    private Context context;

    /**
     * Protected, so callers obtain the object through getInstance instead of constructing it.
     */
    protected DNAppChatDBManager(Context context) {
		this.context = context;
	}

	/**
	 * Later calls ignore their context argument and return the instance built by the first call.
	 */
	public static DNAppChatDBManager getInstance(Context context) throws Exception {
        if (dbManager == null) {
        	dbManager = new DNAppChatDBManager(context);
        }
        return dbManager;
    }
    
    /**
     * Every method calls this in its finally block. The body is empty, so the handle stays open.
     * The Cursor-returning methods rely on that, because a cursor cannot be read once its database
     * is closed.
     */
    private void closeConnection(SQLiteDatabase db) {
	}
    
    /**
     * Reads one character row from characterTB. Returns a fresh CharacterDataSet whose fields keep
     * their defaults when no row matches or the query fails.
     */
    public CharacterDataSet GetCharacterInfo(String partitionID, String characterID) {
    	CharacterDataSet character = new CharacterDataSet();
    	SQLiteDatabase db = null;
    	
    	try {
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String sql = "Select characterID, characterName, characterClassType, characterLevel, guildID From characterTB Where partitionID = ? and characterID = ?";
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetCharacterInfo : " + sql);
            Cursor cursor = db.rawQuery(sql, new String[] { partitionID, characterID });
            if (cursor.getCount() > 0) {
            	// Only the first matching row is copied; the break ends the loop after it.
            	while (cursor.moveToNext()) {
            		character.characterID = cursor.getString(cursor.getColumnIndex("characterID"));
            		character.characterName = cursor.getString(cursor.getColumnIndex("characterName"));
            		character.characterClassType = cursor.getInt(cursor.getColumnIndex("characterClassType"));
            		character.characterLevel = cursor.getInt(cursor.getColumnIndex("characterLevel"));
            		// guildID is stored as text and parsed here. A non-numeric or null value
            		// throws NumberFormatException. The cursor is closed first, then the exception
            		// is rethrown to the outer catch, which only logs it. The caller then gets ID,
            		// name, class and level filled but guildID left at its default.
            		try {
            			character.guildID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("guildID")));
            		} catch (NumberFormatException ex) {
            			cursor.close();
            			throw ex;
            		}
            		break;
            	}
            }
            cursor.close();
            
        } catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
        
        return character;
	}
    
    /**
     * Returns an open cursor over one owner's cached friend list, or null if the query throws. The
     * caller owns the cursor and must close it.
     */
    public Cursor GetFriendList(String partitionID, String accountID, String ownerCharacterID) {
    	Cursor cursor = null;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		// strftime rewrites LastLogoutDate as month-day hour:minute, dropping year and
    		// seconds. A stored value SQLite cannot parse as a date comes back NULL.
    		String sql = "Select characterID, characterName, characterClassType, characterLevel, connect, groupName, phoneAuth, LastVillageMapName, strftime('%m-%d %H:%M', LastLogoutDate) LastLogoutDate  From friendlistTB "
	    			+ " Where partitionID = ?"
	    			+ " and accountID = ?"
	    			+ " and ownerCharacterID = ?";
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetFriendList : " + sql);
    		cursor = db.rawQuery(sql, new String[] { partitionID, accountID, ownerCharacterID });
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return cursor;
    }
    
    /**
     * Both counts come from scalar subqueries in a SELECT without FROM, which always yields
     * exactly one row. The loop therefore runs once, and a query failure leaves both counts at
     * their defaults. The counts filter by partition and owner, not by account.
     */
    public CommunityCount GetCharacterCommunityCount(String partitionID, String characterID) {
    	CommunityCount rtnData = new CommunityCount();
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String sql = "Select (Select count(*) From guilduserlistTB Where partitionID = ? and ownerCharacterID = ?) guildCount, (Select count(*) From friendlistTB Where partitionID = ? and ownerCharacterID = ?) friendCount";
            Cursor cursor = db.rawQuery(sql, new String[] { partitionID, characterID, partitionID, characterID });
            while (cursor.moveToNext()) {
            	rtnData.guildCount = cursor.getInt(cursor.getColumnIndex("guildCount"));
            	rtnData.friendCount = cursor.getInt(cursor.getColumnIndex("friendCount"));
            	break;
            }
            cursor.close();
            
        } catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return rtnData;
    }
    
    /**
     * Stores updateFlag exactly as given. GetCharacterCommunityInit treats only 'Y' as set. An
     * update that matches no character row changes nothing and inserts nothing.
     */
    public void SetCharacterCommunityInit(String partitionID, String characterID, String updateFlag) {
    	SQLiteDatabase db = null;
    	
    	try {
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String sql = "update characterTB Set communityInit = ? Where partitionID = ? and characterID = ?";
            db.execSQL(sql, new Object[] { updateFlag, partitionID, characterID });
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "CharacterCommunityInit : " + sql);
        } catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Returns true only if the character row exists with communityInit equal to 'Y'. A missing
     * row, any other flag value or a failure all give false.
     */
    public boolean GetCharacterCommunityInit(String partitionID, String characterID) {
    	SQLiteDatabase db = null;
    	boolean rtnValue = false;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String sql = "select count(*) total from characterTB Where partitionID = ? and characterID = ? and communityInit = 'Y'";
            Cursor cursor = db.rawQuery(sql, new String[] { partitionID, characterID });
            while (cursor.moveToNext()) {
            	int count = cursor.getInt(cursor.getColumnIndex("total"));
            	if (count > 0) {
            		rtnValue = true;
            	}
            	break;
            }
            cursor.close();
            
        } catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return rtnValue;
    }
    
    /**
     * Replaces one owner's cached friend list. The delete keys on partition and owner only, while
     * each inserted row also carries accountID.
     */
    public void FriendUpdate(String partitionID, String accountID, String characterID, EyeResultSet resultset) {
    	SQLiteDatabase db = null;
    	try {
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String updateSql = "delete from friendlistTB Where partitionID = ? and ownerCharacterID = ?";
            db.execSQL(updateSql, new Object[] { partitionID, characterID });
            
            // The list is read after the delete has run. If resultset is null, the
            // NullPointerException is caught and logged, and the cache is left empty. A null list
            // also leaves it empty, with no error.
            ArrayList<EyeBaseDataSet> array = resultset.getDataSetList();
            if (array != null) {
            	for (int j = 0; j < array.size(); j++) {
                	// Each entry must be a CharacterDataSet. Any other type throws
                	// ClassCastException, which stops the loop and keeps only the rows inserted so
                	// far.
                	CharacterDataSet data = (CharacterDataSet)array.get(j);
		
					ContentValues insertVal = new ContentValues();
					insertVal.put("partitionID", partitionID); 
					insertVal.put("accountID", accountID); 
					insertVal.put("ownerCharacterID", characterID); 
					insertVal.put("characterID", data.characterID); 
					insertVal.put("characterName", data.characterName);
					insertVal.put("characterClassType", data.characterClassType);
					insertVal.put("characterLevel", data.characterLevel);
					insertVal.put("connect", data.connect);
					insertVal.put("groupName", data.groupName);
					insertVal.put("phoneAuth", data.phoneAuth);
					insertVal.put("LastVillageMapName", data.LastVillageMapName);
					insertVal.put("LastLogoutDate", data.LastLogoutDate);
            		
            		db = DBAppHelper.getInstance(context).getWritableDatabase();
            		// insertOrThrow raises SQLiteConstraintException when a row breaks a table
            		// constraint. The remaining entries are then skipped, and the rows inserted
            		// before it stay in place.
            		db.insertOrThrow("friendlistTB", null, insertVal);
                }
            }
            
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Looks the character up by partition and ID in any owner's friend list, and falls back to the
     * guild member lists. Callers detect "not found" by characterID still being null, as
     * SetMessageGroupUserAdd and GetMessageGroupIdx do.
     */
    public CharacterDataSet GetCharacterInfoOfFriend(String partitionID, String characterID) {
    	CharacterDataSet character = new CharacterDataSet();
    	SQLiteDatabase db = null;
    	
    	try {
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String sqlFriend = "Select characterID, characterName, characterClassType, characterLevel, phoneAuth From friendlistTB Where partitionID = ? and characterID = ?";
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetCharacterInfoOfFriend : " + sqlFriend);
            Cursor cursor = db.rawQuery(sqlFriend, new String[] { partitionID, characterID });
            // Set only when friendlistTB had a row; it decides whether the guild table is
            // searched.
            boolean isSearch = false;
            if (cursor.getCount() > 0) {
            	while (cursor.moveToNext()) {
            		character.characterID = cursor.getString(cursor.getColumnIndex("characterID"));
            		character.characterName = cursor.getString(cursor.getColumnIndex("characterName"));
            		character.characterClassType = cursor.getInt(cursor.getColumnIndex("characterClassType"));
            		character.characterLevel = cursor.getInt(cursor.getColumnIndex("characterLevel"));
            		character.phoneAuth = cursor.getInt(cursor.getColumnIndex("phoneAuth"));
            		isSearch = true;
            		break;
            	}
            }
            cursor.close();
            
            // Reuses the same cursor variable after closing the first one, so only the fallback
            // cursor is open at this point.
            if (isSearch == false) {
            	String sqlGuild = "Select characterID, characterName, characterClassType, characterLevel, phoneAuth From guilduserlistTB Where partitionID = ? and characterID = ?";
            	if (EyeLogUtil.isLogEnabled())
            		EyeLogUtil.i("DNAppChatDBManager", "GetCharacterInfoOfFriend : " + sqlGuild);
	            cursor = db.rawQuery(sqlGuild, new String[] { partitionID, characterID });
	            if (cursor.getCount() > 0) {
	            	while (cursor.moveToNext()) {
	            		character.characterID = cursor.getString(cursor.getColumnIndex("characterID"));
	            		character.characterName = cursor.getString(cursor.getColumnIndex("characterName"));
	            		character.characterClassType = cursor.getInt(cursor.getColumnIndex("characterClassType"));
	            		character.characterLevel = cursor.getInt(cursor.getColumnIndex("characterLevel"));
	            		character.phoneAuth = cursor.getInt(cursor.getColumnIndex("phoneAuth"));
	            		break;
	            	}
	            }
	            cursor.close();
            }
        } catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
        
        return character;
	}
    
    /**
     * Replaces the cached info row of one guild. When the result set carries no GuildInfo, the
     * method returns before touching the database, so the old row is kept.
     */
    public void GuildInfoUpdate(String partitionID, String guildID, EyeResultSet resultset) {
    	SQLiteDatabase db = null;
    	try {
    		GuildInfo guildInfo = (GuildInfo)resultset.getInfoData();
    		if (guildInfo == null) {
    			return;
    		}
            
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            // Deleting first keeps at most one row per partition and guild from this method, even
            // when the table has no unique key on them.
            String updateSql = "delete from guildInfoTB Where partitionID = ? and guildID = ?";
            db.execSQL(updateSql, new Object[] { partitionID, guildID });
            
            ContentValues insertVal = new ContentValues();
            insertVal.put("partitionID", partitionID); 
			insertVal.put("guildID", guildID); 
			insertVal.put("guildName", guildInfo.guildName); 
			// The data set's guildLevel goes into the column named level, which GetGuildInfo reads
			// back under that name.
			insertVal.put("level", guildInfo.guildLevel);
			insertVal.put("noticeContent", guildInfo.guildNoticeContent); 
			insertVal.put("memberCount", guildInfo.guildMemberCount);
			
			db = DBAppHelper.getInstance(context).getWritableDatabase();
    		db.insertOrThrow("guildInfoTB", null, insertVal);
            
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Same delete-and-insert refresh as FriendUpdate, against guilduserlistTB, with roleCode also
     * stored. The same partial-insert behaviour applies when an entry has the wrong type or breaks
     * a constraint.
     */
    public void GuildMemeberUpdate(String partitionID, String accountID, String characterID, EyeResultSet resultset) {
    	SQLiteDatabase db = null;
    	try {
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String updateSql = "delete from guilduserlistTB Where partitionID = ? and ownerCharacterID = ?";
            db.execSQL(updateSql, new Object[] { partitionID, characterID });
            
            ArrayList<EyeBaseDataSet> array = resultset.getDataSetList();
            if (array != null) {
            	for (int j = 0; j < array.size(); j++) {
                	CharacterDataSet data = (CharacterDataSet)array.get(j);
                	
                	ContentValues insertVal = new ContentValues();
                	insertVal.put("partitionID", partitionID); 
					insertVal.put("accountID", accountID); 
					insertVal.put("ownerCharacterID", characterID); 
					insertVal.put("characterID", data.characterID); 
					insertVal.put("characterName", data.characterName); 
					insertVal.put("characterClassType", data.characterClassType); 
					insertVal.put("characterLevel", data.characterLevel); 
					insertVal.put("connect", data.connect); 
					insertVal.put("roleCode", data.roleCode);
					insertVal.put("groupName", data.groupName);
					insertVal.put("phoneAuth", data.phoneAuth);
					insertVal.put("LastVillageMapName", data.LastVillageMapName);
					insertVal.put("LastLogoutDate", data.LastLogoutDate);
		
            		db = DBAppHelper.getInstance(context).getWritableDatabase();
            		db.insertOrThrow("guilduserlistTB", null, insertVal);
                }
            }
            
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Returns an open cursor with the cached guild row(s), or null on failure. The caller must
     * close it.
     */
    public Cursor GetGuildInfo(String partitionID, String guildID) {
    	Cursor cursor = null;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = "Select guildID, guildName, level, noticeContent, memberCount From guildInfoTB Where partitionID = ? and guildID = ?";
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetGuildInfo : " + sql);
    		cursor = db.rawQuery(sql, new String[] { partitionID, guildID });
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return cursor;
    }
    
    /**
     * Filters by owner only, with no partition or account condition, unlike GetFriendList.
     * roleCode is included here because only guild members carry it.
     */
    public Cursor GetGuildUserList(String ownerCharacterID) {
    	Cursor cursor = null;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = "Select characterID, characterName, characterClassType, characterLevel, connect, groupName, phoneAuth, roleCode, LastVillageMapName, strftime('%m-%d %H:%M', LastLogoutDate) LastLogoutDate  From guilduserlistTB "
	    			+ " Where ownerCharacterID = ?";
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetGuildUserList : " + sql);
    		cursor = db.rawQuery(sql, new String[] { ownerCharacterID });
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return cursor;
    }
    
    /**
     * Merges guild members and friends that have phoneAuth 1 for one owner. DISTINCT compares the
     * six outer columns. A character in both lists therefore appears once only if all six values
     * match; a different level or connect state in each table gives two rows. Returns null on
     * failure.
     */
    public Cursor GetSearchUserList(String ownerCharacterID) {
    	Cursor cursor = null;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = "Select distinct characterID,  characterName, characterClassType, characterLevel, connect, phoneAuth From ("
    				+ "  Select characterID, characterName, characterClassType, characterLevel, connect, phoneAuth, partitionID, accountID, ownerCharacterID From guilduserlistTB Where phoneAuth = 1 and ownerCharacterID = ?"
    				+ " Union All "
    				+ " Select characterID, characterName, characterClassType, characterLevel, connect, phoneAuth, partitionID, accountID, ownerCharacterID From friendlistTB Where phoneAuth = 1 and ownerCharacterID = ?"
	    			+ " ) T ";
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetSearchUserList : " + sql);
    		cursor = db.rawQuery(sql, new String[] { ownerCharacterID, ownerCharacterID });
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return cursor;
    }
    
    /**
     * Writes both flags through DragonnestUtil.GetBoolToString, the counterpart of the
     * GetStringToBool read in GetChatRoomSetting. groupIdx is a long formatted with %d, so it goes
     * into the SQL as digits.
     */
    public void SetChatRoomSetting(long groupIdx, boolean alarmFlag, boolean receiveFlag) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("update messageGroupTB Set AlarmFlag = '%s', ReceiveFlag = '%s' Where Idx = %d", DragonnestUtil.GetBoolToString(alarmFlag), DragonnestUtil.GetBoolToString(receiveFlag), groupIdx);
    		db.execSQL(sql);
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "SetChatRoomSetting : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Selects four flags but copies only AlarmFlag and ReceiveFlag. The other fields and every
     * field of a room that is not found keep the ChatRoomDataSet defaults.
     */
    public ChatRoomDataSet GetChatRoomSetting(long groupIdx) {
    	ChatRoomDataSet data = new ChatRoomDataSet();
    	SQLiteDatabase db = null;
    	
    	try {
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            String sqlFriend = String.format("Select AlarmFlag, ReceiveFlag, GuildFlag, GuildMessageFlag From messageGroupTB Where Idx = %d", groupIdx);
            if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetChatRoomSetting : " + sqlFriend);
            Cursor cursor = db.rawQuery(sqlFriend, null);
            if (cursor.getCount() > 0) {
            	while (cursor.moveToNext()) {
            		data.AlarmFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("AlarmFlag")));
            		data.ReceiveFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("ReceiveFlag")));
            		break;
            	}
            }
            cursor.close();
            
        } catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
		
		return data;
    }
    
    /**
     * Setting UsedFlag to 'Y' exempts the room from the purge in clearChatRoom. Rooms created with
     * UsedFlag 'N' by GetMessageGroupIdx need this call to survive the next room listing.
     */
    public void SetChatRoomUsed(long groupIdx) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("update messageGroupTB Set UsedFlag = 'Y' Where Idx = %d", groupIdx);
    		db.execSQL(sql);
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "SetChatRoomUsed : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Stores the group ID in a room row found by its Idx; a missing Idx updates nothing.
     */
    public void SetChatRoomGroupID(long groupIdx, long groupID) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("update messageGroupTB Set groupID = %d Where Idx = %d", groupID, groupIdx);
    		db.execSQL(sql);
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "SetChatRoomGroupID : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Makes sure the character has the guild news room of the given guild, and re-enables its
     * alarm and receive flags when it already exists.
     */
    public void setGuildRoom(String characterID, String guildID) {
    	SQLiteDatabase db = null;
    	int count = 0;
    	
    	try {
            db = DBAppHelper.getInstance(context).getWritableDatabase();
            
            // Removes every guild room of this character whose GroupID differs from guildID: both
            // news and chat rows of a previous guild. Only messageGroupTB rows are deleted here.
            String sql = "delete from messageGroupTB Where characterID = ? and GuildFlag = 'Y' and GroupID != ?";
            db.execSQL(sql, new Object[] { characterID, guildID });
        		
            // Only the guild news room (GuildMessageFlag 'Y') is counted here.
            sql = "select Count(*) as total from messageGroupTB Where characterID = ? and GuildFlag = 'Y' and GroupID = ? and GuildMessageFlag = 'Y'";
            Cursor cursor = db.rawQuery(sql, new String[] { characterID, guildID });
            while (cursor.moveToNext()) {
        		count = cursor.getInt(cursor.getColumnIndex("total"));
        		break;
            }
            cursor.close();
            
            // Count 0 means no news row exists yet for this guild. The new row gets UsedFlag 'Y',
            // so clearChatRoom never purges it, and an empty GroupName.
            if (count == 0) {
            	ContentValues insertVal = new ContentValues();
    			insertVal.clear();
    			insertVal.put("GroupName", ""); 
    			insertVal.put("GroupID", guildID);
    			insertVal.put("AlarmFlag", "Y");
    			insertVal.put("ReceiveFlag", "Y");
    			insertVal.put("GroupFlag", "Y");
    			insertVal.put("GuildFlag", "Y");
    			insertVal.put("UsedFlag", "Y");
    			insertVal.put("GuildMessageFlag", "Y");
    			insertVal.put("characterID", characterID);
    			db.insertOrThrow("messageGroupTB", null, insertVal);
    			if (EyeLogUtil.isLogEnabled())
            		EyeLogUtil.i("DNAppChatDBManager", String.format("setGuildRoom 길드방 생성 characterID %s, guildID %s", characterID, guildID));
            } else {
            	// The row already exists. Alarm and receive are forced back to 'Y', overriding any
            	// earlier SetChatRoomSetting choice for this room.
            	sql = "update messageGroupTB Set AlarmFlag = 'Y', ReceiveFlag = 'Y' Where characterID = ? and GroupID = ? and GuildMessageFlag = 'Y'";
            	db.execSQL(sql, new Object[] { characterID, guildID });
            }
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Like above for the guild chat room (GuildMessageFlag 'N') that the room list shows, on the
     * caller's handle, whose lifetime it never touches. It skips the re-enable update and the
     * logging. GetMessageGroupList calls it with its own handle.
     */
    public void setGuildRoom(String characterID, String guildID, SQLiteDatabase db) {
    	int count = 0;
    	
    	try {
    		// Same purge of any previous guild's rooms as the two-argument form. A guild switch
    		// therefore drops both the old news row and the old chat row.
    		String sql = "delete from messageGroupTB Where characterID = ? and GuildFlag = 'Y' and GroupID != ?";
            db.execSQL(sql, new Object[] { characterID, guildID });
        		
            sql = "select Count(*) as total from messageGroupTB Where characterID = ? and GuildFlag = 'Y' and GroupID = ? and GuildMessageFlag = 'N'";
            Cursor cursor = db.rawQuery(sql, new String[] { characterID, guildID });
            while (cursor.moveToNext()) {
        		count = cursor.getInt(cursor.getColumnIndex("total"));
        		break;
            }
            cursor.close();
            
            // Inserted only when no chat row exists, so repeated calls from GetMessageGroupList
            // keep at most one such row per character and guild from this method.
            if (count == 0) {
            	ContentValues insertVal = new ContentValues();
    			insertVal.clear();
    			insertVal.put("GroupName", ""); 
    			insertVal.put("GroupID", guildID);
    			insertVal.put("AlarmFlag", "Y");
    			insertVal.put("ReceiveFlag", "Y");
    			insertVal.put("GroupFlag", "Y");
    			insertVal.put("GuildFlag", "Y");
    			insertVal.put("UsedFlag", "Y");
    			insertVal.put("GuildMessageFlag", "N");
    			insertVal.put("characterID", characterID);
    			db.insertOrThrow("messageGroupTB", null, insertVal);
            }
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        }
    }
    
    
    /**
     * Removes all guild rooms of the character and their messages, on the caller's handle.
     * Messages go first because the subquery finds the rooms by the rows that the second delete
     * removes. In the reverse order the first statement would match nothing and the messages would
     * remain.
     */
    public void setGuildRoomClear(String characterID, SQLiteDatabase db) {
    	
    	try {
    		String sql = "delete from messageTB Where GroupIdx in (Select Idx From messageGroupTB Where characterID = ? and GuildFlag = 'Y')";
            db.execSQL(sql, new Object[] { characterID });
            
            sql = "delete from messageGroupTB Where characterID = ? and GuildFlag = 'Y'";
            db.execSQL(sql, new Object[] { characterID });
            
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        }
    }
    
    /**
     * Purges rooms never marked used (UsedFlag 'N') together with their messages, read markers and
     * members. The dependent tables are cleared first, since each subquery needs the room rows
     * that the last statement deletes.
     */
    public void clearChatRoom() {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = "delete from messageTB Where GroupIdx in (Select Idx From messageGroupTB Where UsedFlag='N')";
    		db.execSQL(sql);
    		
    		sql = "delete from messageReadNumTB Where GroupIdx in (Select Idx From messageGroupTB Where UsedFlag='N')";
    		db.execSQL(sql);
    		
    		sql = "delete from messageGroupUserTB Where GroupIdx in (Select Idx From messageGroupTB Where UsedFlag='N')";
    		db.execSQL(sql);
    		
    		sql = "delete from messageGroupTB Where UsedFlag='N'";
    		db.execSQL(sql);
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "SetChatRoomSetting : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Reconciles guild rooms, purges unused rooms, then returns an open cursor of the character's
     * rooms other than news rooms, or null on failure. The caller must close it.
     */
    public Cursor GetMessageGroupList(String characterID, String guildID, boolean isGuildSetting) {
    	Cursor cursor = null;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
			
    		// A guild ID of "0" or "", or guild settings turned off, clears the guild rooms
    		// instead. A null guildID throws here, so the method returns null without reconciling
    		// or purging.
    		if (!guildID.equals("0") && !guildID.equals("") && isGuildSetting) {
    			setGuildRoom(characterID, guildID, db);
    		} else {
    			setGuildRoomClear(characterID, db);
    		}
    		// Runs after reconciliation with its own handle. Guild rooms are inserted with
    		// UsedFlag 'Y', so this purge keeps them.
    		clearChatRoom();
    		
    		// For each room, the preview message, its isenc flag and wDate come from the newest
    		// message whose msgType is not 3. msgCount counts unread messages of those types. The
    		// receive fields come from an arbitrary member row, since limit 1 has no order.
    		// recentMsg is returned as stored, so it stays encrypted when recentIsEnc is 'Y'.
    		// GuildFlag desc lists guild rooms first. Rooms with no messages have a NULL wDate,
    		// which SQLite sorts last in descending order.
    		String sql = "Select *,strftime('%m-%d %H:%M', wDate) recentMsgTime  From"
	    			+ " ( Select Idx, GroupName, GroupID, GroupFlag, GuildFlag, GuildMessageFlag  "
	    			+ " ,(Select msg From messageTB Where GroupIdx = A.Idx and msgType != 3 order by wDate desc limit 1) recentMsg "
	    			+ "   ,(Select isenc From messageTB Where GroupIdx = A.Idx and msgType != 3 order by wDate desc limit 1) recentIsEnc "
	    			+ "   ,(Select wDate From messageTB Where GroupIdx = A.Idx and msgType != 3 order by wDate desc limit 1) wDate "
	    			+ "   ,(Select count(*) From messageTB Where GroupIdx = A.Idx and msgType != 3 and readFlag ='N') msgCount "
	    			+ "   ,(Select count(*) From messageGroupUserTB Where GroupIdx = A.Idx) userCount "
	    			+ "   ,(Select receiveCharacterID From messageGroupUserTB Where GroupIdx = A.Idx limit 1) receiveCharacterID "
	    			+ "   ,(Select receiveCharacterName From messageGroupUserTB Where GroupIdx = A.Idx limit 1) receiveCharacterName "
	    			+ "   ,(Select receiveCharacterClassType From messageGroupUserTB Where GroupIdx = A.Idx limit 1) receiveCharacterClassType "
	    			+ "   from messageGroupTB A "
	    			+ " Where characterID = ? and GuildMessageFlag = 'N') T Order by GuildFlag desc, wDate desc";
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetMessageGroupList : " + sql);
    		cursor = db.rawQuery(sql, new String[] { characterID });
    		
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return cursor;
    }
    
    /**
     * Total unread messages for the owner across all rooms. Like every unread count in this class,
     * it excludes msgType 3 and counts only readFlag 'N'.
     */
    public int GetNoReadMessageCount(String ownerCharacterID) {
    	int count = 0;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = "select Count(*) as total from messageTB Where ownerCharacterID = ? and msgType != 3 and readFlag = 'N'";
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetNoReadMessageCount : " + sql);
    		Cursor cursor = db.rawQuery(sql, new String[] { ownerCharacterID });
    		while (cursor.moveToNext()) {
    			count = cursor.getInt(cursor.getColumnIndex("total"));
    			break;
    		}
    		cursor.close();
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return count;
    }
    
    /**
     * Counts unread messages of the same partition and account that belong to other characters.
     * For example, if an account has characters A and B and A calls this, only B's unread messages
     * are counted.
     */
    public int GetNoReadOrderMessageCount(String partitionID, String accountID, String ownerCharacterID) {
    	int count = 0;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = "select Count(*) as total from messageTB Where partitionID = ? and accountID = ? and ownerCharacterID != ?  and msgType != 3 and readFlag = 'N'";
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetNoReadOrderMessageCount : " + sql);
    		Cursor cursor = db.rawQuery(sql, new String[] { partitionID, accountID, ownerCharacterID });
    		while (cursor.moveToNext()) {
    			count = cursor.getInt(cursor.getColumnIndex("total"));
    			break;
    		}
    		cursor.close();
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return count;
    }
    
    /**
     * The owner's unread count outside one room. Added to the per-room count below, it gives the
     * total from the one-argument GetNoReadMessageCount: with 7 unread overall and 3 in the room,
     * this returns 4.
     */
    public int GetNoReadMessageOrderGroupCount(String ownerCharacterID, long groupIdx) {
    	int count = 0;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("select Count(*) as total from messageTB Where groupIdx != %d and ownerCharacterID = ? and msgType != 3 and readFlag = 'N'", groupIdx);
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetNoReadMessageOrderGroupCount : " + sql);
    		Cursor cursor = db.rawQuery(sql, new String[] { ownerCharacterID });
    		while (cursor.moveToNext()) {
    			count = cursor.getInt(cursor.getColumnIndex("total"));
    			break;
    		}
    		cursor.close();
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return count;
    }
    
    /**
     * Unread count for one room of the owner; GetMessageDBData sets these messages to read, which
     * drops this count to 0.
     */
    public int GetNoReadMessageCount(String ownerCharacterID, long groupIdx) {
    	int count = 0;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("select Count(*) as total from messageTB Where groupIdx = %d and ownerCharacterID = ? and msgType != 3 and readFlag = 'N'", groupIdx);
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetNoReadMessageCount : " + sql);
    		Cursor cursor = db.rawQuery(sql, new String[] { ownerCharacterID });
    		while (cursor.moveToNext()) {
    			count = cursor.getInt(cursor.getColumnIndex("total"));
    			break;
    		}
    		cursor.close();
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return count;
    }
    
    /**
     * Adds members to an existing room. The membership check ignores ownerCharacterID, so a
     * character already in the room under any owner is skipped. A duplicate ID inside the list is
     * skipped after its first insert, because that insert makes its count 1.
     */
    public void SetMessageGroupUserAdd(String characterID, long groupIdx, ArrayList<String> mCharacterIDs) {
    	SQLiteDatabase db = null;
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		for (int i = 0; i < mCharacterIDs.size(); i++) {
    			String sql = String.format("select Count(*) as total from messageGroupUserTB Where groupIdx = %d and receiveCharacterID = ?", groupIdx);
    			Cursor cursor = db.rawQuery(sql, new String[] { mCharacterIDs.get(i) });
        		while (cursor.moveToNext()) {
        			int count = cursor.getInt(cursor.getColumnIndex("total"));
        			if (count == 0) {
        				// The lookup uses the logged-in partition from LoginSession rather than a
        				// parameter, and runs on its own handle while this cursor stays open.
        				CharacterDataSet character = GetCharacterInfoOfFriend(LoginSession.partitionID, mCharacterIDs.get(i));
        				
        				ContentValues insertValUser = new ContentValues();
						// For a character found in neither cached list, the stored name is the
						// talk_unknown_user resource formatted with the list index i, and the
						// class type keeps its default.
						if (character.characterID == null) {
							character.characterID = mCharacterIDs.get(i);
							character.characterName = String.format(context.getString(R.string.talk_unknown_user), i);
						}
						insertValUser.clear();
						insertValUser.put("ownerCharacterID", characterID); 
						insertValUser.put("receiveCharacterID", character.characterID); 
						insertValUser.put("receiveCharacterName", character.characterName);
						insertValUser.put("receiveCharacterClassType", character.characterClassType);
						insertValUser.put("GroupIdx", groupIdx);
						
						db.insertOrThrow("messageGroupUserTB", null, insertValUser);
        			}
        			break;
        		}
        		cursor.close();
    		}
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Removes one member row from a room for the given owner. Messages and read markers of that
     * member stay.
     */
    public void SetMessageGroupUserDel(String characterID, long groupIdx, String outCharacterID) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("delete from messageGroupUserTB Where groupIdx = %d and ownerCharacterID = ? and receiveCharacterID = ? ", groupIdx);
    		db.execSQL(sql, new Object[] { characterID, outCharacterID });
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "SetMessageGroupUserDel : " + sql);
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Finds the character's guild news room (guildMessageFlag true) or guild chat room (false) for
     * a guild. A missing room returns default fields and writes a log line.
     */
    public ChatRoomDataSet GetGuildGroupIdx(String characterID, String guildID, boolean guildMessageFlag) {
    	ChatRoomDataSet data = new ChatRoomDataSet();
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql;
    		if (guildMessageFlag) {
    			sql = "select Idx, GroupID, AlarmFlag, ReceiveFlag, UsedFlag from messageGroupTB Where characterID = ? and GroupID = ? and GuildFlag = 'Y' and GuildMessageFlag = 'Y'";
    		} else {
    			sql = "select Idx, GroupID, AlarmFlag, ReceiveFlag, UsedFlag from messageGroupTB Where characterID = ? and GroupID = ? and GuildFlag = 'Y' and GuildMessageFlag = 'N'";
    		}
    		Cursor cursor = db.rawQuery(sql, new String[] { characterID, guildID });
    		if (cursor.getCount() > 0) {
    			// The getCount check makes this moveToNext land on a row; only the first match is
    			// read.
    			cursor.moveToNext();
    			data.UsedFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("UsedFlag")));
    			data.AlarmFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("AlarmFlag")));
	    		data.ReceiveFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("ReceiveFlag")));
	    		data.GroupID = cursor.getLong(cursor.getColumnIndex("GroupID"));
	    		data.GroupIdx = cursor.getLong(cursor.getColumnIndex("Idx"));
    		} else {
    			if (EyeLogUtil.isLogEnabled())
	        		EyeLogUtil.i("DNAppChatDBManager", String.format("GetGuildGroupIdx false characterID %s guildID %s", characterID, guildID));
    		}
    		cursor.close();
    			
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
		return data;
    }
    
    /**
     * Reads a room's flags and IDs by its Idx, but only when the room belongs to characterID;
     * otherwise the fields stay at defaults.
     */
    public ChatRoomDataSet GetGroupIdx(String characterID, long groupIdx) {
    	ChatRoomDataSet data = new ChatRoomDataSet();
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("select Idx, GroupID, AlarmFlag, ReceiveFlag, UsedFlag from messageGroupTB Where Idx = %d and characterID = ?", groupIdx);
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetGroupIdx : " + sql);
    		Cursor cursor = db.rawQuery(sql, new String[] { characterID });
    		if (cursor.getCount() > 0) {
    			cursor.moveToNext();
    			long rtnValue = cursor.getLong(cursor.getColumnIndex("Idx"));
    			data.UsedFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("UsedFlag")));
    			data.AlarmFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("AlarmFlag")));
	    		data.ReceiveFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("ReceiveFlag")));
	    		data.GroupID = cursor.getLong(cursor.getColumnIndex("GroupID"));
	    		data.GroupIdx = rtnValue;
    		}
    		cursor.close();
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
		return data;
    }
    
    /**
     * Finds the character's room with this numeric GroupID, whatever its flags, and creates it
     * when absent and isCreate is true. Without isCreate a missing room returns default fields.
     */
    public ChatRoomDataSet GetGroupGroupIdx(String characterID, long groupID, boolean isCreate) {
    	ChatRoomDataSet data = new ChatRoomDataSet();
    	SQLiteDatabase db = null;
    	
    	try {
    		long rtnValue = 0;
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		// groupID is a long, so concatenation puts only its digits into the SQL.
    		String sql = "select Idx, GroupID, AlarmFlag, ReceiveFlag, UsedFlag from messageGroupTB Where characterID = ? and GroupID = " + groupID;
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetGroupGroupIdx : " + sql);
    		Cursor cursor = db.rawQuery(sql, new String[] { characterID });
    		if (cursor.getCount() > 0) {
    			cursor.moveToNext();
    			rtnValue = cursor.getLong(cursor.getColumnIndex("Idx"));
    			data.UsedFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("UsedFlag")));
    			data.AlarmFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("AlarmFlag")));
	    		data.ReceiveFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("ReceiveFlag")));
	    		data.GroupID = cursor.getLong(cursor.getColumnIndex("GroupID"));
	    		data.GroupIdx = rtnValue;
	    		data.isNewGroup = false;
    		}
    		cursor.close();
    		
    		// rtnValue 0 means no row was found. The insert returns the new row ID, which becomes
    		// GroupIdx. The returned flags are set directly here, not read back from the row.
    		if (rtnValue == 0 && isCreate) {
    			ContentValues insertVal = new ContentValues();
    			insertVal.put("GroupName", ""); 
    			insertVal.put("GroupID", groupID);
    			insertVal.put("AlarmFlag", "Y");
    			insertVal.put("ReceiveFlag", "Y");
    			insertVal.put("GroupFlag", "Y");
    			insertVal.put("UsedFlag", "Y");
    			insertVal.put("characterID", characterID);
    			rtnValue = db.insertOrThrow("messageGroupTB", null, insertVal);
    			
    			data.UsedFlag = false;
    			data.AlarmFlag = true;
        		data.ReceiveFlag = true;
        		data.GroupID = groupID;
        		data.GroupIdx = rtnValue;
        		data.isNewGroup = true;
    		}
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
		return data;
    }
    
    /**
     * Resolves or creates a chat room for one or more recipients. An empty list skips both lookup
     * and creation and returns default fields. The room is created with UsedFlag 'N' when
     * isSendFlag is set, so clearChatRoom removes it unless SetChatRoomUsed runs first.
     */
    public ChatRoomDataSet GetMessageGroupIdx(String characterID, boolean isSendFlag, ArrayList<String> mCharacterIDs, String sendCharacterName) {
    	ChatRoomDataSet data = new ChatRoomDataSet();
    	SQLiteDatabase db = null;
    	
    	try {
    		long rtnValue = 0;
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		// Only a single recipient reuses an existing room: a one-to-one room (GroupFlag 'N')
    		// whose GroupID is the recipient's character ID. Any list of two or more always
    		// creates a new room.
    		if (mCharacterIDs.size() == 1) {
	    		String sql = "select Idx, GroupID, AlarmFlag, ReceiveFlag, UsedFlag from messageGroupTB Where characterID = ? and GroupID = ? and GroupFlag = 'N'";
	    		if (EyeLogUtil.isLogEnabled())
	        		EyeLogUtil.i("DNAppChatDBManager", "GetMessageGroupIdx : " + sql);
	    		Cursor cursor = db.rawQuery(sql, new String[] { characterID, mCharacterIDs.get(0) });
	    		if (cursor.getCount() > 0) {
	    			cursor.moveToNext();
	    			rtnValue = cursor.getLong(cursor.getColumnIndex("Idx"));
	    			data.UsedFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("UsedFlag")));
	    			data.AlarmFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("AlarmFlag")));
		    		data.ReceiveFlag = DragonnestUtil.GetStringToBool(cursor.getString(cursor.getColumnIndex("ReceiveFlag")));
		    		data.GroupID = cursor.getLong(cursor.getColumnIndex("GroupID"));
		    		data.GroupIdx = rtnValue;
	    		}
	    		cursor.close();
    		}
    		
    		if (rtnValue == 0) {
    			// The room row is inserted on the first pass, and every pass adds one member row
    			// pointing at it. For example, two recipients give one messageGroupTB row with
    			// GroupID 0 and GroupFlag 'Y', plus two messageGroupUserTB rows.
    			for (int i = 0; i < mCharacterIDs.size(); i++) {
    				CharacterDataSet character = GetCharacterInfoOfFriend(LoginSession.partitionID, mCharacterIDs.get(i));
    				if (i == 0) {
	    				ContentValues insertVal = new ContentValues();
	    				insertVal.put("GroupName", ""); 
	    				insertVal.put("AlarmFlag", "Y");
	    				insertVal.put("ReceiveFlag", "Y");
	    				if (mCharacterIDs.size() > 1) {
	    					insertVal.put("GroupID", 0);
	    					insertVal.put("GroupFlag", "Y");
	    				} else {
	    					// For an unknown single recipient, the ID from the list and the
	    					// caller-supplied sendCharacterName stand in for the missing friend
	    					// data.
	    					if (character.characterID == null) {
	    						character.characterID = mCharacterIDs.get(i);
	    						character.characterName = sendCharacterName;
	    					}
	    					insertVal.put("GroupID", character.characterID);
	    					insertVal.put("GroupFlag", "N");
	    				}
	    				if (isSendFlag) {
	    					insertVal.put("UsedFlag", "N");
	    				} else {
	    					insertVal.put("UsedFlag", "Y");
	    				}
	    				insertVal.put("characterID", characterID);
	    				rtnValue = db.insertOrThrow("messageGroupTB", null, insertVal);
	    				
	    				data.UsedFlag = false;
	    				data.AlarmFlag = true;
	    	    		data.ReceiveFlag = true;
	    	    		data.GroupIdx = rtnValue;
	    	    		if (mCharacterIDs.size() > 1) {
	    	    			data.GroupID = 0;
	    				} else {
	    					// The recipient ID must be numeric. A NumberFormatException here comes
	    					// after the room insert, so the room row stays without member rows.
	    					data.GroupID = Long.parseLong(character.characterID);
	    				}
    				}
    				
    				ContentValues insertValUser = new ContentValues();
    				insertValUser.clear();
            		insertValUser.put("ownerCharacterID", characterID); 
            		insertValUser.put("receiveCharacterID", character.characterID); 
            		insertValUser.put("receiveCharacterName", character.characterName);
            		insertValUser.put("receiveCharacterClassType", character.characterClassType);
            		insertValUser.put("GroupIdx", rtnValue);
            		
            		db.insertOrThrow("messageGroupUserTB", null, insertValUser);
	            }
    		}
    		
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
		return data;
    }
    
    /**
     * Returns the Idx of the first room of the owner with this GroupID, without checking its
     * flags, or 0 when none is found or the query fails.
     */
    public long GetMessageGroupIdx(String ownerCharacterID, String groupID) {
    	long rtnValue = 0;
    	SQLiteDatabase db = null;
    	
    	try {
        	db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = "select Idx from messageGroupTB Where characterID = ? and GroupID = ?";
    		Cursor cursor = db.rawQuery(sql, new String[] { ownerCharacterID, groupID });
    		if (cursor.getCount() > 0) {
    			cursor.moveToNext();
    			rtnValue = cursor.getLong(cursor.getColumnIndex("Idx"));
    		}
    		cursor.close();
			
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	return rtnValue;
    }
    
    /**
     * Returns an open cursor over one room's member rows for the owner, or null on failure. The
     * caller must close it.
     */
    public Cursor GetMessageGroupUserList(String characterID, long groupIdx) {
    	Cursor cursor = null;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    				
    		String sql = String.format("select receiveCharacterID, receiveCharacterName, receiveCharacterClassType from messageGroupUserTB Where groupIdx = %d and ownerCharacterID = ?", groupIdx);
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetMessageGroupUserList : " + sql);
    		cursor = db.rawQuery(sql, new String[] { characterID });
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	return cursor;
    }
    
    /**
     * Marks every message of the room for the owner as read, then returns an open cursor over
     * them, or null on failure. Opening a room therefore clears its unread counts.
     */
    public Cursor GetMessageDBData(String ownerCharacterID, long groupIdx) {
    	Cursor cursor = null;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String updateSql = "update messageTB Set readFlag = 'Y' Where ownerCharacterID = ? and groupIdx = " + Long.toString(groupIdx);
    		db.execSQL(updateSql, new Object[] { ownerCharacterID });
    		
    		// wDate is formatted for display and rDate keeps the raw value. sendInteval is the
    		// seconds from wDate to five seconds before local now: a message stored 20 seconds ago
    		// gives 15. receiveCount is the number of read markers still left for the message.
    		// Ordering is priority first, then oldest message first.
    		String sql = "select Idx, receiveCharacterID, receiveCharacterName, msgType, msg, strftime('%m-%d %H:%M', wDate) wDate, wDate rDate, receiveCharacterClassType, sendResult "
    				+ " , (strftime('%s', datetime(datetime('now', 'localtime'), '-5 Second')) - strftime('%s', wDate)) sendInteval "
    				+ " , (Select Count(*) From messageReadNumTB Where GroupIdx = T.GroupIdx and MessageIdx = T.Idx) receiveCount, isenc "
    				+ " from messageTB T Where groupIdx = "
	    			+ Long.toString(groupIdx) + " and ownerCharacterID = ?"
	    			+ " order by priority desc, wDate asc";
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "GetMessageDBData : " + sql);
    		cursor = db.rawQuery(sql, new String[] { ownerCharacterID });
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return cursor;
    }
    
    /**
     * Marks a message row as sent by its Idx.
     */
    public void UpdateMessageSendResult(String ownerCharacterID, long Idx) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("update messageTB Set sendResult = 'Y' Where Idx = %d", Idx);
    		db.execSQL(sql);
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "UpdateMessageSendResult : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Resets a message's wDate to now in the insert format. This moves it in the time ordering and
     * restarts the sendInteval computed by GetMessageDBData.
     */
    public void UpdateMessageSendTime(String ownerCharacterID, long Idx) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sendDate = dateFormat.format(date);
			
    		String sql = String.format("update messageTB Set wDate = '%s' Where Idx = %d", sendDate, Idx);
    		db.execSQL(sql);
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "UpdateMessageSendTime : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Removes one message and its read markers, so no marker rows remain for that message Idx.
     */
    public void DeleteMessageRow(long groupIdx, long Idx) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("delete from messageTB Where Idx = %d", Idx);
    		db.execSQL(sql);
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "DeleteMessageRow : " + sql);
    		
    		sql = String.format("delete from messageReadNumTB Where GroupIdx = %d and MessageIdx = %d", groupIdx, Idx);
    		db.execSQL(sql);
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "DeleteMessageRow : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Empties the owner's messages in a room but keeps the room, its members and its read markers.
     */
    public void DeleteMessageClear(String ownerCharacterID, long groupIdx) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("delete from messageTB Where groupIdx = %d and ownerCharacterID = ?", groupIdx);
    		db.execSQL(sql, new Object[] { ownerCharacterID });
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "DeleteMessageClear : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Removes a room completely: the owner's messages, every read marker of the room, the owner's
     * member rows, then the room row itself.
     */
    public void DeleteMessageExit(String characterID, long groupIdx) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("delete from messageTB Where groupIdx = %d and ownerCharacterID = ?", groupIdx);
    		db.execSQL(sql, new Object[] { characterID });
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "DeleteMessageExit : " + sql);
    		
    		sql = String.format("delete from messageReadNumTB Where GroupIdx = %d", groupIdx);
    		db.execSQL(sql);
    		
    		sql = String.format("delete from messageGroupUserTB Where groupIdx = %d and ownerCharacterID = ?", groupIdx);
    		db.execSQL(sql, new Object[] { characterID });
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "DeleteMessageExit : " + sql);
    		
    		sql = String.format("delete from messageGroupTB Where Idx = %d and characterID = ?", groupIdx);
    		db.execSQL(sql, new Object[] { characterID });
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "DeleteMessageExit : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Sets readFlag to the given value. Only 'N' counts as unread in the counters and in the room
     * list's msgCount.
     */
    public void UpdateMessageRowFlagYN(long idx, String flag) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		String sql = String.format("update messageTB Set readFlag = ? Where Idx = %d", idx);
    		db.execSQL(sql, new Object[] { flag });
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "UpdateMessageRowFlagYN : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Records that characterID has read a room by deleting its pending read markers, which lowers
     * receiveCount for each of the room's messages. For example, a message sent to three members
     * starts with 3 markers and shows 2 after one of them reads.
     */
    public void UpdateMessageReadCount(String ownerCharacterID, long groupID, String characterID) {
    	SQLiteDatabase db = null;
    	
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		long groupIdx;
    		// A positive groupID means a group room found by its numeric GroupID. Otherwise it is
    		// the one-to-one room whose GroupID is the other character's ID. If no room is found,
    		// the index is 0, so the delete matches only markers with GroupIdx 0.
    		if (groupID > 0) {
    			groupIdx = GetMessageGroupIdx(ownerCharacterID, Long.toString(groupID));
    		} else {
    			groupIdx = GetMessageGroupIdx(ownerCharacterID, characterID);
    		}
    		
    		String sql = String.format("delete from messageReadNumTB Where GroupIdx = %d and CharacterID = ?", groupIdx);
    		db.execSQL(sql, new Object[] { characterID });
    		
    		if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.i("DNAppChatDBManager", "UpdateMessageReadCount : " + sql);
    	
		} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    }
    
    /**
     * Stores an encrypted outgoing message stamped with the current local time and returns its new
     * row ID, or 0 if the insert fails. The execution time is saved to PrefManager before anything
     * else, even when the insert later fails.
     */
    public long InsertMessageRow(String partitionID, String accountID, String ownerCharacterID, int msgType, String msg, long groupIdx, int userCount, int priority, String sendResult) {
    	PrefManager.getInstance().saveMessageExecuteTime(context);
    	
    	SQLiteDatabase db = null;
    	long rtnVal = 0;
    	
    	Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sendDate = dateFormat.format(date);
		
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		ContentValues insertVal = new ContentValues();
			
			insertVal.put("partitionID", partitionID); insertVal.put("accountID", accountID); insertVal.put("ownerCharacterID", ownerCharacterID);
			insertVal.put("msgType", msgType); insertVal.put("msg", AESHelper.encrypt(msg)); insertVal.put("isenc", "Y"); insertVal.put("receiveCount", userCount);
			insertVal.put("wDate", sendDate); insertVal.put("readFlag", "N"); insertVal.put("priority", priority); insertVal.put("guildID", 0);
			insertVal.put("groupIdx", groupIdx); 
			insertVal.put("sendResult", sendResult);
			
			rtnVal = db.insertOrThrow("messageTB", null, insertVal);
			// One marker row is copied for each current member of the room, keyed by the new
			// message Idx. userCount only decides whether this happens and is stored as
			// receiveCount. For example, a room with members B and C gives two markers, which
			// UpdateMessageReadCount removes as each member reads.
			if (userCount > 0) {
				String sql = String.format("insert into messageReadNumTB (GroupIdx, MessageIdx, CharacterID) " 
					+ "select %d, %d, receiveCharacterID From messageGroupUserTB Where GroupIdx = %d", groupIdx, rtnVal, groupIdx);
				if (EyeLogUtil.isLogEnabled())
	        		EyeLogUtil.i("DNAppChatDBManager", "InsertMessageRow : " + sql);
				
				db.execSQL(sql);
			}
			
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	return rtnVal;
    }
    
    /**
     * Same insert without read markers or a sendResult value. characterName is stored in
     * receiveCharacterName.
     */
    public long InsertMessageRow(String partitionID, String accountID, String ownerCharacterID, String characterName, int msgType, String msg, long groupIdx, int userCount, int priority) {
    	PrefManager.getInstance().saveMessageExecuteTime(context);
    	
    	SQLiteDatabase db = null;
    	long result = 0;
    	
    	Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sendDate = dateFormat.format(date);
		
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		ContentValues insertVal = new ContentValues();
			
			insertVal.put("partitionID", partitionID); insertVal.put("accountID", accountID); insertVal.put("ownerCharacterID", ownerCharacterID);
			insertVal.put("receiveCharacterName", characterName);
			insertVal.put("msgType", msgType); insertVal.put("msg", AESHelper.encrypt(msg)); insertVal.put("isenc", "Y"); insertVal.put("receiveCount", userCount);
			insertVal.put("wDate", sendDate); insertVal.put("readFlag", "N"); insertVal.put("priority", priority); insertVal.put("guildID", 0);
			insertVal.put("groupIdx", groupIdx); 
			
			result = db.insertOrThrow("messageTB", null, insertVal);
			
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	return result;
    }
    
    /**
     * Stores a message with explicit sender details and read state. receiveCount is stored as 1
     * and priority as 0.
     */
    public long InsertMessageRow(String partitionID, String accountID, String ownerCharacterID, String characterID, String characterName, int characterClassType, int msgType, String msg, String sendDate, String readFlag, long groupIdx, int priority) {
    	PrefManager.getInstance().saveMessageExecuteTime(context);
    	
    	// This handle is fetched outside the try, so a failure to open the database reaches the
    	// caller instead of being logged.
    	SQLiteDatabase db = DBAppHelper.getInstance(context).getWritableDatabase();
		// A null sendDate becomes the current local time. A supplied value should use the same
		// yyyy-MM-dd HH:mm:ss form, because the strftime display and the time ordering expect it.
		if (sendDate == null) {
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sendDate = dateFormat.format(date);
		}
		
    	long result = 0;
    	try {
    		db = DBAppHelper.getInstance(context).getWritableDatabase();
    		
    		ContentValues insertVal = new ContentValues();
			
			insertVal.put("partitionID", partitionID); insertVal.put("accountID", accountID); insertVal.put("ownerCharacterID", ownerCharacterID);
			insertVal.put("receiveCharacterID", characterID); insertVal.put("receiveCharacterName", characterName); insertVal.put("receiveCharacterClassType", characterClassType);
			insertVal.put("msgType", msgType); insertVal.put("msg", AESHelper.encrypt(msg)); insertVal.put("isenc", "Y"); insertVal.put("receiveCount", 1);
			insertVal.put("wDate", sendDate); insertVal.put("readFlag", readFlag); insertVal.put("priority", 0); insertVal.put("guildID", 0);
			insertVal.put("groupIdx", groupIdx); 
			
			result = db.insertOrThrow("messageTB", null, insertVal);
			
    	} catch (SQLiteConstraintException ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } catch (Exception ex) {
        	if (EyeLogUtil.isLogEnabled())
        		EyeLogUtil.e(ex);
        } finally {
        	closeConnection(db);
        }
    	
    	return result;
    }
}
