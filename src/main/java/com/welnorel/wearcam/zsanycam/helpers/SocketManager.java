/*
 * Keeps one process-wide TCP socket to the camera and exchanges JSON commands over it. sendTCP
 * reconnects when needed, writes the map as JSON and reads a reply. If the reply's msg_id differs
 * from the one sent, it reads again through getSocket and readReply. Failed connects retry through
 * the shared counter Constants.isReconnection. Any other failure posts CONNECTTIMEOUT to
 * Constants.handler. stopSocket closes the static socket; sendTCP replaces it with a new Socket
 * after a failed connect.
 */
package com.welnorel.wearcam.zsanycam.helpers;

import android.os.Handler;
import android.os.Message;

import com.welnorel.wearcam.zsanycam.MainActivity;
import com.welnorel.wearcam.zsanycam.json.JSONException;
import com.welnorel.wearcam.zsanycam.json.JSONUtilities;
import com.welnorel.wearcam.zsanycam.utils.Constants;
import com.welnorel.wearcam.zsanycam.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocketManager {
	private String ip = Constants.host("192.168.42.1");
	/**
	 * timeout is in milliseconds and applies only to connect, not to reads.
	 */
	private int port = 7878;
	private static int timeout = 10000;
	/**
	 * Static, so every caller shares the same connection through the singleton.
	 */
	static Socket socket;
	OutputStream output = null;
	InputStream miInputStream;
	InetSocketAddress addr;
	private static SocketManager manager;

	/**
	 * Creates an unconnected socket; connecting happens lazily in sendTCP.
	 */
	private SocketManager() throws Exception {
		socket = new Socket();
	}                          

	public static SocketManager getInstance() { 
		if (manager == null) {
			try {
				manager = new SocketManager();
				System.out.println("manager  "+manager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return manager;
	}
                                                 
	public String sendTCP(Map<String, Object> map) {
		String str = "";
		System.out.println("map --------" + socket);
		try {
			// A flag value of 2 in Constants.isBrokenPipe forces a reconnect even if the socket
			// still looks open.
			if (socket == null || socket.isClosed() || !socket.isConnected()// 判断socket是否关闭
					|| socket.isInputShutdown()// 判断socket的输入流是否shutdown
					|| socket.isOutputShutdown()//判断socket的输出流是否shutdown
					|| Constants.isBrokenPipe ==2) {
				System.out.println("重新建立scoket连接");
				addr = new InetSocketAddress(ip, port);
				try {
					// A closed socket cannot connect again, so connect throws; the catch then
					// swaps in a fresh Socket and the retry connects that one.
					socket.connect(addr, timeout);
					System.out.println("TcpKeepAliveClientnew ");
					 Constants.isBrokenPipe = 0;
				} catch (Exception e) {
					System.out.println("错误>>>" + e.toString());
					stopSocket();
					socket = new Socket();
					// Counts 0, 1 and 2 allow retries, so at most three in a row. At 3 the counter
					// resets and execution falls through to getOutputStream on an unconnected
					// socket, which throws into the outer catch.
					if (Constants.isReconnection < 3) {

						Constants.isReconnection++;
						System.out.println("重新发送连接");
						// The retry sends the command and reads its reply, so its result is the reply.
						return this.sendTCP(map);
					} else {
						Constants.isReconnection = 0;
					}
					e.printStackTrace();
				}
			}
			output = socket.getOutputStream();                                
			InputStream input = socket.getInputStream();
			JSONObject json = new JSONObject(map);
			String jsonString = json.toString();
			// getBytes uses the platform default charset.
			byte[] out_bytes = jsonString.getBytes();
			System.out.println("jsonString:" + jsonString);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02ae\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + Utils.bytesToHexString(out_bytes));
			
			output.write(out_bytes);
			output.flush();  
			System.out.println("连接成功");
			byte[] in_bytes = new byte[1024];
			// A single read of at most 1024 bytes, so a reply split across packets or longer than
			// that fails the msg_id check below.
			input.read(in_bytes);
			str = new String(in_bytes);
			//不正确的msg
			if (!isMSG_IDCorrect(str, map)) {
				
				System.out.println("########################33"+ str);
			// Only one further reply is read, and it is returned without checking its msg_id.
			str = getSocket();	
			}
			// A completed exchange clears the retry counter for the next call.
			Constants.isReconnection = 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure posts CONNECTTIMEOUT to Constants.handler after 60 ms and returns whatever
			// str holds, usually "".
			sendMyMessage(Constants.handler, MainActivity.CONNECTTIMEOUT,
					60);
		}                                                      
		return str;
	}

	// 是否返回了正确的msg
	private boolean isMSG_IDCorrect(String str, Map<String, Object> map) {

		HashMap<String, Object> receiceMap;

		// Throws if the map lacks msg_id or it is not an integer; sendTCP's catch then posts
		// CONNECTTIMEOUT.
		int sendMsg_id = Integer.parseInt(map.get("msg_id").toString());

		// If the reply does not parse, this stays 0 and the check fails unless the sent id is also
		// 0.
		int receiveMsg_id = 0;
		try {
			receiceMap = (HashMap<String, Object>) JSONUtilities.parse(str);
			receiveMsg_id = Integer.parseInt(receiceMap.get("msg_id")
					.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// msg_id 为 513 的返回不算作应答
		if (receiveMsg_id == 513) {
			return false;
		}

		return sendMsg_id == receiveMsg_id;
	}

	// 获取socket返回的string
	public String getSocket() {
		String str = "";

		try {
			// An IOException leaves str as "".
			str = readReply(socket.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("$$$$$$$$$$$$$$$$$$$$" + str);
		return str;
	}

	// Reads until the bytes read so far hold one whole JSON reply, which may come in several
	// packets or be longer than 1024 bytes.
	private String readReply(InputStream input) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] in_bytes = new byte[1024];
		int len;
		// Stops at end of stream as well, returning whatever partial bytes arrived.
		while ((len = input.read(in_bytes)) != -1) {
			reply.write(in_bytes, 0, len);
			try {
				JSONUtilities.parse(reply.toString());
				break;
			} catch (JSONException e) {
				// not whole yet
			}
		}
		return reply.toString();
	}

	// map转成string
	private String setmap(Map<String, Object> map) {

		// Requires token, msg_id and param in the map. Only param is quoted; msg_id 257, param x
		// and token 1 give {"msg_id":257,"param":"x","token":1}.
		String token = map.get("token").toString();
		String msg_id = map.get("msg_id").toString();
		String param = map.get("param").toString();

		String str = "{" + "\"msg_id\":" + msg_id + "," + "\"param\":" + "\""
				+ param + "\"" + "," + "\"token\":" + token + "}";
		return str;
	}

	private void sendMyMessage(Handler handler, int what, int time) {
		Message message = new Message();
		message.what = what;
		// The delay is in milliseconds, and a new Message is created on each call.
		handler.sendMessageDelayed(message, time);

	}

	public boolean getSocketConnect() {
		// Socket.isConnected stays true after close once a connect has succeeded.
		return socket.isConnected();
	}

	// 关闭socket
	public static void stopSocket() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
