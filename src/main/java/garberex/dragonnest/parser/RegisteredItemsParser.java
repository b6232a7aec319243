/*
 * Builds the registered trade items list. Four counters go into a TradeItemInfo, which is set on
 * the result first. Each entry of the "value" array then becomes an ItemDataSet with parsed
 * numbers, boolean flags, an icon fetched from the image server, and a name color and icon border
 * chosen by rank. The counters are set even when "value" is null, so an empty list still carries
 * the totals.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.TradeItemInfo;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/***********************************************************
 * 등록된 아이템 파서
 * 
 ***********************************************************/
public class RegisteredItemsParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		String sellingCnt = getJsonTagName(jObj, "sellingCnt");
		String expiredCnt = getJsonTagName(jObj, "expiredCnt");
		String totalTradeCnt = getJsonTagName(jObj, "totalTradeCnt");
		String soldOutCnt = getJsonTagName(jObj, "soldOutCnt");
		
		TradeItemInfo objInfo = new TradeItemInfo();
		// All four counters must be numeric strings; a parse failure throws before setInfoData, so
		// the result is left empty.
		objInfo.sellingCnt = Integer.parseInt(sellingCnt);
		objInfo.expiredCnt = Integer.parseInt(expiredCnt);
		objInfo.totalTradeCnt = Integer.parseInt(totalTradeCnt);
		objInfo.soldOutCnt = Integer.parseInt(soldOutCnt);
		result.setInfoData(objInfo);
		
		if (!jObj.isNull("value")) {
			
			JSONArray jarray = jObj.getJSONArray("value");
			for (int i=0; i<jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);
				String itemid = getJsonTagName(node, "ID");
				String rank = getJsonTagName(node, "rank");
				String count = getJsonTagName(node, "count");
				String itemname = getJsonTagName(node, "name");
				String level = getJsonTagName(node, "level");
				String price = getJsonTagName(node, "price");
				String remainTime = getJsonTagName(node, "remainTime");
				String tradeStatusCode = getJsonTagName(node, "tradeStatusCode"); 
				
				// 거래번호
				String tradeID = getJsonTagName(node, "tradeID");
				
				ItemDataSet obj = new ItemDataSet();
				obj.itemid = itemid;
				obj.itemname = itemname;				
				obj.rank = Integer.parseInt(rank);
				obj.count = Integer.parseInt(count);
				obj.level = Integer.parseInt(level);
				// Price is parsed as a long, unlike the other numeric fields, so prices past the
				// int range fit.
				obj.price = Long.parseLong(price);
				obj.tradeID = tradeID;
				obj.remainTime = Integer.parseInt(remainTime);
				obj.tradeStatusCode = Integer.parseInt(tradeStatusCode);
				obj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isCash"));
				obj.isSoulbBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isSoulbBound"));
				
				// A missing or null isCoinTradeItem counts as true; only a value that is present
				// is converted with EyeUtil.GetBooleanOfStr.
				if( node.isNull("isCoinTradeItem") )
					obj.isCoinTradeItem = true;
				else
					obj.isCoinTradeItem = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isCoinTradeItem"));
				
				try {
					// The icon URL is the image server base, then the item ID, then ".png". A
					// malformed URL or an I/O failure is only logged, and the item is still added
					// without an icon.
					URL url = new URL(""+DoorsNetworkInfo.getInstance().getImageServerUrl(mContext)+obj.itemid+".png");
	    			obj.itemIcon = decodeIcon(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		
				//아이템 색상
				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				if( itemNameResId > 0  ){
					obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
				}
				
				//아이템 아이콘 등급별 색상
				int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				// The border drawable is chosen the same way, by rank name; without a positive ID,
				// itemIconBorder stays unset.
				if( itemIconResId > 0  ){
					obj.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
				}
				result.addDataSet(obj);			
			}
		}
	}
}
