/*
 * Parses a single command reply into one CmdModel, which is created at the document start so every
 * setter has a target. Cmd and Status text is read as integers, and Value and String as plain
 * text. Other tags are passed over, and a repeated tag overwrites the earlier value.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.util.Xml;

import com.welnorel.wearcam.zsanycam.models.CmdModel;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PullSingleParser {

	public static final String CMD = "Cmd";
	public static final String FUNCTION = "Function";
	public static final String VALUE = "Value";
	public static final String STATUS = "Status";
	public static final String STRING = "String";

	public CmdModel parse(InputStream is) throws Exception {
		CmdModel cmdModel = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();

		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				
				cmdModel = new CmdModel();
				break;

			case XmlPullParser.START_TAG:

				if (parser.getName().equals(CMD)) {
					eventType = parser.next();
					// Text that is not an integer makes parseInt throw, which ends the parse.
					cmdModel.setCmd(Integer.parseInt(parser.getText()));
				} else if (parser.getName().equals(STATUS)) {
					eventType = parser.next();
					cmdModel.setStatus(Integer.parseInt(parser.getText()));
				} else if (parser.getName().equals(VALUE)) {
					eventType = parser.next();
					cmdModel.setValue(parser.getText());
				} else if (parser.getName().equals(STRING)) {
					eventType = parser.next();
					cmdModel.setString(parser.getText());
				}

				break;
			}
			eventType = parser.next();
		}

		return cmdModel;

	}

}
