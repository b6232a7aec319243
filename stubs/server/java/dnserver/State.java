/*
 * Stand-in server part: the in-memory state the stand-in answers from, seeded with a few
 * accounts, characters, items, listings, mails, notices and events. Tests may change it.
 */
package dnserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {
	// service struct
	public int serverState = 0;
	public String maintenanceMessage = "";
	public String lastAppVersion = "1.0.0";
	public String apiVersion = "1.0.300";
	public int resourceVersion = 4;
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	public PushServer push;

	public static class Account {
		public String accountID, accountName, authKey, password, macID;
		public int partitionID = 1;
		public boolean connectNoticeFlag = false;
		public String lastLoginDate = "2026-12-15 21:10:00";
	}

	public static class Character {
		public String characterID, characterName, accountID;
		public int worldID, jobCode, level, guildID;
		public long coin, petal, warehouseCoin;
		public boolean premium, inGame;
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Character> characters = new LinkedHashMap<String, Character>();
	/** token -> accountID */
	public final Map<String, String> tokens = new LinkedHashMap<String, String>();
	public final List<String> expiredTokens = new ArrayList<String>();

	public static class ItemDef {
		public int id, level, rank, exchangeType, jobClass;
		public String name;
		public boolean cash, soulBound, coinTradable = true;

		public String desc() {
			return "<b>" + name + "</b><br/>Level " + level + " item.";
		}
	}

	public static class OwnedItem {
		public long serial;
		public int itemID, count = 1, location = 1, reversion = 0, sealCount = 0;
		public boolean enable = true;
	}

	public static class Equipped {
		public int locationCode, locationIndex, itemID;
	}

	public static class Listing {
		public long tradeID;
		public String sellerID;
		public int itemID, count, payMethod;
		public long price, listPrice;
		public long registered, expires;
		public int status; // 0 listed, 1 sold and waiting for settlement
	}

	public static class Wish {
		public long wishListID;
		public String characterID;
		public int itemID, noticeItemLevel;
		public boolean noticeFlag;
		public long noticePrice;
	}

	public static class MailItem {
		public int itemID, count;
		public boolean received;
	}

	public static class Mail {
		public long mailID;
		public String toCharacterID, sender, subject, content;
		public long sent;
		public boolean read, coinTaken;
		public long coin;
		public int mailTypeCode = 1, deliveryTypeCode = 1;
		public final List<MailItem> items = new ArrayList<MailItem>();
	}

	public static class Notice {
		public long noticeID;
		public int type;
		public String subject, content, date;
		public boolean html;
	}

	public static class Bid {
		public String characterID;
		public long price, time;
	}

	/** a sale: an exchange purchase or an auction's end; price is what was paid for count items */
	public static class Trade {
		public int itemID, count;
		public long price, time;
	}

	public static class Auction {
		public long auctionID;
		public String sellerID;
		public int itemID, count, category;
		public long startPrice, buyNowPrice, start, end;
		public int status; // DNEnumType.AuctionStatusType: 0 selling, 1 sold, 2 not sold
		public boolean coinTaken, itemTaken, boughtNow;
		public final List<Bid> bids = new ArrayList<Bid>();
	}

	public static class Friend {
		public String ownerID, friendID, groupName;
	}

	public static class Guild {
		public int guildID, level;
		public String name, notice;
		public final Map<String, Integer> roles = new LinkedHashMap<String, Integer>();
	}

	public final Map<Integer, ItemDef> catalogue = new LinkedHashMap<Integer, ItemDef>();
	public final Map<String, List<OwnedItem>> inventories = new LinkedHashMap<String, List<OwnedItem>>();
	public final Map<String, List<Equipped>> equipment = new LinkedHashMap<String, List<Equipped>>();
	public final List<Listing> listings = new ArrayList<Listing>();
	public final List<Wish> wishes = new ArrayList<Wish>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final List<Auction> auctions = new ArrayList<Auction>();
	public final List<Trade> trades = new ArrayList<Trade>();
	public final Map<String, List<Long>> auctionWishes = new LinkedHashMap<String, List<Long>>();
	public final List<Friend> friends = new ArrayList<Friend>();
	public final Map<Integer, Guild> guilds = new LinkedHashMap<Integer, Guild>();
	public final Map<String, Integer> rouletteLeft = new LinkedHashMap<String, Integer>();
	public final Map<String, Integer> attendance = new LinkedHashMap<String, Integer>();
	public long nextID = 90000;

	public synchronized long id() {
		return ++nextID;
	}

	public State() {
		account("1001", "hero01", "KEY-1001", "secret1");
		account("1002", "mage02", "KEY-1002", "secret2");
		account("1003", "bow03", "KEY-1003", "secret3");
		character("2001", "Aiden", "1001", 1, 23, 60, 501, 5000000L, 120, 2000000L, true);
		character("2002", "Bryn", "1001", 2, 14, 40, 0, 800000L, 0, 0L, false);
		character("2003", "Cora", "1002", 1, 17, 55, 501, 300000L, 30, 500000L, false);
		character("2004", "Dax", "1003", 1, 29, 70, 501, 9000000L, 0, 0L, false);
		character("2005", "Eira", "1003", 1, 4, 20, 0, 10000L, 0, 0L, false);
		characters.get("2003").inGame = true;
		seedItems();
		seedWorld();
	}

	private void item(int id, String name, int level, int rank, int exchangeType, int jobClass) {
		ItemDef d = new ItemDef();
		d.id = id;
		d.name = name;
		d.level = level;
		d.rank = rank;
		d.exchangeType = exchangeType;
		d.jobClass = jobClass;
		catalogue.put(id, d);
	}

	/** the game DB's itemTB, plus items that only characters hold */
	private void seedItems() {
		item(100001, "Iron Sword", 10, 0, 11, 1);
		item(100002, "Flame Sword", 40, 2, 11, 1);
		item(100003, "Storm Blade", 60, 3, 11, 1);
		item(100011, "Oak Bow", 10, 0, 12, 2);
		item(100012, "Wind Bow", 50, 2, 12, 2);
		item(100021, "Ash Staff", 20, 1, 13, 3);
		item(200001, "Leather Helmet", 15, 0, 21, 0);
		item(200002, "Knight Helmet", 55, 3, 21, 1);
		item(200011, "Chain Mail", 30, 1, 22, 0);
		item(300001, "Silver Ring", 25, 1, 31, 0);
		item(300002, "Ruby Ring", 60, 4, 31, 0);
		item(300011, "Jade Necklace", 45, 2, 32, 0);
		item(400001, "Iron Ore", 1, 0, 41, 0);
		item(400011, "Ruby", 1, 2, 42, 0);
		item(500001, "Hero Emblem", 50, 3, 0, 0);
		catalogue.get(500001).soulBound = true;
		item(900001, "Festival Hat", 1, 2, 0, 0);
		catalogue.get(900001).cash = true;
		catalogue.get(900001).soulBound = true;
		catalogue.get(400011).coinTradable = false;
	}

	public OwnedItem give(String characterID, int itemID, int count, int location) {
		OwnedItem o = new OwnedItem();
		o.serial = id();
		o.itemID = itemID;
		o.count = count;
		o.location = location;
		inventories.computeIfAbsent(characterID, k -> new ArrayList<OwnedItem>()).add(o);
		return o;
	}

	private void equip(String characterID, int code, int index, int itemID) {
		Equipped e = new Equipped();
		e.locationCode = code;
		e.locationIndex = index;
		e.itemID = itemID;
		equipment.computeIfAbsent(characterID, k -> new ArrayList<Equipped>()).add(e);
	}

	private Listing listing(String sellerID, int itemID, int count, long price, int hoursLeft, int status) {
		Listing l = new Listing();
		l.tradeID = id();
		l.sellerID = sellerID;
		l.itemID = itemID;
		l.count = count;
		l.price = price;
		l.listPrice = price;
		l.registered = System.currentTimeMillis() - 3600000L;
		l.expires = System.currentTimeMillis() + hoursLeft * 3600000L;
		l.status = status;
		listings.add(l);
		return l;
	}

	public Mail mail(String to, String sender, String subject, String content, long coin, int itemID, int count) {
		Mail m = new Mail();
		m.mailID = id();
		m.toCharacterID = to;
		m.sender = sender;
		m.subject = subject;
		m.content = content;
		m.sent = System.currentTimeMillis();
		m.coin = coin;
		if (itemID > 0) {
			MailItem mi = new MailItem();
			mi.itemID = itemID;
			mi.count = count;
			m.items.add(mi);
		}
		mails.add(m);
		return m;
	}

	private void notice(int type, String subject, String content, boolean html) {
		Notice n = new Notice();
		n.noticeID = id();
		n.type = type;
		n.subject = subject;
		n.content = content;
		n.html = html;
		n.date = String.format("2026-12-%02d 10:00:00", 1 + (int) (n.noticeID % 14));
		notices.add(n);
	}

	public Auction auction(String sellerID, int itemID, long start, long buyNow, long endsInMs) {
		Auction a = new Auction();
		a.auctionID = id();
		a.sellerID = sellerID;
		a.itemID = itemID;
		a.count = 1;
		a.category = catalogue.get(itemID).exchangeType / 10;
		a.startPrice = start;
		a.buyNowPrice = buyNow;
		a.start = System.currentTimeMillis() - 3600000L;
		a.end = System.currentTimeMillis() + endsInMs;
		auctions.add(a);
		return a;
	}

	public void trade(int itemID, int count, long price, long time) {
		Trade t = new Trade();
		t.itemID = itemID;
		t.count = count;
		t.price = price;
		t.time = time;
		trades.add(t);
	}

	public Bid bid(Auction a, String characterID, long price, long time) {
		Bid b = new Bid();
		b.characterID = characterID;
		b.price = price;
		b.time = time;
		a.bids.add(b);
		return b;
	}

	private void friend(String owner, String friend, String group) {
		Friend f = new Friend();
		f.ownerID = owner;
		f.friendID = friend;
		f.groupName = group;
		friends.add(f);
	}

	private void seedWorld() {
		// what Aiden (2001) wears and carries
		equip("2001", 0, 1, 100003);
		equip("2001", 0, 2, 200002);
		equip("2001", 0, 9, 300002);
		equip("2001", 7, 0, 900001);
		equip("2001", 19, 0, 500001);
		give("2001", 100002, 1, 1);
		give("2001", 500001, 1, 1).reversion = 1;
		give("2001", 100012, 1, 1).reversion = 2;
		give("2001", 900001, 1, 1).reversion = 2;
		for (int i = 0; i < 23; i++) give("2001", i % 2 == 0 ? 400001 : 200001, 1 + i, 1);
		give("2001", 300011, 1, 2);
		give("2003", 100011, 1, 1);
		// exchange: listings of other sellers, and Aiden's own
		for (int i = 0; i < 25; i++) listing("2003", 100001 + (i % 3), 1, 150000L + i * 10000L, 12, 0);
		listing("2004", 100011, 1, 90000L, 20, 0);
		listing("2004", 300002, 1, 25000000L, 20, 0);
		listing("2004", 900001, 1, 50000L, 20, 0);
		listing("2004", 400011, 5, 3000L, 20, 0);
		listing("2001", 200011, 1, 400000L, 10, 0);
		listing("2001", 300001, 1, 120000L, -2, 0);
		listing("2001", 200001, 2, 30000L, 0, 1).registered = System.currentTimeMillis() - 86400000L;
		// past trades of the last six days, and the sales of the sold listing and auctions below
		long now = System.currentTimeMillis(), day = 86400000L;
		for (int d = 1; d <= 6; d++) {
			for (int i = 0; i < 3; i++) trade(100001, 1, 150000L + (d * 3 + i) * 2000L, now - d * day);
			trade(100002, 1, 200000L + d * 5000L, now - d * day);
			if (d % 2 == 0) trade(100003, 1, 170000L + d * 35000L, now - d * day);
			trade(100011, 1, 100000L + d * 3000L, now - d * day);
			if (d % 3 == 0) trade(300002, 1, 24000000L + d * 200000L, now - d * day);
		}
		trade(200001, 2, 30000L, now - day);
		trade(200002, 1, 60000L, now - 3600000L);
		trade(300001, 1, 30000L, now - 7200000L);
		trade(300001, 1, 50000L, now - day);
		// mails
		Mail welcome = mail("2001", "GM", "Welcome", "Welcome to the companion app.", 250000L, 400011, 2);
		welcome.mailTypeCode = 2;
		mail("2001", "Cora", "Thanks", "Thanks for the help yesterday!", 0, 0, 0);
		mail("2003", "GM", "Event reward", "Your event reward.", 10000L, 0, 0);
		// notices: four types, enough of the first for two pages
		for (int i = 1; i <= 23; i++) notice(1, "Notice " + i, "<p>Notice number " + i + ".</p>", true);
		notice(2, "Winter event", "<p>The winter event runs all month.</p>", true);
		notice(3, "Update 1.2", "Plain text update notes.", false);
		notice(4, "Maintenance", "<p>Weekly maintenance on Thursday.</p>", true);
		// auctions
		auction("2003", 100002, 100000L, 500000L, 20 * 3600000L);
		auction("2004", 300011, 200000L, 900000L, 40 * 3600000L);
		for (int i = 0; i < 22; i++) auction("2004", 100001, 10000L + i * 1000L, 300000L, (i + 1) * 3600000L);
		Auction won = auction("2003", 200002, 50000L, 800000L, -3600000L);
		bid(won, "2001", 60000L, System.currentTimeMillis() - 7200000L);
		won.status = 1;
		// Aiden's own auctions: sold (coin to take), not sold (item to take back), running without bids
		Auction sold = auction("2001", 300001, 20000L, 400000L, -7200000L);
		bid(sold, "2003", 30000L, System.currentTimeMillis() - 9000000L);
		sold.status = 1;
		auction("2001", 200001, 5000L, 90000L, -7200000L).status = 2;
		auction("2001", 300011, 40000L, 700000L, 30 * 3600000L);
		// community
		friend("2001", "2003", "Party");
		friend("2001", "2004", "Party");
		friend("2001", "2005", "");
		friend("2003", "2001", "Party");
		Guild g = new Guild();
		g.guildID = 501;
		g.name = "Dawn Riders";
		g.level = 7;
		g.notice = "Raid on Friday at 21:00.";
		g.roles.put("2004", 0);
		g.roles.put("2001", 1);
		g.roles.put("2003", 3);
		guilds.put(501, g);
		// events
		rouletteLeft.put("1001", 3);
		attendance.put("1001", 4);
	}

	public ItemDef def(int itemID) {
		return catalogue.get(itemID);
	}

	private void account(String id, String name, String key, String password) {
		Account a = new Account();
		a.accountID = id;
		a.accountName = name;
		a.authKey = key;
		a.password = password;
		accounts.put(id, a);
	}

	private void character(String id, String name, String accountID, int worldID, int jobCode, int level, int guildID, long coin, long petal, long warehouse, boolean premium) {
		Character c = new Character();
		c.characterID = id;
		c.characterName = name;
		c.accountID = accountID;
		c.worldID = worldID;
		c.jobCode = jobCode;
		c.level = level;
		c.guildID = guildID;
		c.coin = coin;
		c.petal = petal;
		c.warehouseCoin = warehouse;
		c.premium = premium;
		characters.put(id, c);
	}

	public static String worldName(int worldID) {
		return worldID == 1 ? "Altera" : "Bellin";
	}

	public List<Character> charactersOf(String accountID) {
		List<Character> list = new ArrayList<Character>();
		for (Character c : characters.values()) {
			if (c.accountID.equals(accountID)) list.add(c);
		}
		return list;
	}

	public synchronized String newToken(String accountID) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, accountID);
		return token;
	}

	/** Makes every token of the account answer AUTH_TOKEN_EXPIRE until UpdateToken renews it. */
	public synchronized void expireTokens(String accountID) {
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals(accountID)) expiredTokens.add(e.getKey());
		}
	}

	public String serviceStruct() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DNAppStruct>\n");
		sb.append(String.format("  <ServerState State=\"%d\" StartDT=\"2026-12-16 06:00:00\" EndDT=\"2026-12-16 10:00:00\" Message=\"%s\" />\n", serverState, maintenanceMessage));
		sb.append(String.format("  <AppInfo LastVer=\"%s\" ApiVer=\"%s\" />\n", lastAppVersion, apiVersion));
		sb.append("  <partitions><partition name=\"Local\" ID=\"1\" /></partitions>\n");
		String host = StandInServer.HOST;
		sb.append(String.format("  <DoorsAPIServer ID=\"1\" IP=\"%s\" Port=\"%d\" />\n", host, StandInServer.HTTP_PORT));
		sb.append(String.format("  <DoorsHttpsAPIServer ID=\"1\" IP=\"%s\" Port=\"%d\" />\n", host, StandInServer.HTTPS_PORT));
		sb.append(String.format("  <DoorsPollServer ID=\"1\" IP=\"%s\" Port=\"%d\" />\n", host, StandInServer.WS_PORT));
		sb.append(String.format("  <DoorsResServer ID=\"1\" IP=\"%s\" Port=\"%d\" />\n", host, StandInServer.HTTP_PORT));
		sb.append("</DNAppStruct>\n");
		return sb.toString();
	}
}
