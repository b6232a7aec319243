/*
 * Builds ranked trade-statistics lists, one ItemDataSet per item, from either an XML tree or a
 * JSON object; the Cursor overload is empty. Both paths read the same fields and number rows from
 * 1 in source order; only the JSON path also keeps the representative item serial. Rank codes are
 * mapped to a name color through DragonnestUtil using the context the base class stored before
 * dispatch.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExchangeStatisticsParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {

		// getElementsByTagName matches StatisticsItem elements at any depth under the root, in
		// document order.
		NodeList nodes = ele.getElementsByTagName("StatisticsItem");

		int rowCount = nodes.getLength();

		for (int i = 0; i < rowCount; i++) {

			Element node = (Element) nodes.item(i);

			String itemid = getEleByTagName(node,"ID");
			String itemname = getEleByTagName(node,"name");
			String rank = getEleByTagName(node,"rankCode");
			String tradeCount = getEleByTagName(node,"tradeCount");
			String price = getEleByTagName(node,"price");
			String registedCount = getEleByTagName(node,"registedCount");

			ItemDataSet obj = new ItemDataSet();
			// Row numbers are 1-based positions, so the third entry gets number 3.
			obj.number = i+1;
			obj.itemid = itemid;
			obj.itemname = itemname;
			// The rank comes from the "rankCode" tag; a missing tag yields an empty string and
			// parseInt throws, which the calling entry method turns into a parse-error code.
			obj.rank = Integer.parseInt(rank);
			obj.tradeCount = Integer.parseInt(tradeCount);
			obj.registedCount = Long.parseLong(registedCount);
			obj.price = Long.parseLong(price);

			// 아이템 등급에 따른 이름 색상 추출 
			int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
			// A resource id of zero or less leaves itemNameColor unset.
			if ( itemNameResId > 0 ) obj.itemNameColor = mContext.getResources().getColor(itemNameResId);

			
			result.addDataSet(obj);
		}

	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {

	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {


		// Without a "value" array the result stays empty rather than failing.
		if (jObj.isNull("value") == false) {
			JSONArray jarray = jObj.getJSONArray("value");

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);

				String itemid = getJsonTagName(node,"ID");
				String itemname = getJsonTagName(node,"name");
				String rank = getJsonTagName(node,"rankCode");
				String tradeCount = getJsonTagName(node,"tradeCount");
				String price = getJsonTagName(node,"price");
				String registedCount = getJsonTagName(node,"registedCount");
				// This serial is read only from JSON; the XML path above has no counterpart.
				String representativeItemSerial = getJsonTagName(node,"representativeItemSerial");

				ItemDataSet obj = new ItemDataSet();
				obj.number = i+1;
				obj.itemid = itemid;
				obj.itemname = itemname;
				obj.rank = Integer.parseInt(rank);
				obj.tradeCount = Integer.parseInt(tradeCount);
				obj.registedCount = Long.parseLong(registedCount);
				obj.price = Long.parseLong(price);
				obj.representativeItemSerial = representativeItemSerial;
				
				// 아이템 등급에 따른 이름 색상 추출 
				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
				if ( itemNameResId > 0 ) obj.itemNameColor = mContext.getResources().getColor(itemNameResId);

				
				result.addDataSet(obj);
			}
		}
	}

}
