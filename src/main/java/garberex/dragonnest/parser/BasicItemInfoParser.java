/*
 * Parses the basic description of one item into an ItemDataSet, from either an XML element or the
 * JSON "value" object. It stores the item as the result's info data rather than adding it to the
 * data set list. Both paths read id, name, rank and level, fetch the icon from the image server,
 * and resolve a rank-based name color and icon border. The Cursor overload does nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class BasicItemInfoParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception {
		final String itemid = this.getEleByTagName(ele, "ID");
		final String itemname = this.getEleByTagName(ele, "name");
		final String rank = this.getEleByTagName(ele, "rank");
		final String level = this.getEleByTagName(ele, "level");
		final String desc = this.getEleByTagName(ele, "desc");
		
		ItemDataSet obj = new ItemDataSet();
		
		obj.itemid = itemid;
		obj.itemname = itemname;
		// A non-numeric rank or level throws here, and the result then receives no info data.
		obj.rank = Integer.parseInt(rank);
		obj.level = Integer.parseInt(level);
		obj.itemDesc = desc;
		
		try {                
            // The icon is requested at the server prefix plus the item id plus ".png". On failure
            // the error is printed, and the item is still stored without an icon.
            URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
            Bitmap bitmap = decodeIcon(url);
            
            obj.itemIcon = bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		// The rank name picks the color resource, which is used only when its id is positive;
		// otherwise itemNameColor keeps its starting value.
		int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
		
		if(itemNameResId > 0) {
			obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
		}
		
		// The icon border is picked the same way and is left unset for a non-positive id.
		int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
		
		if(itemIconResId > 0) {
			obj.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
		}
		
		// Because setInfoData is used, the result carries this single item as info data and no
		// list entries.
		result.setInfoData(obj);
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception {

	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		// Without a "value" object the result gets no info data.
		if(!jObj.isNull("value")) {
			JSONObject node = jObj.getJSONObject("value");
			
			final String itemid = this.getJsonTagName(node, "ID");
			final String itemname = this.getJsonTagName(node, "name");
			final String rank = this.getJsonTagName(node, "rank");
			final String level = this.getJsonTagName(node, "level");
			final String desc = this.getJsonTagName(node, "desc");
			
			ItemDataSet obj = new ItemDataSet();
			
			obj.itemid = itemid;
			obj.itemname = itemname;
			obj.rank = Integer.parseInt(rank);
			obj.level = Integer.parseInt(level);
			obj.itemDesc = desc;
			
			try {                
	            // The icon URL is built the same way as in the XML path, and the same two failure
	            // types are printed and ignored.
	            URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
	            Bitmap bitmap = decodeIcon(url);
	            
	            obj.itemIcon = bitmap;
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
			
			// The name color and icon border resources are resolved exactly as in the XML path,
			// each only when its id is positive.
			int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
			
			if(itemNameResId > 0) {
				obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
			}
			
			int itemIconResId = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
			
			if(itemIconResId > 0) {
				obj.itemIconBorder = mContext.getResources().getDrawable(itemIconResId);
			}
			
			result.setInfoData(obj);
		}
	}

}
