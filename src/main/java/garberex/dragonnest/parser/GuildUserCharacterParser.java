/*
 * Maps guild member rows from a database cursor into CharacterDataSet entries, using the same
 * steps as the friend cursor parser plus a roleCode column. The element and JSON overloads are
 * empty. The cursor is always closed here, even when a row fails.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.util.Log;

import garberex.dragonnest.R;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class GuildUserCharacterParser extends EyeBaseDataParser {

	private String TAG = this.getClass().getSimpleName();

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		try {
			while (cur.moveToNext()) {

				String characterID = cur.getString(cur.getColumnIndex("characterID"));
				String characterName = cur.getString(cur.getColumnIndex("characterName"));
				int characterClassType = cur.getInt(cur.getColumnIndex("characterClassType"));
				int characterLevel = cur.getInt(cur.getColumnIndex("characterLevel"));
				int connect = cur.getInt(cur.getColumnIndex("connect"));
				String groupName = cur.getString(cur.getColumnIndex("groupName"));
				int phoneAuth = cur.getInt(cur.getColumnIndex("phoneAuth"));
				// roleCode is copied as stored, and the group name comes from its own column
				// rather than being derived from the role.
				int roleCode = cur.getInt(cur.getColumnIndex("roleCode"));

				CharacterDataSet obj = new CharacterDataSet();
				obj.characterID = characterID;
				obj.characterName = characterName;
				obj.characterLevel = characterLevel;
				obj.characterClassType = characterClassType;
				obj.connect = connect;
				obj.groupName = groupName;
				obj.phoneAuth = phoneAuth;
				obj.roleCode = roleCode;

				// The class icon is set only when the resource lookup returns a positive id.
				obj.characterClassName = DragonnestUtil.GetCharacterClassName(mContext, obj.characterClassType);

				int img = DragonnestUtil.GetCharacterClassResources(obj.characterClassType,
						DragonnestUtil.CharacterClassResourceSize.MIDDLE);
				if (img > 0) {
					obj.characterClassImg = mContext.getResources().getDrawable(img);
				}

				// Connected members (connect == 1) show the commons_connect text and their stored
				// map name. Others show the stored logout date and no map.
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
			// Any row failure is logged and swallowed, so earlier rows remain in the result.
			Log.e(TAG, ex.getMessage());
		} finally {
			cur.close();
		}
	}

	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet) throws Exception {

	}
}
