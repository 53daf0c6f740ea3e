/*
 * Parses a reply holding several command entries into a list of CmdModel. A Cmd start tag opens a
 * new model, and Status, Value and String fill it. The Status end tag appends the model and clears
 * the current one, so each entry's Cmd must come before its other tags.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.util.Xml;

import com.welnorel.wearcam.zsanycam.models.CmdModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullStatusParser {

	public static final String CMD = "Cmd";
	public static final String FUNCTION = "Function";
	public static final String VALUE = "Value";
	public static final String STATUS = "Status";
	public static final String STRING = "String";

	public List<CmdModel> parse(InputStream is) throws Exception {
		List<CmdModel> cmdModels = null;
		CmdModel cmdModel = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();

		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				cmdModels = new ArrayList<CmdModel>();
				break;

			case XmlPullParser.START_TAG:

				if (parser.getName().equals(CMD)) {
					eventType = parser.next();
					// A Cmd with no following Status is never appended, because the next Cmd
					// replaces it.
					cmdModel = new CmdModel();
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
			case XmlPullParser.END_TAG:

				// Each entry closes on Status rather than on a wrapper tag, so Value and String
				// tags that belong to an entry must come before its Status end tag.
				if (parser.getName().equals(STATUS)) {
					cmdModels.add(cmdModel);
					cmdModel = null;
				}

				break;
			}
			eventType = parser.next();
		}
		return cmdModels;

	}
}
