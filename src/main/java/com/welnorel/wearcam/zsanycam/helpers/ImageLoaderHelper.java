/*
 * Builds the Universal Image Loader setup for this app and initialises its shared loader instance.
 * getImageLoader calls getConfiguration, which checks available system memory, then pairs a
 * frequency-limited memory cache with an unlimited disc cache before handing the result to
 * ImageLoader.init. getOptions supplies per-image display options with stub, empty and error
 * drawables and RGB_565 bitmaps. getCacheDir separately composes a cache path string under the
 * app's file-stream area.
 */
package com.welnorel.wearcam.zsanycam.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.welnorel.wearcam.zsanycam.R;

import java.io.File;

public class ImageLoaderHelper {
	/**
	 * Set to false by getConfiguration when less than 100 MB of memory is available; once false it
	 * stays false for the rest of the process.
	 */
	private static boolean use_mem_cache = true;

	/**
	 * @return img cache dir
	 */
	public static String getCacheDir(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {

		}

		// The result nests the extra segments under the "img_cache" file path, giving a path
		// ending in "img_cache/HDCamCache/img_cache".
		String imgcache = context.getFileStreamPath(
				"img_cache").getAbsolutePath()
				+ "/HDCamCache/img_cache";

		Log.e("ImageLoaderHelper", "ImageLoaderHelper"
				+ context.getFileStreamPath("img_cache"));

		return imgcache;

	}

	/**
	 * @return customized image loader's configuration
	 */
	public static ImageLoaderConfiguration getConfiguration(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager)context .getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes, so integer division by 1048576 gives whole MiB; 80 MiB available
		// gives 80 < 100 and clears the flag.
		if ((mi.availMem / 1048576L < 100)) {
			use_mem_cache = false;
		}

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

		File cacheImageDir = StorageUtils.getOwnCacheDirectory(context, "/HDCamCache/img_cache");

		// Priority is NORM_PRIORITY - 2, which is 3. The memory cache is capped at 2000000 bytes
		// and evicts by usage frequency, and only one decoded size per image is kept in memory.
		builder.threadPoolSize(5)	
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2000000))
				.discCache(new UnlimitedDiscCache(cacheImageDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
		

		return builder.build();
	}

	/**
	 * image list 
	 */
	public static DisplayImageOptions getOptions() {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		return mOptions;
	}

	// init image loader
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader mImageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderHelper
				.getConfiguration(context);
		// Each call rebuilds the configuration and rereads available memory before passing it to
		// the shared instance.
		mImageLoader.init(config);

		return mImageLoader;
	}

}
