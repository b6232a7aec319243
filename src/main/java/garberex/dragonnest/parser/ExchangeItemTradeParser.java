/*
 * Reads a trade reply whose "value" object holds the character's coin, petal balance, optional
 * warehouse coin and premium flag, stored as a CharacterDataSet info object. It also holds a
 * TradeTax array, and each of its entries becomes a TradeTaxInfo with a tax sort, an amount range
 * and a rate. Nothing is read when "value" is missing or null.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.TradeTaxInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ExchangeItemTradeParser extends EyeBaseDataParser{
	
	@Override
	protected void onParseContent(Element ele, EyeResultSet result)  throws Exception 
	{
		
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)  throws Exception 
	{
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception 
	{
		if(!jObj.isNull("value"))
		{
			JSONObject value = jObj.getJSONObject("value");
			CharacterDataSet objCharacter = new CharacterDataSet();
			objCharacter.coin = Long.parseLong(getJsonTagName(value, "coin"));
			objCharacter.petalBalance  = Long.parseLong(getJsonTagName(value, "petalBalance"));
			
			// The warehouse coin key is spelled as the reply sends it and may be absent, in which
			// case the field keeps its default.
			if(!value.isNull("whareHouseCoin"))
				objCharacter.wareHouseCoin = Long.parseLong(getJsonTagName(value, "whareHouseCoin"));
			
			// Only the exact text "true" sets the premium flag.
			if(getJsonTagName(value, "isPremiumFlag").equals("true"))
				objCharacter.isPremiumFlag = true;
			else
				objCharacter.isPremiumFlag = false;

			result.setInfoData(objCharacter);
		
			
        // TradeTax must be present, because getJSONArray throws when the key is missing, and by
        // then the info data has already been set.
        JSONArray jarray = value.getJSONArray("TradeTax");
        for (int i = 0; i < jarray.length(); i++) 
        {
        	JSONObject node = jarray.getJSONObject(i);
			TradeTaxInfo obj = new TradeTaxInfo();
			obj.taxSort = Integer.parseInt(getJsonTagName(node, "taxSort"));
			obj.amount_min = Long.parseLong(getJsonTagName(node, "amount_min"));
			obj.amount_max = Long.parseLong(getJsonTagName(node, "amount_max"));
			obj.rate = Double.parseDouble(getJsonTagName(node, "rate"));
			result.addDataSet(obj);
        }
		}
	}


}
