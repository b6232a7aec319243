/*
 * Builds MessageDataSet entries either from "character" XML elements or from the rows of a
 * database cursor; the JSON overload does nothing. The cursor path copies each row's columns and
 * decrypts the message with AESHelper when "isenc" is "Y". It then attaches a small class icon and
 * keeps only rows whose message text is not empty.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.text.TextUtils;

import garberex.common.crypto.AESHelper;
import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MessageDataSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MessageListParser extends EyeBaseDataParser
{

	/**
	 * This log tag is the runtime class's simple name.
	 */
	private String TAG = getClass().getSimpleName();

	@Override
	protected void onParseContent(Element param, EyeResultSet result)
			throws Exception
	{

		NodeList nodes = param.getElementsByTagName("character");

		for (int i = 0, j = nodes.getLength(); i < j; ++i)
		{
			Element node = (Element) nodes.item(i);

			MessageDataSet obj = new MessageDataSet();
			obj.characterName = node.getAttribute("name");
			obj.mgsTime = node.getAttribute("mgsTime");
			obj.msg = node.getAttribute("msg");
			result.addDataSet(obj);

		}

	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception
	{
		
		// Any exception ends the loop and is printed, and it is logged when logging is enabled.
		// Rows added before it remain, and the cursor is always closed in finally, so the caller
		// must not reuse it.
		try
		{
			while (cur.moveToNext())
			{

				MessageDataSet obj = new MessageDataSet();
				
				obj.characterName = cur.getString(cur.getColumnIndex("receiveCharacterName"));
				obj.characterClassType = cur.getInt(cur.getColumnIndex("receiveCharacterClassType"));
				obj.mgsTime = cur.getString(cur.getColumnIndex("wDate"));
				obj.msgType = cur.getInt(cur.getColumnIndex("msgType"));
				obj.msg = cur.getString(cur.getColumnIndex("msg"));
				obj.receiveCount = cur.getInt(cur.getColumnIndex("receiveCount"));
				obj.messageKey = cur.getInt(cur.getColumnIndex("Idx"));
				obj.sendInteval = cur.getInt(cur.getColumnIndex("sendInteval"));
				
				// Only the exact value "Y" triggers decryption. The decrypted text replaces the
				// stored text before the emptiness check below, so a message that decrypts to
				// empty is dropped.
				if ( cur.getString(cur.getColumnIndex("isenc")).equals("Y") )
				{
					 obj.msg = AESHelper.decrypt(obj.msg);
				}
				
				// This only ever sets true; any other value leaves the field at its default.
				if ( cur.getString(cur.getColumnIndex("sendResult")).equals("Y") ) obj.sendResult = true;
				
				
				int characterClassResId = DragonnestUtil
						.GetCharacterClassResources(
								obj.characterClassType,
								DragonnestUtil.CharacterClassResourceSize.SMALL);

				// A non-positive resource id means there is no icon, and characterClassImg stays
				// unset.
				if (characterClassResId > 0 )
				{
					obj.characterClassImg = mContext.getResources()
							.getDrawable(characterClassResId);
				}
						
				if (!TextUtils.isEmpty(obj.msg)) {
					result.addDataSet(obj);					
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			
			if (EyeLogUtil.isLogEnabled())
			EyeLogUtil.i(TAG, ex.getMessage());	
		}
		finally
		{
			cur.close();
		}
	}

	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet)
			throws Exception
	{

	}

}
