/*
 * Builds one CharacterAbilities record of 29 integer stats from either an XML element or a JSON
 * object and hands it to the result set through setInfoData. Both paths read the same keys,
 * spelled exactly like the field names, including the capitalised DarkAttackRate, DarkResist, HP
 * and MP. Each value is fetched as a string by getEleByTagName or getJsonTagName and converted
 * with Integer.parseInt. The record is stored only after every field has been read.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.CharacterAbilities;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class CharacterAbilitiesParser extends EyeBaseDataParser {
	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
		// Each value must be a plain decimal integer string: "350" becomes 350, while "350.5" or
		// null makes Integer.parseInt throw NumberFormatException. That exception leaves the
		// method before setInfoData, so no partly filled record reaches the result.
		CharacterAbilities obj = new CharacterAbilities();
		obj.strength = Integer.parseInt(getEleByTagName(ele, "strength"));
		obj.agility = Integer.parseInt(getEleByTagName(ele, "agility"));
		obj.intelligence = Integer.parseInt(getEleByTagName(ele, "intelligence"));
		obj.health = Integer.parseInt(getEleByTagName(ele, "health"));
		// Minimum and maximum pairs are stored exactly as read, with no ordering check between
		// them.
		obj.physicalAttackRateMin = Integer.parseInt(getEleByTagName(ele, "physicalAttackRateMin"));
		obj.physicalAttackRateMax = Integer.parseInt(getEleByTagName(ele, "physicalAttackRateMax"));
		obj.magicAttackRateMin = Integer.parseInt(getEleByTagName(ele, "magicAttackRateMin"));
		obj.magicAttackRateMax = Integer.parseInt(getEleByTagName(ele, "magicAttackRateMax"));
		obj.physicalDefenceRate = Integer.parseInt(getEleByTagName(ele, "physicalDefenceRate"));
		obj.magicDefenceRate = Integer.parseInt(getEleByTagName(ele, "magicDefenceRate"));
		obj.paralyze = Integer.parseInt(getEleByTagName(ele, "paralyze"));
		obj.paralyzeResist = Integer.parseInt(getEleByTagName(ele, "paralyzeResist"));
		obj.criticalRate = Integer.parseInt(getEleByTagName(ele, "criticalRate"));
		obj.criticalDamage = Integer.parseInt(getEleByTagName(ele, "criticalDamage"));
		obj.criticalResist = Integer.parseInt(getEleByTagName(ele, "criticalResist"));
		obj.stunChance = Integer.parseInt(getEleByTagName(ele, "stunChance"));
		obj.stunResist = Integer.parseInt(getEleByTagName(ele, "stunResist"));
		obj.finalDamage = Integer.parseInt(getEleByTagName(ele, "finalDamage"));
		obj.fireAttackRate = Integer.parseInt(getEleByTagName(ele, "fireAttackRate"));
		obj.iceAttackRate = Integer.parseInt(getEleByTagName(ele, "iceAttackRate"));
		obj.lightningAttackRate = Integer.parseInt(getEleByTagName(ele, "lightningAttackRate"));
		obj.DarkAttackRate = Integer.parseInt(getEleByTagName(ele, "DarkAttackRate"));
		obj.fireResist = Integer.parseInt(getEleByTagName(ele, "fireResist"));
		obj.iceResist = Integer.parseInt(getEleByTagName(ele, "iceResist"));
		obj.lightningResist = Integer.parseInt(getEleByTagName(ele, "lightningResist"));
		obj.DarkResist = Integer.parseInt(getEleByTagName(ele, "DarkResist"));
		obj.movementSpeed = Integer.parseInt(getEleByTagName(ele, "movementSpeed")); 
		obj.HP = Integer.parseInt(getEleByTagName(ele, "HP"));
		obj.MP = Integer.parseInt(getEleByTagName(ele, "MP"));
		// This line is reached only after all 29 assignments succeed, so the result receives
		// either a complete record or none.
		result.setInfoData(obj);
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		
	}

	@Override
	protected void onParseContent(JSONObject ele, EyeResultSet result) throws Exception {
		// Uses the same keys and conversion as the XML path, so a field added to
		// CharacterAbilities needs a line in both methods. Unlike the XML path, criticalDamage
		// alone is guarded here.
		CharacterAbilities obj = new CharacterAbilities();
		obj.strength = Integer.parseInt(getJsonTagName(ele, "strength"));
		obj.agility = Integer.parseInt(getJsonTagName(ele, "agility"));
		obj.intelligence = Integer.parseInt(getJsonTagName(ele, "intelligence"));
		obj.health = Integer.parseInt(getJsonTagName(ele, "health"));
		obj.physicalAttackRateMin = Integer.parseInt(getJsonTagName(ele, "physicalAttackRateMin"));
		obj.physicalAttackRateMax = Integer.parseInt(getJsonTagName(ele, "physicalAttackRateMax"));
		obj.magicAttackRateMin = Integer.parseInt(getJsonTagName(ele, "magicAttackRateMin"));
		obj.magicAttackRateMax = Integer.parseInt(getJsonTagName(ele, "magicAttackRateMax"));
		obj.physicalDefenceRate = Integer.parseInt(getJsonTagName(ele, "physicalDefenceRate"));
		obj.magicDefenceRate = Integer.parseInt(getJsonTagName(ele, "magicDefenceRate"));
		obj.paralyze = Integer.parseInt(getJsonTagName(ele, "paralyze"));
		obj.paralyzeResist = Integer.parseInt(getJsonTagName(ele, "paralyzeResist"));
		obj.criticalRate = Integer.parseInt(getJsonTagName(ele, "criticalRate"));
		// an unparsable criticalDamage keeps its default instead of failing the whole parse
		try{
			obj.criticalDamage = Integer.parseInt(getJsonTagName(ele, "criticalDamage"));
		}catch(Exception e) {
			// The trace is printed and parsing continues with criticalResist, so this path can
			// still store a record whose criticalDamage was never assigned here.
			e.printStackTrace();
		}
		
		obj.criticalResist = Integer.parseInt(getJsonTagName(ele, "criticalResist"));
		obj.stunChance = Integer.parseInt(getJsonTagName(ele, "stunChance"));
		obj.stunResist = Integer.parseInt(getJsonTagName(ele, "stunResist"));
		obj.finalDamage = Integer.parseInt(getJsonTagName(ele, "finalDamage"));
		obj.fireAttackRate = Integer.parseInt(getJsonTagName(ele, "fireAttackRate"));
		obj.iceAttackRate = Integer.parseInt(getJsonTagName(ele, "iceAttackRate"));
		obj.lightningAttackRate = Integer.parseInt(getJsonTagName(ele, "lightningAttackRate"));
		obj.DarkAttackRate = Integer.parseInt(getJsonTagName(ele, "DarkAttackRate"));
		obj.fireResist = Integer.parseInt(getJsonTagName(ele, "fireResist"));
		obj.iceResist = Integer.parseInt(getJsonTagName(ele, "iceResist"));
		obj.lightningResist = Integer.parseInt(getJsonTagName(ele, "lightningResist"));
		obj.DarkResist = Integer.parseInt(getJsonTagName(ele, "DarkResist"));
		obj.movementSpeed = Integer.parseInt(getJsonTagName(ele, "movementSpeed"));		
		obj.HP = Integer.parseInt(getJsonTagName(ele, "HP"));
		obj.MP = Integer.parseInt(getJsonTagName(ele, "MP"));
		// Any other unparsable stat still aborts before this call, just as in the XML path.
		result.setInfoData(obj);
	}
}
