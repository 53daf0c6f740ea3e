/*
 * Parses an XML file listing into a list of FilesModels. A File start tag creates a new model, and
 * the child tags NAME, FPATH, SIZE, TIMECODE, TIME and ATTR fill it from the text that follows
 * each tag. The File end tag then gives the model the next ID, counting from 0, and appends it.
 * Paths are turned into forward-slash form without the drive prefix, and byte counts become
 * readable strings through formetFileSize.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.util.Log;
import android.util.Xml;

import com.welnorel.wearcam.zsanycam.models.FilesModels;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullFilesParser {
	public static final String TIMECODE = "TIMECODE";
	public static final String ALLFile = "ALLFile";
	public static final String File = "File";
	public static final String TIME = "TIME";
	public static final String NAME = "NAME";
	public static final String FPATH = "FPATH";
	public static final String SIZE = "SIZE";
	public static final String ATTR = "ATTR";

	public List<FilesModels> parse(InputStream is) throws Exception {
		List<FilesModels> filesModels = null;
		FilesModels filesModel = null;
		// Counts completed File entries, so each model's ID equals its index in the returned list.
		int fileId = 0;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();

		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				// START_DOCUMENT is the first event, so the list exists even when the XML holds no
				// File entries, and an empty list is returned.
				filesModels = new ArrayList<FilesModels>();
				break;

			case XmlPullParser.START_TAG:

				if (parser.getName().equals(File)) {
					filesModel = new FilesModels();
				} else if (parser.getName().equals(NAME)) {
					// Steps onto the element's text event so getText returns its content; the
					// loop's own next() then moves on to the end tag.
					eventType = parser.next();
					filesModel.setmText(parser.getText());
					System.out.println("AAAAAA"+parser.getText());
				} else if (parser.getName().equals(FPATH)) {
					eventType = parser.next();
					String path = parser.getText();
					// The regex matches one backslash at a time, so A:\DIR\x.MP4 becomes
					// A:/DIR/x.MP4, and the next line strips every A:/ to leave DIR/x.MP4.
					path  = path.replaceAll("\\\\", "/");
					path = path.replaceAll("A:/", "");
					filesModel.setmPath(path);
				} else if (parser.getName().equals(SIZE)) {
					
					eventType = parser.next();
					// Size text that is not a number makes parseLong throw, which ends the whole
					// parse.
					Long size = Long.parseLong(parser.getText());
					String mSize = formetFileSize(size);
					Log.e("-------------",parser.getText()+"");
					Log.e("-----------",mSize+"");
					filesModel.setmSize(mSize);

				} else if (parser.getName().equals(TIMECODE)) {
					eventType = parser.next();
					filesModel.setTimeCode(parser.getText());
				} else if (parser.getName().equals(TIME)) {
					eventType = parser.next();
					filesModel.setLastTime(parser.getText());
					filesModel.setmTime(parser.getText());
				} else if (parser.getName().equals(ATTR)) {
					eventType = parser.next();
					filesModel.setAttr(parser.getText());
				}
				break;

			case XmlPullParser.END_TAG:

				if (parser.getName().equals(File)) {
					filesModel.setID(fileId);
					filesModels.add(filesModel);
					fileId+=1;
					filesModel = null;
				}

				break;
			}
			eventType = parser.next();
		}
		return filesModels;

	}
	/**
	 * Picks the largest binary unit the size reaches and prints two decimals: 500 gives 500.00B,
	 * 1536 gives 1.50KB, 2621440 gives 2.50MB.
	 */
	private String formetFileSize(Long size)
	{
		DecimalFormat df=new DecimalFormat("#.00");
		String fileSizeString;
		if(size<1024L)
		{
			fileSizeString=df.format((double)size)+"B";
		}else if(size<1048576L)
		{
			fileSizeString=df.format(((double)size)/1024)+"KB";
		}else if(size<1073741824L)
		{
			fileSizeString=df.format(((double)size)/1048576)+"MB";
		}else
		{
			fileSizeString=df.format(((double)size)/1073741824)+"GB";
		}
		return fileSizeString;
		
	}

}
