/*
 * Reads the first character entry from a JSON response's "value" array into a CharacterDataSet and
 * stores it with setInfoData. A response whose "value" is missing or JSON null stores nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class CharacterInfoParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(JSONObject ele, EyeResultSet result) throws Exception {
		if(!ele.isNull("value")) {
			// Only index 0 is read, and any further entries are ignored. getJSONObject(0) throws
			// JSONException when the array is empty.
			JSONObject node = ele.getJSONArray("value").getJSONObject(0);
			CharacterDataSet obj = new CharacterDataSet();

			String worldID        = getJsonTagName(node, "worldID");
			String worldName      = getJsonTagName(node, "worldName");    
			String characterID    = getJsonTagName(node, "characterID");  
			String characterName  = getJsonTagName(node, "characterName");
			String jobCode        = getJsonTagName(node, "jobCode");      
			String level          = getJsonTagName(node, "level");        
			String guildID        = getJsonTagName(node, "guildID");		  
			String petalBalance   = getJsonTagName(node, "petalBalance"); 
			String coin           = getJsonTagName(node, "coin");			
			
			// The numeric strings are converted only after all of them are read. worldName,
			// characterID and characterName stay strings, jobCode becomes characterClassType, and
			// petalBalance and coin use Long.parseLong so amounts above 2147483647 still parse.
			obj.worldID 			= Integer.parseInt(worldID);
			obj.worldName 			= worldName;
			obj.characterID 		= characterID;
			obj.characterName 		= characterName;
			obj.characterLevel 		= Integer.parseInt(level);
			obj.characterClassType  = Integer.parseInt(jobCode);
			obj.guildID				= Integer.parseInt(guildID);
			obj.petalBalance		= Long.parseLong(petalBalance);
			obj.coin				= Long.parseLong(coin);
			result.setInfoData(obj);
		}
	}
}
