/*
 * Stand-in server part: the auction. Auctions hold their bids; a bid holds the bidder's coin
 * (refunded when outbid), ended auctions are sold to the highest bidder or fail, and coin and
 * items are delivered by mail.
 */
package dnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ApiAuction {
	private final Api api;
	private final State s;

	ApiAuction(Api api) {
		this.api = api;
		this.s = api.state;
		api.route("/auction/getmyauctionstatus", this::status);
		api.route("/auction/getauctionlist", this::list);
		api.route("/auction/getmyauction", this::mine);
		api.route("/auction/getmybidding", this::myBids);
		api.route("/auction/getaucioninfo", this::info);
		api.route("/auction/addbidding", this::bid);
		api.route("/auction/buyitnow", this::buyNow);
		api.route("/auction/addwishauction", this::wishAdd);
		api.route("/auction/removewishauction", this::wishRemove);
		api.route("/auction/getwishauctionlist", this::wishList);
		api.route("/auction/additem", this::add);
		api.route("/auction/cancleauction", this::cancel);
		api.route("/auction/takeoffcoin", this::takeCoin);
		api.route("/auction/takemiscarrieditem", this::takeBack);
		api.route("/auction/takeoffitem", this::takeItem);
	}

	/** Ends the auctions whose time is up: sold to the highest bidder, or not sold. */
	void close() {
		long now = System.currentTimeMillis();
		for (State.Auction a : s.auctions) {
			if (a.status == 0 && a.end <= now) {
				a.status = a.bids.isEmpty() ? 2 : 1;
				if (a.status == 1) s.trade(a.itemID, a.count, top(a).price, a.end);
			}
		}
	}

	static State.Bid top(State.Auction a) {
		State.Bid best = null;
		for (State.Bid b : a.bids) if (best == null || b.price > best.price) best = b;
		return best;
	}

	State.Auction auction(Api.Req r) {
		close();
		long id = r.num("auctionID", -1);
		for (State.Auction a : s.auctions) if (a.auctionID == id) return a;
		throw new Api.Failure(Api.ITEM_GONE);
	}

	/** the requester's BiddingStatusType on an auction, or -1 without a bid */
	static int biddingStatus(State.Auction a, String characterID) {
		boolean bid = false;
		for (State.Bid b : a.bids) if (b.characterID.equals(characterID)) bid = true;
		if (!bid) return -1;
		boolean leads = top(a).characterID.equals(characterID);
		if (a.status == 0) return leads ? 0 : 2;
		if (a.status == 1 && leads) return a.boughtNow ? 3 : 1;
		return 2;
	}

	/** the price to beat: the highest bid, or the starting price */
	static long current(State.Auction a) {
		State.Bid top = top(a);
		return top == null ? a.startPrice : top.price;
	}

	JsonObject row(State.Auction a) {
		State.ItemDef d = s.def(a.itemID);
		JsonObject j = new JsonObject();
		j.addProperty("auctionID", Long.toString(a.auctionID));
		j.addProperty("itemID", d.id);
		j.addProperty("itemRank", d.rank);
		j.addProperty("itemCount", a.count);
		j.addProperty("itemName", d.name);
		j.addProperty("itemLevelLimit", d.level);
		j.addProperty("buyNowPrice", a.buyNowPrice);
		j.addProperty("biddingPrice", current(a));
		j.addProperty("biddingEndDate", ApiItems.DATE.format(new Date(a.end)));
		j.addProperty("characterID", a.sellerID);
		j.addProperty("characterName", s.characters.get(a.sellerID).characterName);
		j.addProperty("itemIsCash", Boolean.toString(d.cash));
		j.addProperty("itemIsSoulBound", "true");
		j.addProperty("jobCode", d.jobClass);
		return j;
	}

	JsonObject page(List<State.Auction> found, Api.Req r, String key) {
		JsonArray rows = new JsonArray();
		for (State.Auction a : Api.page(found, r)) {
			JsonObject j = row(a);
			if (!key.equals("bidding")) j.addProperty("auctionStatusCode", a.status);
			if (key.equals("auction")) {
				j.addProperty("coinCalculateFlag", Boolean.toString(a.coinTaken));
				j.addProperty("itemCalculateFlag", Boolean.toString(a.itemTaken));
			} else if (key.equals("bidding")) {
				j.addProperty("biddingStatusCode", biddingStatus(a, r.str("characterID")));
				j.addProperty("itemCalculateFlag", Boolean.toString(a.itemTaken));
			}
			rows.add(j);
		}
		JsonObject v = new JsonObject();
		v.addProperty("totalCount", found.size());
		v.add("AuctionList", rows);
		return Api.ok(v);
	}

	JsonObject status(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		close();
		int[] auction = new int[3], bidding = new int[4];
		for (State.Auction a : s.auctions) {
			if (a.sellerID.equals(c.characterID)) auction[a.status]++;
			int b = biddingStatus(a, c.characterID);
			if (b >= 0) bidding[b]++;
		}
		JsonArray rows = new JsonArray();
		for (int i = 0; i < 3; i++) rows.add(count(Integer.toString(i), "", auction[i]));
		for (int i = 0; i < 4; i++) rows.add(count("", Integer.toString(i), bidding[i]));
		return Api.ok(rows);
	}

	private static JsonObject count(String auctionStatus, String biddingStatus, int count) {
		JsonObject j = new JsonObject();
		j.addProperty("auctionStatusCode", auctionStatus);
		j.addProperty("biddingStatusCode", biddingStatus);
		j.addProperty("count", count);
		return j;
	}

	JsonObject list(Api.Req r) {
		api.session(r);
		close();
		String name = r.str("itemName").toLowerCase();
		int min = r.integer("itemMinLevel", 0), max = r.integer("itemMaxLevel", 0);
		List<State.Auction> found = new ArrayList<State.Auction>();
		for (State.Auction a : s.auctions) {
			State.ItemDef d = s.def(a.itemID);
			if (a.status != 0) continue;
			if (!name.isEmpty() && !d.name.toLowerCase().contains(name)) continue;
			if (min > 0 && d.level < min) continue;
			if (max > 0 && d.level > max) continue;
			if (!ApiItems.inList(r.str("itemRankCode"), d.rank)) continue;
			if (!ApiItems.inList(r.str("itemCategoryIDs"), d.exchangeType) && !ApiItems.inList(r.str("itemCategoryIDs"), d.exchangeType / 10)) continue;
			String jobs = r.str("jobCodes");
			if (!jobs.isEmpty() && !jobs.equals("0") && d.jobClass != 0 && !ApiItems.inList(jobs, d.jobClass)) continue;
			found.add(a);
		}
		int sort = r.integer("sortType", 0);
		Comparator<State.Auction> order = sort == 1 ? Comparator.comparingLong((State.Auction a) -> -a.start)
				: sort == 2 ? Comparator.comparingLong(ApiAuction::current)
				: sort == 3 ? Comparator.comparingLong((State.Auction a) -> -current(a))
				: Comparator.comparingLong((State.Auction a) -> a.end);
		found.sort(order);
		return page(found, r, "");
	}

	JsonObject mine(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		close();
		int code = r.integer("auctionStatusCode", -1);
		List<State.Auction> found = new ArrayList<State.Auction>();
		for (State.Auction a : s.auctions) {
			if (a.sellerID.equals(c.characterID) && (code < 0 || a.status == code)) found.add(a);
		}
		return page(found, r, "auction");
	}

	JsonObject myBids(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		close();
		int code = r.integer("biddingStatusCode", -1);
		List<State.Auction> found = new ArrayList<State.Auction>();
		for (State.Auction a : s.auctions) {
			int b = biddingStatus(a, c.characterID);
			if (b >= 0 && (code < 0 || b == code)) found.add(a);
		}
		return page(found, r, "bidding");
	}

	JsonObject info(Api.Req r) {
		State.Account account = api.session(r);
		State.Auction a = auction(r);
		State.ItemDef d = s.def(a.itemID);
		JsonObject j = row(a);
		j.addProperty("itemDesc", d.desc());
		j.addProperty("startPrice", a.startPrice);
		j.addProperty("biddingCount", a.bids.size());
		j.addProperty("auctionStatusCode", a.status);
		j.addProperty("coinCalculateFlag", Boolean.toString(a.coinTaken));
		j.addProperty("itemCalculateFlag", Boolean.toString(a.itemTaken));
		// the request names no character: the status is that of the session's character in this world that bid
		for (State.Character c : s.charactersOf(account.accountID)) {
			int b = biddingStatus(a, c.characterID);
			if (b >= 0 && c.worldID == r.integer("worldID", c.worldID) && !j.has("biddingStatusCode")) j.addProperty("biddingStatusCode", b);
		}
		List<State.Bid> bids = new ArrayList<State.Bid>(a.bids);
		bids.sort(Comparator.comparingLong((State.Bid b) -> -b.price));
		JsonArray bidders = new JsonArray();
		for (State.Bid b : bids) {
			JsonObject o = new JsonObject();
			o.addProperty("characterID", b.characterID);
			o.addProperty("characterName", s.characters.get(b.characterID).characterName);
			o.addProperty("biddingDate", ApiItems.DATE.format(new Date(b.time)));
			o.addProperty("biddingPrice", b.price);
			bidders.add(o);
		}
		j.add("BidderList", bidders);
		return Api.ok(j);
	}

	private void outbid(State.Auction a) {
		State.Bid top = top(a);
		if (top != null) s.characters.get(top.characterID).coin += top.price;
	}

	private void placeBid(State.Auction a, State.Character c, long price) {
		s.bid(a, c.characterID, price, System.currentTimeMillis());
		c.coin -= price;
	}

	JsonObject bid(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Auction a = auction(r);
		long price = r.num("biddingPrice", 0);
		if (a.status != 0) throw new Api.Failure(Api.AUCTION_ENDED);
		if (a.sellerID.equals(c.characterID)) throw new Api.Failure(Api.OWN_ITEM);
		State.Bid top = top(a);
		if (price < a.startPrice || (top != null && price <= top.price)) throw new Api.Failure(Api.BID_LOW);
		if (c.coin < price) throw new Api.Failure(Api.NO_COIN);
		outbid(a);
		placeBid(a, c, price);
		return Api.ok();
	}

	JsonObject buyNow(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Auction a = auction(r);
		if (a.status != 0) throw new Api.Failure(Api.AUCTION_ENDED);
		if (a.sellerID.equals(c.characterID)) throw new Api.Failure(Api.OWN_ITEM);
		if (c.coin < a.buyNowPrice) throw new Api.Failure(Api.NO_COIN);
		outbid(a);
		placeBid(a, c, a.buyNowPrice);
		a.status = 1;
		a.boughtNow = true;
		a.itemTaken = true;
		a.end = System.currentTimeMillis();
		s.trade(a.itemID, a.count, a.buyNowPrice, a.end);
		State.ItemDef d = s.def(a.itemID);
		s.mail(c.characterID, "Auction", "Bought: " + d.name, "You bought " + d.name + ".", 0, d.id, a.count);
		return Api.ok();
	}

	List<Long> wishes(State.Character c) {
		return s.auctionWishes.computeIfAbsent(c.characterID, k -> new ArrayList<Long>());
	}

	JsonObject wishAdd(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Auction a = auction(r);
		if (wishes(c).contains(a.auctionID)) throw new Api.Failure(Api.DUPLICATE);
		wishes(c).add(a.auctionID);
		return Api.ok();
	}

	JsonObject wishRemove(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		wishes(c).remove(Long.valueOf(r.num("auctionID", -1)));
		return Api.ok();
	}

	JsonObject wishList(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		close();
		JsonArray rows = new JsonArray();
		for (State.Auction a : s.auctions) {
			if (!wishes(c).contains(a.auctionID)) continue;
			JsonObject j = row(a);
			j.addProperty("auctionStatusCode", a.status);
			rows.add(j);
		}
		return Api.ok(rows);
	}

	JsonObject add(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.OwnedItem item = api.heldItem(c, r);
		long start = r.num("auctionStartPrice", 0), buyNow = r.num("auctionBuyNowPrice", 0);
		if (start < 1 || start >= buyNow) throw new Api.Failure(Api.NOT_TRADABLE);
		long fee = (long) (buyNow * ApiItems.rate(c.premium ? 7 : 2, buyNow));
		if (c.coin < fee) throw new Api.Failure(Api.NO_COIN);
		c.coin -= fee;
		s.inventories.get(c.characterID).remove(item);
		State.Auction a = s.auction(c.characterID, item.itemID, start, buyNow, Math.max(1, r.integer("sellPeriod", 12)) * 3600000L);
		a.count = item.count;
		a.start = System.currentTimeMillis();
		return Api.ok();
	}

	private State.Auction sellers(Api.Req r, State.Character c) {
		State.Auction a = auction(r);
		if (!a.sellerID.equals(c.characterID)) throw new Api.Failure(Api.ITEM_GONE);
		return a;
	}

	JsonObject cancel(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Auction a = sellers(r, c);
		if (a.status != 0 || !a.bids.isEmpty()) throw new Api.Failure(Api.AUCTION_ENDED);
		s.auctions.remove(a);
		State.ItemDef d = s.def(a.itemID);
		s.mail(c.characterID, "Auction", "Cancelled: " + d.name, "Your auction was cancelled.", 0, d.id, a.count);
		return Api.ok();
	}

	JsonObject takeCoin(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Auction a = sellers(r, c);
		if (a.status != 1 || a.coinTaken) throw new Api.Failure(Api.NOTHING_LEFT);
		a.coinTaken = true;
		s.mail(c.characterID, "Auction", "Sale: " + s.def(a.itemID).name, "The coin of your sale.", top(a).price, 0, 0);
		return Api.ok();
	}

	JsonObject takeBack(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Auction a = sellers(r, c);
		if (a.status != 2 || a.itemTaken) throw new Api.Failure(Api.NOTHING_LEFT);
		a.itemTaken = true;
		State.ItemDef d = s.def(a.itemID);
		s.mail(c.characterID, "Auction", "Unsold: " + d.name, "Your item came back.", 0, d.id, a.count);
		return Api.ok();
	}

	JsonObject takeItem(Api.Req r) {
		State.Character c = api.own(r, r.str("characterID"));
		State.Auction a = auction(r);
		if (a.status != 1 || a.itemTaken || !top(a).characterID.equals(c.characterID)) throw new Api.Failure(Api.NOTHING_LEFT);
		a.itemTaken = true;
		State.ItemDef d = s.def(a.itemID);
		s.mail(c.characterID, "Auction", "Won: " + d.name, "The item you won.", 0, d.id, a.count);
		return Api.ok();
	}
}
