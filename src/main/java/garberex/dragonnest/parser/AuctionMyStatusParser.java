/*
 * Gathers per-status counts of the user's auctions and bids. Each element of the "value" array
 * carries an auction status code, a bidding status code and a count, and the count is copied into
 * the matching AuctionStatusInfo slot. The filled object becomes output's info data; the other
 * overloads do nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.AuctionStatusInfo;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuctionMyStatusParser extends EyeBaseDataParser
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
        // The object is created up front but stored only when "value" is present, so a missing or
        // null value leaves output without info data.
        AuctionStatusInfo objInfo = new AuctionStatusInfo();

        if(!jObj.isNull("value")) {
            JSONArray jarray = jObj.getJSONArray("value");

            int size = jarray.length();
            for(int i=0;i<size;i++){
                JSONObject node = jarray.getJSONObject(i);

                String auctionStatusCode = getJsonTagName(node, "auctionStatusCode");
                String biddingStatusCode = getJsonTagName(node, "biddingStatusCode");
                // count is parsed before the codes are checked, so a non-numeric count throws even
                // for a row whose codes match no slot.
                int count = Integer.parseInt(getJsonTagName(node, "count"));

                // Codes match as exact strings, "0" to "2" for auctions and "0" to "3" for bids,
                // and any other code is ignored. A row can fill one auction slot and one bidding
                // slot. A later row with the same code overwrites the slot instead of adding to
                // it; e.g. counts 3 then 5 for code "1" leave 5.
                if(auctionStatusCode.equals("0"))    objInfo.AuctionStatusCount_0 = count;
                if(auctionStatusCode.equals("1"))    objInfo.AuctionStatusCount_1 = count;
                if(auctionStatusCode.equals("2"))    objInfo.AuctionStatusCount_2 = count;

                if(biddingStatusCode.equals("0"))    objInfo.BiddingStatusCount_0 = count;
                if(biddingStatusCode.equals("1"))    objInfo.BiddingStatusCount_1 = count;
                if(biddingStatusCode.equals("2"))    objInfo.BiddingStatusCount_2 = count;
                if(biddingStatusCode.equals("3"))    objInfo.BiddingStatusCount_3 = count;
            }

            output.setInfoData(objInfo);
        }
    }
}
