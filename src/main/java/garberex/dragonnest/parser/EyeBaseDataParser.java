/*
 * Shared base for the app's parsers: each public entry method takes raw input (XML text, a bundled
 * XML resource, JSON text, a DOM element or a Cursor), stores the given Context in mContext,
 * creates an EyeResultSet and hands the parsed root to the subclass's onParseContent overload. The
 * JSON and XML entry points differ in how they read a status field first ("code", "return_code")
 * and whether they dispatch the whole envelope or a nested "value". Most entry methods catch parse
 * failures and record DNErrorType.DATA_PARSE_ERROR as the result's code instead of throwing, while
 * some return null or throw on null input. XML builders get an entity resolver that replaces every
 * external entity with empty input.
 */
package garberex.dragonnest.parser;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.R;
import garberex.dragonnest.constants.DNErrorType;
import garberex.dragonnest.dataset.EyeResultSet;
import garberex.dragonnest.dataset.PollingInfo;
import garberex.dragonnest.util.DragonnestUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 기본 XML 데이터 파서<br>
 * 이클래스를 상속받아 여기서 데이터를 파싱한다.<br>
 * XML Rawdata 를 넘겨 받아 구성된 Object 만를 결과로 갖는다.<br>
 * 
 */
public abstract class EyeBaseDataParser {

	/**
	 * Overwritten by every entry method before dispatch, so subclasses can use it for resources
	 * only inside onParseContent.
	 */
	protected Context mContext = null;

	/**
	 * Taken from the runtime class, so logs carry the subclass name such as ExchangeListParser.
	 */
	private String TAG = this.getClass().getSimpleName();

	// 외부 엔티티를 읽지 않도록 빈 입력으로 대체한다.
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		// Every external entity or DTD reference resolves to empty text, so parsing never reads
		// files or network resources named in the document.
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	public EyeBaseDataParser() {
	}

	protected void onParseInfoData(Element element, EyeResultSet resultSet) {

	}

	/**
	 * 데이터를 파싱한다.
	 * 
	 * @param ele
	 *            파싱할 XML 엘리먼트
	 * @param result
	 *            파싱된 값을 담을 result set
	 */
	protected abstract void onParseContent(Element ele, EyeResultSet result) throws Exception;
	
	/**
	 * cursor 데이터를 파싱한다.
	 * 
	 * @param cur
	 *            커서
	 * @param result
	 *            파싱된 값을 담을 result set
	 */
	protected abstract void onParseContent(Cursor cur, EyeResultSet result) throws Exception;
	protected abstract void onParseContent(JSONObject jobj, EyeResultSet result) throws Exception;
	

	/**
	 * Returns null for a null cursor; exceptions from the subclass are not caught here and reach
	 * the caller.
	 */
	public EyeResultSet parse(Cursor cur, Context context) throws Exception {
		mContext = context;

		EyeResultSet result = null;

		if ( cur != null ) {
			result = new EyeResultSet();

			// 각 컨텐츠를 담당하는 파서로 떠넘긴다.
			onParseContent(cur, result);
		}

		return result;
	}
	
	
	/**
	 * Unlike the Cursor overload, a subclass exception is caught and recorded as DATA_PARSE_ERROR;
	 * a null element still returns null.
	 */
	public EyeResultSet parse(Element element, Context context) throws Exception {
		mContext = context;
		
		EyeResultSet result = null;

		if (element != null) {
			result = new EyeResultSet();

			try {
				// 각 컨텐츠를 담당하는 파서로 떠넘긴다.
				onParseContent(element, result);

			} catch (Exception e) {
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}
		}

		return result;
	}

	/**
	 * XML Data 중에서 for문 등을 돌면서 값을 추출할 때 node 의 getValue( ) TagName 을 알고 싶을 때에 사용한다.
	 * 
	 * EX) xml line의 갯수가 알려지지 않았을때
	 * 
	 * @param ele
	 *            현재 Node
	 * @param name
	 *            Tag name
	 * @return 첫 번째 해당 태그의 텍스트, 없으면 빈 문자열
	 */
	public String getEleByTagName(Element ele, String name) {

		String rtn = "";

		// Searches all descendants, not only direct children, and takes the first match in
		// document order.
		NodeList nodes = ele.getElementsByTagName(name);

		if (nodes.getLength() > 0)
			rtn = nodes.item(0).getTextContent();

		return rtn;

	}


