/*
 * Stand-in server part: notices, the character ranking and the account events (roulette and
 * daily attendance).
 */
package dnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ApiBoard {
	private final Api api;
	private final State s;
	/** the roulette's and the attendance grid's reward items */
	static final int[] REWARDS = { 400001, 400011, 200001, 300001, 100001, 200011, 300011, 900001 };

	ApiBoard(Api api) {
		this.api = api;
		this.s = api.state;
		api.route("/notice/noticelist", this::notices);
		api.route("/notice/readnotice", this::notice);
		api.route("/rank/characterstatranklist", this::rank);
		api.route("/event/getrouletteevent", this::roulette);
		api.route("/event/getattendevent", this::attendance);
	}

	JsonObject notices(Api.Req r) {
		int type = r.integer("noticeTypeCode", 1);
		List<State.Notice> found = new ArrayList<State.Notice>();
		for (State.Notice n : s.notices) if (n.type == type) found.add(0, n);
		JsonArray list = new JsonArray();
		for (State.Notice n : Api.page(found, r)) {
			JsonObject j = new JsonObject();
			j.addProperty("rowNo", found.indexOf(n) + 1);
			j.addProperty("noticeID", Long.toString(n.noticeID));
			j.addProperty("subject", n.subject);
			j.addProperty("registerDate", n.date);
			j.addProperty("noticeTypeCode", n.type);
			list.add(j);
		}
		JsonObject v = new JsonObject();
		v.addProperty("totalCount", found.size());
		v.add("noticeList", list);
		return Api.ok(v);
	}

	JsonObject notice(Api.Req r) {
		for (State.Notice n : s.notices) {
			if (n.noticeID != r.num("noticeID", -1)) continue;
			JsonObject v = new JsonObject();
			v.addProperty("subject", n.subject);
			v.addProperty("content", n.content);
			v.addProperty("registerDate", n.date);
			v.addProperty("noticeTypeCode", n.type);
			v.addProperty("HTMLFlag", Boolean.toString(n.html));
			return Api.ok(v);
		}
		throw new Api.Failure(Api.NO_DATA);
	}

	/** ability 1 is the level, 2 to 5 strength, agility, intellect and vitality */
	static long ability(State.Character c, int code) {
		return code <= 1 ? c.level : ApiItems.ability(c, code - 2);
	}

	JsonObject rank(Api.Req r) {
		api.session(r);
		int classCode = r.integer("classCode", 0), code = r.integer("abilityCode", 1);
		List<State.Character> ranked = new ArrayList<State.Character>();
		for (State.Character c : s.characters.values()) {
			if (classCode <= 0 || ApiItems.baseClass(c.jobCode) == classCode) ranked.add(c);
		}
		ranked.sort(Comparator.comparingLong((State.Character c) -> -ability(c, code)));
		JsonArray list = new JsonArray();
		int mine = 0;
		for (int i = 0; i < ranked.size(); i++) {
			State.Character c = ranked.get(i);
			if (c.characterID.equals(r.str("characterID"))) mine = i + 1;
			JsonObject j = new JsonObject();
			j.addProperty("characterID", c.characterID);
			j.addProperty("characterName", c.characterName);
			j.addProperty("level", c.level);
			j.addProperty("characterClassCode", c.jobCode);
			j.addProperty("rank", i + 1);
			j.addProperty("abilityPoint", ability(c, code));
			list.add(j);
		}
		JsonObject v = new JsonObject();
		v.addProperty("rank", mine);
		v.add("rankList", list);
		return Api.ok(v);
	}

	JsonObject roulette(Api.Req r) {
		State.Account a = api.session(r);
		JsonObject v = new JsonObject();
		Integer left = s.rouletteLeft.get(a.accountID);
		v.addProperty("RemainCount", left == null ? 0 : left);
		if (left == null) {
			v.add("RewardList", JsonNull.INSTANCE);
			return Api.ok(v);
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < REWARDS.length; i++) {
			State.ItemDef d = s.def(REWARDS[i]);
			JsonObject slot = new JsonObject();
			slot.addProperty("Icon", d.id);
			slot.addProperty("Count", 1 + i % 3);
			slot.addProperty("Seq", i + 1);
			slot.addProperty("ItemRank", d.rank);
			JsonArray items = new JsonArray();
			JsonObject item = new JsonObject();
			item.addProperty("ItemID", d.id);
			item.addProperty("Count", 1 + i % 3);
			item.addProperty("Desc", d.desc());
			item.addProperty("ItemRank", d.rank);
			item.addProperty("Name", d.name);
			item.addProperty("RewardType", 1);
			items.add(item);
			slot.add("ItemList", items);
			list.add(slot);
		}
		v.add("RewardList", list);
		return Api.ok(v);
	}

	JsonObject attendance(Api.Req r) {
		State.Account a = api.session(r);
		JsonObject v = new JsonObject();
		Integer days = s.attendance.get(a.accountID);
		v.addProperty("AttendCount", days == null ? 0 : days);
		v.addProperty("ResDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		v.addProperty("TodayFlag", Boolean.toString(days != null));
		if (days == null) {
			v.add("RewardList", JsonNull.INSTANCE);
			return Api.ok(v);
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < 28; i++) {
			State.ItemDef d = s.def(REWARDS[i % REWARDS.length]);
			JsonObject day = new JsonObject();
			day.addProperty("Icon", d.id);
			day.addProperty("Count", 1 + i % 5);
			day.addProperty("Seq", i + 1);
			day.addProperty("ItemRank", d.rank);
			list.add(day);
		}
		v.add("RewardList", list);
		return Api.ok(v);
	}
}
