/*
 * Maps each entry of the JSON "value" array to a CharacterDataSet holding world, identity, level,
 * class, guild and balances, and adds it in array order. XML and cursor input are ignored. There
 * is no null check on "value", so getJSONArray throws a JSONException if it is absent or not an
 * array.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class MyCharacterListParser extends EyeBaseDataParser
{

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception
	{}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet resultSet)
			throws Exception
	{
		JSONArray jarray = jObj.getJSONArray("value");

		for (int i = 0; i < jarray.length(); i++)
		{
			JSONObject node = jarray.getJSONObject(i);
			CharacterDataSet obj = new CharacterDataSet();
			
			String worldID = getJsonTagName(node, "worldID");
			String worldName = getJsonTagName(node, "worldName");	
			String characterID = getJsonTagName(node, "characterID");
			String characterName = getJsonTagName(node, "characterName");
			String jobCode = getJsonTagName(node, "jobCode");
			String level = getJsonTagName(node, "level");
			String guildID = getJsonTagName(node, "guildID");
			String petalBalance = getJsonTagName(node, "petalBalance");
			String coin =  getJsonTagName(node, "coin");
			
			obj.worldID = Integer.parseInt(worldID);
			obj.worldName = worldName;
			obj.characterID = characterID;
			obj.characterName = characterName;
			obj.characterLevel = Integer.parseInt(level);
			// The job code becomes the class type, which the message parsers pass to the
			// class-icon lookup.
			obj.characterClassType = Integer.parseInt(jobCode);
			obj.guildID = Integer.parseInt(guildID);	
			// Balances are parsed as long. A non-numeric field throws and stops the loop, and the
			// characters added before it stay in the result set.
			obj.petalBalance = Long.parseLong(petalBalance);
			obj.coin = Long.parseLong(coin);		
					
			resultSet.addDataSet(obj);
		}

	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception
	{
		
	
	}
}
