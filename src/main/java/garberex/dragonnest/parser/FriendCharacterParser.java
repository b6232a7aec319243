/*
 * Turns friend-character data from a database cursor or a JSON response into CharacterDataSet
 * entries appended to the EyeResultSet, and the XML overload does nothing. Both paths fill the
 * same fields and set connect and phoneAuth to 1 or 0. Both also derive a last-seen location and
 * logout text. The cursor path closes the cursor itself whether or not reading fails, so the
 * caller must not use it afterwards. The JSON path resolves map names through DNGameDBManager and
 * drops characters that have no login record.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.util.Log;

import garberex.dragonnest.R;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class FriendCharacterParser extends EyeBaseDataParser {

	private String TAG = this.getClass().getSimpleName();

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		try {
			// Each row becomes one data set.
			while (cur.moveToNext()) {

				String characterID = cur.getString(cur.getColumnIndex("characterID"));
				String characterName = cur.getString(cur.getColumnIndex("characterName"));
				int characterClassType = cur.getInt(cur.getColumnIndex("characterClassType"));
				int characterLevel = cur.getInt(cur.getColumnIndex("characterLevel"));
				int connect = cur.getInt(cur.getColumnIndex("connect"));
				String groupName = cur.getString(cur.getColumnIndex("groupName"));
				int phoneAuth = cur.getInt(cur.getColumnIndex("phoneAuth"));

				CharacterDataSet obj = new CharacterDataSet();
				obj.characterID = characterID;
				obj.characterName = characterName;
				obj.characterLevel = characterLevel;
				obj.characterClassType = characterClassType;
				obj.connect = connect;
				obj.groupName = groupName;
				obj.phoneAuth = phoneAuth;

				// The class name and icon come from the class type, and the drawable is set only
				// when the lookup returns a positive resource id, so an unmatched type leaves
				// characterClassImg unset.
				obj.characterClassName = DragonnestUtil.GetCharacterClassName(mContext, obj.characterClassType);

				int img = DragonnestUtil.GetCharacterClassResources(obj.characterClassType,
						DragonnestUtil.CharacterClassResourceSize.MIDDLE);
				if (img > 0) {
					obj.characterClassImg = mContext.getResources().getDrawable(img);
				}

				// An online character shows the commons_connect string in place of a logout date,
				// along with its stored village map name. An offline one shows the stored logout
				// date and an empty map name.
				if (obj.connect == 1) {
					obj.LastLogoutDate = mContext.getString(R.string.commons_connect);
					obj.LastVillageMapName = cur.getString(cur.getColumnIndex("LastVillageMapName"));
				} else {
					obj.LastLogoutDate = cur.getString(cur.getColumnIndex("LastLogoutDate"));
					obj.LastVillageMapName = "";
				}

				result.addDataSet(obj);
			}
		} catch (Exception ex) {
			// A failure in any row is logged and swallowed, so the result keeps the rows added
			// before it and the caller gets no exception.
			Log.e(TAG, ex.getMessage());
		} finally {
			cur.close();
		}
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet resultSet) throws Exception {
		// No try block wraps this method, so a missing "value" array or a bad entry throws out of
		// the method.
		JSONArray jarray = jObj.getJSONArray("value");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject node = jarray.getJSONObject(i);

			CharacterDataSet obj = new CharacterDataSet();
			obj.characterID = getJsonTagName(node, "CharacterID");
			obj.characterName = getJsonTagName(node, "CharacterName");
			// JobCode and Level must be integer strings, because parseInt throws
			// NumberFormatException on anything else and aborts the whole parse.
			obj.characterClassType = Integer.parseInt(getJsonTagName(node, "JobCode"));

			String groupName = getJsonTagName(node, "GroupName");

			// An empty group name is replaced by the localized commons_group_nothing text.
			if (groupName.equals("")) {
				groupName = mContext.getString(R.string.commons_group_nothing);
			}

			obj.groupName = groupName;

			obj.characterLevel = Integer.parseInt(getJsonTagName(node, "Level"));
			String isLogin = getJsonTagName(node, "IsLogin");
			String isPhoneAuth = getJsonTagName(node, "AthenticatedPhone");

			// Only the exact string "true" counts as online, so "TRUE" or "1" gives 0. The phone
			// flag below follows the same rule.
			if (isLogin.equals("true")) {
				obj.connect = 1;
			} else {
				obj.connect = 0;
			}

			if (isPhoneAuth.equals("true")) {
				obj.phoneAuth = 1;
			} else {
				obj.phoneAuth = 0;
			}

			String LastServerType = getJsonTagName(node, "LastServerType");
			// Such entries are never added, so the result can hold fewer characters than the
			// array.
			if (LastServerType.equals("0")) {
				// 접속기록이 없음.
				continue;
			} else {
				// For an online character, server type "4" reads LastVillageMapID and any other
				// nonzero type reads LastMapID. Either id is then turned into a display name
				// through the game database.
				if (obj.connect == 1) {
					// 현재 접속중
					if (LastServerType.equals("4")) {
						// 빌리지
						obj.LastVillageMapID = getJsonTagName(node, "LastVillageMapID");
					} else {
						// 필드, 레이드, 카오스레이드
						obj.LastVillageMapID = getJsonTagName(node, "LastMapID");
					}

					obj.LastVillageMapName = DNGameDBManager.getInstance(mContext).GetMapName(obj.LastVillageMapID);
				} else {
					// 접속중이 아님
					obj.LastVillageMapName = "";
				}

				// Unlike the cursor path, online characters keep the raw LastLogoutDate value
				// rather than the connected text.
				obj.LastLogoutDate = getJsonTagName(node, "LastLogoutDate");
				resultSet.addDataSet(obj);
			}
		}
	}
}
