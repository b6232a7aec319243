/*
 * Builds one CharacterDataSet describing an account's character, from either an XML element or the
 * JSON "value" object, and adds it to the result. Both paths map jobCode to characterClassType and
 * level to characterLevel. Only the JSON path also reads accountName. The Cursor overload does
 * nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuthAccountAddParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element param, EyeResultSet result)
			throws Exception {
		final CharacterDataSet obj = new CharacterDataSet();
		
		final String accountID = this.getEleByTagName(param, "accountID");
		final String worldID = this.getEleByTagName(param, "worldID");
		final String worldName = this.getEleByTagName(param, "worldName");
		final String characterID = this.getEleByTagName(param, "characterID");
		final String characterName = this.getEleByTagName(param, "characterName");
		final String jobCode = this.getEleByTagName(param, "jobCode");
		final String level = this.getEleByTagName(param, "level");
		
		obj.accountID = accountID;
		// worldID, level and jobCode must be numeric strings; parseInt throws otherwise, and no
		// data set is added.
		obj.worldID = Integer.parseInt(worldID);		
		obj.worldName = worldName;
		obj.characterID = characterID;
		obj.characterName = characterName;
		obj.characterLevel = Integer.parseInt(level);
		obj.characterClassType = Integer.parseInt(jobCode);
		
		result.addDataSet(obj);
	}

	@Override
	protected void onParseContent(Cursor param, EyeResultSet result)
			throws Exception {

	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		// Without a "value" object the result gets no data set.
		if(!jObj.isNull("value")) {
			final JSONObject node = jObj.getJSONObject("value");
			
			final CharacterDataSet obj = new CharacterDataSet();
			
			final String accountID = this.getJsonTagName(node, "accountID");
			final String accountName = this.getJsonTagName(node, "accountName");
			final String worldID = this.getJsonTagName(node, "worldID");
			final String worldName = this.getJsonTagName(node, "worldName");
			final String characterID = this.getJsonTagName(node, "characterID");
			final String characterName = this.getJsonTagName(node, "characterName");
			final String jobCode = this.getJsonTagName(node, "jobCode");
			final String level = this.getJsonTagName(node, "level");
			
			// The fields are the same as in the XML path, plus accountName. A non-numeric worldID,
			// level or jobCode throws before addDataSet, so a half-filled object is never added.
			obj.accountName = accountName;
			obj.accountID = accountID;
			obj.worldID = Integer.parseInt(worldID);		
			obj.worldName = worldName;
			obj.characterID = characterID;
			obj.characterName = characterName;
			obj.characterLevel = Integer.parseInt(level);
			obj.characterClassType = Integer.parseInt(jobCode);
			
			result.addDataSet(obj);
		}
	}

}
