/*
 * Static helpers for talking to the camera over HTTP and for local storage. getAllList parses a
 * camera listing page into FilesModels sorted by name. listAddItem cuts one page from that list,
 * fetches each file's time with a HEAD request, and adds the entries to the caller's list and to
 * Constants.resultall. Downloads go to paths under getFilePath, which createFilePath prepares,
 * while isSuccess checks JSON replies and executeHttpGet sends command URLs. Every network method
 * blocks the calling thread until its request ends or times out.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welnorel.wearcam.zsanycam.R;
import com.welnorel.wearcam.zsanycam.json.JSONException;
import com.welnorel.wearcam.zsanycam.json.JSONUtilities;
import com.welnorel.wearcam.zsanycam.models.FilesModels;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HDCamUtils {
	/** 更新时是否有图片更新 */
	public static final boolean bImageview = true;
	public static final String filePath = "/download";
	public static final String filePath_file = "/ZSANYCAM";
	public static final String thm_filePath_file = "/Thm";
	public static final String str_del_cmd = "DCIM/100MEDIA/";
	public static String file_name = "";
	public static boolean bFormat = false;
	static BufferedReader rr = null; 
    static BufferedWriter wr; 
	public static void setFileName(String name){
		file_name = name;
	}
	/**
     * 每页显示的行数
     */
    private static int rowPerPage = 10;
	public HDCamUtils() {
	}
	/**
	 * 创建文件路径
	 */
	public static void createFilePath(){
		// Both use mkdir, so the storage root must already exist.
		String sdCardPath = HDCamUtils.getSDPath();
    	// getSDPath is null when external storage is not mounted, and then nothing is created.
    	if (sdCardPath != null) {
    		String path =sdCardPath + filePath;
    		File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			// The download folder is made before its ZSANYCAM child because mkdir creates only one
			// level.
			File file_video = new File(getFilePath());
			if (!file_video.exists()){
				file_video.mkdir();
			}
    	}
	}
	 /**
     * 从相机返回的页面中通过regex解析出文件信息，格式化为FilesModels对象列表。
     * @param sb
     * @return
     */@SuppressWarnings("unused")
	private static List<FilesModels> getAllList(StringBuilder sb) {	    
		// Each regex match yields one entry from three groups: the href, the size text joined to
		// its unit, and FILE_URL plus the href. For example, href A.MP4 with size 12 and unit MB
		// gives A.MP4, 12MB and DCIM/100MEDIA/A.MP4.
		List<FilesModels> res = new ArrayList<FilesModels>();

    	// The lazy groups stop at the first closing quote or tag, so one match covers one entry;
    	// without DOTALL, the parts of one entry must sit on one line.
    	String star = "class=\"link\" href=\"(.*?)\".*?<span class=\"size\">(.*?)</span><span class=\"unit\">(.*?)</span>";
	
		Pattern p = Pattern.compile(star);
        Matcher m = p.matcher(sb.toString());
        String str;

        while (m.find()) {
        	 MatchResult mr = m.toMatchResult();
        	 str =  mr.group(1);
        	 FilesModels fliesModels = new FilesModels(str,mr.group(2)+mr.group(3),   
        			 Constants.FILE_URL +str,"", -1);
        	 res.add(fliesModels);
        }
     
        // 按名称倒序排列
        if(res.size() >0) {
    		// The no-argument comparator sorts descending, so B.MP4 precedes A.MP4.
    		FileComparator fComparator = new FileComparator();
    		fComparator.setCompareByName(true);
    		Collections.sort(res, fComparator);
    		}
       
        return res;
	}
	 /**
     * 将当前页的相机文件信息加入列表
     * @param currentPageIndex 页面编号
     */
    public static void listAddItem(StringBuilder sb, int currentPageIndex, List<FilesModels> result) {
        //每页显示加载rowPerPage行数据
        List<FilesModels> vlist = getAllList(sb);
         System.out.println("vlist  +" + vlist.size());
        // rowPerPage is 10, so page 0 covers positions 0 to 9 and page 2 covers 20 to 29.
        int begin = currentPageIndex * rowPerPage;
        int end = begin + rowPerPage - 1;
        int i = 0;
        // Before begin, every entry advances i, thumbnails included. Inside the window only
        // non-thumbnail entries do, so a page collects up to rowPerPage files while any _thm
        // entries among them pass through uncounted.
        for (FilesModels videoFile : vlist) {
            // 只处理begin到end之间的数据
            if (i < begin) {
                i++;
                continue;
            }

            if (i > end) {
                break;
            }
           	long time = 0;
           		try {  
					//利用HttpURLConnection对象获取文件的修改时间
					HttpURLConnection conn = (HttpURLConnection) new URL(Constants.CAMERA_ADDRESS +videoFile.getmPath()).openConnection();  
					// A HEAD request fetches headers only. Last-Modified becomes time, while a
					// missing header, a bad URL or an I/O error leaves it at 0.
					conn.setRequestMethod("HEAD");  
					conn.setReadTimeout(3000);  
					 time =conn.getLastModified();
				} catch (MalformedURLException e) {  
					
				} catch (IOException e) {  

				}  
           	// Subtracting the raw offset and then formatting in the same zone prints the header
           	// instant as a UTC clock reading. At offset +8 h, 12:00 UTC would show as 20:00 and
           	// the shift brings it back to 12:00. A time of 0 becomes negative and prints
           	// 1970-01-01 00:00:00, and daylight saving is not part of the raw offset.
           	TimeZone tz = TimeZone.getDefault();
            time = time -tz.getRawOffset();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(time);
            String str_time = formatter.format(curDate); 
            videoFile.setmTime(str_time);
            videoFile.setmLastModified(time);
            
            // Thumbnails stay out of the caller's list but still reach resultall below.
            if (!videoFile.getmText().contains("_thm")) {
            	
                result.add(videoFile);
                i++;
            }
            
          //全部相册  
            Constants.resultall.add(videoFile); 
        }
        System.out.println("HDCamUtil      listAddItem   ==" + result.size());
       
    }

	/**
	 * 获得sd卡路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		// Returns null unless storage is mounted; createFilePath checks for that.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断是否插入sd卡
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}
	/**
	 * Does not check getSDPath, so an unmounted card yields a path that starts with the text null.
	 */
	public static String getFilePath(){
		return getSDPath() + filePath + filePath_file;
	}
	/**
	 * Buffers the whole stream in memory and closes the input stream, so the caller must not read
	 * inStream again.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {  
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
		byte[] buffer = new byte[1024];  
		int len = -1;  
		while ((len = inStream.read(buffer)) != -1) {  
		outSteam.write(buffer, 0, len);  
		}  
		outSteam.close();  
		inStream.close();  
		return outSteam.toByteArray();  
		} 
	
	/**
	 * Returns the body only for status 200; any other status, an I/O error or a failure inside
	 * readInputStream gives null. The 5-second limit covers connecting only, since no read timeout
	 * is set.
	 */
	public static byte[] getdownLoadFileData(String path){
	    try {  
	         URL url = new URL(path);  
	         HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	         conn.setRequestMethod("GET");  
	         conn.setConnectTimeout(5*1000);
	         if(conn.getResponseCode() == 200){
	              byte[] data = null;
				try {
					data = readInputStream(conn.getInputStream());
				} catch (Exception e) {
					e.printStackTrace();
				}  
	              conn.disconnect(); 
	            return data;                 
	     }
	         conn.disconnect();
	     } catch (IOException e) {  
	         e.printStackTrace();  
	     }

	    return null;
	}
	
		// json解析返回数据
		public static boolean isSuccess(String response, int msg_id) {
			// True only when rval and msg_id are both present, rval is 0 and msg_id equals the
			// expected id. With msg_id 3, the reply {"rval":0,"msg_id":3} passes, while rval -1 or
			// msg_id 4 fails. Malformed JSON gives false, but a non-numeric value throws
			// NumberFormatException, which is not caught.
			boolean result = false;
			try {
				HashMap<String, Object> loginData = (HashMap) JSONUtilities
						.parse(response);
				if (loginData.get(Constants.RVAL) != null
						&& loginData.get(Constants.MSG_ID) != null) {
					int rval = Integer
							.parseInt(loginData.get(Constants.RVAL).toString());
					int msg_ids = Integer.parseInt(loginData.get(Constants.MSG_ID)
							.toString());
					if (rval == 0 && msg_id == msg_ids) {
						result = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}
	 /**
	  * Overwrites the file at path and returns true once the whole file is saved. A non-200 status
	  * writes nothing, and I/O errors are printed, not thrown; both return false.
	  */
	 public static boolean downLoadFile(String path,String str_url) {   
		 try {  
	         URL url = new URL(str_url);  
	         HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	         conn.setRequestMethod("GET");  
	         conn.setConnectTimeout(5*1000);
	         // Only a 200 reply opens the file, and FileOutputStream truncates any existing file
	         // before the copy.
	         if(conn.getResponseCode() == 200){
	        	    
	   	      File file = new File(path);
	   	   	 BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());  
	         BufferedOutputStream outSteam = new BufferedOutputStream(new FileOutputStream(file));  
	        byte[] buffer = new byte[4096];  
	       int len = -1;  
	        while ((len = inStream.read(buffer)) != -1) {  
	          outSteam.write(buffer, 0, len);  
	        }  
	          inStream.close();
	          outSteam.close();
	            conn.disconnect(); 
	            return true;                 
	     }
	 } catch (IOException e) {  
	         e.printStackTrace();  
	     }  
	 return false;
	 }
	 
	 /**
	  * Shows a spinner with the loading text at once and returns it so the caller can dismiss it.
	  */
	 public static ProgressDialog showProgressDialog(Context context) {
			ProgressDialog progressDialog;
			
			 progressDialog = new ProgressDialog(context);
			
			 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			 progressDialog.setMessage(context.getString(R.string.loading));
			 progressDialog.show(); 
			 return progressDialog;
		}
	 public static ProgressDialog showProgressDialogList(Context context) {
			ProgressDialog progressDialog;
			
			 progressDialog = new ProgressDialog(context);
			 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
			 progressDialog.setMessage(context.getString(R.string.loading));
			 // Unlike showProgressDialog, touches outside the dialog do not dismiss it.
			 progressDialog.setCanceledOnTouchOutside(false);
			 progressDialog.show(); 
			 return progressDialog;
		}
	 // 发送GET请求，返回是否成功
	 public static boolean executeHttpGet(String str_cmd){
			// Uses 8-second connect and socket timeouts; only status 200 returns true, and an I/O
			// error returns false.
			boolean result = false;
	    	HttpParams httpParams = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
	        HttpConnectionParams.setSoTimeout(httpParams, 8000);
	        HttpClient httpClient = new DefaultHttpClient(httpParams);
	        HttpGet httpGet = new HttpGet(str_cmd);
	        try {
	            HttpResponse response = httpClient.execute(httpGet);

	            System.out.println("esponse.getStatusLine().getStatusCode()"+response.getStatusLine().getStatusCode());
	            if (response.getStatusLine().getStatusCode() != 200)
	            {
	                Log.i("GET", "Bad Request!");
	            }
	            else
	            {
	               result = true;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        // Shutting down the connection manager after each call releases its connections, so
	        // every call builds a fresh client.
	        httpClient.getConnectionManager().shutdown();
	        return result;
	        
	    }
	 /**
	  * Converts milliseconds to zero-padded HH:mm:ss: 3,725,000 ms gives 3725 s, then 62 min 5 s,
	  * then 1 h 2 min, so 01:02:05.
	  */
	 public static String formatLongToTimeStr(Long l) {
			System.out.println("dddddddd -------"+l);
			int hour = 0;
			int minute = 0;
			int second = 0;
			// intValue narrows the long, so values above Integer.MAX_VALUE ms, about 24.8 days,
			// wrap. A null argument throws NullPointerException, and hours from 100 up print with
			// three or more digits.
			second = l.intValue() / 1000;

			if (second >= 60) {
					minute = second / 60;
					second = second % 60;
				}
			if (minute >= 60) {
				hour = minute / 60;
				minute = minute % 60;
			}
			StringBuilder str = new StringBuilder();
			str.append(hour < 10 ? "0" + hour : "" + hour).append(":").append(minute < 10 ? "0" + minute : "" + minute)
			.append(":").append(second < 10 ? "0" + second : "" + second);
			System.out.println("ssssssssssss -------"+str.toString());
			return str.toString();
		}
}
