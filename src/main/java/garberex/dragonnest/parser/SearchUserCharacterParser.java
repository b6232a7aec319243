/*
 * Turns database cursor rows into character records added to a result set; only the cursor form
 * does anything, while the element and JSON forms leave the result untouched. Each row is read by
 * column name, its numeric class type is mapped to a class name, and a middle-size class image is
 * loaded through mContext when a resource for it exists.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class SearchUserCharacterParser extends EyeBaseDataParser {
	
	private String TAG = getClass().getSimpleName();

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		// Any exception stops the loop and is only logged when logging is enabled, so rows added
		// before the failure stay in result. The finally block closes the cursor on every path, so
		// the caller must not read it afterwards.
		try {
			
			while(cur.moveToNext()) {
				String charid = cur.getString(cur.getColumnIndex("characterID"));
				String charname = cur.getString(cur.getColumnIndex("characterName"));
				int classtype = cur.getInt(cur.getColumnIndex("characterClassType"));
				int level = cur.getInt(cur.getColumnIndex("characterLevel"));
				int connect = cur.getInt(cur.getColumnIndex("connect"));
				int phoneAuth = cur.getInt(cur.getColumnIndex("phoneAuth"));
				
				CharacterDataSet obj = new CharacterDataSet();
				obj.characterID = charid;
				obj.characterName = charname;
				obj.characterLevel = level;
				obj.characterClassType = classtype;
				obj.connect = connect;
				obj.phoneAuth = phoneAuth;

				obj.characterClassName = DragonnestUtil.GetCharacterClassName(mContext, obj.characterClassType);
	            
                int classResId = DragonnestUtil.GetCharacterClassResources(obj.characterClassType, 
            			DragonnestUtil.CharacterClassResourceSize.MIDDLE);
    			// A resource id of zero or less means there is no image for this class, so
    			// characterClassImg is left unset.
    			if (classResId > 0) {
    				obj.characterClassImg = mContext.getResources().getDrawable(classResId);		
    			}
				
                result.addDataSet(obj);
			}
			
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled()) {
				EyeLogUtil.i(TAG, ex.getMessage());
			}

			
		} finally {
			cur.close();
		}
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet resultSet)
			throws Exception {
		
	}

}
