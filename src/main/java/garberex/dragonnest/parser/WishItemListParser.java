/*
 * Builds wish-list item records from either an XML element or a JSON response; the cursor form
 * does nothing. Both paths read the same eleven fields per entry and parse the numeric ones. They
 * load the item's PNG icon from the image server URL and look up a rank-based name color and icon
 * border. Each record is appended to result in source order.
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WishItemListParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws
			Exception {
		int rowCount = 0;
        // Every WishItem descendant of ele becomes one record, and when there is none the result
        // stays empty.
        NodeList wishList = ele.getElementsByTagName("WishItem");
        rowCount = wishList.getLength();
        for( int i = 0; i < rowCount; i++){
        	
        	Element node = (Element) wishList.item(i);
            
            String itemid = getEleByTagName( node, "ID" );
            String itemname = getEleByTagName( node, "name" );
            String rank = getEleByTagName( node, "rank" );
            String level = getEleByTagName( node, "level" );
            String tradeCount = getEleByTagName( node, "tradeCount" );
            String minPrice = getEleByTagName( node, "minPrice" );
            String noticePrice = getEleByTagName( node, "noticePrice" );
            String noticeItemLevel = getEleByTagName( node, "noticeItemLevel" );
            String noticeCount = getEleByTagName( node, "noticeCount" );
            String noticeFlag = getEleByTagName( node, "noticeFlag" );
            String wishListID = getEleByTagName( node, "wishListID" );
            
            ItemDataSet obj = new ItemDataSet();
            
            obj.itemid = itemid;
            obj.itemname = itemname;
            obj.wishListID = wishListID;
            // Numeric fields go through parseInt and parseLong, so an empty or non-numeric value
            // throws NumberFormatException and ends the whole parse. Records added before that
            // point remain in result. Both prices are parsed as long, not int.
            obj.rank = Integer.parseInt(rank);
            obj.level = Integer.parseInt(level);
            obj.tradeCount = Integer.parseInt(tradeCount);
            obj.minPrice = Long.parseLong(minPrice);
            obj.noticePrice = Long.parseLong(noticePrice);
            obj.noticeItemLevel = Integer.parseInt(noticeItemLevel);
            obj.noticeCount = Integer.parseInt(noticeCount);
            
            // Only the text "1" turns the notice on, and "0" or any other value turns it off.
            if (noticeFlag.equals("1")) {
            	obj.noticeFlag = true;
            } else {
            	obj.noticeFlag = false;
            }
            
            // The icon URL is the image server base followed by the item ID and ".png"; for
            // example, ID "1234" gives base + "1234.png". A malformed URL or an I/O failure only
            // prints a stack trace and leaves itemIcon unset, and the item is still added.
            try {
				Bitmap decodedBitmap = decodeIcon(new URL(DoorsNetworkInfo.getInstance()
						.getImageServerUrl(mContext) + obj.itemid + ".png"));

				obj.itemIcon = decodedBitmap;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            
            // The numeric rank is turned into a name by GetRankName, and that name drives both the
            // color lookup here and the border lookup below. A resource id of zero or less leaves
            // the matching field unset.
            int itemNameResId = DragonnestUtil.GetItemRankResources(mContext, 
        			DragonnestUtil.GetRankName(obj.rank));
            if (itemNameResId > 0) {
            	obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
            }
            
            int resId = DragonnestUtil.GetItemIconRankResources(mContext,
            		DragonnestUtil.GetRankName(obj.rank));
            if (resId > 0) {
            	obj.itemIconBorder = mContext.getResources().getDrawable(resId);
            }
            
            result.addDataSet(obj);
        }

	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		
		// A missing or JSON-null "value" leaves the result empty. Otherwise it must be an array,
		// or getJSONArray throws JSONException.
		if (!jObj.isNull("value")) {
			JSONArray jarray = jObj.getJSONArray("value");
			
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);

				// These are the same field names and conversions as in the XML path, so a change
				// to one field must be made in both paths.
				String itemid = getJsonTagName(node, "ID");
				String itemname = getJsonTagName(node, "name");
				String rank = getJsonTagName(node, "rank");
				String level = getJsonTagName(node, "level");
				String tradeCount = getJsonTagName(node, "tradeCount");
				String minPrice = getJsonTagName(node, "minPrice");
				String noticePrice = getJsonTagName(node, "noticePrice");
				String noticeItemLevel = getJsonTagName(node, "noticeItemLevel");
				String noticeCount = getJsonTagName(node, "noticeCount");
				String noticeFlag = getJsonTagName(node, "noticeFlag");
				String wishListID = getJsonTagName(node, "wishListID");

				ItemDataSet obj = new ItemDataSet();

				obj.itemid = itemid;
				obj.itemname = itemname;
				obj.wishListID = wishListID;
				obj.rank = Integer.parseInt(rank);
				obj.level = Integer.parseInt(level);
				obj.tradeCount = Integer.parseInt(tradeCount);
				obj.minPrice = Long.parseLong(minPrice);
				obj.noticePrice = Long.parseLong(noticePrice);
				obj.noticeItemLevel = Integer.parseInt(noticeItemLevel);
				obj.noticeCount = Integer.parseInt(noticeCount);

				// As in the XML path, only "1" sets noticeFlag.
				if (noticeFlag.equals("1")) {
					obj.noticeFlag = true;
				} else {
					obj.noticeFlag = false;
				}

				// Here too, icon failures are only printed, and the record keeps a null itemIcon.
				try {
					Bitmap decodedBitmap = decodeIcon(new URL(DoorsNetworkInfo.getInstance()
						.getImageServerUrl(mContext) + obj.itemid + ".png"));

					obj.itemIcon = decodedBitmap;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				int itemNameResId = DragonnestUtil.GetItemRankResources(mContext,
						DragonnestUtil.GetRankName(obj.rank));
				if (itemNameResId > 0) {
					obj.itemNameColor = mContext.getResources().getColor(itemNameResId);
				}

				// The border drawable is looked up from the same rank name as the name color.
				int resId = DragonnestUtil.GetItemIconRankResources(mContext,
						DragonnestUtil.GetRankName(obj.rank));
				if (resId > 0) {
					obj.itemIconBorder = mContext.getResources().getDrawable(resId);
				}

				result.addDataSet(obj);
			}
		}
	}


}
