package garberex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.network.DoorsNetworkInfo;
import garberex.dragonnest.preference.LoginSession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

// WebClient
//////////////////////////////////////////////////////////////////////////
//- 장점
//	- Https 통신 가능

public class ServerConnecter {

	// HTTP Connection growable Connector Timeout
	public final static int	CONNECTION_TIMEOUT		= 60000;	//// 60 sec
	public final static int	SOCKET_TIMEOUT			= 10000;	//// 10 sec

	// HTTP Response
	public final static int HTTP_SUCCESS			= 0x00000000;
	/**
	 * These are Request result codes from 0x11 (17) to 0x26 (38), so they never clash with the raw
	 * HTTP status (400 and above) that Request returns for client and server errors. Request also
	 * returns 39 for unexpected exceptions.
	 */
	public final static int HTTP_REDIRECTION		= 0x00000011;
	public final static int HTTP_REQUEST_ERROR		= 0x00000014;
	public final static int HTTP_SERVER_ERROR		= 0x00000015;
	public final static int HTTP_CONNECTION_ERROR	= 0x00000021;
	public final static int HTTP_CONNECTION_TIMEOUT	= 0x00000022;
	public final static int HTTP_DNS_ERROR	 		= 0x00000023;
	public final static int HTTP_READ_ERROR	 		= 0x00000024;
	public final static int HTTP_READ_TIMEOUT 		= 0x00000025;
	public final static int HTTP_UNKNOWN_ERROR		= 0x00000026;
	
	// HTTP Special Code
	public final static int HTTP_NOT_FOUND			= 404;
	public final static int HTTP_NOT_ALLOWED		= 405;
	
	// HTTP String
	public final static String DEFAULT_CHARACTER_SET ="UTF-8";
	public final static String NULL_STRING           ="";
	
	/**
	 * This is the same key that getNewHttpClient sets directly to false.
	 */
	public static String NO_CONTINUE_FLAG = "http.protocol.expect-continue";
	
	private HttpClient 			mConnection;
	private Hashtable<String,String>	mReqHeaderdict;
	private Hashtable<String, String>	mResHeaderdict;
	private HttpGet 			 mGet;
	private HttpPost 			mPost;
	private HttpUriRequest mHttpRequest;

	private HttpResponse mResponse=null;
	private String mBodyData;
	private String mLastErrMsg;
	private int mHttpStatusCode;
	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	private String TAG=this.getClass().getSimpleName();

	//  데이터 형태 지정
	private boolean mBinaryMode=false;
	private String   mSavePath;

	// PlainText 형식으로 쌓는 키-값 데이터
	private LinkedList<String> plainData=null;
	
	/**
	 * Holds the dnappToken. putAtuthToken loads it from the login session, and each executed
	 * response resets it, to "" when the response lacks that header.
	 */
	public String setCookieStr = "";
	
	// 인터넷 체크를 위해 필요한 변수
	private Context mContext=null;
	
	// 생성자
    public ServerConnecter()
	{
    	init();
	}

    public ServerConnecter( Context context )
	{
		mContext = context;		
    	init();
	}

    
    /**
     * <function> 인터넷 연결 상태를 알아온다 
     * 
     * @return int 연결 상태값 - 1:연결됨, 0:Context 없음, -1:그 외 
     */
  public int checkNetworkConnected( )
  {
	  // Stays -1 when there is no ConnectivityManager, no active network, or the active network
	  // isn't available.
	  int		errorNum=-1;
	  
	  if( mContext != null )
	  {
		  ConnectivityManager	cm=(ConnectivityManager)mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
		  if(cm != null)
		  {
			  NetworkInfo ni = cm.getActiveNetworkInfo();
			  if (ni == null) 
			  {
				  if( EyeLogUtil.isLogEnabled() )
				  {
					  EyeLogUtil.i(TAG, "checkNetworkConnected() NetworkInfo is null: ");
				  }
			  } 
			  else 
			  {
				  if(ni.isAvailable()) 
				  {		  
					  errorNum = 1 ; 
				  }
			  }
		  } 
		  else 
		  {
			  if( EyeLogUtil.isLogEnabled() )
			  {
				  EyeLogUtil.e(TAG, "ConnectivityManager is null, cannot try to force a mobile connection");
			  }
			  
		  }		
	  }
	  else
	  {
		  errorNum = 0;
		  if( EyeLogUtil.isLogEnabled() )
		  {
			  EyeLogUtil.e(TAG, "checkNetworkConnected() mContext is null: " );
		  }
	  }
	  return errorNum;
  }
  
