/*
 * Copies the sndaId, displayAccount and ptId strings from the response's "data" object into one
 * SDOValidateInfo set on the result. When "data" is missing or null, the result is left unchanged.
 * Only the JSONObject overload parses anything; the Element and Cursor overloads are empty.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.SDOValidateInfo;

import org.json.JSONObject;
import org.w3c.dom.Element;

/***********************************************************
 * SDO 유효성 검사 파서
 * 
 ***********************************************************/
public class SDOValidateParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		if (!jObj.isNull("data")) {
			JSONObject value = jObj.getJSONObject("data");
			
			SDOValidateInfo obj = new SDOValidateInfo();
			obj.sndaId = getJsonTagName(value, "sndaId");
			obj.displayAccount = getJsonTagName(value, "displayAccount");
			obj.ptId = getJsonTagName(value, "ptId");
			
			result.setInfoData(obj);
		}
	}
}
