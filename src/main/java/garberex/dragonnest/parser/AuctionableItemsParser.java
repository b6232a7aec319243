/*
 * Turns a JSON auction item list into AuctionItemDataSet entries. Here "value" must be an array,
 * and each of its elements is parsed and added to the result in order. For each item the code
 * downloads the icon, applies a rank-based name color and icon border, picks an enabled marker,
 * appends dragon jewel text and reads jobCode. Unlike the paged parser, this one sets no search
 * info. The XML and Cursor overloads do nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuctionableItemsParser extends EyeBaseDataParser {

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
		// With no "value" array, nothing is added. If "value" holds an object instead of an array,
		// getJSONArray throws.
		if(!jObj.isNull("value")) {
			JSONArray jarray = jObj.getJSONArray("value");
	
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
				// A non-numeric rank, level, count, seal count or reversion makes parseInt throw
				// and stops the loop; earlier items remain in the result.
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
				
				try {                
	                // The image URL is the server prefix plus the item id plus ".png". A failure
	                // is only printed, so the item is still added without an icon.
	                URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
	                Bitmap bitmap = decodeIcon(url);
	                
	                obj.itemIcon = bitmap;
	            } catch (MalformedURLException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
				
				// Name color and icon border come from the rank name, and each is applied only
				// when the looked-up resource id is positive.
				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				
				if(itemNameResId > 0) {
					obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
				}
				
				int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				
				if(itemIconResId > 0) {
					obj.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
				}
				
				// isEnable alone decides which marker drawable the item shows.
				if(obj.isEnable)
					obj.auctionEnableIcon = mContext.getResources().getDrawable(R.drawable.auction_itemicon_01);
				else
					obj.auctionEnableIcon = mContext.getResources().getDrawable(R.drawable.auction_itemicon_02);
				
				// Items without dragonJewelType skip the itemType and itemPartsType parsing
				// entirely; only type "1" appends the jewel description.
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
				
				// The literal string "null" is skipped, so jobCode stays at the data set's
				// starting value for such items.
				if(!node.isNull("jobCode")) {
					String jobCode = getJsonTagName(node,"jobCode");
					
					if(!jobCode.equals("null")) {
						obj.jobCode = Integer.parseInt(jobCode);
					}
				}
					
				result.addDataSet(obj);
			}
		}
	}

}