	private void init()
	{
		mConnection			= getNewHttpClient();
		mHttpStatusCode 	= 0;
		mReqHeaderdict 		= new Hashtable<String,String>();
		mResHeaderdict 		= new Hashtable<String,String>();
		mBodyData			= NULL_STRING;
		mLastErrMsg         = NULL_STRING;
		plainData   = new LinkedList<String>();
	}

	/**
	 * SingleClientConnManager keeps one connection, so this instance handles one request at a
	 * time.
	 */
	private HttpClient getNewHttpClient() 
	{
		HttpClient httpClient;
	    try 
	    {
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	  
	        HttpParams params = new BasicHttpParams();
	        params.setParameter("http.conn-manager.max-total", 30);
		    params.setParameter( "http.conn-manager.max-per-route", new ConnPerRouteBean( 30 ) );
	        // Disables "Expect: 100-continue", so POST bodies go out without waiting for an
	        // interim response.
	        params.setParameter( "http.protocol.expect-continue", false );
	        
	        HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
	        
	        // Sets timeout until a connection is established.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			// Set the default socket timeout (SO_TIMEOUT) in milliseconds 
			// which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);	        
	        
	        // The connect timeout above is a literal 10000 ms, not CONNECTION_TIMEOUT; reads time
	        // out after SOCKET_TIMEOUT.
	        ClientConnectionManager scm = new SingleClientConnManager( params, registry );
	        httpClient = new DefaultHttpClient( scm, params );        
	        
	    } 
	    catch (Exception e) 
	    {
			if( EyeLogUtil.isLogEnabled() )
			{
	    		EyeLogUtil.e( TAG, e );
			}
	        // The fallback client keeps library defaults; none of the timeouts above apply to it.
	        httpClient = new DefaultHttpClient();
	    }
	    
	    return httpClient;
	}
	
	/**
	 * <function> 요청 중에 요청 처리를 위해 사용 시킨 자원들을 리셋 한다. 
	 */
	private void ClearRequest()
	{
		mHttpRequest = null;
		mResponse = null;
		mGet  = null;
		mPost = null;
		// Every Request outcome ends here, so headers from AddReqHeader apply to the next request
		// only and must be added again before each one.
		if( mReqHeaderdict != null )
			mReqHeaderdict.clear();
	}

	/**
	 * <function> RESPONSE HEADER 정보 삭제 
	 */
	private void ClearResponse()
	{
		if( mResHeaderdict  != null )
			mResHeaderdict.clear();
	}

	/**
	 * <function> RESPONSE HEADER 정보 대입 
	 */
	private void ResHeaderToCopyDict()
	{
		// Duplicate header names keep the last value. The dnappToken name matches in any case, but
		// GetResHeaderValue lookups need the exact case.
		Header headers[] = mResponse.getAllHeaders();
		setCookieStr = "";
		for( Header header : headers )
		{
			mResHeaderdict.put(header.getName(),header.getValue());
			if(header.getName().equalsIgnoreCase("dnappToken")){
				setCookieStr =header.getValue().trim();
			}
		}
	}

	/**
	 * <function> 이름-값 쌍을 리스트에 추가 
	 * @param list
	 * @param key
	 * @param val
	 */
	public void AddNameValueWrapper( ArrayList<NameValuePair> list, String key, String val )
	{
		if( list != null )
		{
			list.add( new BasicNameValuePair( key, val ) );
		}
	}

	/**
	 * <function> REQUEST HEADER 정보 추가
	 * @param key
	 * @param val
	 */
	public void AddReqHeader( String key, String val )
	{
		mReqHeaderdict.put( key, val );
	}

	/**
	 * <function> 응답 받은 HTTP Entity
	 * @return mBodyData
	 */
	public String GetBody()
	{
		return mBodyData;
	}

	/**
	 * <function> 실패 메세지 받는 메소드
	 * @return mLastErrMsg
	 */
	public String GetLastErrMsg()
	{
		return mLastErrMsg;
	}
	
