/*
 * Reads a daily attendance reply. The attendance count, reset date and today's flag become the
 * info data, and each entry of RewardList becomes a DailyEventDataSet with its icon bitmap, day
 * number, count and rank styling. The icon is loaded from the image server URL plus the entry's
 * Icon value and ".png". A reply without "value" adds nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.dragonnest.dataset.DailyEventDataSet;
import garberex.dragonnest.dataset.DailyEventListInfo;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class DailyEventListParser extends EyeBaseDataParser {
	
	@Override
	protected void onParseContent(Element ele, EyeResultSet resultSet) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet resultSet) throws Exception {
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		
		if(!jObj.isNull("value"))
		{
			JSONObject value = jObj.getJSONObject("value");
			int attendCount = 0;
            String resDate  = "";
            String todayFlag= "";
            
            attendCount = Integer.parseInt(getJsonTagName(value, "AttendCount"));
            resDate 	= getJsonTagName(value, "ResDate");
            todayFlag 	= getJsonTagName(value, "TodayFlag");
            
            DailyEventListInfo objDailyEventList = new DailyEventListInfo();
            objDailyEventList.attendCount = attendCount;
            objDailyEventList.resDate = resDate;
            // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
            // false.
            objDailyEventList.todayFlag = Boolean.valueOf(todayFlag);
            result.setInfoData(objDailyEventList);
            
            // A RewardList whose string form is "null" is skipped, leaving only the info data.
            if(!value.getString("RewardList").equals("null"))
            {
	            JSONArray jarray = value.getJSONArray("RewardList");
	
	            for (int i = 0; i < jarray.length(); i++) 
	            {
	            	DailyEventDataSet obj = new DailyEventDataSet();
	            	
	            	JSONObject node = jarray.getJSONObject(i);
	
	    			String itemID 		= getJsonTagName(node, "Icon");
	    			String count 		= getJsonTagName(node, "Count");
	    			String seq 			= getJsonTagName(node, "Seq");
	    			String itemRank 	= getJsonTagName(node, "ItemRank");
	
	    	        URL url = null;
	    	        
		    	    // A malformed URL leaves url null, and it is still passed to decodeIcon.
		    	    try {
		    	    	url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + itemID + ".png");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
	    	        
	    	        Bitmap bitmap = null;
	    	        
	    	        // If decoding throws an IOException, the item is still added, just without an
	    	        // icon.
	    	        try {
	    	        	bitmap = decodeIcon(url);
	    	        } catch (IOException e) {
						e.printStackTrace();
				    }
	    	        
		    	    obj.itemIcon = bitmap;
		    	    obj.dailyCount = Integer.parseInt(seq); 
		    	    obj.contentCount = Integer.parseInt(count);
		    	    obj.rank = Integer.parseInt(itemRank);
		    	    
		    	    // Rank colour and border are looked up by the rank's name and applied only
		    	    // when a resource ID above 0 is found.
		    	    int itemNameColor = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
		    	    if(itemNameColor > 0)
		    	    	obj.itemNameColor = mContext.getResources().getColor(itemNameColor);
		    	    
		    	    
		    	    int itemIconBorder = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
		    	    if(itemIconBorder > 0)
		    	    	obj.itemIconBorder = mContext.getResources().getDrawable(itemIconBorder);
		    	    
	    	    	result.addDataSet(obj);
	            }
            }
        }
		
	}
	
}
