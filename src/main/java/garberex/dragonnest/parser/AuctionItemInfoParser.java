/*
 * Builds the detail of one auction listing from a JSON response. The "value" object becomes an
 * AuctionItemDataSet stored as the info data, and each BidderList entry becomes a
 * BiddingUserDataSet added to the output's data sets. Along the way it fetches the item icon from
 * the image server and, through mContext's resources, chooses a name color and an icon border from
 * the item rank. The Element and Cursor overloads leave output untouched.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.BiddingUserDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuctionItemInfoParser extends EyeBaseDataParser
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
        JSONObject node;
        // JSONObject.isNull is true for a missing key as well as for JSON null, so either case
        // leaves output unchanged.
        if(!jObj.isNull("value")) {

            node = jObj.getJSONObject("value");

            AuctionItemDataSet obj = new AuctionItemDataSet();
            obj.itemid = getJsonTagName(node, "itemID");
            obj.itemname = getJsonTagName(node, "itemName");
            // Numeric fields go through Integer.parseInt or Long.parseLong, so a non-numeric value
            // throws NumberFormatException out of this method; the three prices are read as long.
            obj.rank = Integer.parseInt(getJsonTagName(node, "itemRank"));
            obj.level = Integer.parseInt(getJsonTagName(node, "itemLevelLimit"));

            obj.count = Integer.parseInt(getJsonTagName(node, "itemCount"));
            obj.auctionID = getJsonTagName(node, "auctionID");
            obj.characterID = getJsonTagName(node, "characterID");
            obj.characterName = getJsonTagName(node, "characterName");
            obj.itemDesc = getJsonTagName(node, "itemDesc");
            obj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemIsCash"));
            obj.isSoulBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemIsSoulBound"));
            obj.buyNowPrice = Long.parseLong(getJsonTagName(node, "buyNowPrice"));
            obj.biddingPrice = Long.parseLong(getJsonTagName(node, "biddingPrice"));
            obj.startPrice = Long.parseLong(getJsonTagName(node, "startPrice"));

            obj.biddingEndDate = getJsonTagName(node, "biddingEndDate");

            obj.biddingCount = Integer.parseInt(getJsonTagName(node, "biddingCount"));

            obj.auctionStatusCode = Integer.parseInt(getJsonTagName(node, "auctionStatusCode"));
            // biddingStatusCode is optional, and when it is absent the field keeps its default
            // from AuctionItemDataSet.
            if (!node.isNull("biddingStatusCode")) obj.biddingStatusCode = Integer.parseInt(getJsonTagName(node, "biddingStatusCode"));

            obj.coinCalculateFlag = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "coinCalculateFlag"));
            obj.itemCalculateFlag = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemCalculateFlag"));

            // 아이템 아이콘을 FILE URL 주소로부터 읽어오기
            try
            {
                // The icon address is the image server base followed by the item id and ".png". A
                // malformed URL or an I/O failure only prints the stack trace: itemIcon stays
                // unset and parsing goes on.
                URL url = new URL(DoorsNetworkInfo.getInstance().getImageServerUrl(mContext) + obj.itemid + ".png");
                obj.itemIcon = decodeIcon(url);
            }catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }


            // Only a positive resource id is resolved, so a rank with no matching resource leaves
            // itemNameColor, and below itemIconBorder, at their defaults.
            int res_itemName = DragonnestUtil.GetItemRankResources(mContext,DragonnestUtil.GetRankName(obj.rank));
            if(res_itemName > 0 )
            {
                obj.itemNameColor = mContext.getResources().getColor(res_itemName);
            }

            int res_icon = DragonnestUtil.GetItemIconRankResources(mContext,DragonnestUtil.GetRankName(obj.rank));
            if( res_icon > 0 )
            {
                obj.itemIconBorder = mContext.getResources().getDrawable(res_icon);
            }

            // BidderList is required here, because getJSONArray throws JSONException when the key
            // is missing. Bidders are added to output in array order.
            JSONArray jarray = (JSONArray) node.getJSONArray("BidderList");

            for(int i=0;i<jarray.length();i++) {

                JSONObject biddinguser = jarray.getJSONObject(i);
                BiddingUserDataSet objBiddingUser = new BiddingUserDataSet();

                objBiddingUser.characterID = getJsonTagName(biddinguser, "characterID");
                objBiddingUser.characterName = getJsonTagName(biddinguser, "characterName");
                objBiddingUser.biddingDate = getJsonTagName(biddinguser, "biddingDate");
                // The raw biddingDate is replaced by its reformatted form using the pattern "MM-dd
                // HH:mm:ss".
                objBiddingUser.biddingDate = DragonnestUtil.GetDate(objBiddingUser.biddingDate,"MM-dd HH:mm:ss");
                objBiddingUser.biddingPrice = Long.parseLong(getJsonTagName(biddinguser, "biddingPrice"));

                output.addDataSet(objBiddingUser);
            }

            // jobCode is guarded twice: isNull rules out a missing key or JSON null, and the
            // string check skips the literal text "null". In both cases jobCode keeps its default.
            if(!node.isNull("jobCode")) {
                String result = getJsonTagName(node, "jobCode");
                if(!result.equals("null")) {
                    obj.jobCode = Integer.parseInt(result);
                }
            }

            // The info data is stored only after every bidder has been added, so an exception in
            // the bidder loop can leave some bidders in output with no info data.
            output.setInfoData(obj);

        }
    }
}