	public void putAtuthToken() {
		// An empty session key sends no token header. Only the JSON calls and GetRequest call
		// this; PostRequest and GetRequestWithSaveFile send a token only if it was added with
		// AddReqHeader.
		setCookieStr = LoginSession.getSesstionKey();
		if(!setCookieStr.equals("")){
			mReqHeaderdict.put("dnappToken", setCookieStr);
		}		
	}

	
	/**
	 * <function> JSON GET HTTP 요청 처리
	 * @param  uri
	 */
	public int GetRequestJson(String uri)
	{  
		// HttpGet을 사용하여 HttpClient 객체에 전송;
		mGet = new HttpGet(uri);
		mReqHeaderdict.put("Content-Type", "application/json");
		
		if( EyeLogUtil.isLogEnabled() )
		{
			EyeLogUtil.d(TAG, uri );
		}
		
		putAtuthToken();
		
		// param Header 정보 삽입
		for( Enumeration<String> e = mReqHeaderdict.keys(); e.hasMoreElements(); )
		{
			// Hashtable enumeration order is unspecified, so header order on the wire doesn't
			// follow insertion order.
			String key = e.nextElement();
			mGet.addHeader( key, mReqHeaderdict.get(key) );
		}
		mBinaryMode = false;

		return Request(mGet);
	}
	
	public int PostRequestJson(String uri, List<BasicNameValuePair>pairList)
	{
		
		// HttpPost을 사용하여 HttpClient 객체에 전송;
		mPost = new HttpPost( uri );
		mReqHeaderdict.put("Content-Type", "application/json");
		
		if( EyeLogUtil.isLogEnabled() )
		{
			EyeLogUtil.d(TAG, uri );
		}
		putAtuthToken();
		
		// param Header 정보 삽입
		for( Enumeration<String> e = mReqHeaderdict.keys(); e.hasMoreElements(); )
		{
			String key = e.nextElement();
			mPost.addHeader( key, mReqHeaderdict.get(key) );
		}
		mBinaryMode = false;
		
		try
		{			
			// The pairs go out form-encoded, e.g. "a=1&b=2", under the application/json header set
			// above. If the charset is rejected, the request is still sent, without a body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, DEFAULT_CHARACTER_SET);
			mPost.setEntity(entity);
		}
		catch( UnsupportedEncodingException e)
		{
			if( EyeLogUtil.isLogEnabled() )
			{
				EyeLogUtil.e(TAG, e );	
			}
			
		}		
		
		return Request(mPost);
	}

	
	/**
	 * <function> HTTP GET 요청 처리
	 * @param  uri 
	 */
	public int GetRequest( String uri )
	{  
		// HttpGet을 사용하여 HttpClient 객체에 전송;
		mGet = new HttpGet(uri);
		mReqHeaderdict.put("Content-Type", "application/x-www-form-urlencoded");
		
		if( EyeLogUtil.isLogEnabled() )
		{
			EyeLogUtil.d(TAG, uri );
		}
		
		putAtuthToken();
		
		// param Header 정보 삽입
		for( Enumeration<String> e = mReqHeaderdict.keys(); e.hasMoreElements(); )
		{
			String key = e.nextElement();
			mGet.addHeader( key, mReqHeaderdict.get(key) );
		}
		mBinaryMode = false;

		return Request(mGet);
	}
	
	// 리소스용 함수 - 파일 다운로딩
	public int GetRequestWithSaveFile( String uri , String savePath)
	{  
		// HttpGet을 사용하여 HttpClient 객체에 전송;
		mGet = new HttpGet(uri);
		if( EyeLogUtil.isLogEnabled() )
		{
			EyeLogUtil.i(TAG, uri);
		}
		mReqHeaderdict.put("Content-Type", "application/x-www-form-urlencoded");
		// param Header 정보 삽입
		for( Enumeration<String> e = mReqHeaderdict.keys(); e.hasMoreElements(); )
		{
			String key = e.nextElement();
			mGet.addHeader( key, mReqHeaderdict.get(key) );
		}
		// Binary mode streams the body to savePath instead of mBodyData.
		mBinaryMode = true;
        mSavePath = savePath; // BINARY 모드는 Plain Text가 아니므로 저장 경로를 따로 지정한다

		
		return Request(mGet);
	}
	

	
    /**
     * <function> HTTP 응답 헤더 특정 KEY 값을 찾는 메소드
     * @param key 
     */

	public String GetResHeaderValue( String key )
	{
		String val;
		
		// Returns "" only when no headers were stored; with headers present, an absent key gives
		// null.
		if( !mResHeaderdict.isEmpty() )
			val = mResHeaderdict.get(key);
		else 
			val = NULL_STRING;
		
		return val;
	}
	
