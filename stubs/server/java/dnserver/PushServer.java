/*
 * Stand-in server part: the push socket (chat.ashx). It hands out the unikeyID, acks each frame by
 * its transactionID, delivers chats, guild and group messages to the receivers' sockets as RECEIVE
 * frames (kept for characters not connected), creates groups and tracks their members, forwards
 * READ, and answers keep-alives with polling frames. Chat types are DNEnumType.ChatType ordinals.
 */
package dnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PushServer extends WebSocketServer {
	static final int CHAT = 0, GUILD_MESSAGE = 1, CHAT_GUILD = 2, CHAT_GROUP = 3, CREATE_GROUP = 4, ENTER_GROUP = 5,
			LEAVE_GROUP = 6, GROUP_INFO = 8, READ = 9, RECEIVE = 10;

	State state;
	/** characterID -> its open socket */
	private final Map<String, WebSocket> online = new LinkedHashMap<String, WebSocket>();
	/** characterID -> messages kept until it asks for them */
	final Map<String, JsonArray> pending = new LinkedHashMap<String, JsonArray>();
	/** groupID -> member characterIDs */
	public final Map<Long, List<String>> groups = new LinkedHashMap<Long, List<String>>();
	/** every frame received, for a look from tests */
	public final List<String> received = new ArrayList<String>();

	PushServer(State state, InetSocketAddress address) {
		super(address);
		this.state = state;
	}

	synchronized void clear() {
		pending.clear();
		groups.clear();
		received.clear();
	}

	public synchronized boolean isOnline(String characterID) {
		return online.containsKey(characterID);
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
		String descriptor = handshake.getResourceDescriptor();
		int q = descriptor.indexOf('?');
		Map<String, String> params = StandInServer.query(q < 0 ? null : descriptor.substring(q + 1));
		String unikey = params.getOrDefault("unikeyID", "");
		if (unikey.isEmpty()) unikey = UUID.randomUUID().toString();
		List<String> ids = new ArrayList<String>();
		for (String id : params.getOrDefault("cIDs", "").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
				online.put(id.trim(), conn);
			}
		}
		conn.setAttachment(ids);
		conn.send("0:" + unikey);
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		online.values().removeIf(c -> c == conn);
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String message) {
		received.add(message);
		if (message.isEmpty()) {
			conn.send(poll(conn));
			return;
		}
		JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
		int type = frame.get("protocolID").getAsInt();
		long transactionID = frame.has("transactionID") ? frame.get("transactionID").getAsLong() : 0;
		JsonObject body = frame.has("body") && !frame.get("body").isJsonNull() ? JsonParser.parseString(frame.get("body").getAsString()).getAsJsonObject() : new JsonObject();
		String sender = body.has("sendCharacterID") ? body.get("sendCharacterID").getAsString() : "";
		JsonObject ack = new JsonObject();
		ack.addProperty("chatType", type);
		ack.addProperty("transactionID", transactionID);
		switch (type) {
		case CHAT:
			deliver(body.get("recvCharacterID").getAsString(), item(CHAT, sender, body));
			conn.send(ack.toString());
			break;
		case GUILD_MESSAGE:
		case CHAT_GUILD: {
			State.Guild g = state.guilds.get(body.get("guildID").getAsInt());
			JsonObject item = item(type, sender, body);
			item.addProperty("guildID", body.get("guildID").getAsInt());
			if (g != null) for (String id : g.roles.keySet()) if (!id.equals(sender)) deliver(id, item);
			conn.send(ack.toString());
			break;
		}
		case CHAT_GROUP: {
			long groupID = body.get("groupID").getAsLong();
			JsonObject item = item(CHAT_GROUP, sender, body);
			item.addProperty("groupID", groupID);
			for (String id : groups.getOrDefault(groupID, new ArrayList<String>())) if (!id.equals(sender)) deliver(id, item);
			conn.send(ack.toString());
			break;
		}
		case CREATE_GROUP: {
			long groupID = state.id();
			List<String> members = new ArrayList<String>();
			members.add(sender);
			for (com.google.gson.JsonElement m : body.getAsJsonArray("members")) if (!members.contains(m.getAsString())) members.add(m.getAsString());
			groups.put(groupID, members);
			ack.addProperty("groupID", groupID);
			conn.send(ack.toString());
			break;
		}
		case ENTER_GROUP: {
			long groupID = body.get("groupID").getAsLong();
			List<String> members = groups.computeIfAbsent(groupID, k -> new ArrayList<String>());
			JsonArray joined = new JsonArray();
			for (com.google.gson.JsonElement m : body.getAsJsonArray("members")) {
				if (!members.contains(m.getAsString())) members.add(m.getAsString());
				joined.add(m.getAsInt());
			}
			JsonObject item = item(ENTER_GROUP, sender, body);
			item.addProperty("groupID", groupID);
			item.add("members", joined);
			for (String id : members) if (!id.equals(sender)) deliver(id, item);
			conn.send(ack.toString());
			break;
		}
		case LEAVE_GROUP: {
			long groupID = body.get("groupID").getAsLong();
			List<String> members = groups.getOrDefault(groupID, new ArrayList<String>());
			members.remove(sender);
			JsonObject item = item(LEAVE_GROUP, sender, body);
			item.addProperty("groupID", groupID);
			for (String id : members) deliver(id, item);
			conn.send(ack.toString());
			break;
		}
		case GROUP_INFO: {
			long groupID = body.get("groupID").getAsLong();
			JsonObject info = new JsonObject();
			info.addProperty("chatType", GROUP_INFO);
			info.addProperty("characterID", body.get("characterID").getAsString());
			info.addProperty("groupID", groupID);
			JsonArray members = new JsonArray();
			for (String id : groups.getOrDefault(groupID, new ArrayList<String>())) members.add(Integer.parseInt(id));
			info.add("members", members);
			conn.send(info.toString());
			break;
		}
		case READ: {
			JsonObject item = new JsonObject();
			item.addProperty("chatType", READ);
			item.addProperty("sendCharacterID", sender);
			long groupID = body.has("groupID") ? body.get("groupID").getAsLong() : 0;
			item.addProperty("groupID", groupID);
			if (groupID > 0) {
				for (String id : groups.getOrDefault(groupID, new ArrayList<String>())) if (!id.equals(sender)) deliver(id, item);
			} else if (body.has("receiveCharacterID")) {
				deliver(body.get("receiveCharacterID").getAsString(), item);
			}
			break;
		}
		case RECEIVE: {
			String receiver = body.get("receiverID").getAsString();
			JsonArray messages = pending.remove(receiver);
			if (messages != null) conn.send(receiveFrame(receiver, messages).toString());
			break;
		}
		default:
			conn.send(ack.toString());
		}
	}

	private static JsonObject item(int type, String sender, JsonObject body) {
		JsonObject item = new JsonObject();
		item.addProperty("chatType", type);
		item.addProperty("sendCharacterID", sender);
		item.addProperty("sendCharacterName", body.has("sendCharacterName") && !body.get("sendCharacterName").isJsonNull() ? body.get("sendCharacterName").getAsString() : "");
		item.addProperty("time", ApiItems.DATE.format(new Date()));
		if (body.has("msg") && !body.get("msg").isJsonNull()) item.addProperty("msg", body.get("msg").getAsString());
		return item;
	}

	private static JsonObject receiveFrame(String receiver, JsonArray messages) {
		JsonObject frame = new JsonObject();
		frame.addProperty("chatType", RECEIVE);
		frame.addProperty("receiverID", receiver);
		frame.add("messages", messages);
		return frame;
	}

	/** Sends to the receiver's socket, or keeps it until the receiver asks. */
	synchronized void deliver(String receiver, JsonObject item) {
		WebSocket conn = online.get(receiver);
		JsonArray one = new JsonArray();
		one.add(item);
		if (conn != null && conn.isOpen()) {
			conn.send(receiveFrame(receiver, one).toString());
		} else {
			pending.computeIfAbsent(receiver, k -> new JsonArray()).add(item);
		}
	}

	/** a polling frame: flag 3 (messages) with the characters that have messages waiting */
	@SuppressWarnings("unchecked")
	private String poll(WebSocket conn) {
		JsonArray ids = new JsonArray();
		for (String id : (List<String>) conn.getAttachment()) if (pending.containsKey(id)) ids.add(Integer.parseInt(id));
		JsonObject frame = new JsonObject();
		frame.addProperty("polls", ids.size() > 0 ? "00100000" : "00000000");
		frame.addProperty("connectedTime", "");
		frame.add("characterIDs", ids);
		return frame.toString();
	}

	/** Sends a polling frame to a character's socket (tests and the stand-in's own events). */
	public synchronized void push(String characterID, String frame) {
		WebSocket conn = online.get(characterID);
		if (conn != null) conn.send(frame);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
	}

	@Override
	public void onStart() {
	}
}
