/*
 * Lists camera files as rows with name, size and time, each showing either a download button or,
 * in multi-select mode, a check box. Rows are paged: getCount exposes at most Num items, and
 * addCount raises that limit by ten. A Boolean Vector parallel to mItems records the chosen rows
 * for getDeleteList. Tapping a row's button builds a timestamped local name, and can switch to the
 * "_thm" variant listed in Constants.resultall. It then starts an UpdateApkThread from the camera
 * address. On success the callback clears the file's download mark, redraws the list and asks the
 * media scanner to index the new file.
 */
package com.welnorel.wearcam.zsanycam.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.zsanycam.R;
import com.welnorel.wearcam.zsanycam.api.NovaTekApi;
import com.welnorel.wearcam.zsanycam.helpers.AppContext;
import com.welnorel.wearcam.zsanycam.helpers.HttpThreadHelper;
import com.welnorel.wearcam.zsanycam.impapi.AmbaApiInterface;
import com.welnorel.wearcam.zsanycam.models.FilesModels;
import com.welnorel.wearcam.zsanycam.utils.Constants;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;
import com.welnorel.wearcam.zsanycam.utils.UpdateApkThread;
import com.welnorel.wearcam.zsanycam.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FilesListAdapter extends BaseAdapter {

	public static final int DOWNLOAD_OK = 2008;
	private Context mContext = null;
	private List<FilesModels> mItems = new ArrayList<FilesModels>();
	/**
	 * Chosen flag per row; index i refers to mItems.get(i).
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	private boolean multiChoose = true;
	ArrayList<FilesModels> checkfiles;
	/**
	 * Num is the number of rows currently exposed, starting at ten.
	 */
	int Num = 10;int i = 1;
	private LayoutInflater mInflater = null;
	View curView;
	/**
	 * Read by isEnabled for every row, so one switch enables or disables all rows.
	 */
	private boolean enabledNow = true;
	public FilesListAdapter(Context context) {
		api = AppContext.getApiVersion(context);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkfiles = new ArrayList<FilesModels>();
	}

	public void addItem(FilesModels it) {
		mItems.add(it);
	}

	// Another list starts with all flags clear; the same list, grown, keeps its flags.
	public void setListItems(List<FilesModels> lit) {
		if (lit != mItems) {
			mImage_bs.clear();
		}
		mItems = lit;
		for (int i = mImage_bs.size(); i < lit.size(); i++) {
			mImage_bs.add(false);
		}
	}

	@Override
	public int getCount() {
		// getCount also adjusts Num, e.g. with Num 10 and 4 items Num drops to 4 and stays there
		// when the list later grows to 25, until addCount is called.
		if (Num >= mItems.size()||Num == 0) {
			Num = mItems.size();
		}
		return mItems == null||mItems.size() == 0 ? 0 : Num;
	}

	public int addCount() {
		// E.g. Num 20 with 25 items becomes 30, then is clipped to 25.
		Num += 10;
		if (Num > mItems.size()) {
			Num = mItems.size();
		}
		notifyDataSetChanged();
		return Num;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEnabled(boolean enabled) {
		enabledNow = enabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return enabledNow;
	}

	@Override
	public boolean isEnabled(int position) {
		return enabledNow;
	}
	
	public String getTim(String s){
		
		// Strips spaces, colons, dashes and slashes so the time can go into a file name, e.g.
		// "2014/11/07 12:34:56" becomes "20141107123456".
		return s.replaceAll(" ", "").replaceAll(":", "").replaceAll("-", "").replaceAll("/", "");
	}

	static class ViewHolder {
		TextView file;
		TextView size;
		TextView time;
		ImageButton button;
		ImageButton multi_select_list;
	}
	
	public interface onDownloadLisener{
		public void downLoadSuccess(int position, FilesModels file);
	}

	AmbaApiInterface api;
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Positions stay below Num, which never exceeds mItems.size().
		final FilesModels mIconifiedText = mItems.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.imagin, null);
			holder.file = (TextView) convertView.findViewById(R.id.file_name);
			holder.size = (TextView) convertView.findViewById(R.id.file_size);
			holder.time = (TextView) convertView.findViewById(R.id.file_time);
			holder.button = (ImageButton) convertView.findViewById(R.id.imageButton1);
			holder.multi_select_list = (ImageButton) convertView.findViewById(R.id.multi_select_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Local path where a downloaded copy named after the file's text would live.
		String path = HDCamUtils.getFilePath() + "/"
				+ mIconifiedText.getmText();
		String mSize = mIconifiedText.getmSize();
		File fpath = new File(path);
		holder.button.setOnClickListener(new lvButtonListener(position));
		// The shown name drops every "A" character.
		holder.file.setText(mIconifiedText.getmText().replace("A", ""));
		holder.size.setText(mSize);
		holder.time.setText(mIconifiedText.getmTime());
		
		if(Constants.isMultiSelect){
			holder.button.setVisibility(View.GONE);
			// Entries whose names contain "_thm" get no check box, so they cannot be chosen from
			// the row.
			if(!mIconifiedText.getmText().contains("_thm"))
				holder.multi_select_list.setVisibility(View.VISIBLE);
			else
				holder.multi_select_list.setVisibility(View.GONE);
				
		}
		else{
			holder.multi_select_list.setVisibility(View.GONE);
			holder.button.setVisibility(View.VISIBLE);
		}
			
		// A local copy only swaps the icon; the click listener set above still runs when tapped.
		if (fpath.exists()) {
			holder.button.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.down_bnt_disenable));
		} else {
			holder.button.setClickable(true);
			holder.button.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.down_bnt_enable));
		}
		// This check comes after the file check, so a download in progress shows the enabled icon
		// even when a local file already exists.
		if (mItems.get(position).isDownload()) {
			holder.button.setClickable(true);
			holder.button.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.down_bnt_enable));
		}
		holder.multi_select_list.setBackgroundResource(mImage_bs.elementAt(position)
				? R.drawable.icon_choice : R.drawable.select_box);
		// The listener captures position, so it is set again on each bind of a recycled row.
		holder.multi_select_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeState(position);
			}
		});
		return convertView;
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

	public List<FilesModels> getDeleteList() {
		List<FilesModels> deleteList = new ArrayList<FilesModels>();
		for (int i = 0; i < mImage_bs.size(); i++) {
			if (mImage_bs.get(i)) {
				deleteList.add(mItems.get(i));
			}
		}
		return deleteList;
	}

	public void changeState(int position) {

		if (multiChoose)
			mImage_bs
					.setElementAt(!mImage_bs.elementAt(position), position);
		notifyDataSetChanged();

	}

	class lvButtonListener implements View.OnClickListener {
		private int position;
		String pathget;
		lvButtonListener(int pos) {
			position = pos;
		}

		public boolean getIsdowload(int pos) {
			return false;
		}

		@Override
		public void onClick(View v) {
			FilesModels file = null;
			
			// Remembers the last tapped button.
			curView = v;
			file = mItems.get(position);
			// isDownload is set while a download runs; a second tap meanwhile only shows a toast.
			if (!file.isDownload()) {
				String down = Utils.getShared(mContext, "download_quality");
				// Both a missing preference and the string "null" count as quality "0".
				if (down == null || down.equals("null")) {
					down = "0";
				}
				// Marked before the thread starts, so repeated taps are turned away at once.
				file.setDownload(true);
				
				
				String text = file.getmText();
				String tim = getTim(mItems.get(position).getmTime());
				boolean isfind = false;
				pathget = file.getmPath();
				// For quality "0", looks for a name that equals this file once "_thm.mp4" is
				// replaced by ".mp4". E.g. with "clip_thm.mp4" listed, "clip.mp4" is saved as
				// "clip_thm_20141107123456.mp4" and fetched from a path ending in "_thm.mp4".
				if (down.equals("0")) {
					List<FilesModels> filesall = Constants.resultall;
					for (int i = 0; i < filesall.size(); i++) {
						if (filesall.get(i).getmText().contains("_thm") && filesall.get(i).getmText().replaceAll("_thm.mp4", ".mp4").equals(text)){
							
								text = text.replace(".mp4", "_thm" + "_" + tim+".mp4");
								pathget = pathget.replaceAll(".mp4", "_thm.mp4");
							
							isfind = true;
						}
					}
				}
				

				// Without such a match, "clip.mp4" becomes "clip_20141107123456.mp4"; names
				// without ".mp4" are left unchanged.
				if (!isfind) {
					text = text.replace(".mp4", "_" + tim+".mp4");
				}
									
				
				// Final copy of the name for use inside the callback.
				final String localName = text;
				// Remote URL is the camera address plus the file path, written to the local file
				// directory under the built name.
				new UpdateApkThread(Constants.CAMERA_ADDRESS + pathget,
						HDCamUtils.getFilePath() + "/", text,
						mContext, file, position, new onDownloadLisener() {
							
							@Override
							public void downLoadSuccess(int position, FilesModels file) {
								// Clearing the mark lets this row start another download.
								file.setDownload(false);
								// pathget is read when the callback runs, so it is the path used
								// for this download.
								if (api instanceof NovaTekApi) {
										new HttpThreadHelper(
												Constants.CAMERA_ADDRESS, pathget,
												"");
										
									
								}
								refreshView();
								// The scan uses the same name the file was saved under.
								scanFile(mContext, HDCamUtils.getFilePath()+ "/" + localName);
							}
						});
				i++;
			} else {
				
				Toast.makeText(mContext, R.string.isDownLoad,
						Toast.LENGTH_SHORT).show();

			}
			System.out.println("file + "+file.isDownload());
		}

	}
	
	public void refreshView(){
		notifyDataSetChanged();
	}
	
	public void scanFile(Context context, String filePath){
        // Asks the media scanner to index the file so other apps can see it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

}
