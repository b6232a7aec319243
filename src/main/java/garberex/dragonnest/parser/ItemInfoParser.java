/*
 * Builds one ItemDataSet from the JSON "value" object, covering base fields, an optional trade
 * listing, flags, a downloaded icon and rank-based name colour and border. For dragon jewels it
 * also appends text to the description. The item is stored with setInfoData, and nothing is stored
 * when "value" is null. The element and cursor overloads are empty.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ItemInfoParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {

	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {		
		if (!jObj.isNull("value")) {
			JSONObject node = jObj.getJSONObject("value");
			
			String itemid = getJsonTagName(node, "ID");
			String itemname = getJsonTagName(node, "name");
			String rank = getJsonTagName(node, "rank");
			String level = getJsonTagName(node, "level");
			String desc = getJsonTagName(node, "desc");

			// These defaults apply when no seller is present: price and count parse to 0, and the
			// trade id and seller stay empty.
			String seller = "";
			String tradeID = "";
			String price = "0";
			String count = "0";
			String itemStrange = "0";
			
			// The presence of seller gates all four trade fields together.
			if(!node.isNull("seller")){
				seller = getJsonTagName(node, "seller");
				tradeID = getJsonTagName(node, "tradeID");
				price = getJsonTagName(node, "price");
				count = getJsonTagName(node, "count");
			}
			
			if(!node.isNull("itemStrange")){
				itemStrange = getJsonTagName(node, "itemStrange");
			}

			ItemDataSet obj = new ItemDataSet();
			obj.itemid = itemid;
			obj.itemname = itemname;
			// rank, level, count and price must be numeric strings, and a parse failure throws out
			// of the method before setInfoData.
			obj.rank = Integer.parseInt(rank);
			obj.level = Integer.parseInt(level);
			obj.count = Integer.parseInt(count);
			obj.price = Long.parseLong(price);
			
			// An empty itemStrange is not parsed, which leaves the field at its default.
			if(!itemStrange.equals("")){
				obj.itemStrange = Integer.parseInt(itemStrange);
			}	

			obj.tradeID = tradeID;
			obj.characterName = seller;
			obj.itemDesc = desc;
			obj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isCash"));
			obj.isSoulbBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isSoulbBound"));
			
			// A missing or null isCoinTradeItem counts as true.
			if(node.isNull("isCoinTradeItem")){
				obj.isCoinTradeItem = true;
			}else{
				obj.isCoinTradeItem = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "isCoinTradeItem"));
			}

			try {
				Bitmap imgbit = null;
				// The icon URL is the image server base plus the item id plus ".png", so id 12345
				// gives base + "12345.png". URL or decode errors are printed, and the item is kept
				// without an icon.
				URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
				imgbit = decodeIcon(url);
				obj.itemIcon = imgbit;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The rank is turned into a rank name, then into colour and border resources, each
			// applied only for a positive id.
			int color = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
			if (color > 0) {
				obj.itemNameColor = mContext.getResources().getColor(color);
			}

			int border = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
			if (border > 0) {
				obj.itemIconBorder = mContext.getResources().getDrawable(border);
			}
			
			// Once dragonJewelType is present, itemType and itemPartsType must parse as integers,
			// but only type "1" appends the description built from the dragonJewelItem array.
			if(!node.isNull("dragonJewelType")){
				int dragonJewelType = Integer.parseInt(getJsonTagName(node, "itemType")); 
				int dragonJewelSmallType = Integer.parseInt(getJsonTagName(node, "itemPartsType")); 
			
				if(getJsonTagName(node, "dragonJewelType").equals("1")){
					JSONArray aryDragonJewel = node.getJSONArray("dragonJewelItem");
					obj.itemDesc += DragonnestUtil.GetItemDragonJewelDescConvert(mContext, obj.rank, dragonJewelType, dragonJewelSmallType, aryDragonJewel, obj.level);
				}
			}

			result.setInfoData(obj);
		}
	}
}
