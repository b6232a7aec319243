/*
 * Turns a paged JSON exchange-listing reply into an EyeResultSet: the paging numbers become an
 * ExchangeSearchInfo stored as the result's info data, and each entry of the "value" array becomes
 * an ItemDataSet. The XML and Cursor overloads do nothing, so this parser only fills results
 * through the JSON path, as reached from the base class's JSON entry methods. Each item's icon is
 * downloaded synchronously while parsing, so a page costs one network fetch per item.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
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

public class ExchangeListParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
		
		
		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {

		// getJsonTagName gives an empty string for a missing key, and Integer.parseInt rejects
		// that, so a reply without paging fields throws out of this method to the calling entry
		// method.
		String pageNo = this.getJsonTagName(jObj, "pageNo");
		String pageSize = this.getJsonTagName(jObj, "pageSize");;
		String totalRecordCount = this.getJsonTagName(jObj, "totalRecordCount");;
		
		ExchangeSearchInfo objSearch = new ExchangeSearchInfo();
		objSearch.pageNo = Integer.parseInt(pageNo);
		objSearch.pageSize = Integer.parseInt(pageSize);
		objSearch.totalRecordCount = Integer.parseInt(totalRecordCount);
		
		result.setInfoData(objSearch);
		

		// A missing or JSON-null "value" leaves the result with paging info but no items.
		if (jObj.isNull("value") == false) {
			JSONArray jarray = jObj.getJSONArray("value");

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);


				String tradeID = getJsonTagName(node,"tradeID");
				String itemid = getJsonTagName(node,"ID");
				String rank = getJsonTagName(node,"rank");
				String count = getJsonTagName(node,"count");				
				String itemname = getJsonTagName(node,"name");
				String level = getJsonTagName(node,"level");
				String price = getJsonTagName(node,"price");
				String characterName = getJsonTagName(node,"seller");

				ItemDataSet obj = new ItemDataSet();
				obj.itemid = itemid;
				obj.itemname = itemname;
				obj.rank = Integer.parseInt(rank);
				obj.count = Integer.parseInt(count);
				obj.level = Integer.parseInt(level);
				obj.price = Long.parseLong(price);
				obj.characterName = characterName;
				obj.tradeID = tradeID;

				obj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node,"isCash"));
				obj.isSoulbBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node,"isSoulbBound"));
				
				// Both an absent key and an explicit JSON null count as a coin-trade item.
				if ( node.isNull("isCoinTradeItem") ) {
					obj.isCoinTradeItem=true;
				} else {
					obj.isCoinTradeItem =  EyeUtil.GetBooleanOfStr(getJsonTagName(node,"isCoinTradeItem"));
				}
				
				try {
					// The icon address is the image server base plus the item id plus ".png"; for
					// id "1234" that is the base followed by "1234.png".
					URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
					// A download failure is only printed, so the item is still added with no icon;
					// decodeIcon can also return null for undecodable data.
					obj.itemIcon = decodeIcon(url);
					
				} catch (MalformedURLException e) {
					// our url isn't valid
					e.printStackTrace();
				} catch (IOException e) {
					// something else went wrong
					e.printStackTrace();
				}
				
				// 아이템 등급에 따른 이름 색상 추출 
				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				// Only a positive resource id is looked up, so an unmatched rank keeps the default
				// name color.
				if ( itemNameResId > 0 ) obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
				
				// 아이템 등급에 따른 아이콘 테두리 추출
				int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				if ( itemIconResId > 0 ) obj.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
				
				
				// Items are appended in the order they appear in the JSON array.
				result.addDataSet(obj);
			}
		}
	}
	
	

}
