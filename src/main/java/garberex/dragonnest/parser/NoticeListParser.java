/*
 * Turns a JSON notice-list response into one NoticeInfo holding the total count, plus one
 * NoticeDataSet per list entry, and adds them all to the given EyeResultSet. Only the JSONObject
 * overload of onParseContent does any work; the Element and Cursor overloads leave the result
 * untouched.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.NoticeDataSet;
import garberex.dragonnest.dataset.NoticeInfo;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/***********************************************************
 * 공지사항 파서
 * 
 ***********************************************************/
public class NoticeListParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		// When "value" is missing or JSON null, nothing is added, so the result carries neither
		// the info object nor any rows.
		if (!jObj.isNull("value")) {
			JSONObject value = jObj.getJSONObject("value");
			String totalCount = getJsonTagName(value, "totalCount");
			
			NoticeInfo objSearch = new NoticeInfo();
			// The count arrives as a string and must be numeric; Integer.parseInt throws
			// NumberFormatException otherwise, and that exception leaves this method before
			// setInfoData runs.
			objSearch.totalRecordCount = Integer.parseInt(totalCount);
			result.setInfoData(objSearch);
			
			JSONArray jarray = value.getJSONArray("noticeList");
			for (int i=0; i<jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);
				String rowNo = getJsonTagName(node, "rowNo");
				String noticeID = getJsonTagName(node, "noticeID");
				String subject = getJsonTagName(node, "subject");
				String registerDate = getJsonTagName(node, "registerDate");
				String noticeTypeCode = getJsonTagName(node, "noticeTypeCode");
				NoticeDataSet obj = new NoticeDataSet();
				
				// The raw server date is replaced by what DragonnestUtil.GetDate returns for the
				// pattern "MM-dd HH:mm", so each row stores the display form and not the original
				// value.
				registerDate = DragonnestUtil.GetDate(registerDate, "MM-dd HH:mm");
				
				obj.rowNo = Integer.parseInt(rowNo);
				obj.noticeID = Integer.parseInt(noticeID);
				obj.subject = subject;
				obj.registerDate = registerDate;
				obj.noticeTypeCode = Integer.parseInt(noticeTypeCode);
				
				result.addDataSet(obj);
			}
			
		}
	}
}
