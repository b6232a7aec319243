/*
 * Enums whose ordinal positions are the numbers exchanged with the server, so inserting or
 * reordering a constant shifts every later number.
 */
package garberex.dragonnest.constants;

/*****************************************************************
 * Summary    : 서버와 주고받는 번호 (ordinal 이 서버 값)
 ******************************************************************/
public class DNEnumType {
	/**
	 * For example, READ has ordinal 9, RECEIVE 10 and MAX 11.
	 */
	public static enum ChatType { CHAT, GUILD_MESSAGE, CHAT_GUILD, CHAT_GROUP, CREATE_GROUP, ENTER_GROUP, LEAVE_GROUP, DESTROY_GROUP, GROUP_INFO, READ, RECEIVE, MAX }

	public static enum NotiType { NEW_MESSAGE, GUILD_NEWS, GAME_NOTICE, GAME_NEW_CONECT, EXCHANGE_EXPIRE, EXCHANGE_WISHITEM, EXCHANGE_CONCLUSION }

	public static enum AuctionStatusType { SELLING, SELL_COMPLETE, SELL_FAIL }

	public static enum BiddingStatusType { BIDDING, BIDDING_COMPLETE, BIDDING_FAIL, BUYNOW }

	public static enum ItemReversionType { NONE, EQUIP, TRADE }
}
