/*
 * Lists media files either from the api object's remote listing in a pull-to-refresh list, or from
 * HDCamUtils.getFilePath() in a grid, switched by the isPhone checkbox and remembered in
 * Constants.isList. Worker threads fetch or scan. messageHandler turns a TASK_LOOP_COMPLETE
 * message into a name-sorted result list and keeps its "sb" text for onLoadMore to page through,
 * and it hands FilesThread's scan to the grid. msgHandler takes delete progress and refresh or
 * load-more completion. The static result, resultList and htmlStringBuilder fields and the single
 * pd dialog are shared by these paths. Tapping a file opens FileActivity, and a RESULT_OK return
 * drops that file from the shown list.
 */
package com.welnorel.wearcam.zsanycam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.zsanycam.adapter.FilesGridAdapter;
import com.welnorel.wearcam.zsanycam.adapter.FilesListAdapter;
import com.welnorel.wearcam.zsanycam.api.NovaTekApi;
import com.welnorel.wearcam.zsanycam.helpers.AppContext;
import com.welnorel.wearcam.zsanycam.impapi.AmbaApiInterface;
import com.welnorel.wearcam.zsanycam.models.FilesModels;
import com.welnorel.wearcam.zsanycam.utils.Constants;
import com.welnorel.wearcam.zsanycam.utils.FileComparator;
import com.welnorel.wearcam.zsanycam.utils.FileUtil;
import com.welnorel.wearcam.zsanycam.utils.HDCamUtils;
import com.welnorel.wearcam.zsanycam.utils.ToastShow;
import com.welnorel.wearcam.zsanycam.utils.Utils;
import com.welnorel.wearcam.zsanycam.views.PullDownListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides being the screen, the activity is the grid's item-click listener and the pull-down
 * list's refresh and load-more listener.
 */
@SuppressLint("NewApi")
public class FilesListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullDownListView.OnRefreshListioner {
	/**
	 * Two code spaces meet here: messageHandler switches on the "state" int in a message's Bundle
	 * (TASK_LOOP_COMPLETE, SHOW_FILE_COMPLETE), while msgHandler switches on msg.what (the delete,
	 * dialog, refresh and load-more codes).
	 */
	private static final int SHOW_FILE_COMPLETE = 104;
	private static final int SHOW_NULL = 105;
	static final int MENU_SET_MODE = 0;
	public static final int DELECT_FILE_SUCCES_LIST = 107;
	public static final int DELECT_FILE_ERROR_LIST = 108;
	public static final int DELETE_RETURN = 106;
	public static final int CHANGE_NULL = 111;
	/**
	 * Points at the live screen from onCreate until onDestroy sets it back to null.
	 */
	public static FilesListActivity instance = null;
	public static final int TASK_LOOP_COMPLETE = 100;
	private static final int TASK_UPDATE_COMPLETE = 101;
	private static final int TASK_REFRESH_COMPLETE = 102;
	
	private ListView mListView;// 列表
	List<FilesModels> mLocalFiles;
	FilesListAdapter mFilesAdapter;
	FilesGridAdapter mfFilesGridAdapter;
	private Playlist mPlaylist = null;
	GridView gridView;
	/** 下拉刷新列表 */
	PullDownListView mPullDownView;
	
	/**
	 * Page size: a listing shorter than this turns load-more off, e.g. 7 entries gives
	 * setMore(false), while 10 or more gives setMore(true).
	 */
	private int rowPerPage = 10;
	/**
	 * Reset to 0 by onRefresh and raised before each load-more, so the first load-more after a
	 * refresh asks HDCamUtils.listAddItem for page 1.
	 */
	private int currentPageIndex = 0;// 当前页
	/**
	 * True when the row count returned by the list adapter's addCount equals resultList's size;
	 * load-more is then switched off.
	 */
	private boolean bEndofFile = false;
	
	private ImageButton back_main;
	private CheckBox isPhone;
	private LinearLayout is_phone_liner;
	private ImageButton down_setting;

