/*
 * Converts item search rows from a cursor into ItemDataSet entries, each with a downloaded icon, a
 * rank-based name colour and an icon border. The element and JSON overloads are empty. The cursor
 * is never closed here, so closing it falls to the caller, and an error from a column read
 * propagates.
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

public class ItemSearchListParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		while (cur.moveToNext()) {
			ItemDataSet obj = new ItemDataSet();
			obj.itemname = cur.getString(cur.getColumnIndex("itemname"));
			obj.itemid = cur.getString(cur.getColumnIndex("itemid"));
			obj.level = cur.getInt(cur.getColumnIndex("level"));
			// The rank comes from the sRank column.
			obj.rank = cur.getInt(cur.getColumnIndex("sRank"));

			// An icon is fetched for every row, and any exception is printed while the row is
			// still added without an icon.
			try {
				Bitmap imgbit = null;
				URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
				imgbit = decodeIcon(url);
				obj.itemIcon = imgbit;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Colour and border come from the rank name and are applied only when their resource
			// ids are positive.
			int color = DragonnestUtil.GetItemRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
			if (color > 0) {
				obj.itemNameColor = mContext.getResources().getColor(color);
			}

			int border = DragonnestUtil.GetItemIconRankResources(mContext, DragonnestUtil.GetRankName(obj.rank));
			if (border > 0) {
				obj.itemIconBorder = mContext.getResources().getDrawable(border);
			}

			result.addDataSet(obj);
		}
	}

	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet) throws Exception {

	}
}
