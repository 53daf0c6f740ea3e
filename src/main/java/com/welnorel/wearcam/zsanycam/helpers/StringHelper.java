package com.welnorel.wearcam.zsanycam.helpers;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.math.BigInteger;
import java.security.MessageDigest;

public class StringHelper {

	public static final int LAST_SEGMENT = 255; 
	public static final String TAG = StringHelper.class.getName();

	/**
	 * appendCount("Photos", 3) returns "Photos (3)".
	 */
	public static String appendCount(String stringVal, long count) {

		StringBuffer strBuff = new StringBuffer(stringVal);
		strBuff.append(" ");
		strBuff.append("(");
		
		String temp = String.valueOf(count);
			strBuff.append(temp);

		strBuff.append(")");

		return strBuff.toString();

	}


	public static String convertBit(String s) {
		return "";
	}


	public static String capitalize(String s) {
		return "";
	}

	public static ArrayAdapter buildPaddedArrayAdapter(Context context,
			int strArray, int id, int padding) {

		ArrayAdapter arr = ArrayAdapter.createFromResource(context, strArray,
				id);
		ArrayAdapter arrReturn = new ArrayAdapter(context, id);

		// Every item gets padding leading spaces, so with padding 2 "Auto" becomes "  Auto". Zero
		// or negative padding adds none.
		for (int i = 0, size = arr.getCount(); i < size; i++) {

			StringBuffer sb = new StringBuffer();
			int j = 0;
			while (j < padding) {
				sb.append(" ");
				j++;
			}
			sb.append((CharSequence) arr.getItem(i));

			String str = sb.toString();

			arrReturn.add(str);
		}

		return arrReturn;
	}

	public static String removeSpaces(String s) {
		return "";
	}

	/**
	 * 根据指定的分隔符将字符串转换成数组<br>
	 * 
	 * @param strSource
	 *            源字符串
	 * @param strDelimiter
	 *            分隔符
	 */
	public static String[] explode(String strSource, String strDelimiter) {
		// strDelimiter is a regular expression, so "." or "|" must be escaped. Trailing empty
		// parts are dropped, so "a,b,," gives ["a", "b"].
		return strSource.split(strDelimiter);
	}

	/**
	 * 获取文件扩展名(不带“.”)<br>
	 * 
	 * @return 文件扩展名
	 */
	public static String getFileExtension(String filename) {
		int dot = filename.lastIndexOf('.');
		// A name with no dot, or only a leading one, has no extension: start at its end.
		int start = filename.length();
		// For "photo.jpg", dot is 5 and start becomes 6, which gives "jpg". For "photo.", start is
		// 6 and the extension is "".
		if (dot > 0) {
			start = filename.length() - 1;
			if (dot <= start) {
				start = dot + 1;
			}
		}
		return filename.substring(start);
	}

	
	/**
	 * 将字符数组转成字符串<br>
	 * 
	 * @param array
	 */
	public static String buildString(String[] array) {
		StringBuilder sb  = new StringBuilder();
		for(String a: array){
			sb.append(a);
		}
		String s = sb.toString();
		
		return s;
	}
	
	/**
	 * The key bytes go in before str, so this is the MD5 of key followed by str, as 32 hex digits.
	 * Any exception, including a null key, yields "".
	 */
	public static String md5(String str, String key) {
        String md5str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.reset();

            md.update(key.getBytes()); 

            byte[] digest = md.digest(str.getBytes());

            BigInteger bigInt = new BigInteger(1, digest);

            md5str = String.format("%032x", bigInt);
            
        } catch (Exception e) {
        	Logger.loge(TAG,  e.toString());
        }
        return md5str;
    }
	
	/**
	 * 去除字符串中的特殊字符.<br>
	 * 
	 * @param str
	 */
	public static String stripPresChars(String str) {

		// Only the first "..." and then the first ":" are removed, so "a...b:c:d" becomes "abc:d".
		StringBuilder sb = new StringBuilder(str);
		int k = 0;
		
		k = sb.indexOf("...");
		if(k>=0){
			 sb = sb.replace(k, k+3, "");
		}
		
		k = sb.indexOf(":");
		if(k>=0){
			 sb = sb.replace(k, k+1, "");
		}
		
		str = sb.toString();

		return str;
	}
	

	/**
	 * 用一个字符串替换另一个字符串.<br>
	 * 
	 * @param strTemp
	 */
	public static String replaceValues(String strTemp, String strTarget,
			String strReplace) {

		return strTemp.replace(strTarget, strReplace);
	}
	
	public static String getSplitStringPart(String toSplit, String strSplitter, int intPart) {
		return  "";
	}
}
