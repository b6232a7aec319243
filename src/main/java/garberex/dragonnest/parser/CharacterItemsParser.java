/*
 * Turns the JSON "value" array into one ItemDataSet per entry, added to the result set in array
 * order. Each item gets its text fields, a remapped location code, an icon loaded from the image
 * server by item id, and a name colour and border drawable chosen by rank. Entries whose
 * dragonJewelType is "1" also get an extended description. Icon loading and the colour lookups go
 * through mContext, which must be set before parsing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import garberex.common.log.EyeLogUtil;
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

public class CharacterItemsParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(JSONObject ele, EyeResultSet result) throws Exception {
		if(!ele.isNull("value")) {
			JSONArray jarray = ele.getJSONArray("value");
			
			for(int i=0; i< jarray.length(); i++) {

				JSONObject node = jarray.getJSONObject(i);
				String locationCode	 = getJsonTagName(node, "locationCode");
				String locationIndex = getJsonTagName(node, "locationIndex");	
				String id	 		= getJsonTagName(node, "id");			
				String name	 		= getJsonTagName(node, "name");
				String rank	 		= getJsonTagName(node, "rank");			
				String level	 	= getJsonTagName(node, "level");	
				String desc			= getJsonTagName(node, "desc");		
								
				ItemDataSet obj = new ItemDataSet();

				obj.itemid			   = id;
				obj.itemname		   = name;
				obj.rank 			   = Integer.parseInt(rank);
				obj.level 			   = Integer.parseInt(level);
				obj.itemDesc		   = desc;
				
				
				// map the server location code to a local location index
				if(locationCode.equals("0")) {
					// Only "0", "7", "8" and "19" map to 0 through 3; for example, "19" gives 3.
					// Any other code skips every branch, so this method never assigns locationCode
					// for it.
					obj.locationCode = 0;
				}
				else if(locationCode.equals("7")) {
					obj.locationCode = 1;
				}
				else if(locationCode.equals("8")) {
					obj.locationCode = 2;
				}
				else if(locationCode.equals("19")) {
					obj.locationCode = 3;
				}
				obj.locationIndex = Integer.parseInt(locationIndex);

				// 아이템 아이콘
				try {
					// For item id "A1" the URL is the image server URL followed by "A1.png". If
					// the URL is malformed or loading fails, the trace is printed, itemIcon is not
					// set here, and the item is still added.
					obj.itemIcon = decodeIcon(new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png"));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 랭짜에 따른 텍스트 색깔(NORMAL, MAGIC, ...)
				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				// Only a positive resource id is used, so a rank with no matching colour leaves
				// itemNameColor unset. The same variable is then reused for the border lookup.
				if(itemNameResId > 0) {
					obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
				}
				// 랭짜에 따른 테두리 아이콘 색깔(NORMAL, MAGIC, ...)	
				itemNameResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				if(itemNameResId > 0) {
					obj.itemIconBorder = mContext.getResources().getDrawable(itemNameResId);
				}
				// 보석 옵션 설명
				if(!node.isNull("dragonJewelType")) {
					// itemType and itemPartsType are read only for entries with a non-null
					// dragonJewelType. Both must parse as integers even when that type is not "1".
					int itemType 		 	= Integer.parseInt(getJsonTagName(node, "itemType"));
					int itemPartsType 		= Integer.parseInt(getJsonTagName(node, "itemPartsType"));
					String dragonJewelType 	= getJsonTagName(node, "dragonJewelType");
					
					if(EyeLogUtil.isLogEnabled())
						EyeLogUtil.i("CharacterItemsParser", String.format("locationCode %s, locationIndex %s, itemid %s, name %s itemType %d itemPartsType %d", locationCode,
								locationIndex, id, name, itemType, itemPartsType));
					
					if(dragonJewelType.equals("1")) {
						JSONArray aryDragonJewel = node.getJSONArray("dragonJewelItem");
						// The converted jewel text is appended to the server description rather
						// than replacing it.
						obj.itemDesc += DragonnestUtil.GetItemDragonJewelDescConvert(mContext, obj.rank, itemType, itemPartsType, aryDragonJewel, obj.level);
					}
				}
				result.addDataSet(obj);
			}
		}
	}

}
