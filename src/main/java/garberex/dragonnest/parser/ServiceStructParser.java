/*
 * Builds one ServerInfo from an XML element and stores it as the result's info data; the cursor
 * and JSON forms do nothing. The element supplies a maintenance state and window, the app and API
 * versions, a partition list and four server lists, and these are read in that order. A missing
 * required element or a non-numeric ID or State throws out of the method before setInfoData is
 * reached, so the result then holds no info at all.
 */
package garberex.dragonnest.parser;

import android.database.Cursor;

import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ServerData;
import garberex.dragonnest.dataset.ServerInfo;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceStructParser extends EyeBaseDataParser {

	@Override
	protected void onParseContent(Element ele, EyeResultSet result)
			throws Exception {
		ServerInfo info = new ServerInfo();
	    // getElementsByTagName searches all descendants, and only the first ServerState found is
	    // used. If there is none, item(0) is null and the getAttribute calls throw a
	    // NullPointerException.
	    NodeList serverCheckInfo = ele.getElementsByTagName("ServerState");
	    String Server_State = ((Element)serverCheckInfo.item(0)).getAttribute("State");
	    String Server_StartDT = ((Element)serverCheckInfo.item(0)).getAttribute("StartDT");
	    String Server_EndDT = ((Element)serverCheckInfo.item(0)).getAttribute("EndDT");
	    String Server_Message = ((Element)serverCheckInfo.item(0)).getAttribute("Message");
	    
	    // State must be a decimal integer. DOM getAttribute returns an empty string for an absent
	    // attribute, and parseInt then throws NumberFormatException.
	    info.ServerState = Integer.parseInt(Server_State);
	    info.ServerCheck_StartDT = Server_StartDT;
	    info.ServerCheck_EndDT = Server_EndDT;
	    info.ServerCheck_Message = Server_Message;
	    
	    NodeList appInfo = ele.getElementsByTagName("AppInfo");
	    // Only the first AppInfo element is read, so, as with ServerState, its absence throws.
	    String LastVer = ((Element)appInfo.item(0)).getAttribute("LastVer");
	    String ApiVer = ((Element)appInfo.item(0)).getAttribute("ApiVer");
	    
	    info.appLastVer = LastVer;
	    // An empty ApiVer falls back to LastVer; for example, LastVer "3" with no ApiVer gives
	    // apiVer "3".
	    info.apiVer = "".equals(ApiVer) ? LastVer : ApiVer;
	    
		
	    NodeList partitionList = ele.getElementsByTagName("partition");
	    for(int i = 0; i < partitionList.getLength(); i++){
		        Element node = (Element) partitionList.item(i);
		       
		        String partitionName = node.getAttribute("name");
		        String partitionID = node.getAttribute("ID");
		        // Each partition ID must parse as an int. Entries are appended in document order,
		        // and the spinner shows them in that order.
		        SpinnerData item = new SpinnerData(Integer.parseInt(partitionID), partitionName);
		        info.mPartitionList.add(item);
		}
	    
	    // The four server loops share one pattern and differ only in the tag name and the target
	    // list. The ID is parsed to an int, while IP and Port are kept as strings.
	    NodeList apiServerList = ele.getElementsByTagName("DoorsAPIServer");
	    for (int i = 0; i < apiServerList.getLength(); i++) {
	    	Element node = (Element) apiServerList.item(i);
	    	String id = node.getAttribute("ID");
	    	String server_ip = node.getAttribute("IP");
	    	String server_port = node.getAttribute("Port");
	    	ServerData item = new ServerData(Integer.parseInt(id), server_ip, server_port);
	    	info.mApiServerList.add(item);
	    }
	    
	    apiServerList = ele.getElementsByTagName("DoorsHttpsAPIServer");
	    for (int i = 0; i < apiServerList.getLength(); i++) {
	    	Element node = (Element) apiServerList.item(i);
	    	String id = node.getAttribute("ID");
	    	String server_ip = node.getAttribute("IP");
	    	String server_port = node.getAttribute("Port");
	    	ServerData item = new ServerData(Integer.parseInt(id), server_ip, server_port);
	    	info.mHttpsApiServerList.add(item);
	    }
	    
	    apiServerList = ele.getElementsByTagName("DoorsPollServer");
	    for (int i = 0; i < apiServerList.getLength(); i++) {
	    	Element node = (Element) apiServerList.item(i);
	    	String id = node.getAttribute("ID");
	    	String server_ip = node.getAttribute("IP");
	    	String server_port = node.getAttribute("Port");
	    	ServerData item = new ServerData(Integer.parseInt(id), server_ip, server_port);
	    	info.mPollingServerList.add(item);
	    }
	    
	    apiServerList = ele.getElementsByTagName("DoorsResServer");
	    for (int i = 0; i < apiServerList.getLength(); i++) {
	    	Element node = (Element) apiServerList.item(i);
	    	String id = node.getAttribute("ID");
	    	String server_ip = node.getAttribute("IP");
	    	String server_port = node.getAttribute("Port");
	    	ServerData item = new ServerData(Integer.parseInt(id), server_ip, server_port);
	    	info.mResServerList.add(item);
	    }
	    
	    // This is reached only after every section has parsed, so the info is never stored
	    // half-filled.
	    result.setInfoData(info);
	}

	@Override
	protected void onParseContent(Cursor cur, EyeResultSet result)
			throws Exception {

	}

	@Override
	protected void onParseContent(JSONObject element, EyeResultSet resultSet)
			throws Exception {
		
	}

}
