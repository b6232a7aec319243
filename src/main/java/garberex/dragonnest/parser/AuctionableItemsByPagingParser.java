/*
 * Turns a paged JSON auction search response into result data. The paging counters under "value"
 * become one ExchangeSearchInfo, set as the result's info data. Each entry of the "itemList" array
 * inside "value" becomes an AuctionItemDataSet, added to the result in list order. Each item also
 * gets an icon downloaded from the image server, a rank-based name color and icon border, an
 * enabled or disabled marker and, for dragon jewel items, extra description text. The XML and
 * Cursor overloads do nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuctionableItemsByPagingParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception {

	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception {

	}
	
	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		// A missing or JSON-null "value" leaves the result untouched, with neither info data nor
		// items.
		if(!jObj.isNull("value")) {
			JSONObject jValueObj = jObj.getJSONObject("value");
			
			final String pageNo = getJsonTagName(jValueObj,"pageNo");
			final String pageSize = getJsonTagName(jValueObj,"pageSize");
			final String totalRecordCount = getJsonTagName(jValueObj,"totalRowCount");
			
			ExchangeSearchInfo objSearch = new ExchangeSearchInfo();
			
			// For example, pageNo "2", pageSize "10" and totalRowCount "35" give 2, 10 and 35. A
			// non-numeric value makes parseInt throw and aborts the parse before any item is read.
			objSearch.pageNo = Integer.parseInt(pageNo);
			objSearch.pageSize = Integer.parseInt(pageSize);
			objSearch.totalRecordCount = Integer.parseInt(totalRecordCount);
			
			result.setInfoData(objSearch);

			// Info data is set before the list is read, so a failure inside the loop still leaves
			// the paging info and any earlier items in the result.
			JSONArray jarray = jValueObj.getJSONArray("itemList");
	
			for(int i = 0; i < jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);
				
				final String id = getJsonTagName(node,"itemID");
				final String name = getJsonTagName(node,"itemName");
				final String count = getJsonTagName(node,"itemCount");
				final String rank = getJsonTagName(node,"itemRank");
				final String level = getJsonTagName(node,"itemLevelLimit");
				final String desc = getJsonTagName(node,"itemDesc");
				final String itemSerial = getJsonTagName(node,"itemSerial");
				final String itemReversion = getJsonTagName(node,"itemReversion");
				final String itemSealCount = getJsonTagName(node,"itemSealCount");
				
				AuctionItemDataSet obj = new AuctionItemDataSet();
				
				obj.itemid = id;
				obj.itemname = name;
				// Each of these parseInt calls throws on non-numeric text, which ends the loop;
				// items already added stay in the result.
				obj.rank = Integer.parseInt(rank);
				obj.level = Integer.parseInt(level);
				obj.itemDesc = desc;
				obj.count = Integer.parseInt(count);
				obj.itemSealCount = Integer.parseInt(itemSealCount);
				obj.itemSerial = itemSerial;
				obj.itemReversion =  Integer.parseInt(itemReversion);
				obj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node,"itemIsCash"));
				obj.isSoulBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node,"itemIsSoulBound"));
				obj.isEnable = EyeUtil.GetBooleanOfStr(getJsonTagName(node,"isEnable"));
				
				// jobCode is assigned only when it is present and is not the literal text "null";
				// otherwise obj.jobCode keeps whatever value the data set starts with.
				if(!node.isNull("jobCode")) {
					String jobCode = getJsonTagName(node,"jobCode");
					
					if(!jobCode.equals("null")) {
						obj.jobCode = Integer.parseInt(jobCode);
					}
				}
				
				try {                
	                // The icon address is the image server prefix followed by the item id and
	                // ".png", so id 12345 asks for 12345.png. A bad URL or a read error is
	                // printed, leaves itemIcon unset and does not drop the item.
	                URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
	                Bitmap bitmap = decodeIcon(url);
	                
	                obj.itemIcon = bitmap;
	            } catch (MalformedURLException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
				
				// The rank is mapped to a rank name and then to a color resource. Only a positive
				// id is used; otherwise itemNameColor is left as it was.
				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				
				if(itemNameResId > 0) {
					obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
				}
				
				// The same rank lookup finds the icon border drawable, which is again skipped when
				// the id is not positive.
				int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				
				if(itemIconResId > 0) {
					obj.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
				}
				
				// One of the two marker drawables is chosen from isEnable.
				if(obj.isEnable)
					obj.auctionEnableIcon = mContext.getResources().getDrawable(R.drawable.auction_itemicon_01);
				else
					obj.auctionEnableIcon = mContext.getResources().getDrawable(R.drawable.auction_itemicon_02);
				
				// itemType and itemPartsType are parsed only for items that carry dragonJewelType.
				// The jewel text built from dragonJewelItem is appended to the description only
				// when that type is "1".
				if(!node.isNull("dragonJewelType")) 
				{
					int itemType = Integer.parseInt(getJsonTagName(node,"itemType"));
					int itemPartsType = Integer.parseInt(getJsonTagName(node,"itemPartsType"));
					String dragonjewelTypeStr = getJsonTagName(node,"dragonJewelType");
					
					if(dragonjewelTypeStr.equals("1")) {
						JSONArray aryDragonJewel = node.getJSONArray("dragonJewelItem");
						
						obj.itemDesc += DragonnestUtil.GetItemDragonJewelDescConvert(mContext, obj.rank, itemType, itemPartsType, aryDragonJewel, obj.level);
					}
				}
					
				result.addDataSet(obj);
			}
		}
	}

}