	/**
	 * A missing key makes getString throw; the exception is printed and the empty default is
	 * returned, so callers see "" rather than an error.
	 */
	public String getJsonTagName(JSONObject jobj, String name) {

		String rtn = "";

		try {
			rtn = jobj.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rtn;

	}

	
	/**
	 * Reads the number between the first "(" and ")", so "/Date(1000)/" gives 1000 milliseconds
	 * after the epoch; any failure, including null or text without parentheses, falls back to the
	 * epoch itself.
	 */
	public static Date getJsonDate(String jsonDate) {
		long datenum = 0;
		try {
			int idx1 = jsonDate.indexOf("(");
			int idx2 = jsonDate.indexOf(")");

			String s = jsonDate.substring(idx1 + 1, idx2);

			datenum = Long.valueOf(s);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return new Date(datenum);
	}

	/**
	 * XML Data 중에서 for문 등을 돌면서 값을 추출할 때 node 의 getValue( ) by AttributeName 을 알고 싶을 때에 사용한다.
	 * 
	 * EX) xml 의 attribute 가 알려지지 않았을때
	 */
	public String getValueByTagName(Element ele, String name) {

		// Reads an attribute of this element, despite the method name; the DOM returns an empty
		// string when the attribute is absent.
		return ele.getAttribute(name);

	}

	/**
	 * The result is created before the null check, so this method never returns null; null input
	 * gives an empty result with no error code.
	 */
	public EyeResultSet serviceInfoParse(String strXml, Context context) throws Exception {
		mContext = context;

		EyeResultSet result = new EyeResultSet();

		if (strXml != null) {
			result = new EyeResultSet();

			try {
				// getBytes uses the platform default charset, which the XML parser then decodes
				// according to the document's own declaration.
				ByteArrayInputStream bais = new ByteArrayInputStream(strXml.getBytes());

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringElementContentWhitespace(true);
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
				docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);

				Document doc = docBuilder.parse(bais);
				bais.close();
				;

				Element element = doc.getDocumentElement();

				// The raw text is stored before dispatch, so it stays on the result even if the
				// subclass then throws.
				result.setXmlData(strXml);
				onParseContent(element, result);

			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(strXml);
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}
		}

		return result;
	}
	
	/**
	 * Parses the bundled raw resource dnappstruct instead of caller-supplied text and dispatches
	 * its root element.
	 */
	public EyeResultSet serviceInfoParse(Context context) throws Exception {
		mContext = context;
		
		EyeResultSet result = new EyeResultSet();
		
		try {
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();

			Document doc = DragonnestUtil.parseRawXml(context, docBuilder, R.raw.dnappstruct);
			
			Element element = doc.getDocumentElement();

			onParseContent(element, result);

		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
			result.setRcode(DNErrorType.DATA_PARSE_ERROR);
		}
		
		
		
		return result;
	}

	/**
	 * There is no null check, but getBytes runs inside the try, so null input ends as
	 * DATA_PARSE_ERROR instead of an exception.
	 */
	public EyeResultSet ServerCheckParse(String strXml, Context context) throws Exception {
		mContext = context;

		EyeResultSet result = new EyeResultSet();

		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(strXml.getBytes());

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);

			Document doc = docBuilder.parse(bais);
			bais.close();
			;

			Element element = doc.getDocumentElement();
			onParseContent(element, result);

		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(strXml);
			result.setRcode(DNErrorType.DATA_PARSE_ERROR);
		}