	private ImageButton multi_select_delete_ibtn;
	
	private CheckBox multi_select;

	/**
	 * While true, taps in either view toggle a file's selection instead of opening it.
	 */
	private boolean isMultiSelect = false;

	private TextView textplease;
	
	public final static String STATUS_BAR_UPDATA_CLICK_ACTION = "com.android.update.list";
	public final static String STATUS_BAR_CLEAR_CLICK_ACTION = "com.android.clear.list";
	List<FilesModels> deleteList;

	/**
	 * result holds the latest listing; showVideoList makes resultList the same object, and
	 * multi-select outside NovaTekApi re-points it at result. Being static, both lists and
	 * htmlStringBuilder are shared by every instance of this activity.
	 */
	private static List<FilesModels> result = new ArrayList<FilesModels>();
	private static List<FilesModels> resultList = new ArrayList<FilesModels>();
	private static StringBuilder htmlStringBuilder;
	
	 /**
	  * The file last opened; onActivityResult swaps it for the matching entry of the shown list
	  * before removing it.
	  */
	 FilesModels mCurrentFile;
	
	/**
	 * Built only on SHOW_PD and then reused by CHANGE_NULL and the two delete-result messages, so
	 * those messages need a SHOW_PD before them or dialog2 is null.
	 */
	ProgressDialog dialog2;
	
	public final static int SHOW_PD = 109;

	public final static int DISMISS_PD = 110;
	/**
	 * Chosen in initView by AppContext.getApiVersion; with a NovaTekApi, resultList is not
	 * re-pointed at result in multi-select and setMore is not adjusted on refresh.
	 */
	AmbaApiInterface api;

