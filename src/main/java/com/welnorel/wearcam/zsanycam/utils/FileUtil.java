/*
 * File helpers for the phone side: a private folder, deletion of downloaded copies, and thumbnails
 * for videos and photos.
 */
package com.welnorel.wearcam.zsanycam.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import com.welnorel.wearcam.zsanycam.FilesListActivity;
import com.welnorel.wearcam.zsanycam.models.FilesModels;

import java.io.File;
import java.util.List;

public class FileUtil {
	private static final int THUMB_SIZE = 160;

	/**
	 * The app's private folder of that name, made when missing.
	 */
	public static String getInternalCachePath(Context context, String name) {
		// getDir creates the folder when it is missing, under the app's data folder with an "app_"
		// prefix.
		return context.getDir(name, Context.MODE_PRIVATE).getPath();
	}

	/**
	 * Deletes the phone's copies of the given files, then tells the list to read the folder again.
	 */
	public static void deleteFile(Context context, List<FilesModels> files, ProgressDialog pd,
			Handler handler) {
		for (FilesModels file : files) {
			// The result of each delete is not checked, so DELETE_RETURN is sent whether or not
			// every file went.
			new File(file.getmPath()).delete();
		}
		handler.sendEmptyMessage(FilesListActivity.DELETE_RETURN);
	}

	public static Bitmap getVideoThumbnail(String path) {
		// Returns null when no frame can be taken from the file.
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	public static Bitmap getImageThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 4000x3000 photo gives 3000/160 = 18, and the decoder rounds that down to 16.
		// A 64x48 photo gives 0, which is raised to 1. An unreadable file still gives 1, and the
		// decode below then returns null.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// extractThumbnail scales the image and crops its centre to exactly 160x160.
		return bitmap == null ? null
				: ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE);
	}
}