		return result;
	}

	/**
	 * The literal replies "", "0" and "90000" skip XML parsing and only mark isServerNewConnect; a
	 * null argument throws before the try because equals is called on it.
	 */
	public EyeResultSet pollingParse(String strXml, Context context) throws Exception {
		mContext = context;

		EyeResultSet result = new EyeResultSet();
		if (strXml.equals("")) {
			PollingInfo objInfo = new PollingInfo();
			objInfo.isServerNewConnect = true;
			result.setInfoData(objInfo);
		} else if (strXml.equals("0")) {
			PollingInfo objInfo = new PollingInfo();
			objInfo.isServerNewConnect = true;
			result.setInfoData(objInfo);
		} else if (strXml.equals("90000")) {
			PollingInfo objInfo = new PollingInfo();
			objInfo.isServerNewConnect = true;
			result.setInfoData(objInfo);
		} else {
			try {

				ByteArrayInputStream bais = new ByteArrayInputStream(strXml.getBytes());

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringElementContentWhitespace(true);
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
				docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);

				Document doc = docBuilder.parse(bais);

				bais.close();
				
				Element element = doc.getDocumentElement();

				onParseContent(element, result);

			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(strXml);
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}
		}

		return result;
	}

	// 채팅 메세지 파서...
	public EyeResultSet chatJsonParse(String str, Context context) throws Exception {
		mContext = context;
		
		EyeResultSet result = new EyeResultSet();
		try {
			
			// Collapses each doubled backslash into one before JSON parsing, so two backslash
			// characters become a single one in the text handed to JSONObject.
			str = str.replace("\\\\", "\\");
			JSONObject jObj = new JSONObject(str);
			onParseContent(jObj, result);
			
		} catch (Exception ex) {
			if (EyeLogUtil.isLogEnabled())
				EyeLogUtil.e(TAG, ex);
			// The text stored on failure is the already-collapsed string, not the original
			// argument.
			result.setXmlData(str);
			result.setRcode(DNErrorType.DATA_PARSE_ERROR);
		}

		return result;
	}
	
	
	
	
	/**
	 * Requires a "code" field: "0" dispatches the nested "value" object rather than the envelope,
	 * and any other value becomes the result code, so "123" gives code 123 while a non-numeric
	 * code ends as DATA_PARSE_ERROR. Null input returns an empty result.
	 */
	public EyeResultSet webPollingJsonParse(String str, Context context) throws Exception {
		mContext = context;
		
		EyeResultSet result = new EyeResultSet();
		
		if (str != null) {
			
			try {

				JSONObject jObj = new JSONObject(str);
				String ErrorCode = jObj.getString("code");
				
				
				
				if (ErrorCode.equals("0")) {
					JSONObject valueObj = jObj.getJSONObject("value");
					onParseContent(valueObj, result);
					
				} else {
					result.setRcode(Integer.parseInt(ErrorCode));
				}

			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(str);
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}
		}

		return result;
	}
	
	
	
	/**
	 * Only "90000" is special-cased; any other text is parsed as JSON and dispatched whole, and
	 * null throws before the try.
	 */
	public EyeResultSet pollingJsonParse(String str, Context context) throws Exception {
		mContext = context;
		
		EyeResultSet result = new EyeResultSet();
		if ( str.equals("90000") ) {
			PollingInfo objInfo = new PollingInfo();
			objInfo.isServerNewConnect = true;
			result.setInfoData(objInfo);
		} else {
			try {
				
				JSONObject jObj = new JSONObject(str);
				onParseContent(jObj, result);
				
			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
				result.setXmlData(str);
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}	
		}

		return result;
	}
	
	
	/**
	 * Json 파서...
	 */
	public EyeResultSet jsonParse(String str, Context context) throws Exception {
		mContext = context;
		
		EyeResultSet result = null;
		if (str != null) {
			result = new EyeResultSet();
			
			try {
				
				JSONObject jObj = new JSONObject(str);

				if ( jObj.isNull("value") ) {

					String ErrorCode = jObj.getString("code");

					if ( ErrorCode.equals("0") ) {
						onParseContent(jObj, result);
					} else {
						
						if ( jObj.isNull("message") == false )
							result.setRmsg(jObj.getString("message"));
						
						result.setRcode(Integer.parseInt(ErrorCode));
					}	
					
				} else {
					onParseContent(jObj, result);
				}

			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(str);
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}
		}

		return result;
	}
	
	/**
	 * Both "return_message" and "return_code" must exist even on success, because a missing one
	 * throws and replaces the outcome with DATA_PARSE_ERROR; code 0 dispatches the whole object.
	 */
	public EyeResultSet SDOParse(String str, Context context) throws Exception {
		mContext = context;
		
		EyeResultSet result = null;
		if (str != null) {
			result = new EyeResultSet();
			try {

				JSONObject jObj = new JSONObject(str);

				String return_message = jObj.getString("return_message");
				int return_code = jObj.getInt("return_code");
				

				if (return_code == 0) {
					onParseContent(jObj, result);
				} else {
					result.setRcode(return_code);
					result.setRmsg(return_message);
				}	

			} catch (Exception e) {
				if (EyeLogUtil.isLogEnabled()) {
					if (EyeLogUtil.isLogEnabled())
						EyeLogUtil.e(str);
				}
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}
		}

		return result;
	}

	// 파서 프로그래임 시작
	public EyeResultSet parse(String strXml, Context context) throws Exception {
		mContext = context;
		EyeResultSet result = null;

		if (strXml != null) {
			result = new EyeResultSet();

			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(strXml.getBytes());

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setIgnoringElementContentWhitespace(true);

				DocumentBuilder docBuilder = factory.newDocumentBuilder();
				docBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);

				Document doc = docBuilder.parse(bais);

				bais.close();
				;

				Element element = doc.getDocumentElement();
				// The lookup covers the whole tree, so a "code" element nested anywhere, not only
				// under the root, counts as the status.
				NodeList node = element.getElementsByTagName("code");

				if (node.getLength() == 0) {
					// code 태그가 없으면 그대로 파싱한다.
					onParseContent(element, result);
				} else {
					String ErrorCode = element.getElementsByTagName("code").item(0).getTextContent();

					if (ErrorCode.equals("0")) {
						onParseContent(element, result);
					} else {
						// A non-zero numeric code is stored without dispatching, so "5" gives
						// result code 5; a non-numeric value makes parseInt throw and ends as
						// DATA_PARSE_ERROR.
						result.setRcode(Integer.parseInt(ErrorCode));
					}
				}
				

			} catch (Exception ex) {
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(TAG, ex);
				if (EyeLogUtil.isLogEnabled())
					EyeLogUtil.e(strXml);
				result.setRcode(DNErrorType.DATA_PARSE_ERROR);
			}
		}

		return result;
		}

	/**
	 * Downloads and decodes one icon on the calling thread and closes the stream afterwards.
	 * BitmapFactory gives null for data it cannot decode.
	 */
	protected static Bitmap decodeIcon(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
