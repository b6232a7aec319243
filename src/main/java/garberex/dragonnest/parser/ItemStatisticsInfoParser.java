/*
 * Turns a JSON price-statistics response into one summary object and one price row for each entry
 * of the "value" array. The XML and cursor overloads do nothing. Each row is added to the result
 * set as soon as it is read. Running totals feed the summary's highest max price, its lowest
 * positive min price and its trade-weighted average price. The summary is set as info data after
 * the loop.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemStatisticsInfo;
import garberex.dragonnest.dataset.MarkeyPrices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ItemStatisticsInfoParser extends EyeBaseDataParser
{

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception
	{

	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result)
			throws Exception
	{
		String realtimeTradeCount = getJsonTagName(jObj, "realtimeTradeCount");
		String realtimeMinPrice = getJsonTagName(jObj, "realtimeMinPrice");
		
		ItemStatisticsInfo objInfo = new ItemStatisticsInfo();
		// Both realtime figures go through Long.parseLong, so a missing or non-numeric value
		// throws before any row is read.
		objInfo.realtimeTradeCount =  Long.parseLong(realtimeTradeCount);
		objInfo.realtimeMinPrice =  Long.parseLong(realtimeMinPrice);

		long total = 0;
		long total_tradecount = 0;
		JSONArray jarray = jObj.getJSONArray("value");

		for (int i = 0; i < jarray.length(); i++)
		{
			JSONObject node = jarray.getJSONObject(i);

			MarkeyPrices obj = new MarkeyPrices();
			
			String tradeDate = getJsonTagName(node, "tradeDate");
			
			try
			{
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// If the text does not match the pattern, tradeDate stays unset, but the raw
				// string is still kept in tradeDate2 below.
				Date date = formatter.parse(tradeDate);
				obj.tradeDate = date;
			}

			catch (ParseException e) 
			{
				// do nothing;
			}
			
			obj.tradeDate2 = tradeDate;
			obj.averagePrice =  Long.parseLong(getJsonTagName(node, "averagePrice"));
			obj.tradeCount =  Long.parseLong(getJsonTagName(node, "tradeCount"));
			obj.minPrice =  Long.parseLong(getJsonTagName(node, "minPrice"));
			obj.maxPrice =  Long.parseLong(getJsonTagName(node, "maxPrice"));
			
			
			if ( objInfo.maxPrice < obj.maxPrice ) objInfo.maxPrice = obj.maxPrice; 
			// Only positive row minimums count, and a summary minimum of 0 means none has been
			// seen yet. For example, rows with minimums 0, 120 and 90 give a summary minimum of
			// 90.
			if ( ( objInfo.minPrice > obj.minPrice ) && obj.minPrice > 0 || (objInfo.minPrice == 0 && obj.minPrice > 0 )) objInfo.minPrice =  obj.minPrice; 

			total_tradecount= total_tradecount+obj.tradeCount;
			// Builds a weighted sum. Rows with (average 100, 2 trades) and (average 130, 1 trade)
			// give a total of 330 over a count of 3, so the average at the next step is 110 after
			// integer division.
			total = total + (obj.averagePrice * obj.tradeCount);

			result.addDataSet(obj);
		}
		
		if ( total_tradecount > 0 ) objInfo.averagePrice = total / total_tradecount;
		
		// These are fallbacks. With no trades the average stays 0, so it takes the highest max
		// price. A minimum that is still 0 then takes that average.
		if (objInfo.averagePrice == 0 ) objInfo.averagePrice = objInfo.maxPrice;
		if (objInfo.minPrice == 0 ) objInfo.minPrice = objInfo.averagePrice;
		
		result.setInfoData(objInfo);
		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception
	{
	
	}
}
