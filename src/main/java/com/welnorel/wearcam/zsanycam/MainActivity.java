/*
 * Runs the camera's main screen: it shows the live RTSP preview in a VideoPlayerView, switches
 * between photo and video mode, and takes photos or starts and stops recording through the
 * AmbaApiInterface chosen by AppContext. Control goes through one Handler. The api methods are
 * given that handler, and its cases chain the start-up steps: START_SESSION asks for the config,
 * and GET_CONFIG_OK enables the controls, shows the size settings, sends the phone's clock and
 * asks for SD space. A socket Client turns pushed camera status into codes 1111 and 1112, and a
 * Wi-Fi broadcast receiver disables the screen on disconnect and starts a new session when Wi-Fi
 * is enabled. The flags isRecord, isStartVideo, isVideo, sdSize and the static AppContext.mBuuton
 * are shared by these paths, and refresh() tears the screen down and runs onCreate again.
 */
package com.welnorel.wearcam.zsanycam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.rtsp.VideoPlayerView;
import com.welnorel.wearcam.zsanycam.api.NovaTekApi;
import com.welnorel.wearcam.zsanycam.helpers.AppContext;
import com.welnorel.wearcam.zsanycam.helpers.SocketManager;
import com.welnorel.wearcam.zsanycam.impapi.AmbaApiInterface;
import com.welnorel.wearcam.zsanycam.models.CmdModel;
import com.welnorel.wearcam.zsanycam.sockethelper.Client;
import com.welnorel.wearcam.zsanycam.sockethelper.ISocketResponse;
import com.welnorel.wearcam.zsanycam.utils.Constants;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;
import com.welnorel.wearcam.zsanycam.utils.PullSingleParser;
import com.welnorel.wearcam.zsanycam.utils.SocketTCPClientUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every int constant below, the ones declared further down (such as REFRESH_DATA and SHOWSETTING)
 * and the literals 1111 and 1112 are keys in the single handler switch, so their values must stay
 * distinct.
 */
