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
	public int resourceVersion = 3;
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	PushServer push;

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

	public State() {
		account("1001", "hero01", "KEY-1001", "secret1");
		account("1002", "mage02", "KEY-1002", "secret2");
		account("1003", "bow03", "KEY-1003", "secret3");
		character("2001", "Aiden", "1001", 1, 23, 60, 501, 5000000L, 120, 2000000L, true);
		character("2002", "Bryn", "1001", 2, 14, 40, 0, 800000L, 0, 0L, false);
		character("2003", "Cora", "1002", 1, 17, 55, 501, 300000L, 30, 500000L, false);
		character("2004", "Dax", "1003", 1, 29, 70, 501, 9000000L, 0, 0L, false);
		character("2005", "Eira", "1003", 1, 4, 20, 0, 10000L, 0, 0L, false);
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
