/*
 * Holds the camera endpoints and app-wide shared state as static fields. The absolute URLs are
 * built once, when the class initialises, from CAMERA_ADDRESS, which itself passes through host().
 * The relative command paths carry no host, so callers join them to a base. The JSON key names,
 * numeric command ids and mutable flags such as resultall are read and written from anywhere in
 * the app, with one copy per process.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.os.Handler;

import com.welnorel.wearcam.zsanycam.models.FilesModels;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	public static final String VIDEO_RESOLUTION = "video_resolution";
	// 相机网关
	public static String CAMERA_ADDRESS = host("http://192.168.42.1/");
	// novatek 路径
	public static final String CAMERA_ADDRESS_NOVATEK = host("rtsp://192.168.1.254:554/xxx.mov");
	// 相机 路径
	public static final String CAM_SETTINGS = CAMERA_ADDRESS + "cgi-bin/cgi?CMD=CAM_SETTINGS";
	/**
	 * These concatenations run only at class initialisation, so a later assignment to
	 * CAMERA_ADDRESS leaves CAM_SETTINGS through CONFIG on the old base.
	 */
	public static final String CAM_BACKTOCMD = CAMERA_ADDRESS + "cgi-bin/cgi?CMD=BACKTOCMD";
	public static final String RESET_VF = CAMERA_ADDRESS + "cgi-bin/cgi?CMD=RESET_VF";
	public static final String SESSION_START = CAMERA_ADDRESS + "cgi-bin/cgi?CMD=SESSION_START";
	public static final String SESSION_STOP = CAMERA_ADDRESS + "cgi-bin/cgi?CMD=SESSION_STOP";
	public static final String VIDEOTAB = CAMERA_ADDRESS + "cgi-bin/cgi?SETTINGS=videoTab";
	public static final String RESTORE_VIEW = CAMERA_ADDRESS + "cgi-bin/cgi?CMD=RESTORE_VIEW";
	public static final String CONFIG = CAMERA_ADDRESS + "pref/config";
	// 路径
	public static final String FORMAT = "cgi-bin/cgi?CMD=FORMAT_SD";
	public static final String START_RECORD = "cgi-bin/cgi?CMD=START_RECORD";
	public static final String STOP_RECORD = "cgi-bin/cgi?CMD=STOP_RECORD";
	public static final String AMBA_JPG = "mjpeg/amba.jpg";
	public static final String BACKTOCMD = "cgi-bin/cgi?CMD=BACKTOCMD";
	/**
	 * Format pattern with two positional arguments, the first placed before SETPARAM and the
	 * second after the equals sign: String.format(SETPARAM, "x", "y") gives
	 * cgi-bin/cgi?xSETPARAM=y.
	 */
	public static final String SETPARAM = "cgi-bin/cgi?%1$sSETPARAM=%2$s";
	public static final String TAKE_PHOTO = "cgi-bin/cgi?CMD=TAKE_PHOTO";
	// 命令
	public static final String RVAL = "rval";// 去哪取 rval
	public static final String MSG_ID = "msg_id";// 去哪取 msg_id
	public static final String STREAM_TYPE = "stream_type";// 去哪取 stream_type
	public static final String PARAM_SIZE = "param_size";// 去哪取 param_size
	public static final String TOKEN = "token";// 去哪取 token
	public static final String PARAM = "param";// 去哪取 param
	public static final String OPTIONS = "options";// 去哪取 options
	public static final String TYPE = "type";// 去哪取 type
	public static final String CFIG = "config";// 去哪取 config
	public static final int NT_TAKE_PHOTO = 1001;
	public static final int NT_GET_CAPTURE_NUM = 1003;
	public static final int NT_SET_CAPTURE_SIZE = 1002;
	public static final int NT_START_MOVIE = 2001;
	public static final int NT_SET_EV = 2005;
	public static final int NT_ENABLE_AUDIO = 2007;
	public static final int NT_ENABLE_HDR = 2004;
	public static final int NT_DISABLE_HDR = 2004;
	public static final int NT_ENABLE_DATE = 2008;
	public static final int NT_ENABLE_MOTION_DETECTION = 2006;
	public static final int NT_SET_CYCLE_RECODE_VALUE = 2003;
	public static final int NT_SET_MOVIE_SIZE = 2002;
	public static final int NT_GET_MAX_RECODE_TIME = 2009;
	public static final int NT_SET_LIVE_VIEW_SIZE = 2010;
	public static final int NT_GET_ALL_FILE = 3015;
	public static final int NT_GET_CURRENT_STATUS = 3014;
	public static final int NT_GET_SDCARD_SPACE = 3017;
	public static final int NT_SET_DATE = 3005;
	public static final int NT_SET_TIME = 3006;
	public static final int NT_SET_MODE_CHANGE = 3001;
	public static final int NT_GET_THUMB_NAIL = 4001;
	public static final int NT_DEL_ONE_FILE = 4003;
	public static final int NT_FORMAT = 3010;
	public static final int NT_DEL_ALL = 4004;
	// 文件目录
	public static String FILE_URL = "DCIM/100MEDIA/";
	/**
	 * An absolute path, unlike the relative FILE_URL above, which getAllList prefixes to each
	 * listed name.
	 */
	public static final String A7_FILE_URL = "/tmp/fuse_d/DCIM/100MEDIA";
	// 视频播放路径
	public static String RTSP_URL = host("rtsp://192.168.42.1/live");
	/** true:横屏 false:竖屏 */
	public static boolean isLandscape = false;
	public static boolean isStartSession = false;
	/** 连接的WIFI名称 */
	public static final String DEVICEWIFINAME = "amba_boss";
	/** 新的参数 */
	public static String newsettingvalue = "";
	
	public static Handler handler = null;
	public static boolean isShare = true;
	public static boolean isHaveData = false;
	public static boolean isMultiSelect = false;
	public static boolean isPictures = false;
	/**
	 * Unsynchronised shared list; HDCamUtils.listAddItem appends every entry of the requested page
	 * to it, thumbnails included, and never clears it, so repeated listings keep adding.
	 */
	public static List<FilesModels> resultall = new ArrayList<FilesModels>();
	public static boolean isList = true;
	public static boolean isStop_VF = false;
	public static int isBrokenPipe = 0;
	public static final int START_SESSION = 5001;
	public static int isReconnection = 0;
	public static boolean isCloseApp = false;
	public static boolean isdeleteFile = false;
	public static boolean isRecord = false;

	/**
	 * Points a camera address at the host that the system property camera.host names; unset, the
	 * address stays as it is.
	 */
	public static String host(String address) {
		// The property is read on each call, but the fields above call host() only during class
		// initialisation, so setting camera.host after Constants first loads does not change them.
		String host = System.getProperty("camera.host");
		// Only the two IP literals are swapped, so with camera.host set to camhost an RTSP URL
		// keeps its scheme, port and path.
		return host == null ? address
				: address.replace("192.168.1.254", host).replace("192.168.42.1", host);
	}
}
