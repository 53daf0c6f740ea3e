/*
 * Opens a TCP connection to IP on PORT and reads the reply on a new thread.
 */
package com.welnorel.wearcam.zsanycam.utils;

import java.net.Socket;

public class SocketTCPClientUtil {

	public static final String IP = Constants.host("192.168.1.254");
	public static final int PORT = 3333;
	static Socket socket;

	public static void handler() {
		try {
			// The Socket constructor blocks until connected, so handler() blocks its caller.
			Socket client = new Socket(IP, PORT);
			new Thread(new SocketReadThread(client)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
