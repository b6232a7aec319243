/*
 * Reads a roulette event response. The remaining count goes into a RouletteEventListInfo, and each
 * reward in "RewardList" becomes a RouletteEventDataSet. Each reward holds its own icon and rank
 * styling, plus a list of RouletteEventItemDataSet entries built from its "ItemList". Icons for
 * both rewards and their inner items are fetched from the image server through decodeIcon. Name
 * colors and icon borders are looked up in resources by rank name for both levels.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.RouletteEventDataSet;
import garberex.dragonnest.dataset.RouletteEventItemDataSet;
import garberex.dragonnest.dataset.RouletteEventListInfo;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/***********************************************************
 * Roulette Event 아이템 List 파서
 * 
 ***********************************************************/
public class RouletteEventListParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		if (!jObj.isNull("value")) {
			JSONObject value = jObj.getJSONObject("value");
			
			String remainCount = getJsonTagName(value, "RemainCount");
			
			RouletteEventListInfo objRouletteEventList = new RouletteEventListInfo();
			objRouletteEventList.remainCount = Integer.parseInt(remainCount);
			
			// The info is set before the reward list is checked, so the remaining count reaches
			// the caller even when no rewards follow.
			result.setInfoData(objRouletteEventList);
			
			// Stops early when the string form of RewardList is "null", which is the case when the
			// server sends no rewards. A missing RewardList key makes getString throw
			// JSONException.
			if( value.getString("RewardList").equals("null") )
				return;
			
			JSONArray jarray = value.getJSONArray("RewardList");
			for (int i=0; i<jarray.length(); i++) {
				RouletteEventDataSet obj = new RouletteEventDataSet();
				JSONObject node = jarray.getJSONObject(i);
				// The reward-level Icon, Count, Seq and ItemRank are read here but applied to obj
				// only after its inner items are built.
				String icon = getJsonTagName(node, "Icon");
				String count = getJsonTagName(node, "Count");
				String seq = getJsonTagName(node, "Seq");
				String itemRank = getJsonTagName(node, "ItemRank");
				
				JSONArray itemList = node.getJSONArray("ItemList");
				
				for (int jkl=0; jkl<itemList.length(); jkl++) {
					RouletteEventItemDataSet data = new RouletteEventItemDataSet();
					
					JSONObject itemListNode = itemList.getJSONObject(jkl);
					String itemID = getJsonTagName(itemListNode, "ItemID");
					// The inner item's own "Count" becomes its contentCount; it is separate from
					// the reward-level Count.
					String itemCount = getJsonTagName(itemListNode, "Count");
					String desc = getJsonTagName(itemListNode, "Desc");
					String rank = getJsonTagName(itemListNode, "ItemRank");
					String name = getJsonTagName(itemListNode, "Name");
					String rewardType = getJsonTagName(itemListNode, "RewardType");
					
					URL url = null;
					try {
						url = new URL(""+DoorsNetworkInfo.getInstance().getImageServerUrl(mContext)+itemID+".png");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
	    			Bitmap bitmap = null;
					// An IOException from decodeIcon is only logged, so the item is kept with a
					// null bitmap and the reward is still built.
					try {
						bitmap = decodeIcon(url);
					} catch (IOException e) {
						e.printStackTrace();
					}
	    			
					data.desc = desc;
					data.name = name;
					// RewardType, Count and ItemRank must be numeric. A parse failure propagates
					// and ends the whole parse partway, leaving only the rewards already added to
					// the result.
					data.rewardType = Integer.parseInt(rewardType);
					data.contentCount = Integer.parseInt(itemCount);
					data.itemIcon = bitmap;
					data.rank = Integer.parseInt(rank);
					
					//아이템 색상
					int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(data.rank));
					if( itemNameResId > 0  ){
						data.itemNameColor = mContext.getResources().getColor(itemNameResId);					
					}
					
					//아이템 아이콘 등급별 색상
					int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(data.rank));
					if( itemIconResId > 0  ){
						data.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
					}
					
					// Inner items are attached to the reward in the same order as ItemList.
					obj.itemData.add(data);
				}
				
				URL url = null;
				try {
					// The reward's own icon uses its "Icon" value as the file name, not an item
					// ID.
					url = new URL(""+DoorsNetworkInfo.getInstance().getImageServerUrl(mContext)+icon+".png");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
    			Bitmap bitmap = null;
				try {
					bitmap = decodeIcon(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				obj.itemIcon = bitmap;
				obj.seq = Integer.parseInt(seq);
				obj.contentCount = Integer.parseInt(count);
				obj.rank = Integer.parseInt(itemRank);
				
				//아이템 색상
				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				if( itemNameResId > 0  ){
					obj.itemNameColor = mContext.getResources().getColor(itemNameResId);					
				}
				
				//아이템 아이콘 등급별 색상
				int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				if( itemIconResId > 0  ){
					obj.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
				}
				
				// A reward is added only after all its inner items and its styling are in place.
				result.addDataSet(obj);			
			}
		}
	}
}