	/**
	 * Request code matched in onActivityResult for FileActivity.
	 */
	public final static int SHOW_FILE_REQUEST = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files_list);
		instance = this;
		
		// initView must come first: it sets api, which loadPVList's thread uses, and it may check
		// isPhone, which starts the grid scan.
		initView();
		if (AppContext.mBuuton) {
			
			// The remote listing is fetched whether or not grid mode is on.
			loadPVList();

			textplease.setVisibility(View.GONE);
			
			if (isPhone.isChecked()) {
				gridView.setVisibility(View.VISIBLE);
				mPullDownView.setVisibility(View.GONE);
			} else {
				mPullDownView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
		}else {
			// Without AppContext.mBuuton the prompt is shown instead; tapping it opens the system
			// settings screen.
			textplease.setVisibility(View.VISIBLE);
			mPullDownView.setVisibility(View.GONE);
			
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(STATUS_BAR_UPDATA_CLICK_ACTION);
		intentFilter.addAction(STATUS_BAR_CLEAR_CLICK_ACTION);

	}

	/**
	 * Switches to the grid and rescans local files: the current dialog is replaced, FilesThread
	 * fills a new empty list, and SHOW_FILE_COMPLETE in messageHandler hands it to the grid and
	 * dismisses pd. Also run after a grid delete (DELETE_RETURN).
	 */
	private void refreshGridView() {

		textplease.setVisibility(View.INVISIBLE);
		gridView.setVisibility(View.VISIBLE);
		mPullDownView.setVisibility(View.GONE);
		if (pd != null) {
			pd.dismiss();
		}
		pd = HDCamUtils.showProgressDialog(FilesListActivity.this);
		FilesListActivity.FilesThread mThread = new FilesListActivity.FilesThread(messageHandler, new ArrayList<FilesModels>());
		mThread.start();
		// Unchecking fires the multi_select listener only if the box was checked; the removeChoose
		// below clears grid choices in either case.
		multi_select.setChecked(false);
		mfFilesGridAdapter.removeChoose();
		
	}

	/**
	 * 加载列表
	 */
	private void loadPVList() {
		// One dialog at a time: this one takes the place of any still shown, such as the grid's
		// in grid mode.
		if (pd != null) {
			pd.dismiss();
		}
		// This dialog is dismissed by TASK_LOOP_COMPLETE in messageHandler while isdimss is true.
		pd = HDCamUtils.showProgressDialogList(FilesListActivity.this);
		HDCamUtils.bFormat = false;
		// Cleared in place; when showVideoList has made resultList this same object, the list's
		// data empties with it.
		if (result != null) {
			result.clear();
		}
		// The fetch runs off the UI thread and is handed messageHandler for its results.
		new Thread() {
			@Override
			public void run() {
				System.out.println("ggggggggggggggggggggggggggggggg555ghhh");
				api.getFileList(messageHandler);

			}
		}.start();

	}

	/**
	 * 显示本地文件参数
	 */
	private void showLocalList() {

		// A null list is left alone, an empty one dismisses pd and shows a "no files" toast, and
		// any other is sorted with FileComparator's default order, not by name as the remote list
		// is.
		if (mLocalFiles != null) {
			int max = mLocalFiles.size();
			if (max == 0) {
				pd.dismiss();
				ToastShow.toastShow(this, getString(R.string.nofiles));
			} else {
				FileComparator fComparator = new FileComparator();
				Collections.sort(mLocalFiles, fComparator);
			}
		}
	}

	/**
	 * 显示视频列表
	 */
	private void showVideoList() {
		System.out.println("result.size()" + result.size());
		// Sorts the listing by name, publishes that one object as result, resultList and
		// Constants.resultall, and rebinds the adapter and click listener on each call.
		if (result.size() > 0) {
			FileComparator fComparator = new FileComparator();
			fComparator.setCompareByName(true);
			Collections.sort(result, fComparator);
		} else {
			Toast.makeText(this, R.string.nofiles, Toast.LENGTH_SHORT).show();
		}
		resultList = result;
		Constants.resultall = result;
		mFilesAdapter.setListItems(resultList);

		if (result.size() < rowPerPage) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
		mListView.setAdapter(mFilesAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are shifted by one: position p is resultList index p - 1, so
				// position 1 opens the first file.
				if (isMultiSelect) {

					mFilesAdapter.changeState(position - 1);
				} else {
					  mCurrentFile = resultList.get(position - 1);
					  
					boolean isDownload;
					System.out.println("result.get(position - 1).isDownload()" + resultList.get(position - 1).isDownload());
					if (mCurrentFile.isDownload()) {
						isDownload = false;
					} else {
						// A local copy is looked for by file name directly under
						// HDCamUtils.getFilePath(); the outcome goes out as the "local" extra.
						String path = HDCamUtils.getFilePath() + "/" + mCurrentFile.getmText();
						File fpath = new File(path);
						if (fpath.exists()) {
							isDownload = true;
						} else {
							isDownload = false;
						}
					}

					openShowActivity(position - 1, resultList,isDownload,true);
				}

			}
		});

	}

	/***
	 * 打开文件
	 * @param position  
	 * @param files
	 * @param isLocal
	 * @param isList   
	 */
	private void openShowActivity(int position, List<FilesModels> files, boolean isLocal, boolean isList) {
		// FileActivity gets the whole list (cast to Serializable), the start index and the
		// list-or-grid flag; its answer comes back to onActivityResult under SHOW_FILE_REQUEST.
		Intent intent = new Intent(this, FileActivity.class);
		intent.putExtra("file", (Serializable) files);
		intent.putExtra("local", isLocal);
		intent.putExtra("position", position);
		intent.putExtra("isList", isList);
		intent.putExtra("size", files.size());
		this.startActivityForResult(intent,SHOW_FILE_REQUEST);
	}

	private void initView() {
		// Must be set before loadPVList's thread or the delete confirmation use it.
		api = AppContext.getApiVersion(this);
		mPlaylist = new Playlist();
		back_main = (ImageButton) findViewById(R.id.back_main);
		is_phone_liner = (LinearLayout) findViewById(R.id.is_phone_liner);
		back_main.setOnClickListener(this);
		mPullDownView = (PullDownListView) findViewById(R.id.files_list);
		mPullDownView.setRefreshListioner(this);
		// The ListView lives inside PullDownListView, so adapter and click calls go to that inner
		// view.
		mListView = mPullDownView.mListView;
		textplease = (TextView) findViewById(R.id.textplease);

		multi_select_delete_ibtn = (ImageButton) findViewById(R.id.multi_select_delete_ibtn);
		down_setting = (ImageButton) findViewById(R.id.down_setting);

		textplease.setOnClickListener(this);

		is_phone_liner.setOnClickListener(this);
		multi_select_delete_ibtn.setOnClickListener(this);
		down_setting.setOnClickListener(this);
		isPhone = (CheckBox) findViewById(R.id.is_phone);
		multi_select = (CheckBox) findViewById(R.id.multi_select);
		// In list mode, both branches set Constants.isMultiSelect before building a new list
		// adapter and giving it resultList; the grid keeps its adapter and only has its choices
		// cleared on uncheck.
		multi_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isMultiSelect = true;

					multi_select_delete_ibtn.setVisibility(View.VISIBLE);
					if (!isPhone.isChecked()) {
						Constants.isMultiSelect = true;
						mFilesAdapter = new FilesListAdapter(FilesListActivity.this);
						mListView.setAdapter(mFilesAdapter);

						if (!(api instanceof NovaTekApi)) {
							resultList = result;
						}
						System.out.println(resultList.size() + "#$^&*((((*&^$$$$$$$$$$$$$$$$");
						mFilesAdapter.setListItems(resultList);
					}
				} else {
					multi_select_delete_ibtn.setVisibility(View.INVISIBLE);
					mfFilesGridAdapter.removeChoose();
					isMultiSelect = false;
					if (!isPhone.isChecked()) {
						Constants.isMultiSelect = false;
						if (!(api instanceof NovaTekApi)) {
							resultList = result;
						}

						mFilesAdapter = new FilesListAdapter(FilesListActivity.this);
						mListView.setAdapter(mFilesAdapter);

						mFilesAdapter.setListItems(resultList);

					}

				}
			}
		});

		// Checking switches to grid mode and rescans; unchecking shows the list dialog, restores
		// the list (or the prompt without mBuuton) and runs onRefresh to fetch again.
		isPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Constants.isList = false;
					
					refreshGridView();
				} else {
					if (pd != null) {
						pd.dismiss();
					}
					pd = HDCamUtils.showProgressDialogList(FilesListActivity.this);
					Constants.isList = true;
					
					down_setting.setVisibility(View.VISIBLE);
					mfFilesGridAdapter.removeChoose();
					gridView.setVisibility(View.GONE);
					if (AppContext.mBuuton) {
						textplease.setVisibility(View.GONE);
						mPullDownView.setVisibility(View.VISIBLE);
					}else {
						textplease.setVisibility(View.VISIBLE);
						mPullDownView.setVisibility(View.GONE);
						
					}
					
					Constants.isMultiSelect = false;
					onRefresh();
				}

			}
		});
		// The grid adapter and gridView are created before isPhone may be checked below, because
		// checking it runs refreshGridView, which needs both.
		mfFilesGridAdapter = new FilesGridAdapter(this, null);
		gridView = (GridView) findViewById(R.id.photos_grid);
		mFilesAdapter = new FilesListAdapter(this);
		gridView.setAdapter(mfFilesGridAdapter);
		gridView.setOnItemClickListener(this);
		// Constants.isList carries the last chosen mode into a new instance; checking the box here
		// fires its listener.
		if (!Constants.isList) {
			isPhone.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the row toggles the checkbox, which runs its listener just as a direct tap
		// would.
		case R.id.is_phone_liner: {
			if (isPhone.isChecked()) {
				isPhone.setChecked(false);
			} else {
				isPhone.setChecked(true);
			}
			break;
		}
		case R.id.down_setting: {
			Intent multimediaIntent = new Intent();
			multimediaIntent.setClass(this, GridSettingActivity.class);
			startActivity(multimediaIntent);
			break;
		}
		case R.id.back_main: {
			
			finish();
			break;
		}

		// The selection comes from whichever adapter is shown, and an empty selection only shows a
		// tip.
		case R.id.multi_select_delete_ibtn: {
			deleteList = new ArrayList<FilesModels>();

			if (isPhone.isChecked()) {
				deleteList = mfFilesGridAdapter.getDeleteList();
			} else {
				deleteList = mFilesAdapter.getDeleteList();
			}

			if (deleteList.size() == 0) {

				Utils.SimpleTipsDialog(this, getString(R.string.prompt), getString(R.string.select_a_file));
				break;

			}
			// Grid mode deletes local files at once with no confirmation, passing pd and
			// msgHandler to FileUtil; list mode asks first with the count, e.g. 3 selected gives
			// delect_more + "3" + delect_num.
			if (isPhone.isChecked()) {

				FileUtil.deleteFile(this, deleteList, pd, msgHandler);

				mfFilesGridAdapter.removeChoose();
			}else {
				new AlertDialog.Builder(this)
			 	  .setTitle(R.string.delete_file_more)
			 	  .setMessage(getString(R.string.delect_more)+String.valueOf(deleteList.size())+getString(R.string.delect_num))
			 	  .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			 	   public void onClick(DialogInterface dialog, int which) {
			 		   // Confirming hands the selection, msgHandler and resultList to the api;
			 		   // cancelling clears the list choices.
			 		   api.deleteFile(deleteList, msgHandler, true, resultList);
			 	   }
			 	  })
			 	  .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			 	   public void onClick(DialogInterface dialog, int which) {
			 		   mFilesAdapter.removeChoose();
			 	   }
			 	  }).show();
				
			};

			break;
		}
		case R.id.textplease: {
			Intent intent2 = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(intent2);
			break;
		}

		}
	}

	/**
	 * 线程更新视频列表
	 */
	private Handler msgHandler = new Handler() {

		// For delete messages arg1 is the number deleted and arg2 the total asked.
		@Override
		public void handleMessage(Message msg) {

			int state = msg.what;
			int succes = msg.arg1;
			int zong = msg.arg2;
			switch (state) {
			case DELECT_FILE_SUCCES_LIST: {
				mFilesAdapter.removeChoose();
					dialog2.dismiss();
					// Example: 5 files asked and 4 deleted gives 1 failure in the toast.
					int error = zong - succes;
					Toast.makeText(FilesListActivity.this, getString(R.string.delect_success_list) + succes + getString(R.string.delect_error_list) + error, Toast.LENGTH_SHORT)
							.show();
				break;
			}
			case DELECT_FILE_ERROR_LIST: {
					dialog2.dismiss();
					Toast.makeText(FilesListActivity.this, R.string.delect_error, Toast.LENGTH_SHORT).show();
				break;
			}
			case SHOW_PD: {
				
				// A new spinner dialog per delete batch, showing arg2 as the file count;
				// CHANGE_NULL later rewrites the same text.
				dialog2 = new ProgressDialog(FilesListActivity.this);
				dialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog2.setCancelable(true);
				dialog2.setCanceledOnTouchOutside(false);
				dialog2.setTitle(R.string.prompt);
				dialog2.setMessage(getString(R.string.deleting) + zong + getString(R.string.files));
				dialog2.show();

				break;
			}
			case CHANGE_NULL: {
				dialog2.setMessage(getString(R.string.deleting) + zong + getString(R.string.files));
				break;
			}
			case SHOW_NULL: {
				textplease.setText(R.string.Please_check);
				break;
			}
			case DISMISS_PD: {
				break;
			}
			case DELETE_RETURN: {
				refreshGridView();
				break;
			}

			// Outside NovaTekApi, load-more stays enabled only when result has at least rowPerPage
			// entries.
			case TASK_REFRESH_COMPLETE: {
				mPullDownView.onRefreshComplete();
				if (!(api instanceof NovaTekApi)) {
					if (result.size() < rowPerPage) {
						mPullDownView.setMore(false);
					} else {
						mPullDownView.setMore(true);
					}
				}
				mFilesAdapter.notifyDataSetChanged();
				break;
			}
			case TASK_UPDATE_COMPLETE: {
				mPullDownView.onLoadMoreComplete();
				// addCount's return value is compared with resultList's size to decide whether
				// more rows remain.
				int num = mFilesAdapter.addCount();
				bEndofFile = num == resultList.size();
				if (bEndofFile) {
					mPullDownView.setMore(false);
				} else {
					mPullDownView.setMore(true);
				}

				mFilesAdapter.notifyDataSetChanged();
				break;
			}
			}
			// Runs after every message, so each one ends the loading state set by onRefresh or
			// onLoadMore.
			mPullDownView.setLoadingNow(false);

		}

	};

	/**
	 * 线程获取本地列表
	 */
	private Handler messageHandler = new Handler() {

		// The code here sits in the message Bundle's "state" int, not in msg.what.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			Bundle mdata = msg.getData();
			int state = mdata.getInt("state");

			switch (state) {
			case TASK_LOOP_COMPLETE:
				// A listing rebuilds htmlStringBuilder from the "sb" extra and replaces result;
				// onLoadMore later pages through this text, so it must hold the latest listing.
				htmlStringBuilder = new StringBuilder();
				htmlStringBuilder.append(mdata.get("sb"));
				// The shown listing is replaced by the "result" extra, then sorted and bound by
				// showVideoList.
				result = (ArrayList<FilesModels>) mdata.getSerializable("result");
				showVideoList();
				if(isdimss){
					pd.dismiss();

				}

				break;
			// The local list arrives in msg.obj from FilesThread.
			case SHOW_FILE_COMPLETE:

				// 绑定显示图片
				mLocalFiles = (List<FilesModels>) msg.obj;
				showLocalList();
				System.out.println("mLocalFiles       --"+mLocalFiles.size());
				// The grid takes the new list, empty or not, and pd is dismissed.
				mfFilesGridAdapter.setDataChange(mLocalFiles);
				pd.dismiss();
				
				break;

			}
			
		}

	};
	/**
	 * Gates whether TASK_LOOP_COMPLETE dismisses pd; it starts true.
	 */
	boolean isdimss = true;

	@Override
	protected void onRestart() {
		// Back in list mode, onCreate runs whole again: layout re-inflated, views and listeners
		// rebuilt, listing fetched anew; grid mode keeps its screen as it was.
		if (Constants.isList) {
			refresh();
		}

		super.onRestart();
	}

	private void refresh() {
		onCreate(null);

	}

	@Override
	protected void onDestroy() {
		System.out.println("FilesListActivity.onDestroy");
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Leaving the screen turns off selection handling of taps here and in Constants.
		isMultiSelect = false;
		Constants.isMultiSelect = false;
		super.onPause();
	}

	/**
	 * One progress dialog shared by list fetches and grid scans; each place that shows one
	 * dismisses the old one first.
	 */
	private ProgressDialog pd;

	/**
	 * Scans folders on disk and turns each media file into a FilesModels row with name, size text,
	 * path, duration and modified time.
	 */
	class Playlist {

		public boolean isFirst = false;

		public void setBoolean() {
			isFirst = false;
		}

		/**
		 * Reads one folder without descending; a null list is replaced by a new one, a path that
		 * is not a folder leaves the list as it was, and any exception returns null instead of a
		 * partial list.
		 */
		public List<FilesModels> getFileListForSimpleAdapter(List<FilesModels> list, String path) {
			try {
				if(list==null)
					list = new ArrayList<FilesModels>();
				File home = new File(path);
				if (home.isDirectory()) {

					File[] files = home.listFiles();
					if (files != null) {
						System.out.println("File[]  ------" + files.length);
						for (File file : files) {
							if (isAudioOrVideo(file)) {
								addList(list, file);
							}
							System.out.println("currentFile  ====" + file.getName());
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return list;
		}

		/**
		 * Accepts by name ending, ignoring case: "a.mp4", "B.JPG" and "c.mov" pass, "d.avi" does
		 * not, and thumbnails such as "x_thm.jpg" are refused first.
		 */
		private boolean isAudioOrVideo(File file) {
			boolean isType = false;
			String fileFile = file.getName().toLowerCase();

			if (file.getName().contains("_thm") && (file.getName().contains(".jpg")||file.getName().contains(".JPG"))) {

				return false;
			} 
			else
			{
				if (fileFile.endsWith(".mp4")) {
					isType = true;
				} else if (fileFile.endsWith(".jpg")) {

					isType = true;
				}
				else if(fileFile.endsWith(".mov")){
					isType = true;
				}
			}
			return isType;
		}

		/**
		 * Any exception makes this return null rather than the partial list.
		 */
		public List<FilesModels> getListForSimpleAdapter(List<FilesModels> list, String path, String path2,
				
				String pathall) {
			try {
				File homeAll = new File(pathall);
				PlaylistFileFilter mFilter = new PlaylistFileFilter();
				File[] home = homeAll.listFiles(mFilter);
				if (home != null) {
					int length = home.length;
					if (length > 0) {
						for (File currentFile : home) {
							if (!currentFile.isDirectory()) {
								addList(list, currentFile);
							}
						}
					}
				}

				if (homeAll.isDirectory()) {

					File[] files = homeAll.listFiles();
					if (files != null) {
						int length = files.length;

						// When pathall is an empty folder, the entries of path2 are walked
						// instead.
						if (length == 0) {
							File home2 = new File(path2);
							files = home2.listFiles();

						}
						for (File currentFile : files) {
							if (currentFile.isDirectory()) {
								getListForSimpleAdapter(list, currentFile.getPath(), "", "");
							} else {
								addList(list, currentFile);
							}
						}
					}

				}
				System.out.println("getListForSimpleAdapter list  + " + list.size());
			} catch (Exception e) {

				list = null;
			}

			return list;
		}

		private void addList(List<FilesModels> list, File currentFile) {

			// Duration stays 0 for photos and for videos MediaPlayer cannot prepare; the player is
			// released on both paths.
			long duration = 0;
			if (currentFile.getName().contains(".mp4") || currentFile.getName().contains(".MP4")
			|| currentFile.getName().contains(".mov") || currentFile.getName().contains(".MOV")) {
				MediaPlayer mMediaPlayer = new MediaPlayer();
				try {

					File file = new File(currentFile.getPath());
					FileInputStream fis = new FileInputStream(file);
					mMediaPlayer.setDataSource(fis.getFD());
					fis.close();
					mMediaPlayer.prepare();
					duration = mMediaPlayer.getDuration();
					mMediaPlayer.release();

				} catch (Exception e) {
					e.printStackTrace();
					mMediaPlayer.release();
				}

			}
			String strsize;
			// Size text uses whole units by integer division: 3,500,000 bytes is "3MB", while
			// 500,000 bytes is 0 MB and so falls to "488KB".
			long filliong = currentFile.length() / 1024 / 1024;
			if (filliong > 0) {
				strsize = String.format("%dMB", filliong);
			} else {
				long filliong2 = currentFile.length() / 1024;
				strsize = String.format("%dKB", filliong2);
			}

			String fileEndName = currentFile.getName();
			// The duration, in milliseconds, is formatted by HDCamUtils.formatLongToTimeStr.
			list.add(new FilesModels(fileEndName, strsize, currentFile.getPath(),
					HDCamUtils.formatLongToTimeStr(duration), currentFile.lastModified()));
		}

	}

	/**
	 * Grid worker: scans the local folder into the list it was given and posts the outcome to its
	 * handler.
	 */
	private class FilesThread extends Thread {

		private Handler mHandler = null;
		private List<FilesModels> mList;
		

		public FilesThread(Handler handler, List<FilesModels>list) {
			mHandler = handler;
			mList = list;
		}

		

		@Override
		public void run() {

			// The rescan fills mList, a new list; the grid's list is replaced with it on the UI
			// thread (SHOW_FILE_COMPLETE), so the list the grid shows is never changed here.
			List<FilesModels> files = mPlaylist.getFileListForSimpleAdapter(mList, HDCamUtils.getFilePath() + "/");
			System.out.println("mLocalFiles  + " + files.size());

			// The Bundle's "state" carries SHOW_FILE_COMPLETE because that is what messageHandler
			// switches on; the list rides in obj.
			Message msg = mHandler.obtainMessage();
			msg.obj = files;
			Bundle bundle = new Bundle();
			bundle.putInt("state", SHOW_FILE_COMPLETE);
			msg.setData(bundle);
			mHandler.sendMessage(msg);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Grid positions index mLocalFiles directly, with no offset, unlike the list.
		if (isMultiSelect) {
			mfFilesGridAdapter.changeState(position);
		} else {
			
			 mCurrentFile = mLocalFiles.get(position);
			 
			openShowActivity(position, mLocalFiles,true,false);
		}
	}

	@Override
	public void onRefresh() {
		System.out.println("ggggggggggggggggggjjjjjjjjjjj");
	
			// Cleared by msgHandler after the TASK_REFRESH_COMPLETE sent below.
			mPullDownView.setLoadingNow(true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					
					// A new list, since the list shown may be this one.
					if (result != null) {
						result = new ArrayList<FilesModels>();
					}
					// Paging restarts, so the next load-more reads page 1 of the new listing.
					currentPageIndex = 0;

					api.getFileList(messageHandler);

					// Sent once getFileList returns on this worker thread.
					msgHandler.sendEmptyMessage(TASK_REFRESH_COMPLETE);
				}
			}).start();
	

	}

	@Override
	public void onLoadMore() {
		mPullDownView.setLoadingNow(true);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Raised on the worker before reading, e.g. 0 becomes 1 for the first load-more.
				currentPageIndex++;
				
				final List<FilesModels> page = new ArrayList<FilesModels>();
				// The page's rows are parsed from the stored listing text into a new list.
				HDCamUtils.listAddItem(htmlStringBuilder, currentPageIndex, page);
				// The list shown changes only on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Merged rows are re-sorted by name, so they may land anywhere, not only
						// at the end.
						resultList.addAll(page);
						if (resultList.size() > 0) {
							FileComparator fComparator = new FileComparator();
							fComparator.setCompareByName(true);
							Collections.sort(resultList, fComparator);
						}

						mFilesAdapter.setListItems(resultList);
						// TASK_UPDATE_COMPLETE shows the next rows.
						msgHandler.sendEmptyMessage(TASK_UPDATE_COMPLETE);
					}
				});
			}
		}).start();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode  ----"+requestCode );
		System.out.println("resultCode  ----"+resultCode );
		System.out.println("data  ----"+data );
		if (requestCode == SHOW_FILE_REQUEST) {
			if (resultCode == RESULT_OK) {
				
				// RESULT_OK from FileActivity carries the deleted file; its row is removed from
				// whichever list is currently shown.
				mCurrentFile = (FilesModels) data.getSerializableExtra("file");
				// Matched by path so the entry removed is the shown list's own object, not the one
				// read from the Intent.
				for (FilesModels file : isPhone.isChecked() ? mLocalFiles : resultList) {
					if (file.getmPath().equals(mCurrentFile.getmPath())) {
						mCurrentFile = file;
					}
				}
				if (isPhone.isChecked()) {
					mLocalFiles.remove(mCurrentFile);
					mfFilesGridAdapter.setDataChange(mLocalFiles);
				}else {
					resultList.remove(mCurrentFile);
					mFilesAdapter.notifyDataSetChanged();
				}
			
			}
		}
	
	}
}
