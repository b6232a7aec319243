/*
 * Decodes a polling response whose "polls" string is a row of flag characters into one
 * PollingInfo, then fills a list for each raised flag from the matching JSON field. Positions 0 to
 * 4 are always read; positions 5 to 7 are read only when the string is long enough, so flags past
 * its end keep their default. The four item sections (wish, sold, auction sell fail, bid fail)
 * share one shape: per character, parallel "itemIDs" and "times" arrays, with item names looked up
 * through DNGameDBManager. The PollingInfo is set on the result only at the end, and only when at
 * least five flags are present.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.database.DNGameDBManager;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ItemDataSet;
import garberex.dragonnest.dataset.PollingInfo;
import garberex.dragonnest.util.DragonnestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/***********************************************************
 * Polling 파서
 * 
 ***********************************************************/
public class PollingParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result) throws Exception {
	}

	@Override
	protected void onParseContent(JSONObject jObj, EyeResultSet result) throws Exception {
		String polls = getJsonTagName(jObj, "polls");
		
		PollingInfo objInfo = new PollingInfo();
		
		// With fewer than five flag characters the method adds nothing to the result; for example,
		// "1101" leaves the result without any PollingInfo.
		if( polls.length() >= 5 )
		{
			// A flag is true only for the exact character "1"; "0" or any other character reads as
			// false. Example: "10100" sets isAppVer and isMessage and clears isNotice, isWishItem
			// and isGameConnect.
			if( polls.substring(0, 1).equals("1") )
				objInfo.isAppVer = true;
			else
				objInfo.isAppVer = false;
			
			if( polls.substring(1, 2).equals("1") )
				objInfo.isNotice = true;
			else
				objInfo.isNotice = false;
			
			if( polls.substring(2, 3).equals("1") )
				objInfo.isMessage = true;
			else
				objInfo.isMessage = false;
			
			if( polls.substring(3, 4).equals("1") )
				objInfo.isWishItem = true;
			else
				objInfo.isWishItem = false;
			
			if( polls.substring(4, 5).equals("1") )
			{
				objInfo.isGameConnect = true;
				
				// connectedTime is read and reformatted with "yyyy-MM-dd HH:mm:ss" only when the
				// fifth flag is set; otherwise ConnectedTime is not assigned here.
				String ConnectedTime = getJsonTagName(jObj, "connectedTime");
				ConnectedTime = DragonnestUtil.GetDate(ConnectedTime, "yyyy-MM-dd HH:mm:ss");
				
				objInfo.ConnectedTime = ConnectedTime;
			}
			else
				objInfo.isGameConnect = false;
			
			// These three optional checks each test the length first. With "10100" (length 5) all
			// three are skipped, while "10100101" also reads the sixth, seventh and eighth flags.
			if( polls.length() > 5 )
			{
				if( polls.substring(5, 6).equals("1") )
					objInfo.isExchangeConclusion = true;
				else
					objInfo.isExchangeConclusion = false;
			}
			
			if( polls.length() > 6 )
			{
				if( polls.substring(6, 7).equals("1") )
					objInfo.isAuctionSellFail = true;
				else
					objInfo.isAuctionSellFail = false;
			}
			
			if( polls.length() > 7 )
			{
				if( polls.substring(7, 8).equals("1") )
					objInfo.isAuctionBuyBiddingFail = true;
				else
					objInfo.isAuctionBuyBiddingFail = false;
			}
			
			if( objInfo.isNotice )
			{
				//공지사항
				try {
					// The notice payload is expected as an array of objects with "title". If
					// reading it that way throws for any reason, the catch adds the whole "notics"
					// value as a single string instead.
					JSONArray jarray = jObj.getJSONArray("notics");
					for (int i=0; i<jarray.length(); i++) {
						JSONObject notice = jarray.getJSONObject(i);
						objInfo.mNoticeList.add(notice.getString("title"));
					}
				} catch (Exception e) {
					objInfo.mNoticeList.add(getJsonTagName(jObj, "notics"));
				}
			}
			
			if( objInfo.isMessage)		// 쪽지
			{
				// isNull is true both for a missing key and for JSON null, so in either case
				// mMessageList stays empty even though isMessage is set.
				if(!jObj.isNull("characterIDs"))
				{
					JSONArray jarray = jObj.getJSONArray("characterIDs");
					for (int i=0; i<jarray.length(); i++) {
						// Each entry is read as an int and stored as its decimal string.
						String characterID = Integer.toString(jarray.getInt(i));
						
						objInfo.mMessageList.add(characterID);
					}
				}
			}
			
			if( objInfo.isWishItem)	// 위시폴링
			{
				if(!jObj.isNull("wishItems"))
				{
					JSONArray jarray = jObj.getJSONArray("wishItems");
					for (int i=0; i<jarray.length(); i++) {
						
						JSONObject characterNode = jarray.getJSONObject(i);
						String characterID = getJsonTagName(characterNode, "characterID");
						
						// itemIDs and times are parallel arrays: entry k of times is the date of
						// item k. If times is shorter than itemIDs, getString throws JSONException
						// and the parse stops.
						JSONArray aryItemIDs = characterNode.getJSONArray("itemIDs");
						JSONArray aryItemDates = characterNode.getJSONArray("times");
						
						for(int k=0 ; k<aryItemIDs.length() ; k++)
						{
							ItemDataSet itemData = new ItemDataSet();
							
							String itemID = Integer.toString(aryItemIDs.getInt(k));	
							String itemDate = aryItemDates.getString(k);							
							itemDate = DragonnestUtil.GetDate(itemDate, "yyyy-MM-dd HH:mm:ss");
							
							itemData.characterID = characterID;
							itemData.itemid = itemID;
							itemData.regDate = itemDate;
							// The name comes from the local game database, keyed by the item ID
							// string; the same lookup is done in every item section below.
							itemData.itemname = DNGameDBManager.getInstance(mContext).GetItemName(itemData.itemid);
							
							objInfo.mWishList.add(itemData);
						}						
					}
				}
			}
			
			// Same per-character layout as the wish items, read from "soldItems" into
			// mExchangeSoldItemList.
			if( objInfo.isExchangeConclusion)	// 거래판매물품
			{
				if(!jObj.isNull("soldItems"))
				{
					JSONArray jarray = jObj.getJSONArray("soldItems");
					for (int i=0; i<jarray.length(); i++) {
						
						JSONObject characterNode = jarray.getJSONObject(i);
						String characterID = getJsonTagName(characterNode, "characterID");
						
						JSONArray aryItemIDs = characterNode.getJSONArray("itemIDs");
						JSONArray aryItemDates = characterNode.getJSONArray("times");
						
						for(int k=0 ; k<aryItemIDs.length() ; k++)
						{
							ItemDataSet itemData = new ItemDataSet();						
							
							String itemID = Integer.toString(aryItemIDs.getInt(k));	
							String itemDate = aryItemDates.getString(k);							
							itemDate = DragonnestUtil.GetDate(itemDate, "yyyy-MM-dd HH:mm:ss");
							
							itemData.characterID = characterID;
							itemData.itemid = itemID;
							itemData.regDate = itemDate;
							itemData.itemname = DNGameDBManager.getInstance(mContext).GetItemName(itemData.itemid);
							
							objInfo.mExchangeSoldItemList.add(itemData);
						}
						
					}
				}
			}

			// Same per-character layout, read from "auctionSoldItems" into
			// mAuctionSellFailtemList.
			if( objInfo.isAuctionSellFail)	// 경매 판매 실패
			{
				if(!jObj.isNull("auctionSoldItems"))
				{
					JSONArray jarray = jObj.getJSONArray("auctionSoldItems");
					for (int i=0; i<jarray.length(); i++) {
						
						JSONObject characterNode = jarray.getJSONObject(i);
						String characterID = getJsonTagName(characterNode, "characterID");
						
						JSONArray aryItemIDs = characterNode.getJSONArray("itemIDs");
						JSONArray aryItemDates = characterNode.getJSONArray("times");
						
						for(int k=0 ; k<aryItemIDs.length() ; k++)
						{
							ItemDataSet itemData = new ItemDataSet();						
							
							String itemID = Integer.toString(aryItemIDs.getInt(k));	
							String itemDate = aryItemDates.getString(k);							
							itemDate = DragonnestUtil.GetDate(itemDate, "yyyy-MM-dd HH:mm:ss");
							
							itemData.characterID = characterID;
							itemData.itemid = itemID;
							itemData.regDate = itemDate;
							itemData.itemname = DNGameDBManager.getInstance(mContext).GetItemName(itemData.itemid);
							
							objInfo.mAuctionSellFailtemList.add(itemData);
						}						
					}					
				}
			}

			// Same per-character layout, read from "bidFails" into mAuctionBuyBiddingFailItemList.
			if( objInfo.isAuctionBuyBiddingFail)	// 경매 입찰 실패
			{
				if(!jObj.isNull("bidFails"))
				{
					JSONArray jarray = jObj.getJSONArray("bidFails");
					for (int i=0; i<jarray.length(); i++) {
						
						JSONObject characterNode = jarray.getJSONObject(i);
						String characterID = getJsonTagName(characterNode, "characterID");
						
						JSONArray aryItemIDs = characterNode.getJSONArray("itemIDs");
						JSONArray aryItemDates = characterNode.getJSONArray("times");
						
						for(int k=0 ; k<aryItemIDs.length() ; k++)
						{
							ItemDataSet itemData = new ItemDataSet();						
							
							String itemID = Integer.toString(aryItemIDs.getInt(k));	
							String itemDate = aryItemDates.getString(k);							
							itemDate = DragonnestUtil.GetDate(itemDate, "yyyy-MM-dd HH:mm:ss");
							
							itemData.characterID = characterID;
							itemData.itemid = itemID;
							itemData.regDate = itemDate;
							itemData.itemname = DNGameDBManager.getInstance(mContext).GetItemName(itemData.itemid);
							
							objInfo.mAuctionBuyBiddingFailItemList.add(itemData);
						}						
					}
					
				}
			}
			
			
			// The info is set only after every section is filled, so an exception in any section
			// leaves the result without this PollingInfo.
			result.setInfoData(objInfo);			
		}		
	}
}
