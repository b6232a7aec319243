/*
 * Reads the "value" object of a JSON settings response into a SettingData and stores it as the
 * result's info data; the element and cursor forms do nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.SettingData;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class SettingItemsParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception {

	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception {

	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result)
			throws Exception {
		SettingData objInfo = new SettingData();
		
		// getJSONObject throws JSONException when "value" is absent or is not an object.
		JSONObject value = jObj.getJSONObject("value");
		
		String connectNoticeFlag = getJsonTagName(value, "connectNoticeFlag");
		String connectFlag = getJsonTagName(value, "connectFlag");
		String lastLoginDate = getJsonTagName(value, "lastLoginDate");
		String characterID = getJsonTagName(value, "characterID");
		
		// Only the exact string "true" sets the flag, and any other text, such as "TRUE" or "1",
		// gives false.
		if (connectNoticeFlag.equals("true")) {
			objInfo.isAccountConnectNotice = true;
		} else {
			objInfo.isAccountConnectNotice = false;
		}
		
		if (connectFlag.equals("true")) {
			objInfo.isConnectFlag = true;
		} else {
			objInfo.isConnectFlag = false;
		}
		
		objInfo.characterID = characterID;
		// The last login date is reformatted by GetDate into the month-day hour:minute pattern.
		objInfo.lastLoginDate = 
				DragonnestUtil.GetDate(lastLoginDate, "MM-dd HH:mm");
		
		result.setInfoData(objInfo);
	}

}
