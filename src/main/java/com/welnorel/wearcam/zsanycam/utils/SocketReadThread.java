package com.welnorel.wearcam.zsanycam.utils;

import android.os.Message;

import com.welnorel.wearcam.zsanycam.models.CmdModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Socket;

/**
 * Reads XML replies from one connected socket and parses each with PullSingleParser.
 */
class SocketReadThread implements Runnable {
	String receive;
	private int status;
	private Socket client;

	/**
	 * Reads from the given connected socket.
	 * 
	 * @param client
	 */
	public SocketReadThread(Socket client) {
		this.client = client;

	}

	@Override
	public void run() {
		try {
			while (true) {
				InputStreamReader in = new InputStreamReader(
						client.getInputStream());
				BufferedReader buffer = new BufferedReader(in);
				String inputLine = "";
				String resultData = "";
				// readLine returns null only when the peer closes its output, so a reply ends when
				// the connection closes, and nothing more can be read after it. Lines are joined
				// without separators.
				while ((inputLine = buffer.readLine()) != null) {
					resultData += inputLine;
				}
				System.out.println("resultData-----------------"+resultData);
				InputStream is = new ByteArrayInputStream(resultData.getBytes("UTF-8"));
				parsingCMD(is);
				client.close();
				break;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 解析接收命令
	private void parsingCMD(InputStream in) {

		Message msg = Message.obtain();
		// Only status 1 uses the reply. A non-null String goes into msg.obj with what = 1.
		switch (status) {
		case 1:
			CmdModel cmdModel = getCmdModel(in);
			if (cmdModel.getString() != null) {
				msg.what = 1;
				msg.obj = cmdModel.getString();
				System.out.println("msg.obj--------SOCKET"+msg.obj.toString());
			}
			break;

		}

	}

	/**
	 * Returns null if parsing throws. The exception is discarded.
	 */
	private CmdModel getCmdModel(InputStream in) {
		CmdModel cmdModel = null;
		try {
			PullSingleParser parser = new PullSingleParser();
			cmdModel = parser.parse(in);
			System.out.println(cmdModel.toString());
		} catch (Exception e) {
		}
		return cmdModel;
	}

}
