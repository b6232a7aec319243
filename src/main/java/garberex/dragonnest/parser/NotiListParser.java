/*
 * Reads notification rows from a database cursor into NotiDataSet entries, one per row. It keeps
 * the time string, message and read flag as text, and XML and JSON input are ignored.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.NotiDataSet;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class NotiListParser extends EyeBaseDataParser
{
	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception
	{}

	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet)
			throws Exception
	{}


	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception
	{

		try
		{
			while (cur.moveToNext())
			{

				NotiDataSet obj = new NotiDataSet();
				obj.mgsTime = cur.getString(cur.getColumnIndex("wDateStr"));
				obj.msg = cur.getString(cur.getColumnIndex("msg"));
				obj.readFlag = cur.getString(cur.getColumnIndex("readFlag"));
				
				
				result.addDataSet(obj);
			}
		}
		catch (Exception e)
		{
			// stop reading on error; rows read so far are kept
		}
		finally
		{
			// Closing here means the cursor is used up by this call, so callers must not read it
			// afterwards.
			cur.close();
		}
	}
	
}
