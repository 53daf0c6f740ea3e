/*
 * Shows files as a grid of thumbnails, adding a second image view and the time text for video
 * files, and layering a check mark over chosen cells. A Vector of Boolean flags runs parallel to
 * the file list, one per position, and marks which cells are chosen. getView reads the flag for
 * each position, so setDataChange must fill the flags for the current list before the grid is
 * drawn. changeState flips one flag and removeChoose clears them all; each redraws the grid, and
 * getDeleteList returns the files whose flag is set.
 */
package com.welnorel.wearcam.zsanycam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnorel.wearcam.zsanycam.R;
import com.welnorel.wearcam.zsanycam.impapi.AmbaApiInterface;
import com.welnorel.wearcam.zsanycam.models.FilesModels;
import com.welnorel.wearcam.zsanycam.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FilesGridAdapter extends BaseAdapter {

	List<FilesModels> files;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Chosen flag per position; index i refers to files.get(i).
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	private boolean multiChoose = true;
	ArrayList<FilesModels> checkfiles;
	int mCount = 0;
	AmbaApiInterface api;

	public FilesGridAdapter(Context ctx, List<FilesModels> files) {
		this.files = files;
		this.checkfiles = new ArrayList<FilesModels>();
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public FilesModels getItem(int position) {
		// Null only for an empty list; an out-of-range position on a non-empty list still throws.
		return ((files.size() > 0) ? files.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		String path = "";
		String videoTime = "";
		// With an empty list path stays empty, which skips all binding below.
		if (files.size() > 0) {
			videoTime = files.get(position).getmTime();
			path = files.get(position).getmPath();
		}
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.files_grid_item, null);
			holder.image = (ImageView) view.findViewById(R.id.cam_image);
			holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			holder.time = (TextView) view.findViewById(R.id.time_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (path.length() > 0) {
			Log.e("tag", "路径：==path==" + path);
			// Videos are detected by the extension appearing anywhere in the path, in either upper
			// or lower case.
			if (path.contains(".MP4") || path.contains(".MOV")
					|| path.contains(".mp4") || path.contains(".mov")) {
				holder.time.setText(videoTime);
				holder.time.setVisibility(View.VISIBLE);
				holder.imageView1.setVisibility(View.VISIBLE);
			} else {
				holder.imageView1.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);

			}

			// Thumbnails are decoded again on every call, including for recycled views.
			holder.image.setImageDrawable(makeBmp(path,
					mImage_bs.elementAt(position)));
		}
		return view;
	}

	private LayerDrawable makeBmp(String path, boolean isChosen) {
		Drawable[] array = new Drawable[2];
		Bitmap mainBmp;
		if (path.contains(".MP4") || path.contains(".MOV")
				|| path.contains(".mp4") || path.contains(".mov"))
			mainBmp = FileUtil.getVideoThumbnail(path);
		else
			mainBmp = FileUtil.getImageThumbnail(path);

		// Unchosen cells get a null bitmap in the top layer, so only the thumbnail shows.
		Bitmap seletedBmp = isChosen ? BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.icon_choice) : null;

		array[0] = new BitmapDrawable(mainBmp);
		array[1] = new BitmapDrawable(seletedBmp);
		LayerDrawable la = new LayerDrawable(array);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Inset of the check mark from every cell edge, e.g. on a 1080 px wide screen 1080 / 16 =
		// 67 (integer division), minus 10 gives 57 px.
		int width = dm.widthPixels / 16 - 10;
		la.setLayerInset(0, 0, 0, 0, 0);
		la.setLayerInset(1, width, width, width, width);

		return la;
	}

	public void changeState(int position) {

		// The grid is redrawn even when multiChoose is off and no flag changes.
		if (multiChoose)
			mImage_bs
					.setElementAt(!mImage_bs.elementAt(position), position);
		notifyDataSetChanged();

	}

	public List<FilesModels> getDeleteList() {
		List<FilesModels> deleteList = new ArrayList<FilesModels>();
		// Walks the flags rather than the files, so the result follows flag order.
		for (int i = 0; i < mImage_bs.size(); i++) {
			if (mImage_bs.get(i)) {
				deleteList.add(files.get(i));
			}
		}
		return deleteList;
	}

	public void removeChoose() {
		for (int i = 0; i < mImage_bs
				.size(); i++)
		{
			if (mImage_bs
					.get(i))
			{
				mImage_bs.setElementAt(false, i);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The new list starts with one unchecked flag per file.
	 */
	public void setDataChange(List<FilesModels> files) {
		// Replacing the list drops every earlier choice.
		this.files = files;
		mImage_bs.clear();
		for (int i = 0; i < files.size(); i++) {
			mImage_bs.add(false);
		}
		notifyDataSetChanged();
	}

	public List<FilesModels> getCheckList() {
		return checkfiles;
	}

	public List<FilesModels> getList() {
		return files;
	}

	static class ViewHolder {
		ImageView image;
		ImageView imageView1;
		TextView time;
	}

}
