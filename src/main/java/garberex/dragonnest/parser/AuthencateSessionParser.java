/*
 * Parses character data into CharacterDataSet entries. The XML path builds a single character from
 * child tags and adds it. The JSON path walks the "value" array and adds one character per
 * element, including guild id, petal balance and coin. The Cursor overload does nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuthencateSessionParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception {
		final CharacterDataSet obj = new CharacterDataSet();
		
		final String accountID = this.getEleByTagName(ele, "accountID");
		final String worldID = this.getEleByTagName(ele, "worldID");
		final String worldName = this.getEleByTagName(ele, "worldName");
		final String characterID = this.getEleByTagName(ele, "characterID");
		final String characterName = this.getEleByTagName(ele, "characterName");
		final String jobCode = this.getEleByTagName(ele, "jobCode");
		final String level = this.getEleByTagName(ele, "level");
		
		obj.accountID = accountID;
		// Numeric fields throw on non-numeric text, and the character is then not added.
		obj.worldID = Integer.parseInt(worldID);		
		obj.worldName = worldName;
		obj.characterID = characterID;
		obj.characterName = characterName;
		obj.characterLevel = Integer.parseInt(level);
		obj.characterClassType = Integer.parseInt(jobCode);
		
		result.addDataSet(obj);
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception {

	}
	
	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		// A missing "value" adds nothing, and an empty array also adds nothing.
		if(!jObj.isNull("value")) {
			final JSONArray jarray = jObj.getJSONArray("value");
			
			for(int i = 0; i < jarray.length(); i++) {
				final JSONObject node = jarray.getJSONObject(i);
				
				final CharacterDataSet obj = new CharacterDataSet();
				
				final String worldID = this.getJsonTagName(node, "worldID");
				final String worldName = this.getJsonTagName(node, "worldName");
				final String characterID = this.getJsonTagName(node, "characterID");
				final String characterName = this.getJsonTagName(node, "characterName");
				final String jobCode = this.getJsonTagName(node, "jobCode");
				final String level = this.getJsonTagName(node, "level");
				final String guildID = this.getJsonTagName(node, "guildID");
				final String petalBalance = this.getJsonTagName(node, "petalBalance");
				final String coin = this.getJsonTagName(node, "coin");
				
				// Each element needs numeric worldID, level, jobCode and guildID. One bad element
				// throws and stops the loop, leaving earlier characters in the result.
				obj.worldID = Integer.parseInt(worldID);		
				obj.worldName = worldName;
				obj.characterID = characterID;
				obj.characterName = characterName;
				obj.characterLevel = Integer.parseInt(level);
				obj.characterClassType = Integer.parseInt(jobCode);
				obj.guildID = Integer.parseInt(guildID);
				// petalBalance and coin use Long.parseLong, so amounts beyond the int range, such
				// as 3000000000, still parse.
				obj.petalBalance = Long.parseLong(petalBalance);
				obj.coin = Long.parseLong(coin);
				
				result.addDataSet(obj);
			}
		}
	}

}
