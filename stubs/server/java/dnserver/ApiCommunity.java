/*
 * Stand-in server part: friends and guilds, answered from State.
 */
package dnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ApiCommunity {
	private final Api api;
	private final State s;

	ApiCommunity(Api api) {
		this.api = api;
		this.s = api.state;
		api.route("/chat/friendlist", this::friends);
		api.route("/chat/guildinfo", this::guild);
	}

	JsonObject member(State.Character c) {
		boolean online = s.push != null && s.push.isOnline(c.characterID) || c.inGame;
		JsonObject j = new JsonObject();
		j.addProperty("CharacterID", c.characterID);
		j.addProperty("CharacterName", c.characterName);
		j.addProperty("JobCode", c.jobCode);
		j.addProperty("Level", c.level);
		j.addProperty("IsLogin", Boolean.toString(online));
		j.addProperty("AthenticatedPhone", Boolean.toString(s.accounts.get(c.accountID).macID != null || online));
		j.addProperty("LastServerType", online ? 4 : 1);
		j.addProperty("LastVillageMapID", 1 + Integer.parseInt(c.characterID) % 3);
		j.addProperty("LastMapID", 2);
		j.addProperty("LastLogoutDate", "2026-12-15 20:30:00");
		return j;
	}

	JsonObject friends(Api.Req r) {
		State.Character me = api.own(r, r.str("characterID"));
		JsonArray list = new JsonArray();
		for (State.Friend f : s.friends) {
			if (!f.ownerID.equals(me.characterID)) continue;
			JsonObject j = member(s.characters.get(f.friendID));
			j.addProperty("GroupName", f.groupName);
			list.add(j);
		}
		return Api.ok(list);
	}

	JsonObject guild(Api.Req r) {
		api.session(r);
		State.Guild g = s.guilds.get(r.integer("guildID", -1));
		if (g == null) throw new Api.Failure(Api.NO_DATA);
		JsonArray list = new JsonArray();
		for (String id : g.roles.keySet()) {
			JsonObject j = member(s.characters.get(id));
			j.addProperty("GroupName", "");
			j.addProperty("RoleCode", g.roles.get(id));
			list.add(j);
		}
		JsonObject o = Api.ok(list);
		o.addProperty("name", g.name);
		o.addProperty("level", g.level);
		o.addProperty("noticeContent", g.notice);
		o.addProperty("memberCount", g.roles.size());
		return o;
	}
}
