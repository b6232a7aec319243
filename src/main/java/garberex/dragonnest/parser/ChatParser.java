/*
 * Turns a chat server JSON reply into chat data and updates the local chat database along the way.
 * onParseContent reads the top-level chatType. A RECEIVE reply walks its messages array and adds
 * one MessageDataSet per shown message or read receipt. A GROUP_INFO reply records the group's
 * members and stores a join notice, and a CREATE_GROUP reply links a local room to its server
 * group ID. Message text passes through the prohibited-word filter and then chatMessageParse
 * before it is stored. The XML and Cursor overrides have empty bodies, so only JSON input yields
 * results.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.R;
import garberex.dragonnest.constants.DNEnumType.ChatType;
import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.ChatInfo;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ChatParser extends EyeBaseDataParser{
	
	@Override
	protected void onParseContent(Element ele, EyeResultSet resultSet)
			throws Exception 
	{
		
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception 
	{
		// One ChatInfo is built for every reply and set as the result's info data at the end,
		// whichever branch runs. A DESTROY_GROUP or unknown type records only the chat type and
		// transaction ID.
		ChatInfo info = new ChatInfo();
		info.chatType = CovertChatType(Integer.parseInt(getJsonTagName(jObj, "chatType")));
		
		// transactionID is optional; when the key is missing or null the field keeps its default.
		if(!jObj.isNull("transactionID"))
			info.transactionID = Long.parseLong(getJsonTagName(jObj, "transactionID"));
		
		if(info.chatType == ChatType.RECEIVE)
		{
			info.receiverID =  getJsonTagName(jObj, "receiverID");
			
			JSONArray jarray = jObj.getJSONArray("messages");
            for (int i = 0; i < jarray.length(); i++) 
            {
            	JSONObject node = jarray.getJSONObject(i);

            	// Each message carries its own type. Types not listed here, other than READ, are
            	// skipped without adding a result.
            	ChatType chtType = CovertChatType(Integer.parseInt(getJsonTagName(node, "chatType")));
            	if(chtType == ChatType.CHAT || chtType == ChatType.CHAT_GUILD || chtType == ChatType.GUILD_MESSAGE  || 
            		chtType == ChatType.CHAT_GROUP || chtType == ChatType.LEAVE_GROUP  || chtType == ChatType.ENTER_GROUP)
            	{
	            	String characterID = getJsonTagName(node, "sendCharacterID");
	            	String characterName = getJsonTagName(node, "sendCharacterName");
	            	// Guild and group IDs default to "0" so createMessageDateSet can always parse
	            	// them; a plain CHAT message ends up with guildID 0 and groupID 0.
	            	String guildID = "0";
		        	String groupID = "0";
	            	String message = "";
	            	// Type 1 marks an ordinary message; join and leave notices switch it to 3.
	            	int message_type = 1;
					String sendDate = DragonnestUtil.GetDate(getJsonTagName(node, "time"), "yyyy-MM-dd HH:mm:ss");
					
	            	if(chtType == ChatType.CHAT || chtType == ChatType.CHAT_GUILD || chtType == ChatType.GUILD_MESSAGE  || chtType == ChatType.CHAT_GROUP )
	            		message =  getJsonTagName(node, "msg");
	            	
	            	if(chtType == ChatType.CHAT_GUILD || chtType == ChatType.GUILD_MESSAGE)
	            		guildID = getJsonTagName(node, "guildID");
	            	
	            	if(chtType == ChatType.CHAT_GROUP || chtType == ChatType.LEAVE_GROUP  || chtType == ChatType.ENTER_GROUP)
	            		groupID = getJsonTagName(node, "groupID");
	            	
	            	
	            	if(chtType == ChatType.LEAVE_GROUP)
	            	{
            			// A leave notice has no text of its own, so the message is built from the
            			// sender's name.
            			message = String.format(mContext.getString(R.string.talk_message_chatroom_out), characterName);
	            		message_type = 3;
	            	}
	            	
					if(chtType == ChatType.ENTER_GROUP) 
            		{
            			StringBuilder sb = new StringBuilder();
	            		ArrayList<String> groupUsers = new ArrayList<String>();
            		
            			// Member IDs arrive as JSON integers and are turned into strings for the
            			// friend lookup and the group-user list.
            			JSONArray members = node.getJSONArray("members");
		    			for (int j = 0; j < members.length(); j++) 
		    			{
		    				String id = Integer.toString(members.getInt(j));
		    				CharacterDataSet info2 = DNAppChatDBManager.getInstance(mContext).GetCharacterInfoOfFriend(LoginSession.partitionID, id);
		    				// A member not found among friends is shown with a placeholder name
		    				// built from its position in the list, so the third member (j = 2)
		    				// gets the placeholder filled with 2.
		    				if(info2.characterID == null)
		    					info2.characterName = String.format(mContext.getString(R.string.talk_unknown_user), j);
		    				
		    				if(sb.length() == 0)
		    					sb.append(info2.characterName);
		    				else
		    					sb.append("," + info2.characterName);
		    				
		    				groupUsers.add(id); 
		    			}
		    		
		    			// Without a known local room for this receiver and group, the whole
		    			// ENTER_GROUP message is skipped, so no join notice is added and no users
		    			// are stored.
		    			long group_idx = DNAppChatDBManager.getInstance(mContext).GetMessageGroupIdx(info.receiverID, groupID);
		    			if(group_idx <= 0)
		    				continue;
		    			
		    			DNAppChatDBManager.getInstance(mContext).SetMessageGroupUserAdd(info.receiverID, group_idx, groupUsers);
	            		
	            		message = String.format(mContext.getString(R.string.talk_message_chatroom_join), sb.toString());
	            		message_type = 3;
            		}
	            	
	            	// Filtering runs before chatMessageParse, so it sees the raw text with its
	            	// markup codes still in place.
	            	message =DNGameDBManager.getInstance(mContext).GetProhibitWord(message);
					message = chatMessageParse(message);

					// A message with an empty sender ID is dropped after filtering; any database
					// changes made above for ENTER_GROUP stay in place.
					if(!characterID.equals(""))
					{
						CharacterDataSet character = null;
						character = DNAppChatDBManager.getInstance(mContext).GetCharacterInfoOfFriend(LoginSession.partitionID, characterID);
						MessageDataSet obj = createMessageDateSet(character, guildID, groupID, chtType, message_type, characterID, characterName, message, sendDate);
						result.addDataSet(obj);
					}
            	}
            	else if(chtType == ChatType.READ)
	            {
            		MessageDataSet obj = new MessageDataSet();
	            	obj.characterID = getJsonTagName(node, "sendCharacterID");
	            	// A read receipt carries only the sender and the group, so groupID must be a
	            	// numeric string here.
	            	obj.groupID = Long.parseLong(getJsonTagName(node, "groupID"));
	            	obj.chatType = chtType;
	    			result.addDataSet(obj);
	            }
            }
		}
		else if(info.chatType == ChatType.GROUP_INFO)
		{
			info.receiverID = getJsonTagName(jObj, "characterID");
			result.setInfoData(info);
			
			String groupID = getJsonTagName(jObj, "groupID");
			StringBuilder sb = new StringBuilder();
    		ArrayList<String> groupUsers = new ArrayList<String>();
    		
			JSONArray members = jObj.getJSONArray("members");
			for (int j = 0; j < members.length(); j++) 
			{
				String id = Integer.toString(members.getInt(j));
				// The receiver's own ID is left out, so neither the stored member list nor the
				// join notice names the receiver.
				if(info.receiverID.equals(id))
					continue;
				
				CharacterDataSet info2 = DNAppChatDBManager.getInstance(mContext).GetCharacterInfoOfFriend(LoginSession.partitionID, id);
				if(info2.characterID == null)
					info2.characterName = String.format(mContext.getString(R.string.talk_unknown_user), j);
				
				if(sb.length() == 0)
					sb.append(info2.characterName);
				else
					sb.append("," + info2.characterName);
				
				groupUsers.add(id); 
			}
		
			long group_idx = DNAppChatDBManager.getInstance(mContext).GetMessageGroupIdx(info.receiverID, groupID);
			if(group_idx > 0)
			{
				DNAppChatDBManager.getInstance(mContext).SetMessageGroupUserAdd(info.receiverID, group_idx, groupUsers);
	    		
	    		String message = String.format(mContext.getString(R.string.talk_message_chatroom_join), sb.toString());
				// Unlike RECEIVE, this join notice is written straight to the database as a type 3
				// row instead of being returned as a data set.
				DNAppChatDBManager.getInstance(mContext).InsertMessageRow(LoginSession.partitionID, LoginSession.accountID, info.receiverID, 3, message,
						group_idx, 0, 1, "N");
			}
		}
		else if(info.chatType == ChatType.CREATE_GROUP)
		{
			// The transactionID of a CREATE_GROUP reply is used as the local room index, and the
			// server's groupID is saved against it.
			long groupIdx = Long.parseLong(getJsonTagName(jObj, "transactionID"));
			long groupID = Long.parseLong(getJsonTagName(jObj, "groupID"));

    		info.groupIdx = groupIdx;
    		info.groupID = groupID;
    		DNAppChatDBManager.getInstance(mContext).SetChatRoomGroupID(groupIdx, groupID);
		}
		result.setInfoData(info);
	}	

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet resultSet)
			throws Exception
	{
	}
	
	// Strips the in-game markup codes from a chat message, keeping the display text.
	private String chatMessageParse(String message) 
	{
		String rtnMessage = message;
		
		// Without a start marker the text is returned as is, and the other markers removed further
		// down stay in it.
		if(message.indexOf("＀s") >= 0)
		{
			rtnMessage = "";
			String[] aryStr = message.split("＀s");	
			
			for(int i=0;i < aryStr.length; i++)
			{
				// A piece with ";" keeps the text between the first ";" and the end marker, then
				// everything after the two-character end marker. It adds nothing if the end marker
				// is absent. A piece without ";", and the text before the first start marker, is kept whole.
				if(i > 0 && aryStr[i].indexOf(";") >= 0)
				{
					// For example, a piece "1;Bob" followed by the end marker and "!" adds "Bob"
					// and then "!", giving "Bob!".
					int sIdx = aryStr[i].indexOf(";");
					int eIdx = aryStr[i].indexOf("＀e");
					if(sIdx >= 0 && eIdx >= 0 && sIdx < eIdx)
						rtnMessage += aryStr[i].substring(sIdx+1, eIdx);
					
					if(eIdx >= 0)
						rtnMessage += aryStr[i].substring(eIdx+2, aryStr[i].length());
				}
				else
					rtnMessage += aryStr[i];
			}
			// Leftover single markers are removed only on this path, after the start and end pairs
			// have been resolved.
			rtnMessage= rtnMessage.replace("＀c", "").replace("＀i", "").replace("＀k", "").replace("＀n", "").replace("＀r", "");
			return rtnMessage;
		}
		else
		{
			return rtnMessage;
		}
	}	
	/**
	 * Matches the number against each listed constant's ordinal, so the server's numbering must
	 * follow the enum's declaration order. Any number that matches none of them falls back to MAX.
	 */
	private ChatType CovertChatType(int chatType)
	{
		if(chatType == ChatType.CHAT.ordinal())
    	{
			return ChatType.CHAT;
		}
		if(chatType == ChatType.GUILD_MESSAGE.ordinal())
    	{
			return ChatType.GUILD_MESSAGE;
		}
		else if(chatType == ChatType.CHAT_GUILD.ordinal())
    	{
			return ChatType.CHAT_GUILD;
		}
		else if(chatType == ChatType.CHAT_GROUP.ordinal())
    	{
			return ChatType.CHAT_GROUP;
		}
		else if(chatType == ChatType.CREATE_GROUP.ordinal())
    	{
			return ChatType.CREATE_GROUP;
		}
		else if(chatType == ChatType.ENTER_GROUP.ordinal())
    	{
			return ChatType.ENTER_GROUP;
		}
		else if(chatType == ChatType.LEAVE_GROUP.ordinal())
    	{
			return ChatType.LEAVE_GROUP;
		}
		else if(chatType == ChatType.DESTROY_GROUP.ordinal())
    	{
			return ChatType.DESTROY_GROUP;
		}
		else if(chatType == ChatType.GROUP_INFO.ordinal())
    	{
			return ChatType.GROUP_INFO;
		}
		else if(chatType == ChatType.READ.ordinal())
    	{
			return ChatType.READ;
		}
		else if(chatType == ChatType.RECEIVE.ordinal())
    	{
			return ChatType.RECEIVE;
		}
		else if(chatType == ChatType.MAX.ordinal())
    	{
			return ChatType.MAX;
		}
		
		return ChatType.MAX;		
	}	
	
	/**
	 * Builds the list item for one shown message. Guild and group IDs are parsed from their
	 * strings, a missing friend record gives class type 0, and the class icon is set only when a
	 * resource ID above 0 is found.
	 */
	private MessageDataSet createMessageDateSet(CharacterDataSet character, String guildID, String groupID, ChatType chatType, int message_type, String characterID, String characterName, String message, String sendDate)
	{
		MessageDataSet obj = new MessageDataSet();
		
		if(character != null)
			obj.characterClassType = character.characterClassType;
		else
			obj.characterClassType = 0;
		
		obj.guildID = Integer.parseInt(guildID);
		obj.groupID = Long.parseLong(groupID);
		obj.chatType =  chatType;
		obj.message_type = message_type;
		obj.characterID = characterID;
		obj.characterName = characterName;
		int characterIcon = DragonnestUtil.GetCharacterClassResources(obj.characterClassType, DragonnestUtil.CharacterClassResourceSize.MIDDLE);
		if(characterIcon > 0)
			obj.characterClassImg  = mContext.getResources().getDrawable(characterIcon);

		obj.msg = message;
		obj.mgsTime = sendDate;
		return obj;
	}

}
