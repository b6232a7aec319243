/*
 * Parses a ranking response into a MyRankInfo holding the caller's own rank, plus one
 * CharacterDataSet for each entry of "rankList". Each entry also gets a class name, a small class
 * icon and a background drawable chosen by its rank, all from app resources. Nothing is added when
 * "value" is missing or null.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.MyRankInfo;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/***********************************************************
 * 랭킹 리스트 파서
 * 
 ***********************************************************/
public class RankListParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		if (!jObj.isNull("value")) {
			JSONObject value = jObj.getJSONObject("value");
			
			// The user's own rank is parsed before the list. A non-numeric value throws here,
			// before setInfoData, so the result then gets neither the rank nor any rows.
			int myrank = Integer.parseInt(getJsonTagName(value, "rank"));
			
			MyRankInfo info = new MyRankInfo();
			info.rank = myrank;
			result.setInfoData(info);
			
			JSONArray jarray = value.getJSONArray("rankList");
			
			for (int i=0; i<jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);
				String characterID = getJsonTagName(node, "characterID");
				String characterName = getJsonTagName(node, "characterName");
				int characterLevel = Integer.parseInt(getJsonTagName(node, "level"));
				int characterClassCode = Integer.parseInt(getJsonTagName(node, "characterClassCode"));
				int rank = Integer.parseInt(getJsonTagName(node, "rank"));
				// abilityPoint is parsed as a long, so values past the int range still fit; the
				// other numeric fields must fit in an int.
				long abilityPoint = Long.parseLong(getJsonTagName(node, "abilityPoint"));
				
				CharacterDataSet obj = new CharacterDataSet();
				obj.characterID = characterID;
				obj.characterName = characterName;
				obj.characterLevel = characterLevel;
				obj.characterClassType = characterClassCode;
				obj.rank = rank;
				obj.abilityPoint = abilityPoint;
				
				//캐릭터 클래스명
				obj.characterClassName = DragonnestUtil.GetCharacterClassName(mContext, obj.characterClassType);
				
				//캐릭터 클래스 이미지
				int characterClassResId = DragonnestUtil.GetCharacterClassResources(obj.characterClassType, DragonnestUtil.CharacterClassResourceSize.SMALL);
				// A resource ID of zero or less means there is no icon for this class, so
				// characterClassImg stays unset.
				if( characterClassResId > 0  ){
					obj.characterClassImg = mContext.getResources().getDrawable(characterClassResId);
				}
				
				int rankListBg;
				// Ranks 1 to 3 each get their own background, looked up by a built name; for
				// example, rank 2 gives "selector_rank_listbg02". Every rank above 3 shares
				// guild_listbg_selector.
				if (rank > 3) {
					rankListBg = mContext.getResources().getIdentifier("guild_listbg_selector", "drawable", mContext.getPackageName());
				} else {
					rankListBg = mContext.getResources().getIdentifier(String.format("selector_rank_listbg0%d", rank), "drawable", mContext.getPackageName());
				}
				obj.rankListBgImg = mContext.getResources().getDrawable(rankListBg);
				
				result.addDataSet(obj);			
			}			
		}
	}
}
