/*
 * Turns an auction search or listing response into one ExchangeSearchInfo holding the total record
 * count, plus one AuctionItemDataSet for each listed auction. The JSON overload reads the rows
 * from "AuctionList" or "AuctionInfoList". For each row it parses the fields, loads the icon from
 * the image server and resolves a rank-based name color and border from mContext's resources. It
 * also chooses one status label drawable from the auction or bidding status codes. Rows are added
 * to output in array order; the Element and Cursor overloads do nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.ExchangeSearchInfo;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuctionListParser extends EyeBaseDataParser
{
    @Override
    protected void onParseContent(Element ele, EyeResultSet output) throws Exception {

    }

    @Override
    protected void onParseContent(Cursor cur, EyeResultSet output) throws Exception {

    }
    /**
     * <pre>
     * JSONObject를 이용한 파싱 기능 override
     * 파싱된 결과는 인자로 넘어온 EyeResultSet 객체에 저장하도록 한다.
     * @param jObj JSONObject 객체
     * @param output 파싱된 결과가 저장될 EyeResultSet 객체
     * </pre>
     */
    @Override
    protected void onParseContent(JSONObject jObj, EyeResultSet output) throws Exception
    {
        if(!jObj.isNull("value"))
        {
            JSONObject valObj = jObj.getJSONObject("value");
            // totalCount is parsed before any row, so a non-numeric count throws before anything
            // is added. The info data is stored first, so an empty page still reports its total.
            String totalRecordCount = getJsonTagName(valObj, "totalCount");

            ExchangeSearchInfo objSearch = new ExchangeSearchInfo();
            objSearch.totalRecordCount = Integer.parseInt(totalRecordCount);
            output.setInfoData(objSearch);

            // The array starts empty, so when neither list key is present the loop runs zero
            // times.
            JSONArray jarray = new JSONArray();

            if(!valObj.isNull("AuctionList"))   jarray = valObj.getJSONArray("AuctionList");

            // If both keys are present, AuctionInfoList wins because it is assigned second.
            if(!valObj.isNull("AuctionInfoList"))   jarray = valObj.getJSONArray("AuctionInfoList");

            int size = jarray.length();
            for(int i=0;i<size;i++)
            {
                JSONObject node = jarray.getJSONObject(i);

                String auctionID = getJsonTagName(node, "auctionID");

                String itemid = getJsonTagName(node, "itemID");
                String rank = getJsonTagName(node, "itemRank");
                String count = getJsonTagName(node, "itemCount");
                String itemname = getJsonTagName(node, "itemName");
                String level = getJsonTagName(node, "itemLevelLimit");

                String buyNowPrice = getJsonTagName(node, "buyNowPrice");
                String biddingPrice = getJsonTagName(node, "biddingPrice");
                String biddingEndDate = getJsonTagName(node, "biddingEndDate");

                AuctionItemDataSet obj = new AuctionItemDataSet();
                obj.itemid = itemid;
                obj.itemname = itemname;
                obj.rank = Integer.parseInt(rank);
                obj.count = Integer.parseInt(count);
                obj.level = Integer.parseInt(level);

                // characterName is optional here, unlike itemID, rank, count, level and the two
                // prices, which are parsed unconditionally.
                if(!node.isNull("characterName")) obj.characterName = getJsonTagName(node, "characterName");

                obj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemIsCash"));
                obj.isSoulBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemIsSoulBound"));
                obj.buyNowPrice = Long.parseLong(buyNowPrice);
                obj.biddingPrice = Long.parseLong(biddingPrice);
                obj.auctionID = auctionID;

                obj.biddingEndDate = biddingEndDate;

                // Each optional status code is skipped when its key is missing, is JSON null or
                // holds the text "null", and the field then keeps its default; e.g. "jobCode":"7"
                // sets 7, while "jobCode":null leaves jobCode unchanged.
                if (!node.isNull("jobCode")) {
                    String result = getJsonTagName(node, "jobCode");
                    if (!result.equals("null")) {
                        obj.jobCode = Integer.parseInt(result);
                    }
                }
                if (!node.isNull("auctionStatusCode")) {
                    String result = getJsonTagName(node, "auctionStatusCode");
                    if (!result.equals("null")) {
                        obj.auctionStatusCode = Integer.parseInt(result);
                    }
                }

                if (!node.isNull("biddingStatusCode")) {
                    String result = getJsonTagName(node, "biddingStatusCode");
                    if (!result.equals("null")) {
                        obj.biddingStatusCode = Integer.parseInt(result);
                    }
                }

                if (!node.isNull("myBiddingStatusCode")) {
                    String result = getJsonTagName(node, "myBiddingStatusCode");
                    if (!result.equals("null")) {
                        obj.myBiddingStatusCode = Integer.parseInt(result);
                    }
                }

                // The calculate flags are optional, and a missing key keeps the default from
                // AuctionItemDataSet.
                if(!node.isNull("itemCalculateFlag")) {
                    obj.itemCalculateFlag = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemCalculateFlag"));
                }

                if(!node.isNull("coinCalculateFlag")){
                    obj.coinCalculateFlag = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "coinCalculateFlag"));
                }

                // 아이템 아이콘을 FILE URL 주소로부터 읽어오기
                try
                {
                    // The icon address is the image server base plus the item id and ".png". A
                    // failure only prints the stack trace and leaves itemIcon unset without
                    // stopping the row.
                    URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid+".png");
                    obj.itemIcon = decodeIcon(url);
                }catch (MalformedURLException e) {
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }

                // Only a positive resource id is applied; otherwise itemNameColor and
                // itemIconBorder keep their defaults.
                int res_itemName = DragonnestUtil.GetItemRankResources(mContext,DragonnestUtil.GetRankName(obj.rank));
                if( res_itemName >0 )
                {
                    obj.itemNameColor = mContext.getResources().getColor(res_itemName);
                }

                int res_icon = DragonnestUtil.GetItemIconRankResources(mContext,DragonnestUtil.GetRankName(obj.rank));
                if( res_icon > 0 )
                {
                    obj.itemIconBorder = mContext.getResources().getDrawable(res_icon);
                }


                // Codes are compared with the ordinal() of DNEnumType constants, so the numbers
                // sent by the server must follow the declaration order of those enums, and
                // reordering the constants changes which label each code gets.
                if (obj.auctionStatusCode == DNEnumType.AuctionStatusType.SELLING.ordinal())
                {
                    obj.auctionStatusCodeIcon = mContext.getResources().getDrawable(R.drawable.auction_label_01);
                }
                else if (obj.auctionStatusCode == DNEnumType.AuctionStatusType.SELL_COMPLETE.ordinal())
                {
                    obj.auctionStatusCodeIcon = mContext.getResources().getDrawable(R.drawable.auction_label_02);
                }
                else if (obj.auctionStatusCode == DNEnumType.AuctionStatusType.SELL_FAIL.ordinal())
                {
                    obj.auctionStatusCodeIcon = mContext.getResources().getDrawable(R.drawable.auction_label_03);
                }

                // The bidding labels apply only to rows that got no auction label.
                else if (obj.biddingStatusCode == DNEnumType.BiddingStatusType.BIDDING.ordinal())
                {
                    obj.auctionStatusCodeIcon = mContext.getResources().getDrawable(R.drawable.auction_label_04);
                }
                else if (obj.biddingStatusCode == DNEnumType.BiddingStatusType.BIDDING_COMPLETE.ordinal())
                {
                    obj.auctionStatusCodeIcon = mContext.getResources().getDrawable(R.drawable.auction_label_05);
                }
                else if (obj.biddingStatusCode == DNEnumType.BiddingStatusType.BIDDING_FAIL.ordinal())
                {
                    obj.auctionStatusCodeIcon = mContext.getResources().getDrawable(R.drawable.auction_label_06);
                }
                else if (obj.biddingStatusCode == DNEnumType.BiddingStatusType.BUYNOW.ordinal())
                {
                    obj.auctionStatusCodeIcon = mContext.getResources().getDrawable(R.drawable.auction_label_07);
                }

                // A row whose codes match none of the seven cases is still added, with
                // auctionStatusCodeIcon left unset.
                output.addDataSet(obj);
            }
        }
    }
}
