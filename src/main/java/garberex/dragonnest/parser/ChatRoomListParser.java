/*
 * Turns chat room rows from a database cursor into ChatRoomDataSet items for the room list, one
 * per row except guild-message rooms. Each row's recent message is decrypted when flagged. The
 * room's name and icon are then chosen by kind: guild chat, group chat, or one-to-one. The cursor
 * is closed when parsing ends, and an exception stops the loop, is logged, and leaves the rows
 * already added in the result.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.common.crypto.AESHelper;
import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.dataset.ChatRoomDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class ChatRoomListParser extends EyeBaseDataParser
{
	/**
	 * Log tag, the runtime class's simple name.
	 */
	private String TAG = getClass().getSimpleName();
	

	@Override
	protected void onParseContent(Element ele, EyeResultSet resultSet)
			throws Exception 
	{
		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception 
	{
		try 
		{
			// Columns are looked up by name for every row, so the query must return each named
			// column.
			while (cur.moveToNext()) 
			{
					int GroupIdx = cur.getInt(cur.getColumnIndex("Idx"));
					long GroupID = cur.getLong(cur.getColumnIndex("GroupID"));
					String recentMsg = cur.getString(cur.getColumnIndex("recentMsg"));
					String recentMsgTime = cur.getString(cur.getColumnIndex("recentMsgTime"));
					int msgCount = cur.getInt(cur.getColumnIndex("msgCount"));
					int userCount = cur.getInt(cur.getColumnIndex("userCount"));
					String GroupFlag = cur.getString(cur.getColumnIndex("GroupFlag"));
					String GuildFlag = cur.getString(cur.getColumnIndex("GuildFlag"));
					String GuildMessageFlag = cur.getString(cur.getColumnIndex("GuildMessageFlag"));
					int characterClassType = cur.getInt(cur.getColumnIndex("receiveCharacterClassType"));
					String characterID = cur.getString(cur.getColumnIndex("receiveCharacterID"));
					String characterName = cur.getString(cur.getColumnIndex("receiveCharacterName"));
					String isenc = cur.getString(cur.getColumnIndex("recentIsEnc"));
			
					// The recent message is stored encrypted when recentIsEnc is "Y"; a room with no
					// message has none.
					if("Y".equals(isenc))
						recentMsg = AESHelper.decrypt(recentMsg);
					
					ChatRoomDataSet obj = new ChatRoomDataSet();
					obj.GroupIdx = GroupIdx;
					obj.GroupID = GroupID;
					obj.recentMsg = recentMsg;
					obj.recentMsgTime = recentMsgTime;
					obj.msgNotReadCount = msgCount;
					obj.GroupFlag = DragonnestUtil.GetStringToBool(GroupFlag);
					obj.GuildFlag = DragonnestUtil.GetStringToBool(GuildFlag);
					obj.GuildMessageFlag = DragonnestUtil.GetStringToBool(GuildMessageFlag);
					obj.characterClassType = characterClassType;
					obj.characterID = characterID;
					
					// Guild-message rooms are not listed; the row is read fully and then dropped.
					if(obj.GuildMessageFlag)
						continue;
					
					if(obj.GuildFlag )
					{
						obj.GroupImg = mContext.getResources().getDrawable(R.drawable.guild_list_icon);
						obj.GroupName = mContext.getString(R.string.community_guild_chat);
						
						// An empty guild room shows a fixed prompt instead of a blank last
						// message.
						if(obj.recentMsg == null || obj.recentMsg.isEmpty())
							obj.recentMsg = mContext.getString(R.string.talk_guild_chat_create);
					}
					else if(GroupFlag.equals("Y"))
					{
						obj.GroupImg = mContext.getResources().getDrawable(R.drawable.chicon_62_group);
						if(userCount > 0)
						{
							// A group room named "Bob" with 3 users is shown as "Bob (3)"; with no
							// users a fixed text is used instead.
							obj.GroupName = String.format("%s" + " (%d)" ,characterName, userCount);
						}
						else
						{
							obj.GroupName = mContext.getString(R.string.talk_member_zero);
						}
					}
					else
					{	
						// A one-to-one room with GroupID 0 gets a fixed name from resources
						// instead of the partner's name.
						if(obj.GroupID == 0)
						{
							obj.GroupName = mContext.getString(R.string.jobname_0);
						}
						else
							obj.GroupName = characterName;
						int characterIcon = DragonnestUtil.GetCharacterClassResources(obj.characterClassType, DragonnestUtil.CharacterClassResourceSize.MIDDLE);
						if(characterIcon > 0)
							obj.GroupImg  = mContext.getResources().getDrawable(characterIcon);
					}				
					result.addDataSet(obj);
			}
			
		} 
		catch (Exception ex)
		{
			// Errors are logged only when logging is enabled and are not passed on to the caller.
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.i(TAG, ex.getMessage());
		}
		finally
		{
			cur.close();
		}
	}
	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet) throws Exception {
	}
}
