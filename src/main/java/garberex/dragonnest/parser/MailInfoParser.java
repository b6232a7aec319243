/*
 * Reads the detail of one mail from the JSON "value" object. Its header fields go into a
 * MailListDataSet, which is set as info data. Each entry of "itemInfoList" becomes an ItemDataSet,
 * but only items not yet received are added. Each added item first gets its icon from the image
 * server and its rank-based name color and icon border through mContext. A null "value" leaves the
 * result set untouched, and XML and cursor input are ignored.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.MailListDataSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class MailInfoParser extends EyeBaseDataParser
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
			String content = getJsonTagName(value, "content");
			String sendDate = getJsonTagName(value, "sendDate");
			String attachCoin = getJsonTagName(value, "attachCoin");
			String attachCoinReceiveFlag = getJsonTagName(value, "attachCoinReceiveFlag");
			String deliveryTypeCode = getJsonTagName(value, "delveryTypeCode");
			String mailTypeCode = getJsonTagName(value, "mailTypeCode");
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Format formatter = new SimpleDateFormat("MM-dd HH:mm");
			// Shortens the send date from "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm". A ParseException
			// here leaves the method before any info data is set, and so do the number parses
			// below.
			sendDate = formatter.format(format.parse(sendDate));
			
			MailListDataSet obj = new MailListDataSet();
			obj.content = content;
			obj.sendDate = sendDate;
			obj.attachCoin = Long.parseLong(attachCoin);
			obj.deliveryTypeCode = Integer.parseInt(deliveryTypeCode);
			obj.mailTypeCode = Integer.parseInt(mailTypeCode);
			
			// Only the exact string "1" means the coin was received. Any other value, including an
			// empty one, gives false.
			if ( attachCoinReceiveFlag.equals("1") ) obj.attachCoinReceiveFlag = true;
			else obj.attachCoinReceiveFlag = false;
			
			result.setInfoData(obj);

			JSONArray jarray = value.getJSONArray("itemInfoList");

			for (int i = 0; i < jarray.length(); i++)
			{
				JSONObject node = jarray.getJSONObject(i);
				
				String itemid = getJsonTagName(node, "ID");
				String rank = getJsonTagName(node, "rank");
				String count = getJsonTagName(node, "attachItemCount");
				String itemname = getJsonTagName(node, "name");
				String level = getJsonTagName(node, "level");
				getJsonTagName(node, "itemExpireDate");
				String receiveFlag = getJsonTagName(node, "receiveFlag");
				
				ItemDataSet ItemObj = new ItemDataSet();
				ItemObj.itemid = itemid;
				ItemObj.itemname = itemname;
				ItemObj.rank = Integer.parseInt(rank);
				ItemObj.count = Integer.parseInt(count);
				ItemObj.level = Integer.parseInt(level);
				
				ItemObj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isCash"));		
				ItemObj.isSoulbBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isSoulBound"));	
				
				if ( receiveFlag.equals("1") ) ItemObj.receiveFlag = true;
				else ItemObj.receiveFlag = false;
				
				// Items already received are skipped entirely, so the result holds only pending
				// attachments.
				if ( !ItemObj.receiveFlag )
				{
					try
					{
						// The URL is the image server base, then the item ID, then ".png". On a
						// malformed URL or an I/O failure the trace is printed and itemIcon stays
						// unset, but the item is still added.
						ItemObj.itemIcon = decodeIcon(new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext)
										+ ItemObj.itemid + ".png"));
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					// Maps the numeric rank to a rank name and then to a color resource. A
					// non-positive id leaves itemNameColor at its default.
					int itemNameResId = DragonnestUtil
							.GetItemRankResources(
									mContext,
									DragonnestUtil
											.GetRankName(ItemObj.rank));

					if (itemNameResId > 0 )
					{
						ItemObj.itemNameColor = mContext
								.getResources()
								.getColor(
										itemNameResId);
					}
					
					// Uses the same rank-name lookup to find the border drawable. A non-positive
					// id leaves itemIconBorder unset.
					int itemIconResId = DragonnestUtil.GetItemIconRankResources(
							mContext,
							DragonnestUtil
									.GetRankName(ItemObj.rank));
					
					if (itemIconResId > 0 )
					{
						ItemObj.itemIconBorder = mContext
								.getResources()
								.getDrawable(
										itemIconResId);
					}
					result.addDataSet(ItemObj);
				}
			}
		}
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception
	{}
}
