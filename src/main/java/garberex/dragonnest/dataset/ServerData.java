package garberex.dragonnest.dataset;

/**
 * One server endpoint. The port is a string and is compared as text, so a null port makes every
 * URL getter throw.
 */
public class ServerData {
	
	public ServerData() {
		
	}
	
	/**
	 * 아이피와 포트
	 * @param _id
	 * @param ip
	 * @param port
	 */
	public ServerData(int _id, String ip, String port) {
		key = _id;
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * 이름 + 아이피 + 포트
	 * @param _id
	 * @param ip
	 * @param port
	 * @param name
	 */
	public ServerData(int _id, String ip, String port, String name) {
		key = _id;
		this.ip = ip;
		this.port = port;
		this.name = name;
	}
	
	/**
	 * 키값
	 */
	public int key = 0;
	/**
	 * 이름
	 */
	public String name = "";
	/**
	 * 아이피
	 */
	public String ip = "";
	/**
	 * 포트
	 */
	public String port = "";
	
	@Override
	public String toString() {
		// Returns only the name, which stays empty unless the four-argument constructor set it.
		return name;
	}
	
	/**
	 * https 정보를 알려주는 get 메소드
	 * @return String
	 */
	public String getHttpsString() {
		// 포트 포함 관련
		if (port.equals("80") || port.equals("443")) return String.format("https://%s/", ip);
		return String.format("https://%s:%s/", ip, port);
	}
	
	/**
	 * http 정보를 알려주는 get 메소드
	 * @return String
	 */
	public String getHttpString() {
		// 포트 포함 관련
		if (port.equals("80")) return String.format("http://%s/", ip);
		return String.format("http://%s:%s/", ip, port);
	}
	
	/**
	 * ws(websocket) 정보를 알려주는 get 메소드
	 * @return String
	 */
	public String getWsString() {
		// 포트 포함 관련
		if (port.equals("80")) return String.format("ws://%s/", ip);
		return String.format("ws://%s:%s/", ip, port);
	}
	
	/**
	 * 이미지 서버 정보를 알려주는 get 메소드
	 * @return String
	 */
	public String getImageServerString() {
		// 포트 포함 관련
		if (port.equals("80")) return String.format("http://%s/Images/", ip);
		return String.format("http://%s:%s/Images/", ip, port);
	}
	
	
}
