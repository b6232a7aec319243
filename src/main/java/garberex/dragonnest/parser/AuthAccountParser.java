/*
 * Reads account records into AccountDataSet entries, from either XML or a database cursor. The XML
 * path makes one entry per "account" element from its attributes. The cursor path makes one entry
 * per row from named columns and closes the cursor when it is done. The JSON overload does
 * nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.AccountDataSet;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AuthAccountParser extends EyeBaseDataParser {

	/**
	 * The log tag is the runtime class name, used when the cursor loop fails.
	 */
	private String TAG = this.getClass().getSimpleName();
	
	@Override
	protected void onParseContent(Element param, EyeResultSet result)
			throws Exception {
		
		NodeList nodes = param.getElementsByTagName("account");
		// The node count is read once, and each "account" element yields one data set in document
		// order.
		final int j = nodes.getLength();

		for(int i = 0; i < j; i++) {
			final Element node = (Element) nodes.item(i);
			
			final AccountDataSet obj = new AccountDataSet();
			
			obj.accountID = node.getAttribute("server");
			obj.accountID = node.getAttribute("accountID");
			obj.classname = node.getAttribute("classname");
			// A missing attribute reads as an empty string under DOM, so a missing or non-numeric
			// level makes parseInt throw and ends the loop with earlier accounts already added.
			obj.level = Integer.parseInt(node.getAttribute("level"));
			
			result.addDataSet(obj);
		}		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception {
		try {
			// Rows are read from the cursor's current position onward, and each row becomes one
			// data set.
			while(cur.moveToNext()) {
				final String partitionID = cur.getString(cur.getColumnIndex("partitionID"));
				final String partitionName = cur.getString(cur.getColumnIndex("partitionName"));
				final String accountID = cur.getString(cur.getColumnIndex("accountID"));
				final String accountName = cur.getString(cur.getColumnIndex("accountName"));
				final int worldID = cur.getInt(cur.getColumnIndex("worldID"));
				final String worldName = cur.getString(cur.getColumnIndex("worldName"));
				final String characterID = cur.getString(cur.getColumnIndex("characterID"));
				final String characterName = cur.getString(cur.getColumnIndex("characterName"));
				final int characterLevel = cur.getInt(cur.getColumnIndex("characterLevel"));
				
				final AccountDataSet obj = new AccountDataSet();
				
				obj.partitionID = partitionID;
				obj.partitionName = partitionName;
				obj.accountID = accountID;
				obj.accountName = accountName;
				
				obj.worldID = worldID; 
				obj.worldName = worldName;
				obj.characterID = characterID;
				obj.characterName = characterName;
				obj.level = characterLevel;
				
				result.addDataSet(obj);
			}
		} 
		catch(Exception ex) {
			if(EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i(TAG, ex.getMessage());
			}
		}
		finally {
			// The cursor is closed here whether or not reading failed, so callers must not use it
			// after this method returns.
			cur.close();
		}
	}
	
	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet)
			throws Exception {
		
	}
	
}
