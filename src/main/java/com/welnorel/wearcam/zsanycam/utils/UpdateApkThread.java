/*
 * Downloads a file through DownLoadUtil while showing its progress in a notification. The
 * constructor stores its arguments, uses the file's ID as the notification ID and submits the
 * object to AppContext.mExcutors, so building one starts the download. run sets up the
 * notification and a 500 ms timer that posts progress messages, then blocks on the download.
 * Success and error both reach the handler, which updates or removes the notification, stops the
 * timer, and on success reports back through dlis.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.welnorel.wearcam.zsanycam.R;
import com.welnorel.wearcam.zsanycam.adapter.FilesListAdapter;
import com.welnorel.wearcam.zsanycam.events.DownloadFileCallback;
import com.welnorel.wearcam.zsanycam.helpers.AppContext;
import com.welnorel.wearcam.zsanycam.models.FilesModels;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class UpdateApkThread extends Thread {

	private String downloadUrl;// 下载应用程序的路径
	private File saveFile;// 保存文件
	/**
	 * Replaced in the constructor by the file's ID, so parallel downloads each get their own
	 * notification.
	 */
	private int notificationID = 1;
	/**
	 * Message codes read by handler; the timer, run and callback each post one of these.
	 */
	private final int updateProgress = 1;
	private final int downloadSuccess = 2;
	private final int downloadError = 3;
	private String fileName;// 文件名称
	private Context context;
	private DownLoadUtil downLoadUtil;
	private Timer timer;
	private TimerTask task;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews notificationViews;
	FilesListAdapter.onDownloadLisener dlis;
	FilesModels file;
	int pos;
	public UpdateApkThread(String url, String savePath, String fileName,
			Context context, FilesModels file, int pos, FilesListAdapter.onDownloadLisener dlis) {
		this.downloadUrl = url;
		Log.e("Tag", "图片下载前路径："+"=="+url);
		this.saveFile = new File(savePath);
		this.context = context;
		this.fileName = fileName;
		this.file = file;
		this.pos = pos ;
		this.dlis = dlis;
		this.notificationID = file.getID();
		// The executor runs this object's run method on its own thread, and this call comes last
		// so every field is set before run reads it.
		AppContext.mExcutors.execute(this);
	}

	@Override
	public void run() {
		super.run();
		try {
			// Must come before the timer starts, since each progress tick writes into
			// notificationViews and notification.
			initNofication();
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(updateProgress);
				}
			};
			// The first tick comes after 500 ms and then every 500 ms on the Timer's thread; the
			// message hands the update to the handler's thread.
			timer.schedule(task, 500, 500);
			downLoadUtil = new DownLoadUtil();
			System.out.println(fileName);
			int downSize = downLoadUtil.downloadUpdateFile(downloadUrl,
					saveFile, fileName,callback);
			// Success needs the downloaded count to equal the real size and be nonzero, so a
			// zero-byte result never counts as complete.
			if (downSize == downLoadUtil.getRealSize() && downSize != 0) {
				handler.sendEmptyMessage(downloadSuccess);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructs this
	 * object.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == updateProgress) {
				int fileSize = downLoadUtil.getRealSize();
				int totalReadSize = downLoadUtil.getTotalSize();
				// Skips ticks until some bytes have been read.
				if (totalReadSize > 0) {
					// For example, 256000 of 1024000 bytes gives 25.0, which shows as 25.00% with
					// a bar at 25; the cast to int truncates the fraction.
					float size = totalReadSize * 100.0F / fileSize;
					DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
					String progress = decimalFormat.format(size);
					notificationViews
							.setTextViewText(
									R.id.progressTv,
									context.getString(R.string.already_down_progress)
											+ progress + "%");
					notificationViews.setProgressBar(R.id.progressBar, 100,
							(int) size, false);
					notification.contentView = notificationViews;
					// With auto-cancel set, the notification is dismissed when the user taps it.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notificationManager.notify(notificationID, notification);
				}
			} else if (msg.what == downloadSuccess)// 下载完成
			{
				notificationViews.setTextViewText(R.id.progressTv,
						context.getString(R.string.download_success));
				notificationViews.setProgressBar(R.id.progressBar, 100, 100,
						false);
				notification.contentView = notificationViews;
				notification.tickerText = context
						.getString(R.string.download_success);

				notificationManager.notify(notificationID, notification);
				file.setDownload(false);
				// Cancelling the timer and task stops further progress ticks.
				if (timer != null && task != null) {
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}
				dlis.downLoadSuccess(pos, file);
			}
			// A separate if rather than an else branch, but the codes differ, so only one branch
			// runs per message.
			if (msg.what == downloadError) {
				
				// Removes the partly written file.
				saveFile.delete();
				if (timer != null && task != null) {
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
				}
				notificationManager.cancel(notificationID);
			}
		};
	};

	private void initNofication() {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = context.getString(R.string.begin_download);
		notificationViews = new RemoteViews(context.getPackageName(),
				R.layout.down_notification);
		notificationViews.setImageViewResource(R.id.download_icon,
				R.drawable.download_icon_soo);
		// 点击notification是执行的方法
		Intent hangIntent = new Intent();

		// Wraps an empty Intent with request code 0 and no flags; contentIntent is what fires when
		// the notification is tapped.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0,
				hangIntent, 0);
		notification.contentIntent = pIntent;// 类似setOnClickListener
	}

	/**
	 * Passed to downloadUpdateFile; downloadError moves the failure onto the handler's thread.
	 */
	DownloadFileCallback callback = new DownloadFileCallback() {
		/**
		 * 下载失败
		 */
		@Override
		public void downloadError(String info) {
			handler.sendEmptyMessage(downloadError);
		}
	};

}