@SuppressLint({ "NewApi", "SimpleDateFormat", "HandlerLeak" })
public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	public static final int SHOWPIC = 1003;
	public static final int UPDATATIMER = 1004;
	public static final int CONNECTTIMEOUT = 1015;
	public static final int GET_CONFIG_OK = 1012;
	public static final int GET_CONFIG_ERROR = 1013;
	public static final int GET_RTSP = 1014;
	public static final int REFRESHSETTING = 1016;
	public static final int START_SESSION = 2001;
	private static final int START_CHECK = 103;
	public static final int ERROR_START_SESSION = 2007;
	public final int STOP_SESSION = 2002;
	public final int RESET_VF = 2003;
	public final int TAKE_PHOTO = 2004;
	public final int START_RECORD = 2005;
	public final int STOP_RECORD = 2006;
	public static final int TAKEPHOTO_ERROR = 1021;
	public static final int TAKEPHOTO_SUCCESS = 1020;
	public static final int RECORDERROR = 1018;
	public static final int REFRESH_ACTIVITY = 1019;
	public static final int REFRESH_RTSP = 1022;
	public static final int RECORD_ERROR_NOVA = 1023;
	public static final int RECORD_E = 1024;
	boolean video_recoding = false;
	// Seconds counted by the recording timer; timerStop resets it to 0, and timerStart shows it as
	// mm:ss.
	private int time = 0;
	private View bottom;
	private View imgLogo;
	private ImageButton settingButton;
	private ImageButton refreshButton;
	private ImageButton multimediaButton;
	Button recordingButton;
	CheckBox mSwitchPhotoVideo;
	TextView timeText; // 显示录像的时间值
	private VideoPlayerView videoPlayer;
	private SurfaceView surfaceView;
	int cacheSize = 0;
	// Picks which status icons and texts nullJudge shows. It is set false on Wi-Fi loss, in
	// onStop, or when the launching intent carries wifibutton=false.
	boolean isConnetion = true;
	// Static, so it survives the onCreate re-run. It is true after the camera pushes status 1 and
	// false after status 2, or after a REFRESH_RTSP whose arg1 is START_SESSION.
	public static boolean isYD = false;
	// Set when the settings screen is opened; refreshRTSP reads it and clears it, so message 259
	// is sent once per visit.
	boolean isSettingActivity = false;
	// Flips on every timer tick, so the REC label blinks between red and transparent once per
	// second.
	private boolean change = false;
	// True from the end of onCreate until onStop. It gates loadFram in mainButton and the
	// reconnect on a Wi-Fi-enabled broadcast.
	private boolean isMainActivity = false;
	// Static flag for the two-press back exit: the first press sets it, and MyTimerTask clears it
	// 2000 ms later.
	private static Boolean isExit = false;

	static SocketManager socketManager;

	// Long-lived socket connection, opened in onCreate and closed in onDestroy.
	private Client client = null;
	// Each pushed string is turned into bytes with the platform charset and parsed into a
	// CmdModel.
	private ISocketResponse socketListener = new ISocketResponse() {

		@Override
		public void onSocketResponse(String str) {
			Log.e("MainActivity====str=", str);
			InputStream in = new ByteArrayInputStream(str.getBytes());
			CmdModel model = getCmdModel(in);
			Message msg = Message.obtain();
			// Only the pushed cmd 3020 is acted on; a message that does not parse is ignored.
			// Status 1 switches the UI to video mode and posts 1111, and status 2 posts 1112. The
			// recording itself is handled on the handler, not on this callback's thread.
			if (model != null && model.getCmd() == 3020) {
				switch (model.getStatus()) {
				case 1:
					// The UI is switched only if the screen is not already in video mode, and its
					// views are touched only inside runOnUiThread.
					if (!isVideo) {
						isVideo = true;
						new Thread() {
							public void run() {
								MainActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mSwitchPhotoVideo.setChecked(true);
										recordingButton
												.setBackgroundResource(R.drawable.shoot);
									}
								});
							}
						}.start();
					}
					isYD = true;
					msg.what = 1111;
					handler.sendMessage(msg);
					break;
				case 2:
					isYD = false;
					msg.what = 1112;
					handler.sendMessage(msg);
					break;
				}
			}
		}
	};

	// Returns null whenever parsing throws. A null result from parse also ends up as null, because
	// the toString call then throws inside the try and the exception is swallowed.
	public CmdModel getCmdModel(InputStream in) {
		CmdModel cmdModel = null;
		try {
			PullSingleParser parser = new PullSingleParser();
			cmdModel = parser.parse(in);
			System.out.println(cmdModel.toString());
		} catch (Exception e) {
		}
		return cmdModel;
	}

	// The value passed to api.startRecord on the next start or stop request. It is flipped after
	// each request, so it starts as false and is true while recording.
	boolean isRecord = false;

	// The reply is expected in the handler's NT_GET_SDCARD_SPACE case, which stores it in sdSize.
	protected void getSDCardSpace() {
		api.getSDSpace(handler);

	}

	// Finds the views and builds a new VideoPlayerView and both sound players on every call,
	// including the re-run from refresh(), which is why refresh releases the old sound players
	// first.
	private void initView() {
		bottom = findViewById(R.id.bottom_bar_main);
		imgLogo = findViewById(R.id.logo_image);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		videoPlayer = new VideoPlayerView(surfaceView,
				Constants.CAMERA_ADDRESS_NOVATEK, this);
		videoSoundPlayer = MediaPlayer.create(MainActivity.this,
				R.raw.video_record);
		cameraSoundPlayer = MediaPlayer.create(MainActivity.this,
				R.raw.camera_click);
		settingButton = (ImageButton) findViewById(R.id.settingButton);
		refreshButton = (ImageButton) findViewById(R.id.refreshButton);
		recordingButton = (Button) findViewById(R.id.recording);
		timeText = (TextView) findViewById(R.id.time_Text);
		lianjie_Text1 = (TextView) findViewById(R.id.lianjie_Text1);
		lianjie_Text2 = (TextView) findViewById(R.id.lianjie_Text2);
		imageView = (ImageView) findViewById(R.id.imageview_real_time);
		main_wifitu = (ImageView) findViewById(R.id.main_wifitu);
		main_xiangji = (ImageView) findViewById(R.id.main_xiangji);
		main_shouji = (ImageView) findViewById(R.id.main_shouji);
		mainsettingshow = (TextView) findViewById(R.id.mainsettingshow);

		rec = (TextView) findViewById(R.id.rec);
		rec.setVisibility(View.INVISIBLE);
		// The recording time text stays visible only when Constants.isRecord was set, as refresh
		// does when it resumes a recording.
		if (!Constants.isRecord)
			timeText.setVisibility(View.INVISIBLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The integer division happens before the multiply. With width 1080 and height 1920, for
		// example, 1080/9*5 = 600 and 1920/20 = 96, giving a bottom padding of 504.
		rec.setPadding(0, 0, 0, width / 9 * 5 - height / 20);
		// The Wi-Fi icon fades from 0.1 to full opacity over 2 s, then back, without end.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
		main_wifitu.setAnimation(alphaAnimation);
		alphaAnimation.start();
		multimediaButton = (ImageButton) findViewById(R.id.multimedia);
		mSwitchPhotoVideo = (CheckBox) findViewById(R.id.switch_photo_video);

		// These two steps must follow the findViewById calls above, because both of them use those
		// views.
		mainButton();
		nullJudge();
		recordingButton.setOnClickListener(this);
		// onClick has no case for this button, so the action is taken by the touch listener on
		// ACTION_DOWN.
		recordingButton.setOnTouchListener(imageButtonTouchListener);
		/*
		 * 拍照/录像模式切换，true为录像，false为拍照
		 */
		mSwitchPhotoVideo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Any mode change re-enables the record button, then shows the size text
						// for the new mode through a message 60 ms later.
						recordingButton.getBackground().setAlpha(254);
						recordingButton.setEnabled(true);
						if (isChecked) {
							isVideo = true;
							Constants.isPictures = false;
							recordingButton
									.setBackgroundResource(R.drawable.shoot);
							sendMyMessage(UPSHOWSETTINGLX, 60);
						} else {
							isVideo = false;
							Constants.isPictures = true;
							sendMyMessage(UPSHOWSETTINGZX, 60);
							recordingButton
									.setBackgroundResource(R.drawable.camera_bt);
						}
					}
				});
		mSwitchPhotoVideo.setOnTouchListener(multimediaButtononTouchListener);
		multimediaButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// When Constants.isPictures says photo mode and the box is checked, unchecking it makes
		// the listener above set isVideo false.
		if (Constants.isPictures) {// false为视频模式
			mSwitchPhotoVideo.setChecked(false);
		}
		// In landscape, each finger lift toggles the bottom bar and the logo. Returning false
		// leaves the event unconsumed.
		surfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_UP:
						bottom.setVisibility(bottom.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
						imgLogo.setVisibility(imgLogo.getVisibility() == View.VISIBLE ? View.GONE
								: View.VISIBLE);
						break;
					}
				}
				return false;
			}
		});
	}

	// 全屏模式和启动模式的切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.height = height;
			lp.width = height / 36 * 64;
			surfaceView.setLayoutParams(lp);
		} else {
			lp.width = width;
			lp.height = width / 64 * 36;
			surfaceView.setLayoutParams(lp);
			bottom.setVisibility(View.VISIBLE);
			imgLogo.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (api instanceof NovaTekApi && videoPlayer!=null) {
			if (bitmap != null && !bitmap.isRecycled()) {
		        synchronized (bitmap) {
		            bitmap.recycle();
		            bitmap = null;
		            System.gc();
		        }
		    }
			videoPlayer.stop();
			videoPlayer.releasePlayer();
		}
	}
	
	// AppContext.mBuuton decides whether the controls are enabled (alpha 254) or dimmed and
	// disabled (alpha 75). When they are enabled and the screen is active, loadFram starts the
	// preview.
	private void mainButton() {

		if (!AppContext.mBuuton) {
			settingButton.setEnabled(false);
			settingButton.getBackground().setAlpha(75);
			recordingButton.setEnabled(false);
			recordingButton.getBackground().setAlpha(75);
			mSwitchPhotoVideo.setEnabled(false);
			mSwitchPhotoVideo.getBackground().setAlpha(75);
		} else {
			System.out.println("可以按");
			imageView.setVisibility(View.VISIBLE);
			settingButton.setEnabled(true);
			settingButton.getBackground().setAlpha(254);
			recordingButton.setEnabled(true);
			recordingButton.getBackground().setAlpha(254);
			mSwitchPhotoVideo.setEnabled(true);
			mSwitchPhotoVideo.getBackground().setAlpha(254);
			System.out.println("isMainActivity==========" + isMainActivity);
			if (isMainActivity) {
				loadFram();
			}
			
			System.out.println("可以按重新播放结束");
		}
	}

	// Creates the player when getPlayerState() is false; otherwise it asks the handler to play
	// again after 60 ms.
	private void loadFram() {
		if (AppContext.mBuuton) {
			if (api instanceof NovaTekApi) {
				System.out.println(videoPlayer.getPlayerState());
				surfaceView.setVisibility(View.VISIBLE);
				if (!videoPlayer.getPlayerState()) {
					System.out.println("创建RTSP");
					imageView.setVisibility(View.GONE);
					videoPlayer.createPlayer();
				} else {
					System.out.println("播放RTSP");
					sendMyMessage(REFRESH_RTSP, 60);
				}
				imageView.setVisibility(View.GONE);
			}
		}
	}

	// The handler's START_SESSION case continues by requesting the config, unless the reply says a
	// recording is running.
	private void doOtherInit() {
		System.out.println("去startSession");
		api.startSession(handler, false);
	}

	// 接收服务切换的Handler消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_SESSION:
				// When the camera reports a recording in progress, the config is not requested and
				// the controls stay as they were.
				boolean sessionRecord = msg.getData().getBoolean("isRecord");
				System.out.println("mainActivity   --------" + sessionRecord);
				if (!sessionRecord) {
					System.out.println("去获取数据");
					api.getConfig(handler);
				}
				timeText.setText(" ");
				break;
			case GET_CONFIG_OK:
				isConnetion = true;
				AppContext.mBuuton = true;
				mainButton();
				if (api instanceof NovaTekApi) {
					// Reads the settings list that AppContext holds. The photo status is used
					// directly as an index into _PHOTO_SIZE.
					List<CmdModel> cmdModelList = AppContext.cmdModelList;
					String video="";
					String photo="";
					for (int i = 0; i < cmdModelList.size(); i++) {
						if (cmdModelList.get(i).getCmd() == Constants.NT_SET_CAPTURE_SIZE) {
							photo = getResources().getStringArray(
									R.array._PHOTO_SIZE)[cmdModelList
									.get(i).getStatus()];
							Log.e("camlog", "photo++++" + photo);
						} else if (cmdModelList.get(i).getCmd() == Constants.NT_SET_MOVIE_SIZE) {
							int status = cmdModelList.get(i).getStatus();
							int size = getResources().getStringArray(
									R.array._MOVIE_SIZE).length;
							// The status is accepted while status - 4 is at most the last index,
							// that is, while status <= length + 3.
							if (status - 4 <= size - 1) {
								// Movie-size statuses are offset by 4 into _MOVIE_SIZE, and
								// statuses below 4 all show entry 0. For example, status 5 shows
								// entry 1. A status past the array's end shows an empty string.
								if (cmdModelList.get(i).getStatus() - 4 < 0) {
									video = getResources().getStringArray(
											R.array._MOVIE_SIZE)[0];
								} else {
									video = getResources().getStringArray(
											R.array._MOVIE_SIZE)[cmdModelList
											.get(i).getStatus() - 4];
								}
								Log.e("camlog", "video++++" + video);
							} else {
								video = "";
							}
						}
					}
					// The texts go through a SHOWSETTING message instead of being set here. The
					// phone's date and time are sent to the camera, and SD space is requested so
					// that the record press can check it.
					mainsettingshow(video, photo);
					updateTimeCAM();
					getSDCardSpace();
				}
				break;

			// Only drops any duplicate pending messages; the timer itself is started by
			// setSwitchBtnState.
			case UPDATATIMER:
				handler.removeMessages(UPDATATIMER);
				break;
			case REFRESH_ACTIVITY:
				timerStop();
				timeText.setText(" ");
				refresh();
				break;
			// Draws the frame while holding its lock, and skips it once it has been recycled.
			case SHOWPIC:
				handler.removeMessages(SHOWPIC);

				if (bitmap != null && !bitmap.isRecycled()) {
					synchronized (bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				}
				break;
			case REFRESHSETTING:
				handler.removeMessages(REFRESHSETTING);
				// A value containing "M" is taken as a photo size. Any other value is a video size
				// cut at its first ";", so "X;Y" shows as "X".
				String newSV = Constants.newsettingvalue;
				if (newSV.indexOf("M") >= 0) {
					photosetting = newSV;
				} else {
					videosetting = newSV;
					if (videosetting.indexOf(";") != -1) {
						videosetting = videosetting.substring(0,
								videosetting.indexOf(";"));
					}
				}
				if (isVideo) {
					mainsettingshow.setText(videosetting);
				} else {
					mainsettingshow.setText(photosetting);
				}
				break;
			case CONNECTTIMEOUT:
				handler.removeMessages(CONNECTTIMEOUT);
				break;

			case START_CHECK:
				handler.removeMessages(START_CHECK);
				break;
			case UPSHOWSETTINGLX: // 更换视频尺寸时
				mainsettingshow.setText(videosetting);
				break;
			case UPSHOWSETTINGZX: // 更换照片照片尺寸时
				mainsettingshow.setText(photosetting);
				break;
			case SHOWSETTING: // 更新视频和照片的设置值
				Bundle bundle = msg.getData();
				videosetting = bundle.getString("video");
				// For a non-NovaTek api, every "P" in the video text is shown as "fps".
				if (!(api instanceof NovaTekApi)) {// 不是NovaTek
					videosetting = videosetting.replaceAll("P", "fps");
				}
				photosetting = bundle.getString("photo");
				if (isVideo) {
					sendMyMessage(UPSHOWSETTINGLX, 60);
				} else {
					sendMyMessage(UPSHOWSETTINGZX, 60);
				}
				break;
			case STARTSHUTDOWN:
				handler.removeMessages(STARTSHUTDOWN);
				break;
			// Undoes the disabling done when the photo button was pressed, then replays the
			// preview after 60 ms.
			case TAKEPHOTO_SUCCESS:
				recordingButton.setEnabled(true);
				recordingButton.getBackground().setAlpha(254);
				setTakePhotoSwitchBtnState(true);
				sendMyMessage(REFRESH_RTSP, 60);
				break;
			// Re-enables the controls without replaying the preview, and shows a short error
			// toast.
			case TAKEPHOTO_ERROR:
				recordingButton.setEnabled(true);
				recordingButton.getBackground().setAlpha(254);
				setTakePhotoSwitchBtnState(true);
				Toast.makeText(MainActivity.this, R.string.error,
						Toast.LENGTH_SHORT).show();
				break;
			case STOPRECORD:
				handler.removeMessages(STOPRECORD);
				timerStop();
				break;
			// A full memory card ends the recording on this side: the dialog is shown, the timer
			// is stopped, both flags go back to false so the next press starts fresh, and the
			// screen is rebuilt.
			case RECORDERROR:
				SimpleTipsDialog(R.string.prompt, R.string.memory_card_full);
				timerStop();
				timeText.setText(" ");
				recordingButton.getBackground().setAlpha(254);
				recordingButton.setEnabled(true);
				isStartVideo = false;
				isRecord = false;
				refresh();
				break;
			case RECORD_ERROR_NOVA:
				Toast.makeText(MainActivity.this, R.string.error,
						Toast.LENGTH_SHORT).show();
				timerStop();
				timeText.setText(" ");
				recordingButton.getBackground().setAlpha(254);
				recordingButton.setEnabled(true);
				isStartVideo = false;
				isRecord = false;
				refresh();
				break;
			case RECORD_E:
				sendMyMessage(REFRESH_RTSP, 60);
				break;
			// sendMyMessage never sets arg1, so messages posted by this class leave it at 0 and
			// never clear isYD.
			case REFRESH_RTSP:
				System.out
						.println("~~~~~~~~~~~~refesh_rtsp~~~~~~~~~~~~~~~");
				if (videoPlayer != null) {
					videoPlayer.play();
				}
				if (msg.arg1 == START_SESSION) {
					isYD = false;
				}
				break;
			// Disables the controls, hides the video and starts a new session.
			case REFRESH_DATA:
				isConnetion = true;
				AppContext.mBuuton = false;
				surfaceView.setVisibility(View.INVISIBLE);
				mainButton();
				mainsettingshow.setText("");
				doOtherInit();
				break;

			// The threshold 96 * 1024 is 98304 in the units of sdSize. With low space, the camera
			// is sent startRecord with the inverse of isRecord, and no local state changes.
			case 1111:// 远端控制启动停止视频录像
				if (sdSize <= 96 * 1024) {
					Toast.makeText(MainActivity.this, R.string.free_space,
							Toast.LENGTH_SHORT).show();
					api.startRecord(handler, !isRecord);
					break;
				}
				// isStartVideo is forced false so setSwitchBtnState disables the other buttons and
				// starts the timer. It then becomes true, so a later local press, or the camera's
				// own stop (1112), stops the recording that the camera keeps running.
				isStartVideo = false;
				isRecord = true;
				setSwitchBtnState(isStartVideo);
				isStartVideo = !isStartVideo;
				videoSoundPlayer.start();
				break;
			// Repeats a local press on the record button. While isStartVideo is true, it enables
			// the other buttons, stops the timer, posts STOPRECORD, sends startRecord(isRecord),
			// then flips both flags.
			case 1112:// 远端控制启动停止视频录像
				if (sdSize <= 96 * 1024) {
					Toast.makeText(MainActivity.this, R.string.free_space,
							Toast.LENGTH_SHORT).show();
					api.startRecord(handler, false);
					break;
				}
				Log.e("camlog", isStartVideo + "==+1112+===");
				setSwitchBtnState(isStartVideo);
				sendMyMessage(isStartVideo ? STOPRECORD : UPDATATIMER, 60);
				api.startRecord(handler, isRecord);
				isRecord = !isRecord;
				isStartVideo = !isStartVideo;
				videoSoundPlayer.start();
				settingButton.setEnabled(true);/* 启动界面设为可用 */
				break;
			// A null or empty reply is ignored. Text that is not a number makes Long.parseLong
			// throw.
			case Constants.NT_GET_SDCARD_SPACE:// 返回SD卡剩余空间
				if (msg.obj == null || msg.obj.equals("")) {
					break;
				}
				sdSize = Long.parseLong(msg.obj.toString());
				Log.e("camlog", sdSize + "进来的时候");
				break;
			default:
				break;
			}
		};
	};

	// Reused so that a dialog is built only when none is showing; repeated RECORDERROR messages
	// therefore do not stack dialogs.
	AlertDialog builder = null;
	String strUTF8;
	/**
	 * Dialog构造对话框的使用
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 */
	private void SimpleTipsDialog(int title, int msg) {

		if (builder == null || !builder.isShowing()) {
			builder = new AlertDialog.Builder(MainActivity.this)
					.setTitle(MainActivity.this.getString(title))
					.setMessage(getString(msg))
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									timeText.setText(" ");
								}
							}).show();
		}

	}

	// Sends the phone's local date as "yyyy-MM-dd" and its time as "HH:mm:ss", each formatted from
	// its own Date call.
	protected void updateTimeCAM() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		SimpleDateFormat sDateFormat1 = new SimpleDateFormat("HH:mm:ss");
		String time = sDateFormat1.format(new java.util.Date());
		api.setDate(date);
		api.setTime(time);
	}

	// The disconnected branch clears AppContext.mBuuton but does not call mainButton, so the
	// controls change only on the next mainButton call, as in wifibreak.
	protected void nullJudge() {
		if (isConnetion) {
			main_xiangji.setImageDrawable(getResources().getDrawable(
					R.drawable.main_xiangji));
			main_wifitu.setImageDrawable(getResources().getDrawable(
					R.drawable.main_wifitu));
			lianjie_Text1.setText(R.string.Connect_camera);
			lianjie_Text1.setTextColor(Color.GRAY);
			lianjie_Text2.setText(R.string.Keep_steady);
		} else {
			AppContext.mBuuton = false;
			main_xiangji.setImageDrawable(getResources().getDrawable(
					R.drawable.main_x));
			main_wifitu.setImageDrawable(getResources().getDrawable(
					R.drawable.main_w));
			lianjie_Text1.setText(R.string.disconnected);
			lianjie_Text1.setTextColor(Color.YELLOW);
			lianjie_Text2.setText(R.string.Please_check);
			main_wifitu.setVisibility(View.VISIBLE);
			main_xiangji.setVisibility(View.VISIBLE);
			main_shouji.setVisibility(View.VISIBLE);
		}
	}

	// Chosen in onCreate. Most branches in this class act only when it is a NovaTekApi.
	AmbaApiInterface api;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = AppContext.getApiVersion(MainActivity.this);
		setContentView(R.layout.activity_main);
		// Published so other classes can post codes such as 1111 or CONNECTTIMEOUT to this
		// handler.
		Constants.handler = this.handler;

		registeWifiBST();

		// Defaults to true when the launching intent has no wifibutton extra.
		wifibuuton = this.getIntent().getBooleanExtra("wifibutton", true);
		if (!wifibuuton) {
			Toast.makeText(MainActivity.this, R.string.eeror_wifi,
					Toast.LENGTH_SHORT).show();
			isConnetion = false;

		}
		client = new Client(getApplicationContext(), socketListener);// 启动客户端监听服务
		client.open(SocketTCPClientUtil.IP, SocketTCPClientUtil.PORT);// 打开长连接

		initView();
		imageView.setVisibility(View.INVISIBLE);
		isMainActivity = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onstart");
	}

	// unRegisteWifiBST does nothing once the receiver field is null, as it is after a back-press
	// exit.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisteWifiBST();
		client.close();
		videoSoundPlayer.release();
		cameraSoundPlayer.release();
	}

	private static final int REFRESH_DATA = 1007;
	public static final int SHOWSETTING = 1006;
	private static final int UPSHOWSETTINGLX = 1008;
	private static final int UPSHOWSETTINGZX = 1009;
	private static final int STARTSHUTDOWN = 101;
	private static final int STARRECORD = 1011;
	public static final int STOPRECORD = 1010;
	TextView lianjie_Text1;
	TextView lianjie_Text2;
	ImageView imageView;
	ImageView main_wifitu;
	ImageView main_xiangji;
	ImageView main_shouji;
	TextView mainsettingshow;

	// Opening settings marks isSettingActivity for refreshRTSP. The file list is opened with
	// Constants.isList set true.
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.settingButton:
			isSettingActivity = true;
			Intent settingIntent = new Intent();
			if (api instanceof NovaTekApi) {
				settingIntent.setClass(MainActivity.this,
						SettingActivity_NovaTek.class);
				
			}
			startActivity(settingIntent);
			break;
		case R.id.refreshButton:// 刷新
			refresh();
			break;

		case R.id.multimedia:
			Constants.isList = true;
			Intent multimediaIntent = new Intent();
			multimediaIntent.setClass(MainActivity.this, FilesListActivity.class);
			startActivity(multimediaIntent);
			break;

		default:
			break;
		}
	}

	// The shared preview frame. Every use locks on it and checks isRecycled, and it is set to null
	// after recycling.
	private Bitmap bitmap;
	// Interrupted and cleared in onStop.
	Thread mLoadImgThread;

	// Volatile because the socket callback thread writes it as well as the UI thread.
	private volatile boolean isVideo = true;// 确定按下的是视频按钮还是照相按钮
	// True while this screen treats a recording as running. It is passed to setSwitchBtnState,
	// where false disables the other buttons and starts the timer.
	boolean isStartVideo = false;
	private boolean wifibuuton;
	// Acts only on ACTION_DOWN and returns false, so the click still goes through. In video mode
	// with both flags false, a first press disables the other buttons, starts the timer, sends
	// startRecord(handler, false) and sets both flags true. A second press re-enables them, posts
	// STOPRECORD, sends startRecord(handler, true) and sets both flags false. In photo mode the
	// buttons stay disabled until TAKEPHOTO_SUCCESS or TAKEPHOTO_ERROR arrives.
	private View.OnTouchListener imageButtonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 获取手指第一次接触屏幕
				Log.e("camlog", sdSize + "");
				if (sdSize <= 96 * 1024) {
					Toast.makeText(MainActivity.this, R.string.free_space,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (isVideo) { // 此时按下的是视频按钮
					setSwitchBtnState(isStartVideo);
					sendMyMessage(isStartVideo ? STOPRECORD : UPDATATIMER, 60);  //发送用于去隐藏相应的UI和计时等操作
					api.startRecord(handler, isRecord);
					isRecord = !isRecord;
					isStartVideo = isStartVideo ? false : true; // isStartVideo=false为第一次选择录像置为true同时disable其它按键，isStartVideo=true为停止录像再置为false同时enable其它按键。
					videoSoundPlayer.start();
				} else { // 此时按下的是照相按钮
					setTakePhotoSwitchBtnState(false);
					recordingButton.getBackground().setAlpha(75);
					isStartVideo = false;
					api.takePhoto(handler);
					recordingButton.setEnabled(false);
					cameraSoundPlayer.start();
				}
				break;
			}
			return false;
		}
	};

	/**
	 * 拍照/录像切换按钮的触屏监听，按下时录制按钮不可用
	 */
	private View.OnTouchListener multimediaButtononTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recordingButton.setEnabled(false);
				break;
			case MotionEvent.ACTION_UP:
				recordingButton.setEnabled(true);
			}
			return false;
		}
	};
	
	RelativeLayout RelativeLayoutss;

	// The last known size texts. isVideo picks which one mainsettingshow displays.
	private String videosetting = "", photosetting = "";
	TextView rec;

	MediaController mController = null;

	// Runs on the tExit timer thread and only resets the static exit flag.
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			isExit = false;
		}
	}

	public MainActivity() {
		super();

	}

	// Stays 0 until the camera replies, so until then every record or photo press fails the 96 *
	// 1024 check and only shows the free-space toast.
	private long sdSize;

	// Only what is set, so arg1 stays 0. Most callers use a 60 ms delay.
	private void sendMyMessage(int status, int dalayMillis) {
		Message msg = new Message();
		msg.what = status;
		handler.sendMessageDelayed(msg, dalayMillis);
	}

	private MediaPlayer videoSoundPlayer;
	private MediaPlayer cameraSoundPlayer;

	
	// Cancels any earlier Timer, so that two tick streams never run at once. It ticks 100 ms after
	// starting and then every 1000 ms on the Timer thread, and the views are updated through
	// runOnUiThread. For example, time 125 shows "02:05". It does not reset time; timerStop does.
	private void timerStart() {
		settingButton.getBackground().setAlpha(75);
		settingButton.setEnabled(false);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		taskREC = new TimerTask() {
			public void run() {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						time++;
						DecimalFormat df = new DecimalFormat("00");
						String minute = df.format(time / 60); // 时间的回显
						String second = df.format(time % 60); // 时间的回显
						System.out.println("tx_timer  + "
								+ minute + ":" + second);
						timeText.setVisibility(View.VISIBLE);
						timeText.setText(minute + ":" + second);
						recordingButton.getBackground().setAlpha(254);
						if (change) {
							change = false;
							rec.setTextColor(Color.TRANSPARENT);
						} else {
							change = true;
							rec.setTextColor(Color.RED);
						}
					}

				});
			}
		};
		timer.schedule(taskREC, 100, 1000);
		rec.setVisibility(View.VISIBLE);
	}

	Timer timer;
	TimerTask taskREC;

	// A cancelled Timer cannot schedule again, which is why timerStart always makes a new one.
	private void timerStop() {
		if (timer != null) {
			timer.cancel();
		}
		timeText.setVisibility(View.GONE);
		rec.setVisibility(View.GONE);
		time = 0;
	}

	/**
	 * 点击录像时，切换按钮的状态
	 * 
	 * @param isEnable
	 *            录像后不可用，停止录像后，可用
	 */
	private void setSwitchBtnState(boolean isEnable) {
		multimediaButton.setEnabled(isEnable);
		mSwitchPhotoVideo.setEnabled(isEnable);
		this.settingButton.setEnabled(isEnable);
		multimediaButton.getBackground().setAlpha(isEnable ? 254 : 75);
		mSwitchPhotoVideo.getBackground().setAlpha(isEnable ? 254 : 75);
		settingButton.getBackground().setAlpha(isEnable ? 254 : 75);
		if (isEnable) {
			// 可用时，停止计时
			timerStop();
		} else {
			recordingButton.getBackground().setAlpha(75);
			// 不可用时，开始计时
			timerStart();
		}

	}

	// Same enable and alpha rules as setSwitchBtnState, without the timer and without touching the
	// record button.
	private void setTakePhotoSwitchBtnState(boolean isEnable) {
		multimediaButton.setEnabled(isEnable);
		mSwitchPhotoVideo.setEnabled(isEnable);
		this.settingButton.setEnabled(isEnable);
		multimediaButton.getBackground().setAlpha(isEnable ? 254 : 75);
		mSwitchPhotoVideo.getBackground().setAlpha(isEnable ? 254 : 75);
		settingButton.getBackground().setAlpha(isEnable ? 254 : 75);
	}

	// 注册系统Wifi状态变化的广播
	private void registeWifiBST() {
		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, wifiFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		videoPlayer.stop();
	    videoPlayer.releasePlayer();
		isConnetion = false;
		imageView.setVisibility(View.GONE);
		isMainActivity = false;
		if (bitmap != null && !bitmap.isRecycled()) {
	        synchronized (bitmap) {
	            bitmap.recycle();
	            bitmap = null;
	            System.gc();
	        }
	    }
		if (mLoadImgThread != null) {
			mLoadImgThread.interrupt();
			mLoadImgThread = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, R.string.Again_exit_program, Toast.LENGTH_SHORT)
						.show();
				if (task != null) {
					task.cancel();
				}
				task = new MyTimerTask();
				tExit.schedule(task, 2000);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						HDCamUtils
								.executeHttpGet(Constants.host("http://192.168.42.1/cgi-bin/cgi?CMD=SESSION_STOP"));
					}
				}).start();
				try {
					unRegisteWifiBST();
				} catch (Exception e) {
					e.printStackTrace();
				}
				isConnetion = false;
				if (handler != null) {
					handler.removeMessages(SHOWPIC);
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					synchronized (bitmap) {
						bitmap.recycle();
						bitmap = null;
						System.gc();
					}
				}
				finish();
				System.exit(0);
			}
		}
		return false;
	}

	// One Timer serves the whole activity; any pending task is cancelled before a new one is
	// scheduled.
	Timer tExit = new Timer();
	MyTimerTask task;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume()onResume()onResume()");
		if (api instanceof NovaTekApi) {
			System.out.println("onResume()onResume()");
			surfaceView.setVisibility(View.INVISIBLE);
			sendMyMessage(REFRESH_RTSP, 60);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("从新的界面返回从新刷新下设置参数数据");
		isConnetion = true;
		AppContext.mBuuton = false;
		mainButton();// 蓝色不可点
		surfaceView.setVisibility(View.INVISIBLE);
		mainsettingshow.setText("");
		if (api instanceof NovaTekApi) {
			refresh();
		}
	}
	// After the settings screen, message 259 is sent with the current token and
	// Constants.isStop_VF is cleared before the session restarts.
	protected void refreshRTSP() {
		System.out.println("refreshRTSP()");
		socketManager = SocketManager.getInstance();
		// The TCP send happens on a worker thread, and REFRESH_DATA then goes back to the
		// handler.
		new Thread() {

			@Override
			public void run() {
				if (isSettingActivity) {
					isSettingActivity = false;
					Constants.isStop_VF = false;
					Map<String, Object> map_rest = new HashMap<String, Object>();
					map_rest.put("msg_id", 259);
					map_rest.put("token", AppContext.getToken());
					socketManager.sendTCP(map_rest);
				}
				sendMyMessage(REFRESH_DATA, 0);// 清屏并重新开始会话
			}
		}.start();
	}
	
	// isConnetion is set false before nullJudge so that the disconnected icons show, and then
	// mainButton dims the controls.
	protected void wifibreak() {
		surfaceView.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.INVISIBLE);
		rec.setVisibility(View.INVISIBLE);
		timerStop();
		timeText.setText(" ");
		mainsettingshow.setText(" ");
		isConnetion = false;
		nullJudge();
		AppContext.mBuuton = false;
		mainButton();// 蓝色不可点
	}

	// A broken-pipe mark of 1 is moved to 2 before the new session starts.
	protected void wificonnect() {
		System.out.println("连接上wifi");
		if (Constants.isBrokenPipe == 1) {
			Constants.isBrokenPipe++;
		}
		doOtherInit();
		mainsettingshow.setVisibility(View.VISIBLE);
		isConnetion = true;
		nullJudge();
		wifibuuton = true;
	}
	
	// A network disconnect stops playback and marks the broken pipe. A CONNECTED state is only
	// logged; reconnecting happens only on a Wi-Fi-enabled state while the screen is active. A
	// missing state extra counts as disabled.
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					Log.e("TTT", "断开连接");
					videoPlayer.stop();// 先断开播放
					surfaceView.setVisibility(View.INVISIBLE);
					Constants.isBrokenPipe = 1;
					wifibreak();
				}
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					Log.e("TTT", "连接到wifi网络");
				}
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
				if (wifistate == WifiManager.WIFI_STATE_DISABLED) {//1 WIFI状态为关闭状态
					Log.e("TTT", "系统关闭wifi");
					Constants.isBrokenPipe = 1;
					wifibreak();
				}
				if (wifistate == WifiManager.WIFI_STATE_ENABLED && isMainActivity) {//3 表示网卡已经激活
					Log.e("TTT", "系统打开wifi");
					wificonnect();
				}
			}
		};
	};
	
	// The field is set to null so that a later call does nothing and does not unregister twice.
	private void unRegisteWifiBST() {
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
			wifiReceiver = null;
		}
	}

	// 通过Handler消息显示视频和照片设置
	private void mainsettingshow(String video, String photo) {
		Message massageMessage = new Message();
		massageMessage.what = SHOWSETTING;
		Bundle bundle = new Bundle();
		bundle.putString("video", video);
		bundle.putString("photo", photo);
		massageMessage.setData(bundle);
		handler.sendMessage(massageMessage);
	}

	// 释放播放器并重新调用onCreate刷新界面
	private void refresh() {
		System.out.println("从新调用onCreate刷新界面");
		if (api instanceof NovaTekApi) {
			Constants.isBrokenPipe = 0;
			mainsettingshow.setText("");
			if (isRecord) {
				Constants.isRecord = true;
				api.startRecord(handler, true);
			}
		} else {
			api.startRecord(handler, true);
		}
		if (timer != null) {
			timer.cancel();
		}
		AppContext.mBuuton = false;
		videoPlayer.releasePlayer();
		Constants.isReconnection = 0;
		// Calling onCreate(null) directly repeats every step of it: it registers wifiReceiver
		// again, opens a new Client (which closes the old one), and rebuilds the views and sound
		// players, so the receiver and the old players are let go first.
		unregisterReceiver(wifiReceiver);
		videoSoundPlayer.release();
		cameraSoundPlayer.release();
		onCreate(null);
	}

	// Hours are not padded, minutes are padded only when hours are shown, and seconds are always
	// padded. 3723000 ms is 3723 s: sec 3, min 62 % 60 = 2, hours 1, giving "1:02:03". 65000 gives
	// "1:05", and -65000 gives "-1:05". The Locale.US format keeps ASCII digits.
	public static String millisToString(long millis) {
		boolean negative = millis < 0;
		millis = Math.abs(millis);
		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getInstance(Locale.US);
		format.applyPattern("00");
		String time;
		// After the last division, millis holds the whole hours, so this test is the same as hours
		// > 0.
		if (millis > 0) {
			time = (negative ? "-" : "") + hours + ":" + format.format(min)
					+ ":" + format.format(sec);
		} else {
			time = (negative ? "-" : "") + min + ":" + format.format(sec);
		}
		return time;
	}
}
