/*
 * Turns a JSON mailbox listing into a MailListInfo holding the mail counters, which is set as info
 * data. Each entry of "value.mailList" becomes a MailListDataSet, added in array order. Nothing
 * happens if "value" is null, and XML and cursor input are ignored.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MailListDataSet;
import garberex.dragonnest.dataset.MailListInfo;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class MailListParser extends EyeBaseDataParser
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
			String totalMailCnt = getJsonTagName(value, "totalMailCnt");
			String notReadMailCnt = getJsonTagName(value, "notReadMailCnt");
			String remain7DayMailCount = getJsonTagName(value, "remain7DayMailCount");		
			String basicMailCnt = getJsonTagName(value, "basicMailCnt");
			
			MailListInfo objMailList = new MailListInfo();
			// Each counter must be an integer string. A bad one throws here, before setInfoData,
			// so the result set gets neither the summary nor any rows.
			objMailList.totalMailCnt = Integer.parseInt(totalMailCnt);
			objMailList.notReadMailCnt = Integer.parseInt(notReadMailCnt); 
			objMailList.remain7DayMailCount = Integer.parseInt(remain7DayMailCount); 
			
			objMailList.basicMailCnt = Integer.parseInt(basicMailCnt); 
			
			result.setInfoData(objMailList);

			JSONArray jarray = value.getJSONArray("mailList");

			for (int i = 0; i < jarray.length(); i++)
			{
				JSONObject node = jarray.getJSONObject(i);
				
				String mailID = getJsonTagName(node, "mailID");
				String senderCharacterName = getJsonTagName(node,
						"senderCharacterName");
				String subject = getJsonTagName(node, "subject");
				String remainDay = getJsonTagName(node, "remainDay");
				String readFlag = getJsonTagName(node, "readFlag");
				String deliveryTypeCode = getJsonTagName(node,
						"deliveryTypeCode");
				String mailTypeCode = getJsonTagName(node, "mailTypeCode");
				String attachmentFlag = getJsonTagName(node, "attachmentFlag");
				
				String sendDate = getJsonTagName(node, "sendDate");
				// Reduces the send date to "MM-dd HH:mm" for display.
				sendDate = DragonnestUtil.GetDate(sendDate, "MM-dd HH:mm");
				
				MailListDataSet obj = new MailListDataSet();
				// Gives a 1-based display number from the array position, so the third entry gets
				// 3.
				obj.number = i+1;
				obj.mailID = mailID;
				obj.senderCharacterName = senderCharacterName;
				obj.subject = subject;
				// The flags stay as ints. Any parse failure stops the loop, and the rows added
				// before it stay in the result set.
				obj.remainDay = Integer.parseInt(remainDay);
				obj.readFlag = Integer.parseInt(readFlag);
				obj.deliveryTypeCode = Integer.parseInt(deliveryTypeCode);
				obj.mailTypeCode = Integer.parseInt(mailTypeCode);
				obj.attachmentFlag = Integer.parseInt(attachmentFlag);
				obj.sendDate = sendDate;
				result.addDataSet(obj);
			}
		}
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception
	{}
}
