/*
 * Stand-in server part: the web API. Each call answers {"code":"0","message":"…","value":…}
 * computed from State; a non-zero code is an error the app shows as GlobalClass_msg_<code>.
 * The session token travels in the dnappToken header both ways.
 */
package dnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Api {
	// the app's DNErrorType numbers
	public static final int NO_DATA = 100, AUTH_NOT_UNIT = 1001, AUTH_DELETE = 1002, TOKEN_INVALID = 1003,
			RE_LOGIN = 1004, TOKEN_EXPIRE = 1005, WRONG_KEY = 1008, WRONG_PASSWORD = 1009,
			ITEM_GONE = 2001, NO_COIN = 2002, NOT_TRADABLE = 2003, BID_LOW = 2004, AUCTION_ENDED = 2005,
			OWN_ITEM = 2006, NOTHING_LEFT = 2007, DUPLICATE = 2008;

	static class Failure extends RuntimeException {
		final int code;

		Failure(int code) {
			super("code " + code);
			this.code = code;
		}
	}

	public static class Req {
		final Map<String, String> params;
		final String token;
		final boolean secure;
		String newToken;

		Req(Map<String, String> params, String token, boolean secure) {
			this.params = params;
			this.token = token;
			this.secure = secure;
		}

		String str(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		long num(String name, long fallback) {
			try {
				return Long.parseLong(str(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		int integer(String name, int fallback) {
			return (int) num(name, fallback);
		}
	}

	interface Handler {
		JsonObject handle(Req r);
	}

	final State state;
	final Map<String, Handler> routes = new HashMap<String, Handler>();

	Api(State state) {
		this.state = state;
		route("/auth/authenticateclient", this::authenticateClient);
		route("/auth/loginmobileclient", this::login);
		route("/auth/updatetoken", this::updateToken);
		route("/auth/kick", this::kick);
		route("/ingameinfo/getcharacter", this::getCharacter);
		route("/ingameinfo/allcharacter", this::allCharacter);
		route("/exchange/isexitstradeextenditem", this::balances);
		new ApiItems(this);
		new ApiAuction(this);
		new ApiBoard(this);
		new ApiCommunity(this);
	}

	void route(String path, Handler h) {
		routes.put(path, h);
	}

	JsonObject call(String path, Req r) {
		Handler h = routes.get(path);
		if (h == null) return null;
		try {
			synchronized (state) {
				return h.handle(r);
			}
		} catch (Failure f) {
			return envelope(f.code, JsonNull.INSTANCE);
		}
	}

	static JsonObject envelope(int code, JsonElement value) {
		JsonObject o = new JsonObject();
		o.addProperty("code", Integer.toString(code));
		// errors carry no message: the app shows its own GlobalClass_msg_<code> text
		if (code == 0) o.addProperty("message", "success");
		else o.add("message", JsonNull.INSTANCE);
		o.add("value", value);
		return o;
	}

	static JsonObject ok(JsonElement value) {
		return envelope(0, value == null ? JsonNull.INSTANCE : value);
	}

	static JsonObject ok() {
		return envelope(0, JsonNull.INSTANCE);
	}

	/** The account of the session token; fails as the app's auth codes. */
	State.Account session(Req r) {
		if (r.token == null || r.token.isEmpty() || !state.tokens.containsKey(r.token)) throw new Failure(TOKEN_INVALID);
		if (state.expiredTokens.contains(r.token)) throw new Failure(TOKEN_EXPIRE);
		State.Account a = state.accounts.get(state.tokens.get(r.token));
		if (a == null) throw new Failure(AUTH_DELETE);
		return a;
	}

	/** A character of the session's account. */
	State.Character own(Req r, String characterID) {
		State.Account a = session(r);
		State.Character c = state.characters.get(characterID);
		if (c == null || !c.accountID.equals(a.accountID)) throw new Failure(TOKEN_INVALID);
		return c;
	}

	State.Character anyCharacter(String characterID) {
		State.Character c = state.characters.get(characterID);
		if (c == null) throw new Failure(NO_DATA);
		return c;
	}

	/** The slice of a list that the request's pageNo and pageSize (20 by default) ask for. */
	static <T> java.util.List<T> page(java.util.List<T> all, Req r) {
		int pageNo = Math.max(1, r.integer("pageNo", 1)), pageSize = Math.max(1, r.integer("pageSize", 20));
		return all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize));
	}

	/** The character's item with the request's itemSerial. */
	State.OwnedItem heldItem(State.Character c, Req r) {
		long serial = r.num("itemSerial", -1);
		for (State.OwnedItem o : state.inventories.getOrDefault(c.characterID, new java.util.ArrayList<State.OwnedItem>())) {
			if (o.serial == serial) return o;
		}
		throw new Failure(ITEM_GONE);
	}

	static JsonObject characterJson(State.Character c) {
		JsonObject o = new JsonObject();
		o.addProperty("worldID", c.worldID);
		o.addProperty("worldName", State.worldName(c.worldID));
		o.addProperty("characterID", c.characterID);
		o.addProperty("characterName", c.characterName);
		o.addProperty("jobCode", c.jobCode);
		o.addProperty("level", c.level);
		o.addProperty("guildID", c.guildID);
		o.addProperty("petalBalance", c.petal);
		o.addProperty("coin", c.coin);
		return o;
	}

	// ---------------------------------------------------------------- accounts and characters

	JsonObject authenticateClient(Req r) {
		for (State.Account a : state.accounts.values()) {
			if (a.authKey.equals(r.str("authKey")) && a.password.equals(r.str("password"))) {
				a.macID = r.str("macID");
				State.Character c = state.charactersOf(a.accountID).get(0);
				JsonObject v = characterJson(c);
				v.addProperty("accountID", a.accountID);
				v.addProperty("accountName", a.accountName);
				return ok(v);
			}
		}
		throw new Failure(WRONG_KEY);
	}

	JsonObject login(Req r) {
		State.Account a = state.accounts.get(r.str("accountID"));
		if (a == null) throw new Failure(AUTH_DELETE);
		if (a.macID != null && !a.macID.equals(r.str("macID"))) throw new Failure(AUTH_NOT_UNIT);
		if (!a.password.equals(r.str("password"))) throw new Failure(WRONG_PASSWORD);
		a.macID = r.str("macID");
		r.newToken = state.newToken(a.accountID);
		return ok();
	}

	JsonObject updateToken(Req r) {
		State.Account a = state.accounts.get(r.str("accountID"));
		if (a == null) throw new Failure(AUTH_DELETE);
		if (a.macID == null || !a.macID.equals(r.str("macID"))) throw new Failure(AUTH_NOT_UNIT);
		r.newToken = state.newToken(a.accountID);
		return ok();
	}

	/** Ends the game session of the account's characters (the app names no character: "0"). */
	JsonObject kick(Req r) {
		State.Account a = session(r);
		if (!a.password.equals(r.str("password"))) throw new Failure(WRONG_PASSWORD);
		for (State.Character each : state.charactersOf(a.accountID)) each.inGame = false;
		return ok();
	}

	JsonObject getCharacter(Req r) {
		JsonArray list = new JsonArray();
		list.add(characterJson(own(r, r.str("characterID"))));
		return ok(list);
	}

	JsonObject allCharacter(Req r) {
		State.Account a = session(r);
		JsonArray list = new JsonArray();
		for (State.Character c : state.charactersOf(a.accountID)) list.add(characterJson(c));
		return ok(list);
	}

	JsonObject balances(Req r) {
		State.Character c = own(r, r.str("characterID"));
		JsonObject v = new JsonObject();
		v.addProperty("coin", c.coin);
		v.addProperty("petalBalance", c.petal);
		v.addProperty("whareHouseCoin", c.warehouseCoin);
		v.addProperty("isPremiumFlag", c.premium);
		JsonArray taxes = new JsonArray();
		// registration (2, premium 7) and bids (10, premium 11): brackets in whole G, rate as a fraction
		for (int sort : new int[] { 2, 7, 10, 11 }) {
			taxes.add(tax(sort, 0, 99, ApiItems.rate(sort, 0)));
			taxes.add(tax(sort, 100, 9999999, ApiItems.rate(sort, 1000000)));
		}
		v.add("TradeTax", taxes);
		return ok(v);
	}

	private static JsonObject tax(int sort, long min, long max, double rate) {
		JsonObject t = new JsonObject();
		t.addProperty("taxSort", sort);
		t.addProperty("amount_min", min);
		t.addProperty("amount_max", max);
		t.addProperty("rate", rate);
		return t;
	}
}
