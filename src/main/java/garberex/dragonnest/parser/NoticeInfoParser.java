/*
 * Turns the "value" object of a JSON notice response into one NoticeDataSet, set as info data,
 * with the register date shortened to "MM-dd HH:mm". Nothing is set when "value" is null, and XML
 * and cursor input are ignored.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.NoticeDataSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class NoticeInfoParser extends EyeBaseDataParser
{
	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception
	{}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result)
			throws Exception
	{
		if (!jObj.isNull("value"))
		{
			JSONObject value = jObj.getJSONObject("value");			
			String subject = getJsonTagName(value, "subject");
			String content = getJsonTagName(value, "content");
			String registerDate = getJsonTagName(value, "registerDate");
			String noticeTypeCode = getJsonTagName(value, "noticeTypeCode");
			String HTMLFlag = getJsonTagName(value, "HTMLFlag");
			
			registerDate = DragonnestUtil.GetDate(registerDate, "MM-dd HH:mm");
			
			NoticeDataSet obj = new NoticeDataSet();
			obj.subject = subject;
			obj.content = content;
			obj.registerDate = registerDate;
			// The type code is the only numeric field. A non-integer value throws before
			// setInfoData, so no info data is set, while HTMLFlag is kept as raw text.
			obj.noticeTypeCode = Integer.parseInt(noticeTypeCode);
			obj.HTMLFlag = HTMLFlag;
			
			result.setInfoData(obj);
		}
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception
	{}
}
