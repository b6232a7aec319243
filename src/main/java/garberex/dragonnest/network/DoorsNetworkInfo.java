/*
 * Holds the process-wide server configuration: the parsed service-structure data and which server
 * index is in use. Reset chooses the structure URL, fetches it through DnVerApi, caches its XML in
 * PrefManager and picks a random starting server. getServerInfo otherwise rebuilds the data lazily
 * from that cached XML. currentKey selects one entry from each server list, and SetServerUrl
 * caches the five URLs for that entry, which the URL getters return. NextServer steps through the
 * servers in a loop.
 */
package garberex.dragonnest.network;

import android.content.Context;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.common.SpinnerData;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.ServerData;
import garberex.dragonnest.dataset.ServerInfo;
import garberex.dragonnest.parser.ServiceStructParser;
import garberex.dragonnest.preference.PrefManager;
import garberex.dragonnest.preference.SettingPreference;
import garberex.dragonnest.util.DragonnestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DoorsNetworkInfo 
{
	/**
	 * Set by Reset and read by DnVerApi.serviceStruct.
	 */
	public static String Service_Struct_Url;
	
	private static DoorsNetworkInfo sInstance;
	
	private String DoorsServerUrl;
	private String pollingServerUrl;
	private String DoorsServerHttpsUrl;
	private String resourceImgaeServerUrl;
	private String resourceServerUrl;
	private boolean isConnect = false;
	private ServerInfo mServerInfo;
    private String countrycode;
	/**
	 * -1 means no server has been chosen yet; Reset picks a random one only in that state.
	 */
	private int currentKey = -1; 
	private boolean isInitCheck = false;
	
	public static enum CountryCode {KOR, CHN, STA, SIN, THA, TWN, JPN, TUR};
	
	// ----------------------------------------------------------------------------
	// Singleton pattern
	// ----------------------------------------------------------------------------
	public static DoorsNetworkInfo getInstance()
	{
		// Created lazily on first call; no locking is used.
		if (sInstance == null)
			sInstance = new DoorsNetworkInfo();

		return sInstance;
	}
	
    protected DoorsNetworkInfo() {}
   
    public void setAppInit(boolean val) { isInitCheck = val; }
    
    public boolean isAppInit() { return isInitCheck; }
	
	public boolean isConnect()
	{
		return isConnect;
	}
	
	public Vector<SpinnerData> GetPartitionList(Context context)
	{
		ServerInfo info = getServerInfo(context);
		return info.mPartitionList;
	}
	
	public int getCurrentKey()
	{
		// Calling this also stores 0 when no key was chosen, so any earlier call stops Reset from
		// picking a random server.
		if (currentKey < 0)
			currentKey = 0;
		
		return currentKey;
	}
	
	public ServerInfo getServerInfo(Context context)
	{
		// Parsed once from the cached XML; if parsing throws, mServerInfo stays null, null is
		// returned, and the next call tries again.
		if (mServerInfo == null)
		{	
			String xmlData = PrefManager.getInstance().getDoorsStructXml(context);
			
			try {
				EyeResultSet result = new ServiceStructParser().serviceInfoParse(xmlData, context);
				mServerInfo = (ServerInfo)result.getInfoData();
				
				// Caches the URLs for the current key, which also pins currentKey to at least 0
				// through getCurrentKey.
				SetServerUrl(context);
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		return mServerInfo;
	}
	
	public String getDoorsApiUrl(Context context) {
		if (DoorsServerUrl == null) {
			// Filled only when still null; after that it changes only through SetServerUrl.
			ServerData data = getServerInfo(context).mApiServerList.get(getCurrentKey());
			DoorsServerUrl = data.getHttpString();
		}
		
		return DoorsServerUrl;
	}
	
	public String getDoorsHttpsApiUrl(Context context) {
		if (DoorsServerHttpsUrl == null) {
			ServerData data = getServerInfo(context).mHttpsApiServerList.get(getCurrentKey());
			DoorsServerHttpsUrl = data.getHttpsString();
		}	
		return DoorsServerHttpsUrl;	
	}
	
	public String getDoorsPollingUrl(Context context) {
		if (pollingServerUrl == null) {
			ServerData data = getServerInfo(context).mPollingServerList.get(getCurrentKey());
			pollingServerUrl = data.getWsString();
		}
		
		return pollingServerUrl;
	}
	
	public String getImageServerUrl(Context context) {
		if (resourceImgaeServerUrl == null) {
			// The image URL and the resource URL below both come from the same resource-server
			// entry, through different getters.
			ServerData data = getServerInfo(context).mResServerList.get(getCurrentKey());
			resourceImgaeServerUrl = data.getImageServerString();
		}
		return resourceImgaeServerUrl;
	}
	
	public String getResourceServerUrl(Context context) {
		if (resourceServerUrl == null) {
			ServerData data = getServerInfo(context).mResServerList.get(getCurrentKey());
			resourceServerUrl = data.getHttpString();
		}
		
		return resourceServerUrl;
	}
	
	public String getLastAppInfo(Context context) 
	{
		ServerInfo info = getServerInfo(context);
		String data = info.appLastVer;
		
		return data;
	}
	
	public String getAPIVerInfo(Context context) 
	{ 
		ServerInfo info = getServerInfo(context); 
		String data = info.apiVer;
		
		return data;
	}
	public String getServerCheck_StartDT(Context context) 
	{
		ServerInfo info = getServerInfo(context);
		String data = info.ServerCheck_StartDT;
		
		return data;
	}
	
	public String getServerCheck_EndDT(Context context) 
	{
		ServerInfo info = getServerInfo(context);
		String data = info.ServerCheck_EndDT;
		
		return data;
	}
	
	public Date getSeverCheck_EndDT(Context context)
	{
		Date dtDate = null;
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Expects a value such as "yyyy-MM-dd HH:mm:ss"; a string that does not parse is
			// logged and null is returned.
			dtDate = dtFormat.parse(getServerInfo(context).ServerCheck_EndDT);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dtDate;
	}
	
	public String getServerCheck_Msg(Context context) 
	{
		ServerInfo info = getServerInfo(context);
		String data = info.ServerCheck_Message;
		
		return data;
	}
	
	public boolean getServerCheck(Context context) 
	{
		ServerInfo info = getServerInfo(context);
		
		// Any ServerState above 0 counts as a server check.
		if (info.ServerState > 0)
		{
			return true;
		}
		
		return false;
	}
	
	public void NextServer(Context context)
	{	
		try 
		{
			// count is the last valid index of the polling list; with three servers the key goes
			// 0, 1, 2 and wraps back to 0.
			final int count = getServerInfo(context).mPollingServerList.size() - 1;
			
			if (count <= currentKey)
				currentKey = 0;
			else
				currentKey++;
			
			// These clamps keep the key within 0 to count even if it started out of range.
			if (currentKey < 0)
				currentKey = 0;
			
			if (currentKey > count)
				currentKey = 0;
			
			SetServerUrl(context);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	private void SetServerUrl(Context context)
	{
		// Reads the same index from four lists, so the API, HTTPS and resource lists need at least
		// as many entries as the polling list.
		pollingServerUrl = mServerInfo.mPollingServerList.get(getCurrentKey()).getWsString();
		DoorsServerUrl = mServerInfo.mApiServerList.get(getCurrentKey()).getHttpString();
		DoorsServerHttpsUrl = mServerInfo.mHttpsApiServerList.get(getCurrentKey()).getHttpsString();
		resourceImgaeServerUrl = mServerInfo.mResServerList.get(getCurrentKey()).getImageServerString();
		resourceServerUrl = mServerInfo.mResServerList.get(getCurrentKey()).getHttpString();
			
	}
	
	public void Reset(Context context)
	{
		try
		{
			Service_Struct_Url = SettingPreference.getInstance(context).getDoorsStructUrl(context);
			  String countryCode =  SettingPreference.getInstance(context).getCountrycode(context);
			  // For KOR the stored structure URL is replaced by an attribute read from a bundled
			  // XML resource; a failure there is logged and the stored URL is kept.
			  if(countryCode.equals("KOR"))
			  {
					try
					{
						DocumentBuilderFactory  domFactory = DocumentBuilderFactory.newInstance();
					    domFactory.setNamespaceAware(true); // never forget this!
					    DocumentBuilder builder = domFactory.newDocumentBuilder();
					    Document mDoc = DragonnestUtil.parseRawXml(context, builder, R.raw.dnapp_country_list);
					    
					    XPathFactory factory = XPathFactory.newInstance();
					    XPath xpath = factory.newXPath();
					    XPathExpression expr = xpath.compile("/Countrys/country");
					    NodeList shows = (NodeList) expr.evaluate(mDoc, XPathConstants.NODESET);
					    // Only the first country element is read.
					    Element show = (Element)shows.item(0);
					    
					    String dnappstructUrl = show.getAttribute("dnappstructUrl");
					    Service_Struct_Url = dnappstructUrl;
					    
					}
					catch (Exception e) {  e.printStackTrace();}
			  }
			
			DnVerApi api = new DnVerApi(context);
			EyeResultSet result = api.serviceStruct();
			
			if (result.isSuccess())
			{
				// The fetched XML is saved so getServerInfo can rebuild the data later without a
				// new request.
				PrefManager.getInstance().setDoorsStructXml(context, result.getXmlData());
				
				isConnect = true;
				mServerInfo = (ServerInfo)result.getInfoData();
				
				// pick a random starting server when none is selected yet
				if (currentKey < 0)
				{	
					int min = 1;
					int max = mServerInfo.mPollingServerList.size();
					// Picks a whole number from 1 to the list size; with 3 servers and
					// Math.random() 0.7, (int)(0.7 * 3) + 1 = 3, so currentKey becomes 2.
					int rKey = (int)(Math.random() * (max - min + 1)) + min;
					currentKey = rKey - 1;
				}
				
				// Guards the key before SetServerUrl reads the lists with it.
				if (currentKey < 0)
					currentKey = 0;
					
				SetServerUrl(context);
				
			    countrycode = SettingPreference.getInstance(context).getCountrycode(context);
			}
			else
			{
				// On failure mServerInfo and the cached URLs keep whatever they held before.
				isConnect = false;
			}

		}
		catch(Exception e)
		{
			if(EyeLogUtil.isLogEnabled())
				EyeLogUtil.e("DoorsNetworkInfo", e);
		}
	}

}
