/*
 * Parses the wish list. Each element of the "value" array becomes an AuctionItemDataSet with its
 * item, seller, price and status fields, a downloaded icon, a rank-based name color and border,
 * and a label drawable for the three auction states. Rows are added to output in order and no info
 * data is set. The Element and Cursor overloads are empty.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;
import android.graphics.Bitmap;

import garberex.common.EyeUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.constants.DNEnumType;
import garberex.dragonnest.dataset.AuctionItemDataSet;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class AuctionWishListParser extends EyeBaseDataParser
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
            // Here "value" must be an array: getJSONArray throws JSONException when it holds
            // anything else.
            JSONArray jarray = (JSONArray) jObj.getJSONArray("value");

            int size = jarray.length();
            for(int i=0;i<size;i++)
            {
                JSONObject node = jarray.getJSONObject(i);

                //{"jobCode":"","itemCount":"","itemName":"","auctionID":"","auctionStatusCode":"","characterID":"","characterName":"","itemIsSoulBound":"","buyNowPrice":"","biddingPrice":"","rebirthCount":"","itemRank":"","itemIsCash":"","itemID":"","itemLevelLimit":"","biddingEndDate":""}
                AuctionItemDataSet obj = new AuctionItemDataSet();
                obj.itemid = getJsonTagName(node, "itemID");
                obj.itemname = getJsonTagName(node, "itemName");
                // These numeric fields are required, and a non-numeric value throws and stops the
                // rest of the list, while rows already added stay in output.
                obj.rank = Integer.parseInt(getJsonTagName(node, "itemRank"));
                obj.count = Integer.parseInt(getJsonTagName(node, "itemCount"));
                obj.level = Integer.parseInt(getJsonTagName(node, "itemLevelLimit"));

                obj.isCash = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemIsCash"));
                obj.isSoulBound = EyeUtil.GetBooleanOfStr(getJsonTagName(node, "itemIsSoulBound"));


                obj.characterID = getJsonTagName(node, "characterID");
                obj.characterName = getJsonTagName(node, "characterName");



                obj.buyNowPrice = Long.parseLong(getJsonTagName(node, "buyNowPrice"));
                obj.biddingPrice = Long.parseLong(getJsonTagName(node, "biddingPrice"));
                obj.auctionID = getJsonTagName(node, "auctionID");

                obj.biddingEndDate = getJsonTagName(node, "biddingEndDate");

                // Unlike jobCode, auctionStatusCode has no isNull check; only the literal text
                // "null" is skipped, leaving the default code.
                String result = getJsonTagName(node, "auctionStatusCode");
                if(!result.equals("null"))
                obj.auctionStatusCode = Integer.parseInt(result);

                if (!node.isNull("jobCode")) {
                    result = getJsonTagName(node, "jobCode");
                    if (!result.equals("null")) {
                        obj.jobCode = Integer.parseInt(result);
                    }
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

                // Only a positive resource id is applied, so a rank with no resource leaves
                // itemNameColor and itemIconBorder at their defaults.
                int res_itemName = DragonnestUtil.GetItemRankResources(mContext,DragonnestUtil.GetRankName(obj.rank));
                if( res_itemName > 0 )
                {
                    obj.itemNameColor = mContext.getResources().getColor(res_itemName);
                }

                int res_icon = DragonnestUtil.GetItemIconRankResources(mContext,DragonnestUtil.GetRankName(obj.rank));
                if( res_icon > 0 )
                {
                    obj.itemIconBorder = mContext.getResources().getDrawable(res_icon);
                }

                // Only the three auction-state labels are used here, with no bidding labels. The
                // codes are matched against enum ordinals, so they depend on the declaration order
                // of AuctionStatusType.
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

                // A row matching none of the three states is still added, with no label.
                output.addDataSet(obj);
            }

        }
    }
}
