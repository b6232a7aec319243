/*
 * Stand-in server part: character info, inventory and warehouse, the exchange, wish items, mail
 * and account settings, answered from State (items and coin move for real).
 */
package dnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ApiItems {
	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final Api api;
	private final State s;

	ApiItems(Api api) {
		this.api = api;
		this.s = api.state;
		api.route("/ingameinfo/characterabilities", this::abilities);
		api.route("/ingameinfo/characteritems", this::equipped);
		api.route("/auction/auctionableitemsbypaging", this::inventoryPage);
		api.route("/auction/auctionableitems", this::inventory);
		api.route("/ingameinfo/withdrawwarehousecoin", this::withdraw);
		api.route("/ingameinfo/getaccountappsetting", this::appSetting);
		api.route("/ingameinfo/getaccountconnectionnotice", this::appSetting);
		api.route("/ingameinfo/setaccountconnectionnotice", this::setConnectionNotice);
		api.route("/exchange/registereditems", this::registered);
		api.route("/exchange/searchitems", this::search);
		api.route("/exchange/iteminfo", this::itemInfo);
		api.route("/exchange/basiciteminfo", this::basicInfo);
		api.route("/exchange/iteminfowithserial", this::serialInfo);
		api.route("/exchange/iteminfomarketprice", this::serialInfo);
		api.route("/exchange/itemstatisticsinfo", this::statistics);
		api.route("/exchange/populartradeitemlist", r -> ranking(r, false));
		api.route("/exchange/expensivetradeitemlist", r -> ranking(r, true));
		api.route("/exchange/buytradeitem", this::buy);
		api.route("/exchange/additem", this::addListing);
		api.route("/exchange/extendtradeperiod", this::extend);
		api.route("/exchange/tradecalculateall", this::settle);
		api.route("/wishitem/list", this::wishList);
		api.route("/wishitem/register", this::wishRegister);
		api.route("/wishitem/modify", this::wishModify);
		api.route("/wishitem/delete", this::wishDelete);
		api.route("/mail/maillist", this::mailList);
		api.route("/mail/readmail", this::readMail);
		api.route("/mail/takemailattachedcoin", this::takeCoin);
	}

	// ---------------------------------------------------------------- character info

	JsonObject abilities(Api.Req r) {
		api.session(r);
		State.Character c = api.anyCharacter(r.str("characterID"));
		JsonObject o = Api.ok();
		String[] keys = { "strength", "agility", "intelligence", "health", "physicalAttackRateMin", "physicalAttackRateMax",
				"magicAttackRateMin", "magicAttackRateMax", "physicalDefenceRate", "magicDefenceRate", "paralyze", "paralyzeResist",
				"criticalRate", "criticalDamage", "criticalResist", "stunChance", "stunResist", "finalDamage", "fireAttackRate",
				"iceAttackRate", "lightningAttackRate", "DarkAttackRate", "fireResist", "iceResist", "lightningResist", "DarkResist",
				"movementSpeed", "HP", "MP" };
		for (int i = 0; i < keys.length; i++) o.addProperty(keys[i], ability(c, i));
		return o;
	}

	/** The ability values grow with the level; index 0 is strength, 3 health. */
	static int ability(State.Character c, int index) {
		return c.level * (10 + index) + c.jobCode * 3 + index;
	}

	JsonObject equipped(Api.Req r) {
		api.session(r);
		State.Character c = api.anyCharacter(r.str("characterID"));
		JsonArray list = new JsonArray();
		for (State.Equipped e : s.equipment.getOrDefault(c.characterID, new ArrayList<State.Equipped>())) {
			State.ItemDef d = s.def(e.itemID);
			JsonObject o = new JsonObject();
			o.addProperty("locationCode", e.locationCode);
			o.addProperty("locationIndex", e.locationIndex);
			o.addProperty("id", d.id);
			o.addProperty("name", d.name);
			o.addProperty("rank", d.rank);
			o.addProperty("level", d.level);
			o.addProperty("desc", d.desc());
			list.add(o);
		}
		return Api.ok(list);
	}

	List<State.OwnedItem> held(State.Character c, int location) {
		List<State.OwnedItem> list = new ArrayList<State.OwnedItem>();
		for (State.OwnedItem o : s.inventories.getOrDefault(c.characterID, new ArrayList<State.OwnedItem>())) {
			if (o.location == location || location <= 0) list.add(o);
		}
		return list;
	}

	JsonObject ownedJson(State.OwnedItem o) {
		State.ItemDef d = s.def(o.itemID);
		JsonObject j = new JsonObject();
		j.addProperty("itemID", d.id);
		j.addProperty("itemName", d.name);
		j.addProperty("itemCount", o.count);
		j.addProperty("itemRank", d.rank);
		j.addProperty("itemLevelLimit", d.level);
		j.addProperty("itemDesc", d.desc());
		j.addProperty("itemSerial", Long.toString(o.serial));
		j.addProperty("itemReversion", o.reversion);
		j.addProperty("itemSealCount", o.sealCount);
		j.addProperty("itemIsCash", Boolean.toString(d.cash));
		j.addProperty("itemIsSoulBound", Boolean.toString(d.soulBound || o.reversion == 1));
		j.addProperty("isEnable", Boolean.toString(o.enable));
		j.addProperty("jobCode", d.jobClass);
		return j;
	}

	JsonObject inventoryPage(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		List<State.OwnedItem> all = held(c, r.integer("itemLocationCode", 1));
		JsonArray list = new JsonArray();
		for (State.OwnedItem o : Api.page(all, r)) list.add(ownedJson(o));
		JsonObject v = new JsonObject();
		v.addProperty("pageNo", r.integer("pageNo", 1));
		v.addProperty("pageSize", r.integer("pageSize", 20));
		v.addProperty("totalRowCount", all.size());
		v.add("itemList", list);
		return Api.ok(v);
	}

	JsonObject inventory(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		JsonArray list = new JsonArray();
		for (State.OwnedItem o : held(c, r.integer("itemLocationCode", 1))) list.add(ownedJson(o));
		return Api.ok(list);
	}

	JsonObject withdraw(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		long coin = r.num("coin", 0);
		if (coin <= 0 || coin > c.warehouseCoin) throw new Api.Failure(Api.NO_COIN);
		c.warehouseCoin -= coin;
		c.coin += coin;
		return Api.ok();
	}

	JsonObject appSetting(Api.Req r) {
		State.Account a = api.session(r);
		JsonObject v = new JsonObject();
		v.addProperty("connectNoticeFlag", Boolean.toString(a.connectNoticeFlag));
		boolean inGame = false;
		String id = "";
		for (State.Character c : s.charactersOf(a.accountID)) {
			if (c.inGame) {
				inGame = true;
				id = c.characterID;
			}
		}
		v.addProperty("connectFlag", Boolean.toString(inGame));
		v.addProperty("lastLoginDate", a.lastLoginDate);
		v.addProperty("characterID", id);
		return Api.ok(v);
	}

	JsonObject setConnectionNotice(Api.Req r) {
		State.Account a = api.session(r);
		String flag = r.str("flag");
		a.connectNoticeFlag = flag.equalsIgnoreCase("true") || flag.equals("1") || flag.equalsIgnoreCase("Y");
		return Api.ok();
	}

	// ---------------------------------------------------------------- exchange

	static int remainHours(State.Listing l) {
		long ms = l.expires - System.currentTimeMillis();
		return (int) (ms >= 0 ? Math.ceil(ms / 3600000.0) : Math.floor(ms / 3600000.0));
	}

	static boolean active(State.Listing l) {
		return l.status == 0 && l.expires > System.currentTimeMillis();
	}

	State.Listing listing(long tradeID) {
		for (State.Listing l : s.listings) if (l.tradeID == tradeID) return l;
		throw new Api.Failure(Api.ITEM_GONE);
	}

	JsonObject registered(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		JsonObject o = Api.ok();
		JsonArray list = new JsonArray();
		int selling = 0, expired = 0, sold = 0;
		for (State.Listing l : s.listings) {
			if (!l.sellerID.equals(c.characterID)) continue;
			State.ItemDef d = s.def(l.itemID);
			if (l.status == 1) sold++;
			else if (active(l)) selling++;
			else expired++;
			JsonObject j = new JsonObject();
			j.addProperty("ID", d.id);
			j.addProperty("rank", d.rank);
			j.addProperty("count", l.count);
			j.addProperty("name", d.name);
			j.addProperty("level", d.level);
			j.addProperty("price", l.price);
			j.addProperty("remainTime", l.status == 1 ? 0 : remainHours(l));
			j.addProperty("tradeStatusCode", l.status);
			j.addProperty("tradeID", Long.toString(l.tradeID));
			j.addProperty("isCash", Boolean.toString(d.cash));
			j.addProperty("isSoulbBound", Boolean.toString(d.soulBound));
			j.addProperty("isCoinTradeItem", Boolean.toString(d.coinTradable));
			list.add(j);
		}
		o.addProperty("sellingCnt", selling);
		o.addProperty("expiredCnt", expired);
		o.addProperty("totalTradeCnt", selling + expired + sold);
		o.addProperty("soldOutCnt", sold);
		o.add("value", list);
		return o;
	}

	static boolean inList(String csv, int value) {
		if (csv == null || csv.trim().isEmpty()) return true;
		for (String part : csv.split(",")) {
			if (part.trim().equals(Integer.toString(value))) return true;
		}
		return false;
	}

	/** The base class (1 to 9) of a job code, from the job tree. */
	static int baseClass(int job) {
		if (job <= 9) return job;
		int[][] tree = { { 1, 11, 12, 23, 24, 25, 26, 75, 76 }, { 2, 14, 15, 29, 30, 31, 32 }, { 3, 17, 18, 35, 36, 37, 38 },
				{ 4, 20, 22, 41, 42, 43, 44 }, { 5, 46, 49, 47, 48, 50, 51 }, { 6, 54, 57, 55, 56, 58, 59 },
				{ 7, 62, 67, 63, 64, 68, 69 }, { 8, 72, 73, 74 } };
		for (int[] row : tree) for (int j : row) if (j == job) return row[0];
		return 0;
	}

	JsonObject search(Api.Req r) {
		api.session(r);
		String word = r.str("searchWord").toLowerCase();
		int levelMin = r.integer("levelMin", 0), levelMax = r.integer("levelMax", 0), job = r.integer("jobCode", 0);
		int pay = r.integer("payMethodCode", -1);
		List<State.Listing> found = new ArrayList<State.Listing>();
		for (State.Listing l : s.listings) {
			State.ItemDef d = s.def(l.itemID);
			if (!active(l)) continue;
			if (!word.isEmpty() && !d.name.toLowerCase().contains(word)) continue;
			if (levelMin > 0 && d.level < levelMin) continue;
			if (levelMax > 0 && d.level > levelMax) continue;
			if (job > 0 && d.jobClass != 0 && d.jobClass != baseClass(job)) continue;
			if (!inList(r.str("itemRankCode"), d.rank)) continue;
			if (!inList(r.str("tradeCategory"), d.exchangeType)) continue;
			if (pay == 1 && d.coinTradable) continue;
			if (pay == 0 && !d.coinTradable) continue;
			found.add(l);
		}
		int sort = r.integer("sortCode", 0);
		Comparator<State.Listing> order = sort == 1 ? Comparator.comparingLong((State.Listing l) -> -l.price)
				: sort == 2 ? Comparator.comparingLong((State.Listing l) -> -l.registered) : Comparator.comparingLong((State.Listing l) -> l.price);
		found.sort(order);
		JsonArray list = new JsonArray();
		for (State.Listing l : Api.page(found, r)) list.add(listingJson(l));
		JsonObject o = Api.ok(list);
		o.addProperty("pageNo", r.integer("pageNo", 1));
		o.addProperty("pageSize", r.integer("pageSize", 20));
		o.addProperty("totalRecordCount", found.size());
		return o;
	}

	JsonObject listingJson(State.Listing l) {
		State.ItemDef d = s.def(l.itemID);
		JsonObject j = new JsonObject();
		j.addProperty("tradeID", Long.toString(l.tradeID));
		j.addProperty("ID", d.id);
		j.addProperty("rank", d.rank);
		j.addProperty("count", l.count);
		j.addProperty("name", d.name);
		j.addProperty("level", d.level);
		j.addProperty("price", l.price);
		j.addProperty("seller", s.characters.get(l.sellerID).characterName);
		j.addProperty("isCash", Boolean.toString(d.cash));
		j.addProperty("isSoulbBound", Boolean.toString(d.soulBound));
		j.addProperty("isCoinTradeItem", Boolean.toString(d.coinTradable));
		return j;
	}

	JsonObject basicJson(State.ItemDef d) {
		JsonObject j = new JsonObject();
		j.addProperty("ID", d.id);
		j.addProperty("name", d.name);
		j.addProperty("rank", d.rank);
		j.addProperty("level", d.level);
		j.addProperty("desc", d.desc());
		return j;
	}

	JsonObject itemInfo(Api.Req r) {
		State.Listing l = listing(r.num("tradeID", -1));
		JsonObject j = listingJson(l);
		j.addProperty("desc", s.def(l.itemID).desc());
		return Api.ok(j);
	}

	JsonObject basicInfo(Api.Req r) {
		State.ItemDef d = s.def(r.integer("itemID", -1));
		if (d == null) throw new Api.Failure(Api.NO_DATA);
		return Api.ok(basicJson(d));
	}

	/** Statistics rows name an item by its representative serial, which is the item id here. */
	JsonObject serialInfo(Api.Req r) {
		State.ItemDef d = s.def(r.integer("itemSerial", -1));
		if (d == null) throw new Api.Failure(Api.NO_DATA);
		JsonObject j = basicJson(d);
		j.addProperty("price", basePrice(d));
		j.addProperty("count", 1);
		j.addProperty("tradeID", "0");
		j.addProperty("isCash", Boolean.toString(d.cash));
		j.addProperty("isSoulbBound", Boolean.toString(d.soulBound));
		j.addProperty("isCoinTradeItem", Boolean.toString(d.coinTradable));
		return Api.ok(j);
	}

	static long basePrice(State.ItemDef d) {
		return (d.level * 1000L + 1000L) * (d.rank + 1) * 10L;
	}

	JsonObject statistics(Api.Req r) {
		State.ItemDef d = s.def(r.integer("itemID", -1));
		if (d == null) throw new Api.Failure(Api.NO_DATA);
		// seven 24-hour days up to now, from the trades of this item: unit prices, items traded
		JsonArray days = new JsonArray();
		long now = System.currentTimeMillis(), day = 86400000L;
		for (int i = 6; i >= 0; i--) {
			long min = 0, max = 0, paid = 0;
			int items = 0;
			for (State.Trade t : s.trades) {
				if (t.itemID != d.id || t.time <= now - (i + 1) * day || t.time > now - i * day) continue;
				long unit = t.price / t.count;
				if (min == 0 || unit < min) min = unit;
				max = Math.max(max, unit);
				paid += t.price;
				items += t.count;
			}
			JsonObject o = new JsonObject();
			o.addProperty("tradeDate", DATE.format(new Date(now - i * day)));
			o.addProperty("averagePrice", items == 0 ? 0 : paid / items);
			o.addProperty("tradeCount", items);
			o.addProperty("minPrice", min);
			o.addProperty("maxPrice", max);
			days.add(o);
		}
		int count = 0;
		long min = 0;
		for (State.Listing l : s.listings) {
			if (l.itemID == d.id && active(l)) {
				count++;
				if (min == 0 || l.price < min) min = l.price;
			}
		}
		JsonObject o = Api.ok(days);
		o.addProperty("realtimeTradeCount", count);
		o.addProperty("realtimeMinPrice", min);
		return o;
	}

	/** the items traded in the last seven days, by items traded or by the highest unit price paid */
	JsonObject ranking(Api.Req r, boolean byPrice) {
		api.session(r);
		Map<Integer, long[]> traded = new LinkedHashMap<Integer, long[]>();
		for (State.Trade t : s.trades) {
			if (t.time <= System.currentTimeMillis() - 7 * 86400000L) continue;
			long[] v = traded.computeIfAbsent(t.itemID, k -> new long[2]);
			v[0] += t.count;
			v[1] = Math.max(v[1], t.price / t.count);
		}
		List<Integer> ids = new ArrayList<Integer>(traded.keySet());
		ids.sort(Comparator.comparingLong(id -> -traded.get(id)[byPrice ? 1 : 0]));
		JsonArray list = new JsonArray();
		for (int id : ids.subList(0, Math.min(10, ids.size()))) {
			State.ItemDef d = s.def(id);
			JsonObject j = new JsonObject();
			j.addProperty("ID", d.id);
			j.addProperty("name", d.name);
			j.addProperty("rankCode", d.rank);
			j.addProperty("tradeCount", traded.get(id)[0]);
			j.addProperty("price", traded.get(id)[1]);
			j.addProperty("registedCount", listed(d.id));
			j.addProperty("representativeItemSerial", Integer.toString(d.id));
			list.add(j);
		}
		return Api.ok(list);
	}

	int listed(int itemID) {
		int n = 0;
		for (State.Listing l : s.listings) if (l.itemID == itemID && active(l)) n++;
		return n;
	}

	/** the rate of the TradeTax bracket holding the price's whole G: registration 2 (premium 7), bids 10 (premium 11) */
	static double rate(int taxSort, long price) {
		boolean low = price / 10000 <= 99;
		switch (taxSort) {
		case 2: return low ? 0.10 : 0.05;
		case 7: return low ? 0.06 : 0.03;
		case 10: return low ? 0.04 : 0.02;
		default: return low ? 0.02 : 0.01;
		}
	}

	/** the registration fee the app shows: ceil(price × rate) of the bracket holding the price */
	static long fee(State.Character c, long price) {
		return (long) Math.ceil(price * rate(c.premium ? 7 : 2, price));
	}

	JsonObject buy(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Listing l = listing(r.num("tradeID", -1));
		if (!active(l)) throw new Api.Failure(Api.ITEM_GONE);
		if (l.sellerID.equals(c.characterID)) throw new Api.Failure(Api.OWN_ITEM);
		State.ItemDef d = s.def(l.itemID);
		if (d.cash || !d.coinTradable) throw new Api.Failure(Api.NOT_TRADABLE);
		if (c.coin < l.price) throw new Api.Failure(Api.NO_COIN);
		c.coin -= l.price;
		l.status = 1;
		s.trade(l.itemID, l.count, l.price, System.currentTimeMillis());
		s.mail(c.characterID, "Exchange", "Purchase: " + d.name, "You bought " + d.name + ".", 0, d.id, l.count);
		return api.balances(r);
	}

	JsonObject addListing(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.OwnedItem item = api.heldItem(c, r);
		long price = r.num("price", 0);
		if (price < 1) throw new Api.Failure(Api.NOT_TRADABLE);
		long fee = fee(c, price);
		if (c.coin < fee) throw new Api.Failure(Api.NO_COIN);
		int count = Math.max(1, Math.min(item.count, r.integer("itemCount", 1)));
		c.coin -= fee;
		item.count -= count;
		if (item.count <= 0) s.inventories.get(c.characterID).remove(item);
		State.Listing l = new State.Listing();
		l.tradeID = s.id();
		l.sellerID = c.characterID;
		l.itemID = item.itemID;
		l.count = count;
		l.price = price;
		l.listPrice = r.num("listPrice", price);
		l.payMethod = r.integer("payMethod", 0);
		l.registered = System.currentTimeMillis();
		l.expires = l.registered + Math.max(1, r.integer("sellPeriod", 12)) * 3600000L;
		s.listings.add(l);
		return api.balances(r);
	}

	JsonObject extend(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Listing l = listing(r.num("tradeID", -1));
		if (!l.sellerID.equals(c.characterID) || l.status != 0) throw new Api.Failure(Api.ITEM_GONE);
		long price = r.num("price", l.price);
		long fee = fee(c, price);
		if (c.coin < fee) throw new Api.Failure(Api.NO_COIN);
		c.coin -= fee;
		l.price = price;
		l.registered = System.currentTimeMillis();
		l.expires = l.registered + Math.max(1, r.integer("sellPeriod", 12)) * 3600000L;
		return api.balances(r);
	}

	JsonObject settle(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		List<State.Listing> done = new ArrayList<State.Listing>();
		for (State.Listing l : s.listings) {
			if (l.sellerID.equals(c.characterID) && l.status == 1) {
				c.coin += l.price;
				done.add(l);
			}
		}
		if (done.isEmpty()) throw new Api.Failure(Api.NOTHING_LEFT);
		s.listings.removeAll(done);
		return api.balances(r);
	}

	// ---------------------------------------------------------------- wish items

	State.Wish wish(String characterID, long id) {
		for (State.Wish w : s.wishes) if (w.wishListID == id && w.characterID.equals(characterID)) return w;
		throw new Api.Failure(Api.NO_DATA);
	}

	JsonObject wishList(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		JsonArray list = new JsonArray();
		for (State.Wish w : s.wishes) {
			if (!w.characterID.equals(c.characterID)) continue;
			State.ItemDef d = s.def(w.itemID);
			long min = 0;
			int under = 0;
			for (State.Listing l : s.listings) {
				if (l.itemID != d.id || !active(l)) continue;
				if (min == 0 || l.price < min) min = l.price;
				if (w.noticeFlag && l.price <= w.noticePrice) under++;
			}
			JsonObject j = new JsonObject();
			j.addProperty("ID", d.id);
			j.addProperty("name", d.name);
			j.addProperty("rank", d.rank);
			j.addProperty("level", d.level);
			j.addProperty("tradeCount", listed(d.id));
			j.addProperty("minPrice", min);
			j.addProperty("noticePrice", w.noticePrice);
			j.addProperty("noticeItemLevel", w.noticeItemLevel);
			j.addProperty("noticeCount", under);
			j.addProperty("noticeFlag", w.noticeFlag ? "1" : "0");
			j.addProperty("wishListID", Long.toString(w.wishListID));
			list.add(j);
		}
		return Api.ok(list);
	}

	static boolean flag(String v) {
		return v.equalsIgnoreCase("true") || v.equals("1");
	}

	JsonObject wishRegister(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		int itemID = r.integer("itemID", -1);
		if (s.def(itemID) == null) throw new Api.Failure(Api.NO_DATA);
		for (State.Wish w : s.wishes) if (w.characterID.equals(c.characterID) && w.itemID == itemID) throw new Api.Failure(Api.DUPLICATE);
		State.Wish w = new State.Wish();
		w.wishListID = s.id();
		w.characterID = c.characterID;
		w.itemID = itemID;
		w.noticeFlag = flag(r.str("noticeFlag"));
		w.noticePrice = r.num("noticePrice", 0);
		w.noticeItemLevel = r.integer("noticeItemLevel", 0);
		s.wishes.add(w);
		return Api.ok();
	}

	JsonObject wishModify(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Wish w = wish(c.characterID, r.num("wishListID", -1));
		w.noticeFlag = flag(r.str("noticeFlag"));
		w.noticePrice = r.num("noticePrice", 0);
		w.noticeItemLevel = r.integer("noticeItemLevel", 0);
		return Api.ok();
	}

	JsonObject wishDelete(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		s.wishes.remove(wish(c.characterID, r.num("wishListID", -1)));
		return Api.ok();
	}

	// ---------------------------------------------------------------- mail

	State.Mail mail(State.Character c, long id) {
		for (State.Mail m : s.mails) if (m.mailID == id && m.toCharacterID.equals(c.characterID)) return m;
		throw new Api.Failure(Api.NO_DATA);
	}

	static int remainDay(State.Mail m) {
		return (int) Math.max(0, 30 - (System.currentTimeMillis() - m.sent) / 86400000L);
	}

	JsonObject mailList(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		JsonArray list = new JsonArray();
		int unread = 0, soon = 0, basic = 0, total = 0;
		List<State.Mail> mine = new ArrayList<State.Mail>();
		for (State.Mail m : s.mails) if (m.toCharacterID.equals(c.characterID)) mine.add(0, m);
		for (State.Mail m : mine) {
			total++;
			if (!m.read) unread++;
			if (remainDay(m) <= 7) soon++;
			if (m.mailTypeCode == 1) basic++;
			JsonObject j = new JsonObject();
			j.addProperty("mailID", Long.toString(m.mailID));
			j.addProperty("senderCharacterName", m.sender);
			j.addProperty("subject", m.subject);
			j.addProperty("remainDay", remainDay(m));
			j.addProperty("readFlag", m.read ? 1 : 0);
			j.addProperty("deliveryTypeCode", m.deliveryTypeCode);
			j.addProperty("mailTypeCode", m.mailTypeCode);
			j.addProperty("attachmentFlag", m.coin > 0 || !m.items.isEmpty() ? 1 : 0);
			j.addProperty("sendDate", DATE.format(new Date(m.sent)));
			list.add(j);
		}
		JsonObject v = new JsonObject();
		v.addProperty("totalMailCnt", total);
		v.addProperty("notReadMailCnt", unread);
		v.addProperty("remain7DayMailCount", soon);
		v.addProperty("basicMailCnt", basic);
		v.add("mailList", list);
		return Api.ok(v);
	}

	JsonObject readMail(Api.Req r) {
		State.Account a = api.session(r);
		State.Mail m = null;
		for (State.Mail each : s.mails) {
			State.Character owner = s.characters.get(each.toCharacterID);
			if (each.mailID == r.num("mailID", -1) && owner.accountID.equals(a.accountID)) m = each;
		}
		if (m == null) throw new Api.Failure(Api.NO_DATA);
		m.read = true;
		JsonObject v = new JsonObject();
		v.addProperty("content", m.content);
		v.addProperty("sendDate", DATE.format(new Date(m.sent)));
		v.addProperty("attachCoin", m.coin);
		v.addProperty("attachCoinReceiveFlag", m.coinTaken ? "1" : "0");
		v.addProperty("delveryTypeCode", m.deliveryTypeCode);
		v.addProperty("mailTypeCode", m.mailTypeCode);
		JsonArray items = new JsonArray();
		for (State.MailItem mi : m.items) {
			State.ItemDef d = s.def(mi.itemID);
			JsonObject j = new JsonObject();
			j.addProperty("ID", d.id);
			j.addProperty("rank", d.rank);
			j.addProperty("attachItemCount", mi.count);
			j.addProperty("name", d.name);
			j.addProperty("level", d.level);
			j.addProperty("itemExpireDate", DATE.format(new Date(m.sent + 30 * 86400000L)));
			j.addProperty("receiveFlag", mi.received ? "1" : "0");
			j.addProperty("isCash", Boolean.toString(d.cash));
			j.addProperty("isSoulBound", Boolean.toString(d.soulBound));
			items.add(j);
		}
		v.add("itemInfoList", items);
		return Api.ok(v);
	}

	JsonObject takeCoin(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Mail m = mail(c, r.num("mailID", -1));
		if (m.coin <= 0 || m.coinTaken) throw new Api.Failure(Api.NOTHING_LEFT);
		c.coin += m.coin;
		m.coinTaken = true;
		return Api.ok();
	}

	static List<String> csv(String value) {
		return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
	}
}
