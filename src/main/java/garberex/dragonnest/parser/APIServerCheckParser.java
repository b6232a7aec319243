/*
 * Reduces an XML server-status element to one APIServerCheckInfo whose isSeverError flag is raised
 * when any checked component does not report Status "OK". The Element overload checks the DB,
 * Supplier and MiddleWare nodes, then each PARTITION's DOORS and MEMBERSHIP nodes and every WORLD
 * under it, and stores the result in output. The JSON and Cursor overloads do nothing.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.dataset.APIServerCheckInfo;
import garberex.dragonnest.dataset.EyeResultSet;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class APIServerCheckParser extends EyeBaseDataParser
{
    @Override
    protected void onParseContent(JSONObject ele, EyeResultSet output) throws Exception {

    }

    @Override
    protected void onParseContent(Element ele, EyeResultSet output) throws Exception
    {
        APIServerCheckInfo obj = new APIServerCheckInfo();

        // The flag is only ever set to true, so a single failing node decides the result and the
        // later checks still run; e.g. DB "OK" with Supplier "DOWN" gives isSeverError true.
        if(AttributeStatusCheck(ele, "DB") == false) obj.isSeverError = true;
        if(AttributeStatusCheck(ele, "Supplier") == false) obj.isSeverError = true;
        if(AttributeStatusCheck(ele, "MiddleWare") == false) obj.isSeverError = true;

        // DOM getElementsByTagName matches descendants at any depth, not only direct children.
        NodeList partitionList =  ele.getElementsByTagName("PARTITION");
        for(int i=0;i<partitionList.getLength();i++)
        {
            Element partition = (Element) partitionList.item(i);
            if(AttributeStatusCheck(partition, "DOORS") == false) obj.isSeverError = true;
            if(AttributeStatusCheck(partition, "MEMBERSHIP") == false) obj.isSeverError = true;

            NodeList worldList =  partition.getElementsByTagName("WORLD");
            for(int j=0; j<worldList.getLength();j++){
                Element world = (Element) worldList.item(j);
                // A WORLD with no Status attribute yields an empty string from getAttribute, which
                // also counts as an error.
                if(!world.getAttribute("Status").equals("OK")) obj.isSeverError = true;
            }
        }
        output.setInfoData(obj);
    }

    /**
     * Looks only at the first descendant with this tag and compares its Status exactly and
     * case-sensitively with "OK"; the element must contain at least one such tag.
     */
    private boolean AttributeStatusCheck(Element ele, String tagName)
    {
        NodeList nodeList =  ele.getElementsByTagName(tagName);
        Element element = (Element) nodeList.item(0);
        String status = element.getAttribute("Status");
        return status.equals("OK");
    }


    @Override
    protected void onParseContent(Cursor cur, EyeResultSet output) throws Exception
    {

    }
}
