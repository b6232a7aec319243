/*
 * Reads a guild summary of name, level, notice and member count into a GuildInfo passed to
 * setInfoData. The JSON path also reads the member list into CharacterDataSet entries. The cursor
 * path reads only summaries, calls setInfoData once per row and always closes the cursor. The XML
 * overload is empty. Each JSON member's group name comes from its role code, and its location is
 * resolved through DNGameDBManager when the member is online.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.dataset.CharacterDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.GuildInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class GuildInfoParser extends EyeBaseDataParser {

	private String TAG = this.getClass().getSimpleName();

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
		try {

			while (cur.moveToNext()) {
				// 파라미터로 넘어온 Cursor 처리
				String guildName = cur.getString(cur.getColumnIndex("guildName"));
				int guildLevel = cur.getInt(cur.getColumnIndex("level"));
				String guildNoticeContent = cur.getString(cur.getColumnIndex("noticeContent"));
				int guildMemberCount = cur.getInt(cur.getColumnIndex("memberCount"));

				GuildInfo objGuild = new GuildInfo();
				objGuild.guildName = guildName;
				objGuild.guildLevel = guildLevel;
				objGuild.guildNoticeContent = guildNoticeContent;
				objGuild.guildMemberCount = guildMemberCount;
				// setInfoData is called once for every row.
				result.setInfoData(objGuild);				
			}
		} catch (Exception ex) {
			if(EyeLogUtil.isLogEnabled()){
				// Errors are logged only when logging is enabled and are otherwise swallowed.
				EyeLogUtil.e(TAG, ex.getMessage());
			}
		} finally {
			cur.close();
		}
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet resultSet) throws Exception {
		// level and memberCount must be integer strings, and a parse failure throws before
		// setInfoData runs, so no guild info is set.
		String guildName = getJsonTagName(jObj, "name");
		String guildLevel = getJsonTagName(jObj, "level");
		String guildNoticeContent = getJsonTagName(jObj, "noticeContent");
		String guildMemberCount = getJsonTagName(jObj, "memberCount");

		GuildInfo objGuild = new GuildInfo();
		objGuild.guildName = guildName;
		objGuild.guildLevel = Integer.parseInt(guildLevel);
		objGuild.guildNoticeContent = guildNoticeContent;
		objGuild.guildMemberCount = Integer.parseInt(guildMemberCount);

		resultSet.setInfoData(objGuild);

		// The member list is optional, and a null or absent "value" leaves only the guild summary.
		if (!jObj.isNull("value")) {
			JSONArray jarray = jObj.getJSONArray("value");
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject node = jarray.getJSONObject(i);

				CharacterDataSet obj = new CharacterDataSet();
				obj.characterID = getJsonTagName(node, "CharacterID");
				obj.characterName = getJsonTagName(node, "CharacterName");
				obj.characterClassType = Integer.parseInt(getJsonTagName(node, "JobCode"));
				obj.roleCode = Integer.parseInt(getJsonTagName(node, "RoleCode"));

				// community_groupname_5 is the fallback for any role code outside 0 to 4. For
				// example, roleCode 7 skips every case and keeps this default.
				String groupName = mContext.getString(R.string.community_groupname_5);
				switch (obj.roleCode) {
				case 0:
					groupName = mContext.getString(R.string.community_groupname_0);
					break;
				case 1:
					groupName = mContext.getString(R.string.community_groupname_1);
					break;
				case 2:
					groupName = mContext.getString(R.string.community_groupname_2);
					break;
				case 3:
					groupName = mContext.getString(R.string.community_groupname_3);
					break;
				case 4:
					groupName = mContext.getString(R.string.community_groupname_4);
					break;
				}

				obj.groupName = groupName;
				obj.characterLevel = Integer.parseInt(getJsonTagName(node, "Level"));
				String isLogin = getJsonTagName(node, "IsLogin");
				String isPhoneAuth = getJsonTagName(node, "AthenticatedPhone");

				// Only the exact string "true" sets the online and phone flags to 1.
				if (isLogin.equals("true")) {
					obj.connect = 1;
				} else {
					obj.connect = 0;
				}

				if (isPhoneAuth.equals("true")) {
					obj.phoneAuth = 1;
				} else {
					obj.phoneAuth = 0;
				}

				// Unlike friend parsing, no member is skipped for lacking a login record, and
				// LastServerType is read only for online members. Type "4" reads the village map
				// id and any other type reads LastMapID.
				if (obj.connect == 1) {
					// 현재 접속중
					String LastServerType = getJsonTagName(node, "LastServerType");
					if (LastServerType.equals("4")) {
						// 빌리지
						obj.LastVillageMapID = getJsonTagName(node, "LastVillageMapID");
					} else {
						// 필드, 레이드, 카오스레이드
						obj.LastVillageMapID = getJsonTagName(node, "LastMapID");
					}

					obj.LastVillageMapName = DNGameDBManager.getInstance(mContext).GetMapName(obj.LastVillageMapID);
				} else {
					// 접속중이 아님
					obj.LastVillageMapName = "";
				}

				// The logout date is copied for online and offline members alike.
				obj.LastLogoutDate = getJsonTagName(node, "LastLogoutDate");

				resultSet.addDataSet(obj);
			}
		}
	}
}