    /**
     * <function> HTTP 응답 헤더 특정 KEY 값을 찾는 메소드
     * @param setCookieKey 
     */

	public String GetSetCookieFromResHeader ( String setCookieKey )
	{
		String val;
		
		if( !mResHeaderdict.isEmpty() )
			val = mResHeaderdict.get(setCookieKey);
		else 
			val = NULL_STRING;
		
		return val;
	}
    /**
     * <function> HTTP Post 요청 처리
     * @param  uri
     * @param  pairlist
     */
	public int PostRequest( String uri, ArrayList<NameValuePair> pairlist )
	{
		mPost = new HttpPost( uri );

		// param Header 정보 삽입
		for( Enumeration<String> e = mReqHeaderdict.keys(); e.hasMoreElements(); )
		{
			String key = e.nextElement();
			mPost.addHeader( key, mReqHeaderdict.get(key) );
		}

		mBinaryMode = false;

		try
		{
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairlist, DEFAULT_CHARACTER_SET);
			mPost.setEntity(entity);
			return Request(mPost);
		 }
		 catch( UnsupportedEncodingException e)
		 {
			if( EyeLogUtil.isLogEnabled() )
			{
				EyeLogUtil.e(TAG, e );	
			}
		 }

		// On a charset failure nothing is sent, and the status code from the previous request is
		// returned.
		return mHttpStatusCode;
	}
	
	/**
	 * <function> 응답 받은 HTTP 모든헤더 정보를 출력한다. 
	 */
	
	public void PrintResAllHeader()
	{
		if( EyeLogUtil.isLogEnabled() )
		{
			Header responseHeaders[] = new Header[ mResHeaderdict.size() ];
			int i = 0;
			for( String key : mResHeaderdict.keySet() )
				responseHeaders[ i++ ] = new BasicHeader( key, mResHeaderdict.get( key ) );
	
			for( Header hd : responseHeaders )		
			{
				EyeLogUtil.d( TAG, hd.getName() + ":" + hd.getValue() );
			} 
		}
	}
	
	/**
	 * <function> 실제 HTTP 요청 처리 
	 * @param req
	 * @return 결과 코드 (HTTP_SUCCESS, 4xx 상태 코드 또는 오류 코드)
	 */

	public int Request( HttpUriRequest req)
	{
		int ret 		= HTTP_SUCCESS;
		mHttpRequest 	= req;

		ClearResponse();
		try
		{
			mResponse 		= mConnection.execute( mHttpRequest );
		    HttpEntity      entity = mResponse.getEntity();
			StatusLine      status = mResponse.getStatusLine();
		    
			mHttpStatusCode = status.getStatusCode();
			
			if( EyeLogUtil.isLogEnabled() )
			{
				EyeLogUtil.d(TAG, "StatusCode : " + mHttpStatusCode );
			}
			
			// A status of 400 and above returns the raw status, e.g. 404; 3xx returns
			// HTTP_REDIRECTION; anything lower returns HTTP_SUCCESS, but the body is read only for
			// 2xx. mBodyData is not reset, so after a failure GetBody returns the previous body.
			if( mHttpStatusCode >= 400 )
			{
				ResHeaderToCopyDict(); ////리스트에 복사
				mLastErrMsg = status.getStatusCode() + " " + status.getReasonPhrase();
				consumeEntity( entity );
				ClearRequest();
				ret = status.getStatusCode();
			}
			else if( mHttpStatusCode >= 300 )
			{
				ResHeaderToCopyDict(); ////리스트에 복사
				mLastErrMsg = status.getStatusCode() + " " + status.getReasonPhrase();
				consumeEntity( entity );
				ClearRequest();
				ret = HTTP_REDIRECTION;
			}
			else
			{
				if( mHttpStatusCode >= 200 )
				{
					if( mBinaryMode )
					{
						// File open and permission failures here are only logged and Request still
						// returns HTTP_SUCCESS; other copy failures return HTTP_READ_ERROR.
						BufferedInputStream fr = null;
						BufferedOutputStream fw = null;
						try
						{
							//서버로부터 받은 데이터를 읽을 스트림을 만든다.
							fr = new BufferedInputStream( entity.getContent() );
							
							File targetfile = new File( mSavePath ); 
							// FileOutputStream truncates an existing file, so a re-download
							// overwrites it.
							if( !targetfile.exists() )
							{
								targetfile.createNewFile();
							}
							//드라이브속도를 빠르게 하기위해 이스트림을 사용한다
							fw = new BufferedOutputStream( new FileOutputStream( targetfile ) );
							
							long curSize = 0;                   //현재까지 저장한 사이즈를 기록한다
							long totalSize = entity.getContentLength();  //전체 받을 크기를 구한다
							
							byte[] buf = new byte[1024];        //버퍼를 1K생성(더 할수 있는데 되도록 적당한걸로)
							int n = 0;                          //서버로부터 바이트한것 저장용변수
							 
							// Reads until the count reaches Content-Length, or to end of stream when
							// the length is unknown; a 2500-byte body needs at least three reads of
							// up to 1024 bytes.
							while ( totalSize < 0 || totalSize > curSize )
							{
								n = fr.read( buf );    //서버로부터 전송받은 데이터를 버퍼에 1K씩 읽한다
								if( n < 0 )
									break;
								curSize += n;   //서버에서 읽어드린 크기만큼 기록한다
								fw.write( buf, 0, n ); //읽어들인만큼 파일에 써넣는다                                  
							}
							if( totalSize > curSize )
								throw new IOException( "Stream ended at " + curSize + " of " + totalSize + " bytes" );
							//끝맺음(처리를 다 했으면)
							//명시적으로 클로즈 시킨다
							fw.flush();
							fw.close();
							fr.close();
						} 
						catch ( FileNotFoundException e )
						{
							if( EyeLogUtil.isLogEnabled() )
							{
								EyeLogUtil.e( TAG, e );
							}
						}
						catch( SecurityException e )
						{
							if( EyeLogUtil.isLogEnabled() )
							{
								EyeLogUtil.e( TAG, e );
							}
						} 
						catch ( Exception e )
						{
							if( EyeLogUtil.isLogEnabled() )
							{
								EyeLogUtil.e( TAG, e );
							}
							ret = HTTP_READ_ERROR;
						}
						finally
						{
							closeQuietly( fw );
							closeQuietly( fr );
						}

					}
					else 
					{
					    InputStream     is = null;
					    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
					    try
					    {
					        if( entity != null )
					        {
					            is = entity.getContent();
					            copyFileStream( is, bos );
					        }
					    }
					    finally
					    {
					        closeQuietly( is );
					    }
					    final byte[] bytes = bos.toByteArray();
					    bos.close();
					    
					    try 
					    {
							mBodyData = new String( bytes, DEFAULT_CHARACTER_SET );
							
							if( EyeLogUtil.isLogEnabled() )
							{
								EyeLogUtil.i(TAG, "Msg : " + mBodyData );
							}
						}
					    catch (UnsupportedEncodingException e) 
					    {
							EyeLogUtil.e(TAG, e);
							mBodyData = NULL_STRING; 
						}				
					}
				}
				// Headers are copied for every status below 300, including 1xx, after the body is
				// read.
				ResHeaderToCopyDict(); ////리스트에 복사
				ClearRequest();
				mLastErrMsg = NULL_STRING; /// 에러메세지 초기화
			}
		}
		catch( ConnectTimeoutException cte )
		{
			// Connection-level failures call NextServer; the IOException and generic catches below
			// do not. These catches must stay ahead of IOException, which they subclass.
			ClearRequest();
			mLastErrMsg = cte.getMessage();
			ret = HTTP_CONNECTION_TIMEOUT;
			DoorsNetworkInfo.getInstance().NextServer(mContext);
		}    	
		catch( SocketTimeoutException ste )
		{
			ClearRequest();
			mLastErrMsg = ste.getMessage();
			// A read timeout is reported as HTTP_READ_ERROR; HTTP_READ_TIMEOUT is not returned
			// here.
			ret = HTTP_READ_ERROR;
			DoorsNetworkInfo.getInstance().NextServer(mContext);
		}  
		catch( UnknownHostException  ue )
		{
			ClearRequest();
			mLastErrMsg = ue.getMessage();
			ret = HTTP_DNS_ERROR;
			DoorsNetworkInfo.getInstance().NextServer(mContext);
		}    	
		catch( SocketException  se )
		{
			ClearRequest();
			mLastErrMsg = se.getMessage();
			ret = HTTP_CONNECTION_ERROR;
			DoorsNetworkInfo.getInstance().NextServer(mContext);
		}    
		catch( IOException ie )
		{
			ClearRequest();  
			if( EyeLogUtil.isLogEnabled() )
			{
				EyeLogUtil.e(TAG, ie);
			}
			mLastErrMsg = ie.getMessage(); 
			ret = HTTP_UNKNOWN_ERROR;
		}
		catch( Exception ex )
		{
			ClearRequest();
			if( EyeLogUtil.isLogEnabled() )
			{
				EyeLogUtil.e(TAG, ex);
			}
			mLastErrMsg = ex.getMessage();
			ex.printStackTrace();
			// 39 is one past HTTP_UNKNOWN_ERROR (0x26 = 38).
			ret = 39;			
		}
		
		// 0 is HTTP_SUCCESS, so only redirection and error codes are logged.
		if( ret != 0 ) {
			EyeLogUtil.e(TAG, String.format("ServerConnecter return %d", ret) );
		}
		
		return ret;
	}

	public void copyFileStream( InputStream io, OutputStream os ) throws IOException 
	{
		byte[] buffer = new byte[1024];
		int    read = 0;
		while( true )
		{
            read = io.read( buffer );
            // -1 marks end of stream; the loop also stops on a 0-byte read.
            if( read <= 0 )
                break;
            os.write( buffer, 0, read );
		}
	} 
	
	/**
     * <function> 응답 받은 HTTP Status 값을 리턴하는 메소드
     * @return mHttpStatusCode
     */
	public int StatusCode()
	{
		return mHttpStatusCode;
	}

	private void consumeEntity( HttpEntity entity )
	{
		if( entity == null )
			return;
		try
		{
			entity.consumeContent();
		}
		catch( IOException e )
		{
			if( EyeLogUtil.isLogEnabled() )
			{
				EyeLogUtil.e( TAG, e );
			}
		}
	}

	private void closeQuietly( Closeable c )
	{
		if( c == null )
			return;
		try
		{
			c.close();
		}
		catch( IOException e )
		{
			if( EyeLogUtil.isLogEnabled() )
			{
				EyeLogUtil.e( TAG, e );
			}
		}
	}
	
	// PlainText 키-값을 추가한다. 키가 비어 있으면 추가하지 않는다
	public void addPlainKeyValue(String Key,String Value){
		
		if(plainData!=null && Key!=null && Key.length()>0)
		{
			// A null value yields "key=", e.g. ("id", null) gives "id="; neither key nor value is
			// URL-encoded.
			String pairStr=Key+"=";
			
			if(Value !=null)
			{
				pairStr+=Value;
			}
			plainData.add(pairStr);
		}
	}
	
	// 데이터 삭제용
	public void clear(){
		try
		{
			if( mReqHeaderdict != null )
				mReqHeaderdict.clear();
			// After clear the instance has no client or header tables, so it can't send another
			// request; create a new one.
			mConnection=null;
			
			if( mReqHeaderdict != null )
			{
				mReqHeaderdict.clear();
				mReqHeaderdict=null;
			}	
			
			if( mResHeaderdict != null )
			{
				mResHeaderdict.clear();
				mResHeaderdict=null;
			}
			
			mBodyData=null;
			
			if(plainData!=null){
				plainData.clear();
				plainData=null;
			}
			mGet=null;
			mPost=null;
			
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	// PlainText 데이터를 모두 지운다
	public void clearPlainKeyValue()
	{
		if(plainData!=null){
			plainData.clear();
		}
	}
	
	// 리스트에 쌓인 plainText 스트링을 하나의 String으로 만들어준다
	public String getAllStringPlainKeyValue(){
		
		// Returns null, not "", when no pairs were added. Pairs are joined with '&' in insertion
		// order, e.g. "a=1&b=2".
		String plainString=null;
		
		if(plainData!=null&&plainData.size()>0){
			
			// 합치는 문자열을 빈문자열로 시작한다
			plainString="";
			
			for(int i=0;i<plainData.size();i++){
				if(i==0){
					plainString+=plainData.get(i);
				}else{
					plainString+="&"+plainData.get(i);
				}
			}
			
			
		}
		
		if( EyeLogUtil.isLogEnabled() )
		{
			EyeLogUtil.i(TAG, String.format("%s", plainString) );
		}

		return plainString;
		
	}
	
}
