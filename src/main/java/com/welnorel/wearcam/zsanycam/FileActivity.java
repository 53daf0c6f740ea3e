/*
 * Takes the list, the start position, the flags and the count from the intent, and show() renders
 * the entry at position. A .jpg goes to the ImageView through the image loader; anything else goes
 * to a new VideoPlayerView on the SurfaceView. Previous and next move position within 0..size-1
 * and call show() again. Delete uses the camera's API for the camera list or File.delete for phone
 * paths. Either way the handler gets DELETE_ONE_OK or DELETE_ONE_ERROR, and on success it returns
 * the deleted entry and finishes. onPause frees the player.
 */
package com.welnorel.wearcam.zsanycam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.rtsp.VideoPlayerView;
import com.welnorel.wearcam.zsanycam.helpers.AppContext;
import com.welnorel.wearcam.zsanycam.helpers.ImageLoaderHelper;
import com.welnorel.wearcam.zsanycam.models.FilesModels;
import com.welnorel.wearcam.zsanycam.utils.Constants;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one file of a list: a photo, or a video that plays. The camera's list (isList) shows
 * the phone's copy where one was downloaded, else the camera's file; the phone's grid gives full
 * paths. Delete removes the shown file and returns RESULT_OK with it as "file".
 */
@SuppressLint("HandlerLeak")
public class FileActivity extends Activity implements View.OnClickListener {
	/**
	 * The handler reacts only to these two codes; any other message is ignored.
	 */
	public static final int DELETE_ONE_OK = 103;
	public static final int DELETE_ONE_ERROR = 104;
	private List<FilesModels> files;
	private boolean isLocal;
	private boolean isList;
	private int position;
	/**
	 * Upper bound for next: the last reachable position is size - 1.
	 */
	private int size;
	/**
	 * Kept in a field so the handler can return it after a delete that finishes later.
	 */
	private FilesModels deleted;
	private TextView nameText;
	private ImageView imageView;
	private SurfaceView surfaceView;
	private VideoPlayerView player;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_show);
		// A missing "file" extra leaves files null, and files.size() a few lines down then throws.
		files = (List<FilesModels>) getIntent().getSerializableExtra("file");
		isLocal = getIntent().getBooleanExtra("local", false);
		position = getIntent().getIntExtra("position", 0);
		isList = getIntent().getBooleanExtra("isList", true);
		// The default files.size() is evaluated even when a "size" extra exists.
		size = getIntent().getIntExtra("size", files.size());
		nameText = (TextView) findViewById(R.id.file_show_name);
		imageView = (ImageView) findViewById(R.id.file_show_image);
		surfaceView = (SurfaceView) findViewById(R.id.file_show_video);
		findViewById(R.id.file_previous).setOnClickListener(this);
		findViewById(R.id.file_next).setOnClickListener(this);
		findViewById(R.id.file_delete).setOnClickListener(this);
		show();
	}

	/**
	 * Example: in the camera list with isLocal set, clip1.MOV resolves to the phone folder plus
	 * "/clip1.MOV" if that file exists, and otherwise to CAMERA_ADDRESS plus its camera path. In
	 * the phone grid mPath is already the full path.
	 */
	private String getPath(FilesModels file) {
		if (!isList) {
			return file.getmPath();
		}
		String local = HDCamUtils.getFilePath() + "/" + file.getmText();
		if (isLocal && new File(local).exists()) {
			return local;
		}
		return Constants.CAMERA_ADDRESS + file.getmPath();
	}

	private void show() {
		FilesModels file = files.get(position);
		String path = getPath(file);
		nameText.setText(file.getmText());
		// The old player is freed before it is replaced, so a previous video never keeps running
		// under the new entry.
		if (player != null) {
			player.releasePlayer();
			player = null;
		}
		// Only a .jpg name, in any case, counts as a photo; every other name goes to the player.
		if (file.getmText().toLowerCase().endsWith(".jpg")) {
			surfaceView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getImageLoader(this).displayImage(
					path.startsWith("http") ? path : "file://" + path, imageView,
					ImageLoaderHelper.getOptions());
		} else {
			imageView.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			player = new VideoPlayerView(surfaceView, path, this);
			player.createPlayer();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_previous:
			// At the first or last entry the tap does nothing.
			if (position > 0) {
				position--;
				show();
			}
			break;
		case R.id.file_next:
			if (position < size - 1) {
				position++;
				show();
			}
			break;
		case R.id.file_delete:
			deleted = files.get(position);
			if (isList) {
				List<FilesModels> delete = new ArrayList<FilesModels>();
				delete.add(deleted);
				// The camera delete gets a one-entry list plus the full list, and the result comes
				// back later through the handler.
				AppContext.getApiVersion(this).deleteFile(delete, handler, false, files);
			} else if (new File(deleted.getmPath()).delete()) {
				handler.sendEmptyMessage(DELETE_ONE_OK);
			} else {
				handler.sendEmptyMessage(DELETE_ONE_ERROR);
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DELETE_ONE_OK) {
				// The list screen reads "file" to drop exactly this entry.
				setResult(RESULT_OK, new Intent().putExtra("file", deleted));
				finish();
			} else if (msg.what == DELETE_ONE_ERROR) {
				Toast.makeText(FileActivity.this, R.string.delect_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops and frees the video.
		if (player != null) {
			player.releasePlayer();
		}
	}
}
