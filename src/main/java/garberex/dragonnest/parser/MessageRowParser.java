/*
 * Converts chat messages into MessageDataSet entries, from either XML "MessageBody" elements or
 * the JSON "value" array; the cursor overload does nothing. Both paths skip messages with an empty
 * senderID. For the rest, they look the sender up among friends in the local chat database for the
 * current partition to get a class type, and attach a middle-size class icon when one exists. Only
 * the JSON path also strips in-text markers with chatMessageParse, parses the message type and
 * sets the send time.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.database.DNAppChatDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.preference.LoginSession;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MessageRowParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception {

		NodeList nodes = ele.getElementsByTagName("MessageBody");

		for (int i = 0, j = nodes.getLength(); i < j; ++i) {
			Element node = (Element) nodes.item(i);

			String senderID = getEleByTagName(node, "senderID");
			String message = getEleByTagName(node, "chatMessage");
			String senderName = getEleByTagName(node, "senderName");

			// Messages with an empty sender ID produce no entry at all.
			if (!senderID.equals("")) {
				CharacterDataSet character = DNAppChatDBManager.getInstance(
						mContext).GetCharacterInfoOfFriend(
						LoginSession.partitionID, senderID);

				MessageDataSet obj = new MessageDataSet();

				// A sender not found among friends gets class type 0, which then drives the icon
				// lookup below.
				if (character != null) {
					obj.characterClassType = character.characterClassType;
				} else {
					obj.characterClassType = 0;
				}

				obj.characterID = senderID;
				obj.characterName = senderName;

				int characterClassResId = DragonnestUtil
						.GetCharacterClassResources(
								obj.characterClassType,
								DragonnestUtil.CharacterClassResourceSize.MIDDLE);

				if (characterClassResId > 0) {
					obj.characterClassImg = mContext.getResources()
							.getDrawable(characterClassResId);
				}

				obj.msg = message;

				result.addDataSet(obj);
			}
		}

	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception {

	}
	
	private String chatMessageParse(String message) {
		String rtnMessage = message;
		
		if (message.indexOf("\uff00s") >= 0) {
			rtnMessage = "";
			
			String[] aryStr = message.split("\uff00s");
			
			for (int i = 0; i < aryStr.length; i++ ) {
				if (aryStr[i].indexOf(";") >= 0) {
					int sIdx = aryStr[i].indexOf(";");
					int eIdx = aryStr[i].indexOf("\uff00e");
					
					if (sIdx >= 0 && eIdx >= 0) {
						rtnMessage += aryStr[i].substring(sIdx + 1, eIdx); 
					}
					if (eIdx >= 0) {
						rtnMessage += aryStr[i].substring(eIdx + 2);
					}
					
				} else {
					rtnMessage += aryStr[i];
				}
			}
			
			rtnMessage = rtnMessage.replace("\uff00c", "");
			rtnMessage = rtnMessage.replace("\uff00i", "");
			rtnMessage = rtnMessage.replace("\uff00k", "");
			rtnMessage = rtnMessage.replace("\uff00n", "");
			rtnMessage = rtnMessage.replace("\uff00r", "");
			
		}
		
		return rtnMessage;
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result)
			throws Exception {
		
		if (!jObj.isNull("value")) {
			JSONArray jarray = jObj.getJSONArray("value");

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);

				String senderID = getJsonTagName(node, "senderID");
				String message = getJsonTagName(node, "chatMessage");
				String senderName = getJsonTagName(node, "senderName");
				String message_type = getJsonTagName(node, "type");
				// Reformats the send date using the "yyyy-MM-dd HH:mm:ss" pattern before it is
				// stored as mgsTime.
				String sendDate = DragonnestUtil.GetDate(
						getJsonTagName(node, "sendDate"), "yyyy-MM-dd HH:mm:ss");
				
				message = chatMessageParse(message);

				if (!senderID.equals("")) {
					CharacterDataSet character = DNAppChatDBManager.getInstance(
							mContext).GetCharacterInfoOfFriend(
							LoginSession.partitionID, senderID);

					MessageDataSet obj = new MessageDataSet();

					if (character != null) {
						obj.characterClassType = character.characterClassType;
					} else {
						obj.characterClassType = 0;
					}

					// A non-integer type throws and ends the parse, and the messages added before
					// it stay in the result set.
					obj.message_type = Integer.parseInt(message_type);
					obj.characterID = senderID;
					obj.characterName = senderName;

					int characterClassResId = DragonnestUtil
							.GetCharacterClassResources(
									obj.characterClassType,
									DragonnestUtil.CharacterClassResourceSize.MIDDLE);

					if (characterClassResId > 0) {
						obj.characterClassImg = mContext.getResources()
								.getDrawable(characterClassResId);
					}

					obj.msg = message;
					obj.mgsTime = sendDate;

					result.addDataSet(obj);
				}
			}
		}
	}

}
