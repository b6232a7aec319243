/*
 * Builds conversation summaries as CharacterDataSet entries, each holding the partner character,
 * its latest message, that message's time and an unread count. The input is either XML "character"
 * elements or database rows, and the JSON overload is empty. The XML path only copies attributes.
 * The cursor path also resolves the class name and icon, and it always closes the cursor.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FriendMsgListParser extends EyeBaseDataParser {

	private String TAG = this.getClass().getSimpleName();

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
		NodeList nodes = ele.getElementsByTagName("character");
		int j = nodes.getLength();
		for (int i = 0; i < j; i++) {
			Element node = (Element) nodes.item(i);
			CharacterDataSet obj = new CharacterDataSet();
			obj.characterName = node.getAttribute("name");
			obj.characterClassName = node.getAttribute("classname");
			obj.recentMsg = node.getAttribute("recentMsg");
			obj.recentMsgTime = node.getAttribute("recentMsgTime");
			// DOM getAttribute returns an empty string for a missing attribute, so an absent
			// msgCount makes parseInt throw and ends the parse.
			obj.msgNotReadCount = Integer.parseInt(node.getAttribute("msgCount"));
			result.addDataSet(obj);
		}
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		try {
			while (cur.moveToNext()) {

				String characterID = cur.getString(cur.getColumnIndex("receiveCharacterID"));
				String characterName = cur.getString(cur.getColumnIndex("receiveCharacterName"));
				String recentMsg = cur.getString(cur.getColumnIndex("recentMsg"));
				String recentMsgTime = cur.getString(cur.getColumnIndex("recentMsgTime"));
				int characterClassType = cur.getInt(cur.getColumnIndex("receiveCharacterClassType"));
				int msgCount = cur.getInt(cur.getColumnIndex("msgCount"));

				// Rows with a null receiveCharacterID are skipped entirely, so they never reach
				// the result.
				if (characterID != null) {
					CharacterDataSet obj = new CharacterDataSet();
					obj.characterID = characterID;
					obj.characterName = characterName;
					obj.characterClassType = characterClassType;
					obj.recentMsg = recentMsg;
					obj.recentMsgTime = recentMsgTime;
					obj.msgNotReadCount = msgCount;

					// 캐릭터ID가 0이면 이름을 드래곤네스트로 표시한다.
					if(obj.characterID.equals("0")){
						obj.characterName = "드래곤네스트";
					}
					
					// The icon is attached only when the resource lookup returns a positive id.
					obj.characterClassName = DragonnestUtil.GetCharacterClassName(mContext, obj.characterClassType);

					int img = DragonnestUtil.GetCharacterClassResources(obj.characterClassType,
							DragonnestUtil.CharacterClassResourceSize.MIDDLE);
					if (img > 0) {
						obj.characterClassImg = mContext.getResources().getDrawable(img);
					}

					result.addDataSet(obj);
				}
			}
		} catch (Exception ex) {
			// Errors are swallowed and logged at info level only when logging is enabled. Rows
			// added before the failure stay in the result.
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i(TAG, ex.getMessage());
			}
		} finally {
			cur.close();
		}
	}

	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet) throws Exception {

	}
}
