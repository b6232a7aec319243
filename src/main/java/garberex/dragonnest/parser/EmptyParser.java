/*
 * Parses nothing: the XML, JSON and cursor overrides all have empty bodies, so any reply passed
 * through this parser leaves the result set unchanged.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class EmptyParser extends EyeBaseDataParser{
	
	@Override
	protected void onParseContent(Element ele, EyeResultSet resultSet)
			throws Exception 
	{
		
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception 
	{
		
	}	

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet resultSet)
			throws Exception
	{
	}
	
}
