/*
 * Runs the storage browser screen: a root list of storage volumes plus four category entries, the
 * folders below them, and copy, move, delete, rename, search and new-folder actions on checked
 * entries. Loading and file work run on plain threads that write shared fields such as fileBeans,
 * moveList and the job counters, then post a numbered message to handler, whose branches redraw on
 * the main thread. Message 1000 is the common reload: it pushes a breadcrumb when one is due and
 * calls initData, which turns fileBeans into excardList. excardList is the shown list; click
 * handlers index into it, and redraws notify FileListAdapter instances built from the activity
 * alone. Navigation lives in paths, pathNames and floor, and copy or move jobs are tracked by
 * moveOrCopyCount and existCount until message 10016 clears the selection and reloads.
 */
package com.velvatra.apacer;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvatra.apacer.adapter.FileListAdapter;
import com.velvatra.apacer.adapter.MoveFileListAdapter;
import com.velvatra.apacer.adapter.SettingAdapter;
import com.velvatra.apacer.bean.FileBean;
import com.velvatra.apacer.utils.ButtonHandler;
import com.velvatra.apacer.utils.Constants;
import com.velvatra.apacer.utils.FileUtils;
import com.velvatra.apacer.utils.SdCardUtils;
import com.library.utils.CommondUtils;
import com.library.utils.FinalBitmap;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements OnClickListener {

	/**
	 * Depth of the folder shown and its index in paths, with 0 for the root list of volumes and
	 * categories. It is static, so it keeps its value across instances of the activity in the same
	 * process, and onCreate only overwrites it from a saved bundle.
	 */
	public static int floor = 0;
	HorizontalScrollView horizontalScrollView;
	RelativeLayout backBtnLayout;
	LinearLayout filePathLayout;
	RelativeLayout title1, title2, title3, title4;
	TextView fileCount;
	ListView settingListView;
	ListView moreListView;
	LinearLayout addLayout;
	LinearLayout seachLayout;
	LinearLayout reFleshLayout;
	ImageView seachBtn;
	EditText searchFileEdt;
	LinearLayout bottomLayout1, bottomLayout2;
	LinearLayout copyLayout;
	LinearLayout moveLayout;
	LinearLayout deleteLayout;
	LinearLayout reNameLayout;
	LinearLayout moreLayout, layout1, layout2, layout3, layout4,
			layout5, layout6, layout7, layout8, layout9, layout10, layout11,
			layout12, layout13, layout14, layout15, layout16, layout17;
	ListView fileListView;
	GridView bigGridView;
	GridView mediumGridView;
	GridView smallGridView;
	ListView detailsFileListView;
	FileListAdapter adapter;
	FileListAdapter adapter1;
	FileListAdapter adapter2;
	FileListAdapter adapter3;
	FileListAdapter detailsAdapter;
	ImageView title3CancelBtn;
	ImageView selectAllBtn;
	/**
	 * Number of checked entries in excardList. Messages 1007 and 10014 recount it together with
	 * checkedIndexs, and function acts only while it is above zero.
	 */
	public int selectItemCount = 0;
	/**
	 * Raw result of the last load or search. Background threads assign it before posting a
	 * message, and initData or the search branches copy it into excardList on the main thread.
	 */
	ArrayList<FileBean> fileBeans;
	/**
	 * Full copy of the open category's Constants list, taken by initData, so that the search
	 * button with empty text can put the whole category back.
	 */
	public ArrayList<FileBean> tempList;
	/**
	 * The list on screen. Every item click, long click, selection count and copy, move, delete or
	 * rename reads entries from it by position.
	 */
	public ArrayList<FileBean> excardList;
	/**
	 * Folder list for the copy and move dialog. A background thread assigns it, then message 1001
	 * sorts it A to Z and shows it.
	 */
	public ArrayList<FileBean> moveList;
	/**
	 * True while search results are shown. getFileBeansByName posts its result only if this is
	 * still set when the search ends, and initData keeps the root list free of category entries
	 * while it is set.
	 */
	public boolean seachFlag = false;
	/**
	 * Set by listItemOnclickListener when a category or folder is entered; message 1000 then
	 * pushes one breadcrumb for currentPath and clears it.
	 */
	boolean isShowTitle2 = false;
	/**
	 * Positions in excardList of the checked entries, in ascending order because 1007 and 10014
	 * build it by scanning upward. Copy, move and the more menu read it.
	 */
	ArrayList<Integer> checkedIndexs = new ArrayList<Integer>();
	/**
	 * When true, showView builds a new adapter for the chosen view instead of reusing the old one;
	 * setAdapter clears it after each call.
	 */
	boolean isRefreshAdapter = true;
	boolean isSelectAll = false;
	/**
	 * Kind of the last tapped entry: 2 to 5 are the category entries built in initData, 6 is the
	 * root list and 7 is a file. Any other value is handled as a folder, and deleteFiles treats 8
	 * as a folder.
	 */
	public int type = 6;
	/**
	 * Category whose Constants list is open (2 to 5), or 8 once a folder has been entered. Rename,
	 * delete and refreshData use it to pick which Constants list to update.
	 */
	public int parenttype = 6;
	String app_name = "";
	/**
	 * True from the start of initDocument's full scan until message 1002. A category tap made
	 * meanwhile only sets isIntent, and 1002 then performs the delayed reload.
	 */
	boolean isLoading = false;
	boolean isIntent = false;
	RelativeLayout loadinglayout;
	TextView titles;

	LinearLayout settingLayoutV;
	ListView moveFileListView;
	Builder adb;
	String[] menuNames;
	String[] displays;
	String[] langages;
	AlertDialog adb2;
	String[] menuMore;
	String version = "";
	String company = "";
	String copyright1 = "";
	String copyright2 = "";
	String deleteMsg = "";
	LinearLayout moveFilePathLayout;
	public FinalBitmap finalBitmap;
	/**
	 * Breadcrumb stack. paths[0] is the placeholder "0" for the root list and paths[floor] is the
	 * folder shown; pathNames holds the matching display names at the same positions.
	 */
	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<String> pathNames = new ArrayList<String>();
	/**
	 * Request code compared in onActivityResult to pick out speech recognition results.
	 */
	int VOICE_RECOGNITION_REQUEST_CODE = 1004;
	String resultString = "";

	String currentName;
	String currentPath;
	int currentPosition;
	boolean hidden;

	String txtLoading;
	String txt1;
	String txt2;
	String txt3;
	String txt4;
	String txt5;
	/**
	 * Set to 1 when selection mode starts through long click or select-all and back to 0 when it
	 * ends; it is saved and restored with the instance state.
	 */
	public int flag = 0;
	String emptyStr;
	/**
	 * Back presses counted at the root; two within the MyTask window exit the app.
	 */
	int backKeyCount = 0;
	boolean isHidden = true;
	RelativeLayout pathLayout;
	boolean resize = false;
	String cancelBtn;
	String confirmBtn;
	/**
	 * Filled by the properties dialog and by the free-space check of the copy and move dialogs.
	 * totalSize sums File.length() bytes for files and CommondUtils.getFileSize for folders.
	 */
	int totalfileCount = 0;
	int dirCount = 0;
	long totalSize = 0;
	RelativeLayout moveBackBtnLayout;
	/**
	 * Depth inside the copy or move dialog. movePaths[0] is "0" for the volume list and
	 * movePaths[moveFloor] is the folder open there, which is also where paste, move and new
	 * folder act.
	 */
	public int moveFloor = 0;
	ArrayList<String> movePaths = new ArrayList<String>();
	RelativeLayout movetitle1;
	TextView moveEmptyLayout;
	/**
	 * Header chosen by setTitle: 1 shows title1 inside a folder, 2 shows title2 at the root, 3
	 * shows title3 with bottomLayout2 in selection mode, and 4 shows title4 for search input. It
	 * is saved in the bundle.
	 */
	int showTitleIndex = 2;
	String viewName;
	String newFolderTxt;
	String folderTxt;
	String seachTxt;
	String reFresh;
	String copyTxt;
	String moveTxt;
	String deleteTxt;
	String reNameTxt;
	String moreTxt;
	String pasteStr;
	String addFolderTxt;
	/**
	 * Trimmed, lowercased search text read when message 10012 fires and by refreshData; for
	 * example "  Report " becomes "report".
	 */
	String searchText = "";
	String searchText2 = "";
	LinearLayout settingDisplayLayout;
	TextView settingDisplayTx;
	boolean isFirstRun = false;
	/**
	 * Chooses the folder for addNewFolder: true creates in movePaths[moveFloor] inside the copy or
	 * move dialog, false creates in paths[floor] of the main browser.
	 */
	boolean isDialogAddFolder = false;
	HorizontalScrollView movehorizontalScrollView;
	/**
	 * Last choice made in a name-clash prompt, true for overwrite; it is passed on to the copy or
	 * move job started from that prompt.
	 */
	boolean isOver = true;
	/**
	 * Set when search starts at the root. While set, getCurrentPathFileBeans sends a reload into
	 * the search path instead, unless the call comes from a folder tap that set forderClick.
	 */
	boolean isIndexSearch = false;

	/**
	 * Paging state for the scroll listeners, which append 15 entries of tempFileBeans per page
	 * while currentPage is below totalPage and isPage is set.
	 */
	int currentPage = 1;
	double pageSize = 10;
	boolean isPage = false;
	int totalPage = 1;
	ArrayList<FileBean> tempFileBeans = new ArrayList<FileBean>();
	/**
	 * Copy and move jobs not yet finished, plus one held by the queuing loop of copyTo or moveTo
	 * while it runs. Rename starts it at 0 and its thread brings it to -1.
	 */
	int moveOrCopyCount = 0;
	String renameTip = "";
	String past_large_tip = "";
	String move_large_tip = "";

	/**
	 * Main-thread dispatcher for the numbered messages posted by background threads and dialogs.
	 * It returns true only when mExit is set; otherwise it returns false after its branch, which
	 * lets the plain Handler's own handleMessage run, and that does nothing.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// When mExit is set, every message is consumed without touching views.
			if (mExit) {
				return true;
			}

			// 1000: a load has finished. It pushes a breadcrumb if an item was just entered,
			// updates the new-folder button and rebuilds excardList through initData.
			if (msg.what == 1000) {
				// No breadcrumb is pushed while copy or move jobs are pending, since 10016 reloads
				// the same folder when they end.
				if (isShowTitle2 && moveOrCopyCount <= 0) {
					paths.add(currentPath);
					pathNames.add(currentName);
					floor += 1;

					View view = getLayoutInflater().inflate(
							R.layout.path_layout, null, false);
					TextView pathNameTx = (TextView) view
							.findViewById(R.id.pathName);
					pathNameTx.setText(currentName);
					// Tag format is "depth|path", for example "2|/storage/usb/photos"; the click
					// handler below splits on the bar to get the depth back as index and the
					// folder to reload.
					view.setTag(floor + "|" + currentPath);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = Integer.parseInt(v.getTag().toString()
									.split("\\|")[0]);
							String path = v.getTag().toString().split("\\|")[1];

							// A tap on the crumb of the folder already shown, or on a crumb beyond
							// the current stack, does nothing.
							if (index >= paths.size() || floor == index) {
								return;
							}

							floor = index;
							getCurrentPathFileBeans(path);

							// Drops stack entries deeper than the tapped crumb. Example: paths [0,
							// /a, /a/b, /a/b/c] and a tap on crumb 1 leave [0, /a], with floor 1.
							if (index + 1 < paths.size()) {
								for (int i = paths.size() - 1; i > index; i--) {
									paths.remove(i);
									pathNames.remove(i);
								}
							}

							// Crumb views start at depth 1, so child i belongs to depth i + 1;
							// removing from child index on keeps exactly the crumbs up to the
							// tapped one. With three crumbs and a tap on crumb 1, removeViews(1,
							// 2) keeps only the first.
							filePathLayout.removeViews(index,
									filePathLayout.getChildCount() - index);
						}
					});

					filePathLayout.addView(view);
					// A large x scroll reaches the right end, so the newest crumb is in view.
					horizontalScrollView.smoothScrollTo(10000, 0);

					isShowTitle2 = false;
					showTitleIndex = 1;
					title1.setVisibility(View.VISIBLE);
					title2.setVisibility(View.GONE);
					bottomLayout1.setVisibility(View.VISIBLE);
					bottomLayout2.setVisibility(View.GONE);
				}

				// The settings entry is shown only below the root.
				if (floor == 0) {
					settingLayoutV.setVisibility(View.GONE);
				} else {
					settingLayoutV.setVisibility(View.VISIBLE);
				}

				// New folder is greyed out and its listener removed at the root and inside
				// categories, where there is no single folder to create in; elsewhere it opens
				// addNewFolder.
				if (floor == 0 || type == 2 || type == 3 || type == 4
						|| type == 5) {
					findViewById(R.id.newFolderIcon).setBackgroundResource(
							R.drawable.gray_add_icon);

					((TextView) findViewById(R.id.newFolderTx))
							.setTextColor(getResources().getColor(R.color.gray));
					addLayout.setOnClickListener(null);

				} else {
					findViewById(R.id.newFolderIcon).setBackgroundResource(
							R.drawable.add_icon);
					((TextView) findViewById(R.id.newFolderTx))
							.setTextColor(Color.BLACK);

					addLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dissmissSettingView();
							dissmissMoreMenu();
							isDialogAddFolder = false;
							addNewFile();
						}
					});

				}

				// Must run after the crumb push, because initData and sort read floor.
				initData();
			} else if (msg.what == 1001) {
				// 1001: the copy or move dialog's folder list is loaded; it is shown sorted A to
				// Z, or the empty text is shown.
				dissmissDialog();
				loadinglayout.setVisibility(View.GONE);

				if (moveList != null && moveList.size() > 0) {

					// The sorted result goes into a separate list before moveList is cleared, so
					// the refill works whether sortAZ returns a new list or moveList itself.
					ArrayList<FileBean> temps = new ArrayList<FileBean>();

					if (temps != null) {
						temps.clear();
					}

					temps.addAll(CommondUtils.sortAZ(moveList));

					if (moveList != null) {
						moveList.clear();
					}

					moveList.addAll(temps);

					moveEmptyLayout.setVisibility(View.GONE);
					MoveFileListAdapter moveAdapter = new MoveFileListAdapter(
							MainActivity.this, moveList);
					moveFileListView.setAdapter(moveAdapter);
					moveAdapter.reFresh(moveList);
					moveFileListView.setVisibility(View.VISIBLE);
				} else {
					moveEmptyLayout.setVisibility(View.VISIBLE);
				}

			} else if (msg.what == 1002) {
				// 1002: the full scan from initDocument has ended. A category tap that arrived
				// during the scan (isIntent) is now reloaded through 1000.
				dissmissDialog();
				isLoading = false;
				if (isIntent) {
					isIntent = false;
					handler.sendEmptyMessage(1000);
				}
			} else if (msg.what == 1004) {
				// 1004: a new language was picked; labels and menus are reloaded, then the list is
				// rebuilt so category names change as well.
				initLangage();
				handler.sendEmptyMessage(1000);
			} else if (msg.what == 1005) {
				// 1005: after a voice result, redraws excardList as it stands, or shows the empty
				// text.
				if (excardList != null && excardList.size() > 0) {
					findViewById(R.id.emptyLayout).setVisibility(View.GONE);
					setAdapter();
				} else {
					findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
				}
				dissmissDialog();
			} else if (msg.what == 1006) {
				// 1006: builds the new-folder dialog on the main thread for addNewFile.
				addNewFolder();
			} else if (msg.what == 1007) {
				// 1007: recounts the selection. It is skipped while copy or move jobs run, since
				// their loops still read checkedIndexs; 10016 rebuilds it after they end.
				if (moveOrCopyCount > 0) {
					return false;
				}

				selectItemCount = 0;
				checkedIndexs.clear();
				// Rebuilds checkedIndexs from the ischeck flags, so it always lists checked
				// positions in ascending order.
				for (int i = 0; i < excardList.size(); i++) {
					if (excardList.get(i).ischeck) {
						selectItemCount++;
						checkedIndexs.add(i);
					}
				}

				// Shows checked over total, for example 3 checked of 20 gives "3/20".
				fileCount.setText(selectItemCount + "/" + excardList.size());

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (detailsAdapter != null) {
					detailsAdapter.notifyDataSetChanged();
				}

				if (adapter1 != null) {
					adapter1.notifyDataSetChanged();
				}

				if (adapter2 != null) {
					adapter2.notifyDataSetChanged();
				}

				if (adapter3 != null) {
					adapter3.notifyDataSetChanged();
				}
			} else if (msg.what == 1008) {
				// 1008: sent by reNameFile's thread once the rename is done; refreshData reloads
				// the current view.
				refreshData();
			} else if (msg.what == 1009) {

				// 1009: reloads the current folder and hides the loading dialog unless copy or
				// move jobs are still pending.
				if (moveOrCopyCount == 0) {
					dissmissDialog();
				}

				getCurrentPathFileBeans(paths.get(floor));
			} else if (msg.what == 10010) {
				dissmissDialog();
			} else if (msg.what == 10011) {
				// 10011: shows the search result already placed in fileBeans, refreshing the
				// selection count when there are hits.
				if (excardList == null) {
					excardList = new ArrayList<FileBean>();
				} else {
					excardList.clear();
				}

				excardList.addAll(fileBeans);

				if (excardList != null && excardList.size() > 0) {
					handler.sendEmptyMessage(1007);
					findViewById(R.id.emptyLayout).setVisibility(View.GONE);
					setAdapter();
				} else {
					findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
				}

				dissmissDialog();
			} else if (msg.what == 10012) {
				// 10012: the delayed search from searchFiles. Inside a category the open Constants
				// list is filtered in memory and 10011 shows it; elsewhere getFileBeansByName
				// searches below paths[floor] on a thread.
				dissmissSoftInput(searchFileEdt);
				// The category is read from type, which stays 2 to 5 while a category is open and
				// no folder entry has been tapped.
				if (type == 2 || type == 3 || type == 4 || type == 5) {

					if (type == 2) {
						fileBeans = CommondUtils.searchFile(searchText,
								Constants.fileList);
					} else if (type == 3) {
						fileBeans = CommondUtils.searchFile(searchText,
								Constants.musicList);
					} else if (type == 4) {
						fileBeans = CommondUtils.searchFile(searchText,
								Constants.picList);
					} else if (type == 5) {
						fileBeans = CommondUtils.searchFile(searchText,
								Constants.videoList);
					}

					handler.sendEmptyMessage(10011);
				} else {

					// At the root paths[floor] is the placeholder "0", which is what
					// getFileBeansByName receives as the folder there.
					String txt = paths.get(floor);
					getFileBeansByName(txt, searchText);
				}

				seachFlag = true;
			} else if (msg.what == 10013) {
				showLoadingDialog();
			} else if (msg.what == 10014) {
				// 10014: recounts and redraws the selection, like 1007 but also while jobs run.
				// longClick and the emptied search box send it.
				selectItemCount = 0;
				checkedIndexs.clear();
				for (int i = 0; i < excardList.size(); i++) {
					if (excardList.get(i).ischeck) {
						selectItemCount++;
						checkedIndexs.add(i);
					}
				}

				fileCount.setText(selectItemCount + "/" + excardList.size());

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (adapter1 != null) {
					adapter1.notifyDataSetChanged();
				}

				if (adapter2 != null) {
					adapter2.notifyDataSetChanged();
				}

				if (adapter3 != null) {
					adapter3.notifyDataSetChanged();
				}

				if (detailsAdapter != null) {
					detailsAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 10015) {
				// 10015: initData's result is ready. Checked state and paging reset, the matching
				// view is rebuilt, and 1007 is queued to recount once the adapter is set.
				selectItemCount = 0;
				checkedIndexs.clear();

				if (excardList != null && excardList.size() > 0) {
					findViewById(R.id.emptyLayout).setVisibility(View.GONE);

					isPage = false;
					currentPage = 1;
					setAdapter();
					handler.sendEmptyMessage(1007);

				} else {
					findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
				}
				dissmissDialog();
			} else if (msg.what == 10016) {

				// 10016: end of a copy, move, delete or self-folder tip. It acts only when no jobs
				// and no name-clash prompts remain, so the last job to finish performs the reset.
				if (existCount > 0 || moveOrCopyCount > 0) {
					return false;
				}

				existCount = 0;

				moveOrCopyCount = 0;
				existCount = 0;
				flag = 0;
				showTitleIndex = 1;
				title1.setVisibility(View.VISIBLE);
				title2.setVisibility(View.GONE);
				title3.setVisibility(View.GONE);
				title4.setVisibility(View.GONE);
				bottomLayout1.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.GONE);

				// Clears the check flags of the entries that were selected before the reload, so
				// they do not come back checked.
				if (checkedIndexs != null) {
					for (int i = 0; i < checkedIndexs.size(); i++) {
						excardList.get(checkedIndexs.get(i)).ischeck = false;
					}
					checkedIndexs.clear();
				}

				if (moveOrCopyCount == 0) {
					dissmissDialog();
				}

				// A fresh adapter is built for the reloaded folder.
				isRefreshAdapter = true;
				getCurrentPathFileBeans(paths.get(floor));

			} else if (msg.what == 10017) {
				// 10017: a name clash found by copyTo or moveTo; the clashing entry travels in
				// msg.obj.
				FileBean bean = (FileBean) msg.obj;
				showCoppyTip(bean);
			} else if (msg.what == 10018) {
				// 10018: reFreshView's background sort is done; redraw and hide the loading
				// dialog.
				setAdapter();
				dissmissDialog();
			} else if (msg.what == 10019) {
				// 10019: refills fileBeans and tempList from the open category's Constants list
				// and redraws whichever adapter the display setting uses; the root list (6) is
				// redrawn from fileBeans as it is.
				switch (type) {
				case 2:
					if (fileBeans != null) {
						fileBeans.clear();
					}

					fileBeans.addAll(Constants.fileList);
					tempList = new ArrayList<FileBean>();
					tempList.addAll(Constants.fileList);
					break;
				case 3:
					if (fileBeans != null) {
						fileBeans.clear();
					}
					fileBeans.addAll(Constants.musicList);
					tempList = new ArrayList<FileBean>();
					tempList.addAll(Constants.musicList);
					break;
				case 4:
					if (fileBeans != null) {
						fileBeans.clear();
					}
					fileBeans.addAll(Constants.picList);
					tempList = new ArrayList<FileBean>();
					tempList.addAll(Constants.picList);
					break;
				case 5:
					if (fileBeans != null) {
						fileBeans.clear();
					}
					fileBeans.addAll(Constants.videoList);
					tempList = new ArrayList<FileBean>();
					tempList.addAll(Constants.videoList);
					break;
				case 6:
					break;
				default:
					break;
				}

				// Pictures (type 4) keep their list order; other kinds go through sort.
				if (excardList != null) {
					excardList.clear();
				} else {
					excardList = new ArrayList<FileBean>();
				}

				if (type == 4) {
					excardList.addAll(fileBeans);
				} else {
					excardList.addAll(sort(fileBeans));
				}

				// Display settings 3 to 5 share the plain list adapter and 6 to 8 the details
				// adapter, matching showView.
				switch (Constants.setting_display_view) {
				case 0:
					if (adapter1 != null) {
						adapter1.notifyDataSetChanged();
					}
					break;
				case 1:
					if (adapter2 != null) {
						adapter2.notifyDataSetChanged();
					}
					break;
				case 2:
					if (adapter3 != null) {
						adapter3.notifyDataSetChanged();
					}
					break;
				case 3:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 4:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 5:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 6:
					if (detailsAdapter != null) {
						detailsAdapter.notifyDataSetChanged();
					}
					break;
				case 7:
					if (detailsAdapter != null) {
						detailsAdapter.notifyDataSetChanged();
					}
					break;
				case 8:
					if (detailsAdapter != null) {
						detailsAdapter.notifyDataSetChanged();
					}
					break;
				}
			}else if(msg.what==10020){
				// 10020: copyTo or moveTo found a folder whose target lies inside itself.
				showSalfFolderTip();
			}

			// Returning false passes every handled message on to Handler.handleMessage as well.
			return false;
		}
	});
	/**
	 * Preferences file "langageTable", holding the language choice and the display and sort
	 * settings.
	 */
	SharedPreferences preferences;
	/**
	 * Cleared by each item tap; while set, a folder load started by getCurrentPathFileBeans does
	 * not post its reload.
	 */
	boolean isRequesSdCardName = false;
	/**
	 * Set by the folder-loading thread while it runs; getCurrentPathFileBeans drops a new request
	 * while it is set.
	 */
	boolean isReques = false;
	/**
	 * True while the 2-second search delay thread sleeps, so typing starts at most one delayed
	 * search at a time.
	 */
	boolean isRunThread = false;
	/**
	 * Action of the open copy or move dialog, 1 for copy and 2 for move; showCoppyTip reads it to
	 * start the right kind of job.
	 */
	int function = 1;
	/**
	 * Name-clash prompts not yet answered; 10016 waits for it to reach zero as well as
	 * moveOrCopyCount.
	 */
	int existCount = 0;
	/**
	 * Chooses the loading display: a ProgressDialog when true, the inline loadinglayout otherwise.
	 */
	boolean showSysDialog = true;
	boolean isShowLoading = false;
	boolean forderClick = false;
	boolean isBack = false;
	boolean isSalfFolder=false;

	/**
	 * Restores navigation from a saved bundle if there is one, reads language and display
	 * settings, finds views, then either shows the restored list or starts the first load.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excardlist_layout);
		finalBitmap = FinalBitmap.create(this);

		// Only these keys come back from the bundle; everything else keeps its field default.
		if (savedInstanceState != null) {
			floor = savedInstanceState.getInt("floor", floor);
			type = savedInstanceState.getInt("type", type);
			flag = savedInstanceState.getInt("flag", flag);
			showTitleIndex = savedInstanceState.getInt("showTitleIndex",
					showTitleIndex);
			excardList = (ArrayList<FileBean>) savedInstanceState
					.getSerializable("excardList");
			fileBeans = (ArrayList<FileBean>) savedInstanceState
					.getSerializable("fileBeans");
			paths = savedInstanceState.getStringArrayList("paths");
			pathNames = savedInstanceState.getStringArrayList("pathNames");
			seachFlag = savedInstanceState.getBoolean("seachFlag");
		}

		// Guarantees the root placeholder at paths[0], so paths[floor] is valid at floor 0; a
		// fresh start gives paths ["0"] and pathNames ["0"].
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		if (paths.size() == 0) {
			paths.add("0");
			pathNames.add("0");
		}

		// isDestroy is written false here and in onResume, and true in onPause, onStop, onDestroy
		// and before exiting.
		preferencesActivity = getSharedPreferences("activity", MODE_PRIVATE);
		preferencesActivity.edit().putBoolean("isDestroy", false).commit();

		preferences = getSharedPreferences("langageTable", MODE_PRIVATE);
		// Language 0 means follow the system language; initLangage resolves it. Display view
		// defaults to 6 (details list) and sort to 0 (A to Z).
		int langageTypeTemp = preferences.getInt("langageType", 0);
		Constants.setting_display_view = preferences.getInt(
				"setting_display_view", 6);
		Constants.setting_display_sort = preferences.getInt(
				"setting_display_sort", 0);
		Constants.languageType = langageTypeTemp;
		Constants.languageSelectType = langageTypeTemp;
		// initView must run first, since setListener, setTitle and initLangage all use the views
		// it looks up.
		initView();
		setListener();
		setTitle();
		initLangage();

		// Rebuilds the crumbs from the restored stack, starting at 1 because index 0 is the root
		// placeholder that has no crumb.
		if (floor != 0 && pathNames != null && pathNames.size() > 1
				&& filePathLayout != null) {
			filePathLayout.removeAllViews();
			for (int i = 1; i < pathNames.size(); i++) {

				View view = getLayoutInflater().inflate(R.layout.path_layout,
						null, false);
				TextView pathNameTx = (TextView) view
						.findViewById(R.id.pathName);
				pathNameTx.setText(pathNames.get(i));

				// Uses the same "depth|path" tag format as the crumbs pushed by message 1000, so
				// the click handler below matches that one.
				view.setTag(i + "|" + paths.get(i));

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = Integer.parseInt(v.getTag().toString()
								.split("\\|")[0]);
						String path = v.getTag().toString().split("\\|")[1];

						if (floor == index || index >= paths.size()) {
							return;
						}

						floor = index;
						getCurrentPathFileBeans(path);

						if (index + 1 < paths.size()) {
							for (int i = paths.size() - 1; i > index; i--) {
								paths.remove(i);
								pathNames.remove(i);
							}
						}

						filePathLayout.removeViews(index,
								filePathLayout.getChildCount() - index);
					}
				});
				filePathLayout.addView(view);
			}

			// Scrolls so the deepest restored crumb is visible.
			horizontalScrollView.smoothScrollTo(10000, 0);
		}

		// A restored non-empty list is shown directly, without touching storage.
		if (excardList != null && excardList.size() > 0) {
			showLoadingDialog();
			selectItemCount = 0;
			checkedIndexs.clear();
			handler.sendEmptyMessage(1007);
			findViewById(R.id.emptyLayout).setVisibility(View.GONE);
			setAdapter();
			dissmissDialog();
		} else {

			// At the root the full index scan starts and the volume list loads; below the root the
			// saved folder is reloaded.
			if (floor == 0) {
				initDocument();
				showLoadingDialog();
				getSdCardName();
			} else if (paths.size() < 1) {
				if (type != 6) {
					if (isLoading) {
						isIntent = true;
						showLoadingDialog();
					} else {
						isIntent = false;
						handler.sendEmptyMessage(1000);
					}
				} else {
					showLoadingDialog();
					initDocument();
					getSdCardName();
				}
			} else {
				// Reloads the folder at the current depth in a background thread.
				showLoadingDialog();
				getCurrentPathFileBeans(paths.get(floor));
			}

		}
	}

	/**
	 * Shows the header and bottom bar for showTitleIndex; unknown values fall back to the root
	 * header, as in case 2.
	 */
	public void setTitle() {
		switch (showTitleIndex) {
		case 1:
			title1.setVisibility(View.VISIBLE);
			title2.setVisibility(View.GONE);
			title3.setVisibility(View.GONE);
			title4.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			break;
		case 2:
			title1.setVisibility(View.GONE);
			title2.setVisibility(View.VISIBLE);
			title3.setVisibility(View.GONE);
			title4.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			break;
		case 3:
			title1.setVisibility(View.GONE);
			title2.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.VISIBLE);
			title3.setVisibility(View.VISIBLE);
			title4.setVisibility(View.GONE);
			break;
		case 4:
			title1.setVisibility(View.GONE);
			title2.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			title3.setVisibility(View.GONE);
			title4.setVisibility(View.VISIBLE);
			break;
		default:
			title1.setVisibility(View.GONE);
			title2.setVisibility(View.VISIBLE);
			title3.setVisibility(View.GONE);
			title4.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Looks up every fixed view, then shows only the one container that matches the saved display
	 * setting: 0, 1 and 2 are the big, medium and small grids, 3 to 5 the plain list and 6 to 8
	 * the details list.
	 */
	private void initView() {

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		backBtnLayout = (RelativeLayout) findViewById(R.id.backBtnLayout);
		filePathLayout = (LinearLayout) findViewById(R.id.filePathLayout);
		title1 = (RelativeLayout) findViewById(R.id.title1);
		title2 = (RelativeLayout) findViewById(R.id.title2);
		title3 = (RelativeLayout) findViewById(R.id.title3);
		title4 = (RelativeLayout) findViewById(R.id.title4);
		fileCount = (TextView) findViewById(R.id.fileCount);
		settingListView = (ListView) findViewById(R.id.settingListView);
		moreListView = (ListView) findViewById(R.id.moreListView);
		addLayout = (LinearLayout) findViewById(R.id.newFolderLayout);
		seachLayout = (LinearLayout) findViewById(R.id.seachLayout);
		reFleshLayout = (LinearLayout) findViewById(R.id.reFleshLayout);
		fileListView = (ListView) findViewById(R.id.fileListView);
		detailsFileListView = (ListView) findViewById(R.id.detailsFileListView);
		bigGridView = (GridView) findViewById(R.id.bigGridView);
		mediumGridView = (GridView) findViewById(R.id.mediumGridView);
		smallGridView = (GridView) findViewById(R.id.smallGridView);
		title3CancelBtn = (ImageView) findViewById(R.id.title3CancelBtn);
		selectAllBtn = (ImageView) findViewById(R.id.selectAll);
		bottomLayout1 = (LinearLayout) findViewById(R.id.bottomLayout1);
		bottomLayout2 = (LinearLayout) findViewById(R.id.bottomLayout2);
		copyLayout = (LinearLayout) findViewById(R.id.copyLayout);
		moveLayout = (LinearLayout) findViewById(R.id.moveLayout);
		deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
		reNameLayout = (LinearLayout) findViewById(R.id.reNameLayout);
		moreLayout = (LinearLayout) findViewById(R.id.moreLayout);
		seachBtn = (ImageView) findViewById(R.id.voiceSearchBtn);
		searchFileEdt = (EditText) findViewById(R.id.searchFileEdt);
		settingDisplayLayout = (LinearLayout) findViewById(R.id.settingDisplayLayout);
		settingLayoutV = (LinearLayout) findViewById(R.id.settingLayoutV);
		settingDisplayTx = (TextView) findViewById(R.id.settingDisplayTx);

		loadinglayout = (RelativeLayout) findViewById(R.id.loadinglayout);
		titles = (TextView) findViewById(R.id.titles);

		searchFileEdt.setText("");

		switch (Constants.setting_display_view) {
		case 0:
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.GONE);
			bigGridView.setVisibility(View.VISIBLE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			break;
		case 1:
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.GONE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.VISIBLE);
			smallGridView.setVisibility(View.GONE);
			break;
		case 2:
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.GONE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.VISIBLE);
			break;
		case 3:
			fileListView.setVisibility(View.VISIBLE);
			detailsFileListView.setVisibility(View.GONE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			break;
		case 4:
			fileListView.setVisibility(View.VISIBLE);
			detailsFileListView.setVisibility(View.GONE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			break;
		case 5:
			fileListView.setVisibility(View.VISIBLE);
			detailsFileListView.setVisibility(View.GONE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			break;
		case 6:
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.VISIBLE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			break;
		case 7:
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.VISIBLE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			break;
		case 8:
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.VISIBLE);
			bigGridView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		onScrollListener();
	}

	/**
	 * Gives all five views the same paging rule: when the last item comes into view and paging is
	 * on, the next page of 15 is appended.
	 */
	public void onScrollListener() {
		fileListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (!isPage) {
					return;
				}

				// The last row is in view when first visible plus visible count equals the total,
				// for example 20 + 10 = 30 items.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (currentPage < totalPage) {
						currentPage++;
						setPageAdapter(currentPage);
					}
				}
			}
		});

		detailsFileListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (!isPage) {
					return;
				}

				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (currentPage < totalPage) {
						currentPage++;
						setPageAdapter(currentPage);
					}
				}
			}
		});

		bigGridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (!isPage) {
					return;
				}

				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (currentPage < totalPage) {
						currentPage++;
						setPageAdapter(currentPage);
					}
				}
			}
		});

		mediumGridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (!isPage) {
					return;
				}

				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (currentPage < totalPage) {
						currentPage++;
						setPageAdapter(currentPage);
					}
				}
			}
		});

		smallGridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (!isPage) {
					return;
				}

				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (currentPage < totalPage) {
						currentPage++;
						setPageAdapter(currentPage);
					}
				}
			}
		});
	}

	/**
	 * Appends page currPage of tempFileBeans, indices (currPage - 1) * 15 to currPage * 15 - 1,
	 * skipping indices past the end. With 40 entries, page 3 adds 30 to 39 only.
	 */
	private void setPageAdapter(int currPage) {
		for (int i = (currPage - 1) * 15; i < currPage * 15; i++) {
			if (i < tempFileBeans.size()) {
				excardList.add(tempFileBeans.get(i));
			}
		}

		setAdapter();
	}

	/**
	 * Returns to the root: clears search, paging and job state, resets the crumb stack to the
	 * placeholder, and loads the volume list in the background, which ends with message 1000.
	 */
	private void getSdCardName() {
		moveOrCopyCount = 0;
		forderClick = false;
		isIndexSearch = false;
		type = 6;
		floor = 0;
		isRefreshAdapter = true;
		isShowTitle2 = false;
		type = 6;
		floor = 0;
		isRefreshAdapter = true;
		seachFlag = false;
		isContinueSearch = false;
		isPage = false;
		currentPage = 1;
		totalPage = 1;

		if (tempFileBeans != null) {
			tempFileBeans.clear();
		}

		showTitleIndex = 2;
		title1.setVisibility(View.GONE);
		title2.setVisibility(View.VISIBLE);
		title3.setVisibility(View.GONE);
		title4.setVisibility(View.GONE);
		bottomLayout1.setVisibility(View.VISIBLE);
		bottomLayout2.setVisibility(View.GONE);

		if (filePathLayout != null) {
			filePathLayout.removeAllViews();
		}

		paths.clear();
		paths.add("0");
		pathNames.clear();
		pathNames.add("0");
		floor = 0;

		showLoadingDialog();
		// The thread replaces fileBeans with the volume list before posting 1000, so initData
		// reads the new list.
		new Thread(new Runnable() {

			@Override
			public void run() {
				isBack = false;
				if (fileBeans != null) {
					fileBeans.clear();
				}

				fileBeans = SdCardUtils.getSDcardName(MainActivity.this);
				handler.sendEmptyMessage(1000);
			}
		}).start();

		// Clears isReflesh, so onResume does not reload again for a change already covered by this
		// load.
		preferencesActivity.edit().putBoolean("isReflesh", false).commit();
	}

	/**
	 * Loads a folder's entries into fileBeans. A null or empty path rebuilds the list from the
	 * open category instead, on the calling thread; a real path is read on a background thread
	 * that posts 1000.
	 */
	private void getCurrentPathFileBeans(final String path) {
		// While a root search is active, reloads become a new search, unless a folder tap set
		// forderClick to enter that folder.
		if (isIndexSearch && !forderClick) {
			handler.sendEmptyMessage(10012);
			return;
		}

		forderClick = false;

		// Empty path means a category view: fileBeans is refilled from the Constants list of
		// parenttype, or from excardList when no category is open.
		if (path == null || "".equals(path)) {
			fileBeans = new ArrayList<FileBean>();

			if (parenttype == 2) {
				fileBeans.addAll(Constants.fileList);
			} else if (parenttype == 3) {
				fileBeans.addAll(Constants.musicList);
			} else if (parenttype == 4) {
				fileBeans.addAll(Constants.picList);
			} else if (parenttype == 5) {
				fileBeans.addAll(Constants.videoList);
			} else {
				fileBeans.addAll(excardList);
			}

			if (excardList == null) {
				excardList = new ArrayList<FileBean>();
			} else {
				excardList.clear();
			}

			// Pictures keep their order; other categories are sorted and written back to their
			// Constants list, so Constants positions match excardList positions for rename and
			// delete.
			if (parenttype == 4) {
				excardList.addAll(fileBeans);
			} else {
				excardList.addAll(sort(fileBeans));
				if (parenttype == 2) {
					Constants.fileList.clear();
					Constants.fileList.addAll(excardList);
				} else if (parenttype == 3) {
					Constants.musicList.clear();
					Constants.musicList.addAll(excardList);
				} else if (parenttype == 5) {
					Constants.videoList.clear();
					Constants.videoList.addAll(excardList);
				}
			}

			selectItemCount = 0;
			checkedIndexs.clear();
			if (excardList != null && excardList.size() > 0) {

				findViewById(R.id.emptyLayout).setVisibility(View.GONE);
				isPage = false;
				currentPage = 1;
				isRefreshAdapter = true;
				setAdapter();
			} else {
				findViewById(R.id.emptyLayout).setVisibility(View.VISIBLE);
			}

			dissmissDialog();

			return;
		}

		// A folder load already running makes this request a no-op.
		if (isReques) {
			return;
		}

		title4.setVisibility(View.GONE);
		title1.setVisibility(View.VISIBLE);
		seachFlag = false;
		isIndexSearch = false;

		// isBack is cleared at the start so that only a back press during this load suppresses its
		// result.
		new Thread(new Runnable() {

			@Override
			public void run() {
				isReques = true;
				isBack = false;
				if (fileBeans != null) {
					fileBeans.clear();
				}

				fileBeans = SdCardUtils.getCurrentPathFileList(path);

				// A back press (isBack) or a later tap (isRequesSdCardName) while loading leaves
				// the screen as it is, without posting 1000.
				if (!isBack && !isRequesSdCardName) {
					handler.sendEmptyMessage(1000);
				}

				isReques = false;

			}
		}).start();

		// Clears isReflesh so onResume does not repeat a load just started.
		preferencesActivity.edit().putBoolean("isReflesh", false).commit();

	}

	/**
	 * Loads only the folders under path for the copy or move dialog; message 1001 shows them.
	 */
	private void getMoveFileBeans(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				moveList = SdCardUtils.getCurrentPathFolderList(path);
				handler.sendEmptyMessage(1001);
			}
		}).start();

		preferencesActivity.edit().putBoolean("isReflesh", false).commit();
	}

	/**
	 * Searches by name below currentPath in the background and posts 1000 only if seachFlag is
	 * still set when it ends, so a search left in the meantime does not replace the list.
	 */
	private void getFileBeansByName(final String currentPath, final String name) {
		showLoadingDialog();

		new Thread(new Runnable() {

			@Override
			public void run() {
				fileBeans = SdCardUtils.searchFileByName(MainActivity.this,
						name, currentPath);
				if (seachFlag) {
					handler.sendEmptyMessage(1000);
				}
			}
		}).start();

		preferencesActivity.edit().putBoolean("isReflesh", false).commit();
	}

	/**
	 * Wires the fixed views: navigation and header buttons, the five item views, menus, the search
	 * box and buttons, and the action bar that calls function with 1 to 5.
	 */
	private void setListener() {
		// The back button in the header always returns to the root list.
		backBtnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissSettingView();
				dissmissMoreMenu();
				getSdCardName();
			}
		});

		// Tapping the folder header acts like the back key.
		title1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissSettingView();
				dissmissMoreMenu();
				backProcess();
			}
		});

		// Leaves selection mode: every entry is unchecked and 1000 rebuilds the list.
		title3CancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTitleIndex = 1;

				title1.setVisibility(View.VISIBLE);
				title3.setVisibility(View.GONE);
				title2.setVisibility(View.GONE);
				bottomLayout1.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.GONE);

				flag = 0;
				for (int i = 0; i < excardList.size(); i++) {
					excardList.get(i).ischeck = false;
				}

				handler.sendEmptyMessage(1000);
			}
		});

		// Toggles all checks, then 1000 rebuilds the list and its count; the icon shows the action
		// the next tap will take.
		selectAllBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSelectAll) {
					for (int i = 0; i < excardList.size(); i++) {
						excardList.get(i).ischeck = false;
					}

					isSelectAll = false;
					flag = 1;
					selectAllBtn.setBackgroundResource(R.drawable.select_all_icon);

				} else {
					flag = 1;
					isSelectAll = true;
					for (int i = 0; i < excardList.size(); i++) {
						excardList.get(i).ischeck = true;
					}

					selectAllBtn.setBackgroundResource(R.drawable.select_none_icon);
				}

				handler.sendEmptyMessage(1000);
			}
		});

		// All five views share listItemOnclickListener; the visibility test makes a hidden view
		// ignore taps.
		fileListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (fileListView.getVisibility() == View.VISIBLE) {
					listItemOnclickListener(position);
				}
			}
		});

		// Long click checks the entry and may enter selection mode through longClick.
		fileListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				longClick(position);
				return false;
			}
		});

		detailsFileListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (detailsFileListView.getVisibility() == View.VISIBLE) {
					listItemOnclickListener(position);
				}
			}
		});

		detailsFileListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				longClick(position);
				return false;
			}
		});

		bigGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				if (bigGridView.getVisibility() == View.VISIBLE) {
					listItemOnclickListener(position);
				}

			}
		});

		bigGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				longClick(position);
				return false;
			}
		});

		smallGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (smallGridView.getVisibility() == View.VISIBLE) {
					listItemOnclickListener(position);
				}
			}
		});

		smallGridView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						longClick(position);
						return false;
					}
				});

		mediumGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				if (mediumGridView.getVisibility() == View.VISIBLE) {
					listItemOnclickListener(position);
				}
			}
		});

		mediumGridView
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						longClick(position);
						return false;
					}
				});

		// Both menu icons toggle the same settings list.
		findViewById(R.id.ic_menu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingListView.getVisibility() == View.VISIBLE) {
					dissmissSettingView();
				} else {
					showSettingView();
				}
			}
		});

		findViewById(R.id.ic_menu2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (settingListView.getVisibility() == View.VISIBLE) {
					dissmissSettingView();
				} else {
					showSettingView();
				}
			}
		});

		settingListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				settingItemClick(position);
			}
		});

		// Opens the search header. A search started at the root sets isIndexSearch and
		// isContinueSearch; one started in a folder clears isIndexSearch.
		seachLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// At the root the search is driven from paths[0], the placeholder.
				if (floor == 0) {
					isIndexSearch = true;
					isContinueSearch = true;
				} else {
					isIndexSearch = false;
				}

				searchFileEdt.setText("");
				dissmissSettingView();
				dissmissMoreMenu();
				isHidden = false;
				showTitleIndex = 4;
				title1.setVisibility(View.GONE);
				title2.setVisibility(View.GONE);
				bottomLayout1.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.GONE);
				title3.setVisibility(View.GONE);
				title4.setVisibility(View.VISIBLE);
				searchFileEdt.requestFocus();
			}
		});

		copyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				function(1);
			}
		});

		moveLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				function(2);
			}
		});

		deleteLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				function(3);
			}
		});

		reNameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				function(4);
			}
		});

		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				function(5);
			}
		});

		// Live search: each change stores the text in searchText and starts the 2-second delayed
		// search; the delay thread reads no text, so 10012 uses whatever searchText holds when it
		// fires. Typing "ab" and then "abc" within 2 s runs one search for "abc".
		searchFileEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				searchText = searchFileEdt.getText().toString().trim()
						.toLowerCase();
				searchText2 = searchFileEdt.getText().toString().trim()
						.toLowerCase();

				// Empty text recounts and redraws after the same delay instead of searching.
				if (!"".equals(searchText)) {
					searchFiles();
				} else if (!isRunThread) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							isRunThread = true;
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							isRunThread = false;
							handler.sendEmptyMessage(10014);
						}
					}).start();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Runs the search at once. Categories filter excardList in memory; folders and the root
		// search on disk through getFileBeansByName. Empty text restores the full category from
		// tempList.
		seachBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dissmissSoftInput(searchFileEdt);
				if (!"".equals(searchFileEdt.getText().toString().trim())) {
					seachFlag = true;
					searchText = searchFileEdt.getText().toString().trim()
							.toLowerCase();
					searchText2 = searchFileEdt.getText().toString().trim()
							.toLowerCase();

					// Category kinds 2 to 5 filter the list already shown rather than the
					// Constants list, so repeated searches narrow the current result.
					if (type == 2 || type == 3 || type == 4 || type == 5) {
						fileBeans = CommondUtils.searchFile(searchText,
								excardList);

						if (excardList == null) {
							excardList = new ArrayList<FileBean>();
						} else {
							excardList.clear();
						}

						excardList.addAll(fileBeans);

						if (excardList != null && excardList.size() > 0) {
							handler.sendEmptyMessage(1007);
							findViewById(R.id.emptyLayout).setVisibility(
									View.GONE);
							setAdapter();
						} else {
							findViewById(R.id.emptyLayout).setVisibility(
									View.VISIBLE);
						}
						dissmissDialog();
					} else {
						getFileBeansByName(paths.get(floor), searchFileEdt
								.getText().toString().trim().toLowerCase());
					}
				} else {
					// Without a saved category copy the list on screen stays as it is.
					if (tempList != null && tempList.size() > 0) {

						if (excardList == null) {
							excardList = new ArrayList<FileBean>();
						} else {
							excardList.clear();
						}

						excardList.addAll(tempList);
						if (excardList != null && excardList.size() > 0) {
							handler.sendEmptyMessage(1007);
							findViewById(R.id.emptyLayout).setVisibility(
									View.GONE);
							setAdapter();
						} else {
							findViewById(R.id.emptyLayout).setVisibility(
									View.VISIBLE);
						}
						dissmissDialog();
					}

					seachFlag = false;
				}

				// Whatever the outcome, the folder header returns and the box is cleared; clearing
				// it fires the text watcher with empty text, which queues the delayed recount.
				showTitleIndex = 1;
				title1.setVisibility(View.VISIBLE);
				title2.setVisibility(View.GONE);
				title3.setVisibility(View.GONE);
				title4.setVisibility(View.GONE);
				bottomLayout1.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.GONE);

				searchFileEdt.setText("");
			}
		});

		reFleshLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissSettingView();
				dissmissMoreMenu();
				refreshData();
			}
		});

		// More menu, acting only while something is checked: item 0 shares the checked entries,
		// item 1 opens the properties dialog, and item 2 opens the single checked entry with a
		// viewer when it is a file.
		moreListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				dissmissMoreMenu();

				if (selectItemCount > 0) {
					// Position 1 is routed to the properties case 3; other positions keep their
					// number.
					switch (position == 1 ? 3 : position) {
					case 0:
						CommondUtils.share(excardList, MainActivity.this);
						break;
					case 1:
						// Opens a viewer only when exactly one entry is checked and it is a file
						// (type 7); the MIME type comes from SdCardUtils.getMIMEType.
						if (selectItemCount == 1
								&& excardList.get(checkedIndexs.get(0)).type == 7) {
							File file = new File(excardList.get(
									checkedIndexs.get(0)).path);

							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							String type = SdCardUtils.getMIMEType(file);
							intent.setDataAndType(Uri.fromFile(file), type);
							startActivity(intent);
						}
						break;
					case 2:
						if (selectItemCount == 1
								&& excardList.get(checkedIndexs.get(0)).type == 7) {
							File file = new File(excardList.get(
									checkedIndexs.get(0)).path);

							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							String type = SdCardUtils.getMIMEType(file);
							intent.setDataAndType(Uri.fromFile(file), type);
							startActivity(intent);
						}
						break;
					case 3:
						adb2 = new Builder(MainActivity.this).create();

						TextView titleView3 = new TextView(MainActivity.this);
						titleView3.setText(menuMore[1]);
						titleView3.setPadding(15, 15, 15, 15);
						titleView3.setGravity(Gravity.CENTER);
						titleView3.setTextSize(18);
						adb2.setCustomTitle(titleView3);
						View layout2 = getLayoutInflater().inflate(
								R.layout.menu_more_layout, null, false);

						// The totals are recomputed from the check flags for each opening of the
						// dialog.
						totalfileCount = 0;
						dirCount = 0;
						totalSize = 0;
						for (int i = 0; i < excardList.size(); i++) {
							if (excardList.get(i).ischeck) {
								String path = excardList.get(i).path;
								File folder = new File(path);

								// Files add their byte length; folders add
								// CommondUtils.getFileSize of the whole folder and count as
								// folders.
								if (excardList.get(i).type == 7) {
									totalfileCount++;
									totalSize += folder.length();
								} else {
									dirCount++;
									totalSize += CommondUtils
											.getFileSize(folder);
								}

							}
						}

						// Heading text depends on the mix: txt1 for files and folders, txt2 for
						// files only, txt3 for folders only. In txt4 "xxx" becomes the file count
						// and "yyy" the folder count, and in txt5 "xxx" becomes totalSize divided
						// by 1024 twice, so 5,242,880 bytes gives "5.0".
						if (totalfileCount > 0 && dirCount > 0) {
							((TextView) layout2.findViewById(R.id.txt1))
									.setText(txt1);
						} else if (totalfileCount > 0 && dirCount == 0) {
							((TextView) layout2.findViewById(R.id.txt1))
									.setText(txt2);
						} else if (totalfileCount == 0 && dirCount > 0) {
							((TextView) layout2.findViewById(R.id.txt1))
									.setText(txt3);
						}

						((TextView) layout2.findViewById(R.id.txt2))
								.setText(txt4
										.replace(
												"xxx",
												CommondUtils
														.formatString(String
																.valueOf(totalfileCount)))
										.replace(
												"yyy",
												CommondUtils
														.formatString(String
																.valueOf(dirCount))));

						((TextView) layout2.findViewById(R.id.txt3))
								.setText(txt5.replace(
										"xxx",
										CommondUtils.formatString(java.math.BigDecimal
												.valueOf((totalSize / 1024.0 / 1024.0)).toPlainString())));

						// The dialog closes on its cancel button, the back key or a touch outside.
						adb2.setView(layout2);

						adb2.setButton(cancelBtn,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						adb2.setCancelable(true);
						adb2.setCanceledOnTouchOutside(true);
						adb2.show();
						break;
					}
				}
			}
		});

		// Opens the display dialog: layout1 to layout9 select view modes 0 to 8, layout10 to
		// layout17 select sort orders 0 to 7, and all of them route to onClick of this activity.
		settingDisplayLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adb2 = new Builder(MainActivity.this).create();
				// 标题:
				TextView titleView2 = new TextView(MainActivity.this);
				titleView2.setText(viewName);
				titleView2.setPadding(15, 15, 15, 15);
				titleView2.setGravity(Gravity.CENTER);
				titleView2.setTextSize(18);
				adb2.setCustomTitle(titleView2);

				View layout = getLayoutInflater().inflate(
						R.layout.setting_display_layout, null, false);
				((TextView) layout.findViewById(R.id.name1))
						.setText(displays[0]);
				((TextView) layout.findViewById(R.id.name2))
						.setText(displays[1]);
				((TextView) layout.findViewById(R.id.name3))
						.setText(displays[2]);
				((TextView) layout.findViewById(R.id.name4))
						.setText(displays[3]);
				((TextView) layout.findViewById(R.id.name5))
						.setText(displays[4]);
				((TextView) layout.findViewById(R.id.name6))
						.setText(displays[5]);
				((TextView) layout.findViewById(R.id.name7))
						.setText(displays[6]);
				((TextView) layout.findViewById(R.id.name8))
						.setText(displays[7]);
				((TextView) layout.findViewById(R.id.name9))
						.setText(displays[8]);
				((TextView) layout.findViewById(R.id.name10))
						.setText(displays[9]);
				((TextView) layout.findViewById(R.id.name11)).setText(displays[10]);
				((TextView) layout.findViewById(R.id.name12)).setText(displays[11]);
				((TextView) layout.findViewById(R.id.name13)).setText(displays[12]);
				((TextView) layout.findViewById(R.id.name14)).setText(displays[13]);

				// The layout fields are replaced on each opening, so changeDefault and
				// changeDefault2 always mark views of the dialog now shown.
				layout1 = (LinearLayout) layout.findViewById(R.id.layout1);
				layout1.setOnClickListener(MainActivity.this);
				layout2 = (LinearLayout) layout.findViewById(R.id.layout2);
				layout2.setOnClickListener(MainActivity.this);
				layout3 = (LinearLayout) layout.findViewById(R.id.layout3);
				layout3.setOnClickListener(MainActivity.this);
				layout4 = (LinearLayout) layout.findViewById(R.id.layout4);
				layout4.setOnClickListener(MainActivity.this);
				layout5 = (LinearLayout) layout.findViewById(R.id.layout5);
				layout5.setOnClickListener(MainActivity.this);
				layout6 = (LinearLayout) layout.findViewById(R.id.layout6);
				layout6.setOnClickListener(MainActivity.this);
				layout7 = (LinearLayout) layout.findViewById(R.id.layout7);
				layout7.setOnClickListener(MainActivity.this);
				layout8 = (LinearLayout) layout.findViewById(R.id.layout8);
				layout8.setOnClickListener(MainActivity.this);
				layout9 = (LinearLayout) layout.findViewById(R.id.layout9);
				layout9.setOnClickListener(MainActivity.this);

				layout10 = (LinearLayout) layout.findViewById(R.id.layout10);
				layout10.setOnClickListener(MainActivity.this);
				layout11 = (LinearLayout) layout.findViewById(R.id.layout11);
				layout11.setOnClickListener(MainActivity.this);
				layout12 = (LinearLayout) layout.findViewById(R.id.layout12);
				layout12.setOnClickListener(MainActivity.this);
				layout13 = (LinearLayout) layout.findViewById(R.id.layout13);
				layout13.setOnClickListener(MainActivity.this);
				layout14 = (LinearLayout) layout.findViewById(R.id.layout14);
				layout14.setOnClickListener(MainActivity.this);
				layout15 = (LinearLayout) layout.findViewById(R.id.layout15);
				layout15.setOnClickListener(MainActivity.this);
				layout16 = (LinearLayout) layout.findViewById(R.id.layout16);
				layout16.setOnClickListener(MainActivity.this);
				layout17 = (LinearLayout) layout.findViewById(R.id.layout17);
				layout17.setOnClickListener(MainActivity.this);

				setSelectedView();

				adb2.setView(layout);
				adb2.setCancelable(true);
				adb2.show();
			}
		});
	}

	/**
	 * Reloads whatever is on screen: a search is run again with searchText; otherwise a category
	 * is unchecked and rebuilt through 1000, and a folder or the root is read again from storage.
	 */
	private void refreshData() {
		showLoadingDialog();
		// Category searches filter excardList in memory and show through 10011; other searches run
		// on disk below paths[floor].
		if (searchText != null && !"".equals(searchText)) {
			if (parenttype == 2 || parenttype == 3 || parenttype == 4
					|| parenttype == 5) {
				fileBeans = CommondUtils.searchFile(searchText, excardList);
				handler.sendEmptyMessage(10011);
			} else {
				getFileBeansByName(paths.get(floor), searchText);
			}

			seachFlag = true;
		} else {
			seachFlag = false;
			// Categories need no disk read, since initData rebuilds them from their Constants
			// lists.
			if (parenttype == 2 || parenttype == 3 || parenttype == 4
					|| parenttype == 5) {
				selectItemCount = 0;
				checkedIndexs.clear();
				for (int i = 0; i < excardList.size(); i++) {
					excardList.get(i).ischeck = false;
				}
				handler.sendEmptyMessage(1000);
			} else {
				// Floor 0 reloads the volume list and resets navigation; deeper floors reload
				// paths[floor].
				if (floor == 0) {
					getSdCardName();
				} else {
					getCurrentPathFileBeans(paths.get(floor));
				}
			}
		}
	}

	// 显示或者隐藏输入法
	public void managerSoftInput() {

		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 隐藏输入法
	public void dissmissSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	// 显示输入法
	public void showSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Dispatches the bottom actions: 1 copy, 2 move, 3 delete, 4 rename, 5 more menu. Nothing
	 * happens unless at least one entry is checked.
	 */
	public void function(int flags) {
		dissmissSettingView();
		dissmissMoreMenu();

		if (selectItemCount > 0) {
			switch (flags) {
			// Copy: a folder chooser dialog starts at the volume list; paste copies the checked
			// entries into the folder open there.
			case 1: {
				existCount = 0;
				function = 1;
				AlertDialog adb2 = new Builder(this).create();
				// 标题:
				TextView titleView = new TextView(this);
				titleView.setText(copyTxt);
				titleView.setPadding(15, 15, 15, 15);
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextSize(18);
				adb2.setCustomTitle(titleView);

				final View view = getLayoutInflater().inflate(
						R.layout.moveto_view, null, false);
				moveBackBtnLayout = (RelativeLayout) view
						.findViewById(R.id.backBtnLayout);
				movehorizontalScrollView = (HorizontalScrollView) view
						.findViewById(R.id.movehorizontalScrollView);
				moveEmptyLayout = (TextView) view
						.findViewById(R.id.moveEmptyLayout);
				moveFileListView = (ListView) view
						.findViewById(R.id.moveFileListView);
				moveFilePathLayout = (LinearLayout) view
						.findViewById(R.id.moveFilePathLayout);
				movetitle1 = (RelativeLayout) view.findViewById(R.id.movetitle1);

				if (moveFilePathLayout != null) {
					moveFilePathLayout.removeAllViews();
				}
				// Resets the dialog stack to the volume list and loads it; the list appears
				// through message 1001.
				getSdCardNameByDialog();

				moveFileListView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View itemView, int position, long id) {
								// At depth 0 the tapped item is a volume, so its free space is
								// checked against the whole selection before entering it.
								if (moveFloor == 0) {

									totalSize = 0;
									for (int i = 0; i < excardList.size(); i++) {
										if (excardList.get(i).ischeck) {
											String path = excardList.get(i).path;
											File folder = new File(path);
											if (excardList.get(i).type == 7) {
												totalSize += folder.length();
											} else {
												totalSize += CommondUtils
														.getFileSize(folder);
											}
										}
									}

									String path = moveList.get(position).path;
									StatFs statfs = new StatFs(path);

									// StatFs reports blocks; dividing the free block count by 1024
									// before multiplying by the block size gives the free space in
									// KiB with integer truncation.
									long nAvailaBlock = statfs
											.getAvailableBlocks();
									long nBlockSize = statfs.getBlockSize();
									// Example: 2,000,000 free blocks of 4096 bytes give 2,000,000
									// / 1024 = 1953, times 4096 = 7,999,488 KiB, so a 10 GiB
									// selection (10,485,760 KiB) is refused.
									long diskAvailable = nAvailaBlock / 1024 * nBlockSize;

									// Both sides are in KiB; an equal value is refused as well.
									if ((totalSize / 1024) >= diskAvailable) {

										new AlertDialog.Builder(
												MainActivity.this,
												0)
												.setMessage(past_large_tip)
												.setPositiveButton(
														confirmBtn,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface d,
																	int i) {
																d.dismiss();
															}
														}).show();

										return;
									}
								}

								movehorizontalScrollView
										.smoothScrollTo(10000, 0);
								// movePaths grows by one entry for each level entered, so
								// movePaths[moveFloor] after the increment below is the folder now
								// open.
								movePaths.add(moveList.get(position).path);
								View view = getLayoutInflater().inflate(
										R.layout.path_layout, null, false);
								TextView pathNameTx = (TextView) view
										.findViewById(R.id.pathName);
								pathNameTx.setText(moveList.get(position).name);
								// Tag is the new depth and path, the same format as the main
								// crumbs, for example "1|/storage/usb".
								view.setTag((moveFloor + 1) + "|"
										+ moveList.get(position).path);
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int index = Integer.parseInt(v.getTag()
												.toString().split("\\|")[0]);
										String path = v.getTag().toString()
												.split("\\|")[1];

										if (index >= movePaths.size()
												|| moveFloor == index) {
											return;
										}

										moveFloor = index;
										// Jumps back to the tapped crumb's folder, then drops
										// deeper stack entries and crumbs exactly as the main
										// breadcrumbs do.
										getMoveFileBeans(path);

										if (index + 1 < movePaths.size()) {
											for (int i = movePaths.size() - 1; i > index; i--) {
												movePaths.remove(i);
											}
										}

										moveFilePathLayout
												.removeViews(index,
														moveFilePathLayout
																.getChildCount()
																- index);
									}
								});
								moveFilePathLayout.addView(view);
								getMoveFileBeans(moveList.get(position).path);
								// Incremented after the load starts; the crumb tag already used
								// the new depth.
								moveFloor++;
							}
						});

				// The dialog's back button sets depth 0 first, so moveBackProcess always goes back
				// to the volume list from here.
				moveBackBtnLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						moveFloor = 0;
						moveBackProcess();
					}
				});

				adb2.setView(view);

				// Reflection replaces the dialog's internal button handler with a ButtonHandler.
				// If the fields are not found the exception is ignored and the platform handler
				// stays.
				try {
					Field field = adb2.getClass().getDeclaredField("mAlert");
					field.setAccessible(true);
					// 获得mAlert变量的Object
					Object obj = field.get(adb2);
					field = obj.getClass().getDeclaredField("mHandler");
					field.setAccessible(true);
					// 修改mHandler变量
					field.set(obj, new ButtonHandler(adb2));
				} catch (Exception e) {
				}

				adb2.setButton(cancelBtn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						flag = 0;
					}
				});

				// New folder works only inside a volume (depth above 0); it does not dismiss the
				// chooser, which is reloaded after the folder is created.
				adb2.setButton2(newFolderTxt,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// isDialogAddFolder makes addNewFolder create inside
								// movePaths[moveFloor] instead of the browsed folder.
								if (moveFloor > 0) {
									isDialogAddFolder = true;
									addNewFile();
								}
							}
						});

				// Paste needs a folder inside a volume; at depth 0 the tap does nothing.
				adb2.setButton3(pasteStr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (moveFloor > 0) {
							dialog.dismiss();
							showLoadingDialog();

							copyTo();

						}
					}
				});
				adb2.show();
				break;
			}
			// Move: the same chooser as copy, with the move size tip, and its confirm button runs
			// moveTo.
			case 2: {
				function = 2;
				existCount = 0;
				AlertDialog adb2 = new Builder(this).create();
				// 标题:
				TextView titleView2 = new TextView(this);
				titleView2.setText(moveTxt);
				titleView2.setPadding(15, 15, 15, 15);
				titleView2.setGravity(Gravity.CENTER);
				titleView2.setTextSize(18);
				adb2.setCustomTitle(titleView2);

				View view2 = getLayoutInflater().inflate(
						R.layout.moveto_view, null, false);
				movehorizontalScrollView = (HorizontalScrollView) view2
						.findViewById(R.id.movehorizontalScrollView);
				moveBackBtnLayout = (RelativeLayout) view2
						.findViewById(R.id.backBtnLayout);
				moveEmptyLayout = (TextView) view2
						.findViewById(R.id.moveEmptyLayout);
				moveFileListView = (ListView) view2
						.findViewById(R.id.moveFileListView);
				moveFilePathLayout = (LinearLayout) view2
						.findViewById(R.id.moveFilePathLayout);
				movetitle1 = (RelativeLayout) view2.findViewById(R.id.movetitle1);

				if (moveFilePathLayout != null) {
					moveFilePathLayout.removeAllViews();
				}

				getSdCardNameByDialog();

				moveFileListView
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View itemView, int position, long id) {

								if (moveFloor == 0) {

									totalSize = 0;
									for (int i = 0; i < excardList.size(); i++) {
										if (excardList.get(i).ischeck) {
											String path = excardList.get(i).path;
											File folder = new File(path);
											if (excardList.get(i).type == 7) {
												totalSize += folder.length();
											} else {
												totalSize += CommondUtils
														.getFileSize(folder);
											}
										}
									}

									String path = moveList.get(position).path;
									StatFs statfs = new StatFs(path);

									long nAvailaBlock = statfs
											.getAvailableBlocks();
									long nBlockSize = statfs.getBlockSize();
									long diskAvailable = nAvailaBlock / 1024 * nBlockSize;

									if ((totalSize / 1024) >= diskAvailable) {

										new AlertDialog.Builder(
												MainActivity.this,
												0)
												.setMessage(move_large_tip)
												.setPositiveButton(
														confirmBtn,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface d,
																	int i) {
																d.dismiss();
															}
														}).show();

										return;
									}
								}

								movehorizontalScrollView.smoothScrollTo(10000,
										0);
								movePaths.add(moveList.get(position).path);
								View view = getLayoutInflater().inflate(
										R.layout.path_layout, null, false);
								TextView pathNameTx = (TextView) view
										.findViewById(R.id.pathName);
								pathNameTx.setText(moveList.get(position).name);
								view.setTag((moveFloor + 1) + "|"
										+ moveList.get(position).path);
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										int index = Integer.parseInt(v.getTag()
												.toString().split("\\|")[0]);
										String path = v.getTag().toString()
												.split("\\|")[1];

										if (index >= movePaths.size()
												|| moveFloor == index) {
											return;
										}

										moveFloor = index;
										getMoveFileBeans(path);

										if (index + 1 < movePaths.size()) {
											for (int i = movePaths.size() - 1; i > index; i--) {
												movePaths.remove(i);
											}
										}

										moveFilePathLayout
												.removeViews(index,
														moveFilePathLayout
																.getChildCount()
																- index);
									}
								});
								moveFilePathLayout.addView(view);
								getMoveFileBeans(moveList.get(position).path);
								moveFloor++;
							}
						});

				moveBackBtnLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						moveFloor = 0;
						moveBackProcess();
					}
				});

				adb2.setView(view2);
				try {
					Field field = adb2.getClass().getDeclaredField("mAlert");
					field.setAccessible(true);
					// 获得mAlert变量的Object
					Object obj = field.get(adb2);
					field = obj.getClass().getDeclaredField("mHandler");
					field.setAccessible(true);
					// 修改mHandler变量
					field.set(obj, new ButtonHandler(adb2));
				} catch (Exception e) {
				}

				adb2.setButton(cancelBtn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						flag = 0;
					}
				});

				adb2.setButton2(newFolderTxt,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (moveFloor > 0) {
									isDialogAddFolder = true;
									addNewFile();
								}

							}
						});
				adb2.setButton3(confirmBtn,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (moveFloor > 0) {
									dialog.dismiss();
									showLoadingDialog();
									moveTo();
								}
							}
						});
				adb2.show();
				break;
			}
			// Delete asks for confirmation; the positive button runs deleteFiles, the negative one
			// only closes.
			case 3:
				adb = new Builder(this);
				// 标题:
				TextView titleView3 = new TextView(this);
				titleView3.setText(deleteTxt);
				titleView3.setPadding(15, 15, 15, 15);
				titleView3.setGravity(Gravity.CENTER);
				titleView3.setTextSize(18);
				adb.setCustomTitle(titleView3);

				adb.setMessage(deleteMsg);
				adb.setNegativeButton(cancelBtn, null);
				adb.setPositiveButton(confirmBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								deleteFiles();
							}
						});
				adb.show();
				break;
			// Rename opens one dialog per checked entry, each prefilled with the entry's current
			// name.
			case 4:

				for (int i = 0; i < excardList.size(); i++) {
					// The loop index is captured so each dialog later updates the Constants entry
					// at the same position as its excardList entry.
					final int index = i;
					if (excardList.get(i).ischeck) {
						final String path = excardList.get(i).path;
						final String oldName = excardList.get(i).name;

						AlertDialog adb2 = new Builder(this).create();
						// 标题:
						TextView titleView4 = new TextView(this);
						titleView4.setText(reNameTxt);
						titleView4.setPadding(15, 15, 15, 15);
						titleView4.setGravity(Gravity.CENTER);
						titleView4.setTextSize(18);
						adb2.setCustomTitle(titleView4);

						View view4 = getLayoutInflater().inflate(
								R.layout.edit_view, null, false);
						final EditText editFileNam = (EditText) view4
								.findViewById(R.id.addNewFiledt);
						editFileNam.setText(oldName);

						try {
							Field field = adb2.getClass().getDeclaredField(
									"mAlert");
							field.setAccessible(true);
							// 获得mAlert变量的Object
							Object obj = field.get(adb2);
							field = obj.getClass().getDeclaredField("mHandler");
							field.setAccessible(true);
							// 修改mHandler变量
							field.set(obj, new ButtonHandler(adb2));
						} catch (Exception e) {
						}
						adb2.setView(view4);

						adb2.setButton(cancelBtn,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						adb2.setButton2(confirmBtn,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										flag = 0;
										showTitleIndex = 1;
										title1.setVisibility(View.VISIBLE);
										title2.setVisibility(View.GONE);
										title3.setVisibility(View.GONE);
										title4.setVisibility(View.GONE);
										bottomLayout1
												.setVisibility(View.VISIBLE);
										bottomLayout2.setVisibility(View.GONE);

										if (editFileNam.getText().toString()
												.trim().length() > 0) {

											String fileName = editFileNam
													.getText().toString();

											// Names containing any of * / " \ ? : | < > are
											// refused with renameTip, and the rename dialog stays
											// open for a new attempt.
											if (fileName.contains("*")
													|| fileName.contains("/")
													|| fileName.contains("\"")
													|| fileName.contains("\\")
													|| fileName.contains("?")
													|| fileName.contains(":")
													|| fileName.contains("|")
													|| fileName.contains("<")
													|| fileName.contains(">")) {
												new AlertDialog.Builder(
														MainActivity.this,
														0)
														.setMessage(renameTip)
														.setPositiveButton(
																confirmBtn,
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface d,
																			int i) {
																		d.dismiss();
																	}
																}).show();

											} else {
												dialog.dismiss();
												// moveOrCopyCount is set to 0 so the rename thread,
												// which decrements it, reaches -1 and sends 1008.
												moveOrCopyCount = 0;
												reNameFile(
														editFileNam.getText()
																.toString()
																.trim(),
														oldName, path);
												// Updates the open category's Constants entry in
												// place. Example: path /s/docs/a.txt renamed to
												// b.txt becomes /s/docs/b.txt. A folder (parenttype
												// 8) relies on the reload alone.
												if (parenttype == 2) {
													Constants.fileList
															.get(index).name = editFileNam
															.getText()
															.toString().trim();
													Constants.fileList.get(index).path = new File(
															new File(path).getParent(),
															Constants.fileList.get(index).name).getPath();
												} else if (parenttype == 3) {
													Constants.musicList
															.get(index).name = editFileNam
															.getText()
															.toString().trim();
													Constants.musicList.get(index).path = new File(
															new File(path).getParent(),
															Constants.musicList.get(index).name).getPath();
												} else if (parenttype == 4) {
													Constants.picList
															.get(index).name = editFileNam
															.getText()
															.toString().trim();
													Constants.picList.get(index).path = new File(
															new File(path).getParent(),
															Constants.picList.get(index).name).getPath();
												} else if (parenttype == 5) {
													Constants.videoList
															.get(index).name = editFileNam
															.getText()
															.toString().trim();
													Constants.videoList.get(index).path = new File(
															new File(path).getParent(),
															Constants.videoList.get(index).name).getPath();
												}
											}
										}
									}
								});

						adb2.show();
					}
				}

				break;
			// Toggles the more menu; showMoreMenu picks its adapter from the selection.
			case 5:
				if (moreListView.getVisibility() == View.VISIBLE) {
					dissmissMoreMenu();
				} else {
					showMoreMenu();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Resets the copy or move dialog to the volume list: movePaths becomes ["0"], crumbs are
	 * removed and volumes load in the background, ending with message 1001.
	 */
	public void getSdCardNameByDialog() {
		movePaths.clear();
		movePaths.add("0");
		moveFilePathLayout.removeAllViews();
		moveFloor = 0;
		showLoadingDialog();

		new Thread(new Runnable() {

			@Override
			public void run() {
				moveList = SdCardUtils.getSDcardName(MainActivity.this);
				handler.sendEmptyMessage(1001);
			}
		}).start();
	}

	/**
	 * Deletes every checked entry, type 8 through delFolder and others through delFile, and
	 * removes position i from the current category's Constants list, walking from the end so
	 * that each removal leaves the lower positions in place. 10016 then resets the selection and
	 * reloads.
	 */
	public void deleteFiles() {
		showLoadingDialog();

		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = excardList.size() - 1; i >= 0; i--) {
					if (excardList.get(i).ischeck) {
						if (excardList.get(i).type == 8) {
							FileUtils.delFolder(excardList.get(i).path);
						} else {
							FileUtils.delFile(excardList.get(i).path);
						}

						// Positions match because initData writes the sorted excardList back to
						// the category list.
						if (parenttype == 2) {
							if (i < Constants.fileList.size()) {
								Constants.fileList.remove(i);
							}
						} else if (parenttype == 3) {
							if (i < Constants.musicList.size()) {
								Constants.musicList.remove(i);
							}
						} else if (parenttype == 4) {
							if (i < Constants.picList.size()) {
								Constants.picList.remove(i);
							}
						} else if (parenttype == 5) {
							if (i < Constants.videoList.size()) {
								Constants.videoList.remove(i);
							}
						}
					}
				}

				// Counters are zeroed before posting so the 10016 guard passes and the reset runs.
				selectItemCount = 0;
				checkedIndexs.clear();
				existCount = 0;
				moveOrCopyCount = 0;
				handler.sendEmptyMessage(10016);
			}
		}).start();
	}

	/**
	 * Renames path's entry from oldName to newName inside its parent folder on a background
	 * thread, then refreshes through 1008 once moveOrCopyCount is at or below zero.
	 */
	public void reNameFile(final String newName, final String oldName,
			final String path) {
		showLoadingDialog();

		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(path);
				if (file != null) {
					String directory = file.getParent();
					FileUtils.renameFile(directory, oldName, newName, 0);
				}

				selectItemCount = 0;
				checkedIndexs.clear();
				// The dialog set the count to 0, so this brings it to -1, and 1008 is sent.
				moveOrCopyCount--;
				existCount = 0;
				if (moveOrCopyCount <= 0) {
					handler.sendEmptyMessage(1008);
				}

			}
		}).start();
	}

	public void moreProcess() {

	}

	/**
	 * Marks the entry checked. Selection mode opens only inside a folder or over search results;
	 * at the plain root list the flag is set but the header stays.
	 */
	public void longClick(int position) {
		dissmissSettingView();
		dissmissMoreMenu();

		excardList.get(position).ischeck = true;
		if (floor != 0 || seachFlag) {
			showTitleIndex = 3;
			title1.setVisibility(View.GONE);
			title2.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.GONE);
			bottomLayout2.setVisibility(View.VISIBLE);
			title3.setVisibility(View.VISIBLE);
			title4.setVisibility(View.GONE);
			flag = 1;
			handler.sendEmptyMessage(10014);
		}
	}

	ProgressDialog dialog;

	/**
	 * Shows a ProgressDialog or the inline loading layout depending on showSysDialog; an existing
	 * dialog is dismissed and shown again with the current text.
	 */
	private void showLoadingDialog() {
		if (showSysDialog) {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			} else {
				dialog.dismiss();
			}

			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(txtLoading);
			dialog.show();
			isShowLoading = true;
		} else {
			loadinglayout.setVisibility(View.VISIBLE);
			titles.setText(txtLoading);
		}

	}

	/**
	 * Hides both loading displays and drops the dialog, so the next showLoadingDialog creates a
	 * fresh one.
	 */
	private void dissmissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			isShowLoading = false;
			dialog = null;
		}

		if (loadinglayout != null) {
			loadinglayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the display and sort settings on each pause, so they survive the process ending.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		preferences.edit()
				.putInt("setting_display_view",
						Constants.setting_display_view)
				.putInt("setting_display_sort",
						Constants.setting_display_sort).commit();
		preferencesActivity.edit().putBoolean("isDestroy", true).commit();
	}

	/**
	 * A set isReflesh flag reloads the volume list and starts a new full scan.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		preferencesActivity.edit().putBoolean("isDestroy", false).commit();

		boolean flag = preferencesActivity.getBoolean("isReflesh", false);
		if (flag) {
			getSdCardName();
			initDocument();
		}

		if (floor == 0) {
			settingLayoutV.setVisibility(View.GONE);
		} else {
			settingLayoutV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks the dialog rows for the current sort (layout10 plus sort) and view (layout1 plus
	 * view); values outside 0 to 7 and 0 to 8 leave all rows unmarked.
	 */
	private void setSelectedView() {
		switch (Constants.setting_display_sort) {
		case 0:
			changeDefault2(layout10);
			break;
		case 1:
			changeDefault2(layout11);
			break;
		case 2:
			changeDefault2(layout12);
			break;
		case 3:
			changeDefault2(layout13);
			break;
		case 4:
			changeDefault2(layout14);
			break;
		case 5:
			changeDefault2(layout15);
			break;
		case 6:
			changeDefault2(layout16);
			break;
		case 7:
			changeDefault2(layout17);
			break;
		default:
			break;
		}

		switch (Constants.setting_display_view) {
		case 0:
			changeDefault(layout1);
			break;
		case 1:
			changeDefault(layout2);
			break;
		case 2:
			changeDefault(layout3);
			break;
		case 3:
			changeDefault(layout4);
			break;
		case 4:
			changeDefault(layout5);
			break;
		case 5:
			changeDefault(layout6);
			break;
		case 6:
			changeDefault(layout7);
			break;
		case 7:
			changeDefault(layout8);
			break;
		case 8:
			changeDefault(layout9);
			break;
		default:
			break;
		}

	}

	// 语言
	private void initLangage() {

		// Language 0 is replaced by the system language from CommondUtils.getCurrentLanguage
		// before the switch.
		if (Constants.languageType == 0) {
			Constants.languageType = CommondUtils
					.getCurrentLanguage(MainActivity.this);
		}

		// 1 loads the _zn resources, 2 the _tw resources, and any other value the _en resources.
		switch (Constants.languageType) {
		case 1:
			past_large_tip = getString(R.string.paste_large_zn);
			move_large_tip = getString(R.string.move_large_zn);
			// renameTip is written out here rather than read from resources.
			renameTip = "目录名称不能包含如下符号 * \\ / \" : ? | < >";
			pasteStr = getString(R.string.paste_zn);

			txt1 = getString(R.string.txt1_zn);
			txt2 = getString(R.string.txt2_zn);
			txt3 = getString(R.string.txt3_zn);
			txt4 = getString(R.string.txt4_zn);
			txt5 = getString(R.string.txt5_zn);
			txtLoading = getString(R.string.loading_zn);
			deleteMsg = getString(R.string.delete_msg_zn);
			emptyStr = getString(R.string.empty_zn);
			cancelBtn = getString(R.string.usb_cancelBtn_zn);
			confirmBtn = getString(R.string.usb_confirmBtn_zn);
			app_name = getString(R.string.app_name_zn);
			menuNames = getResources().getStringArray(R.array.actionBar_zn);
			menuMore = getResources().getStringArray(R.array.menu_more_zn);
			displays = getResources().getStringArray(R.array.setting_display_zn);
			langages = getResources().getStringArray(R.array.setting_langage_zn);
			version = getString(R.string.about_version_zn);
			company = getString(R.string.about_company_zn);
			copyright1 = getString(R.string.about_copyright1_zn);
			copyright2 = getString(R.string.about_copyright2_zn);
			viewName = getString(R.string.view_zn);
			newFolderTxt = getString(R.string.function_newFolder_zn);
			folderTxt = getString(R.string.folder_zn);
			addFolderTxt = getString(R.string.add_folder_zn);
			seachTxt = getString(R.string.function_seach_zn);
			reFresh = getString(R.string.function_refresh_zn);
			copyTxt = getString(R.string.function_copy_zn);
			moveTxt = getString(R.string.function_move_zn);
			deleteTxt = getString(R.string.function_delete_zn);
			reNameTxt = getString(R.string.function_rename_zn);
			moreTxt = getString(R.string.function_more_zn);
			break;
		case 2:
			past_large_tip = getString(R.string.paste_large_tw);
			move_large_tip = getString(R.string.move_large_tw);
			renameTip = "檔案或目錄名稱不能包含如下符號  * \\ / \" : ? | < >";
			pasteStr = getString(R.string.paste_tw);
			txtLoading = getString(R.string.loading_tw);
			txt1 = getString(R.string.txt1_tw);
			txt2 = getString(R.string.txt2_tw);
			txt3 = getString(R.string.txt3_tw);
			txt4 = getString(R.string.txt4_tw);
			txt5 = getString(R.string.txt5_tw);
			deleteMsg = getString(R.string.delete_msg_tw);
			emptyStr = getString(R.string.empty_tw);
			cancelBtn = getString(R.string.usb_cancelBtn_tw);
			confirmBtn = getString(R.string.usb_confirmBtn_tw);
			app_name = getString(R.string.app_name_tw);
			menuNames = getResources().getStringArray(R.array.actionBar_tw);
			menuMore = getResources().getStringArray(R.array.menu_more_tw);
			displays = getResources().getStringArray(R.array.setting_display_tw);
			langages = getResources().getStringArray(R.array.setting_langage_tw);
			version = getString(R.string.about_version_tw);
			company = getString(R.string.about_company_tw);
			copyright1 = getString(R.string.about_copyright1_tw);
			copyright2 = getString(R.string.about_copyright2_tw);
			viewName = getString(R.string.view_tw);
			newFolderTxt = getString(R.string.function_newFolder_tw);
			addFolderTxt = getString(R.string.add_folder_tw);
			folderTxt = getString(R.string.folder_tw);
			seachTxt = getString(R.string.function_seach_tw);
			reFresh = getString(R.string.function_refresh_tw);
			copyTxt = getString(R.string.function_copy_tw);
			moveTxt = getString(R.string.function_move_tw);
			deleteTxt = getString(R.string.function_delete_tw);
			reNameTxt = getString(R.string.function_rename_tw);
			moreTxt = getString(R.string.function_more_tw);
			break;
		default:
			past_large_tip = getString(R.string.paste_large_en);
			move_large_tip = getString(R.string.move_large_en);
			renameTip = "Directory name can not contain the following symbols * \\ / \" : ? | < >";
			pasteStr = getString(R.string.paste_en);
			txtLoading = getString(R.string.loading_en);
			txt1 = getString(R.string.txt1_en);
			txt2 = getString(R.string.txt2_en);
			txt3 = getString(R.string.txt3_en);
			txt4 = getString(R.string.txt4_en);
			txt5 = getString(R.string.txt5_en);
			deleteMsg = getString(R.string.delete_msg_en);
			emptyStr = getString(R.string.empty_en);
			cancelBtn = getString(R.string.usb_cancelBtn_en);
			confirmBtn = getString(R.string.usb_confirmBtn_en);
			app_name = getString(R.string.app_name_en);

			menuNames = getResources().getStringArray(R.array.actionBar_en);
			menuMore = getResources().getStringArray(R.array.menu_more_en);
			displays = getResources().getStringArray(R.array.setting_display_en);
			langages = getResources().getStringArray(R.array.setting_langage_en);
			version = getString(R.string.about_version_en);
			company = getString(R.string.about_company_en);
			copyright1 = getString(R.string.about_copyright1_en);
			copyright2 = getString(R.string.about_copyright2_en);
			viewName = getString(R.string.view_en);
			newFolderTxt = getString(R.string.function_newFolder_en);
			folderTxt = getString(R.string.folder_en);
			addFolderTxt = getString(R.string.add_folder_en);
			seachTxt = getString(R.string.function_seach_en);
			reFresh = getString(R.string.function_refresh_en);
			copyTxt = getString(R.string.function_copy_en);
			moveTxt = getString(R.string.function_move_en);
			deleteTxt = getString(R.string.function_delete_en);
			reNameTxt = getString(R.string.function_rename_en);
			moreTxt = getString(R.string.function_more_en);
			break;
		}

		((TextView) findViewById(R.id.titleName)).setText(app_name);
		((TextView) findViewById(R.id.newFolderTx)).setText(newFolderTxt);

		((TextView) findViewById(R.id.seachTx)).setText(seachTxt);
		((TextView) findViewById(R.id.reFleshTx)).setText(reFresh);
		((TextView) findViewById(R.id.copyTx)).setText(copyTxt);
		((TextView) findViewById(R.id.moveTx)).setText(moveTxt);
		((TextView) findViewById(R.id.deleteTx)).setText(deleteTxt);
		((TextView) findViewById(R.id.reNameTx)).setText(reNameTxt);
		((TextView) findViewById(R.id.moreTx)).setText(moreTxt);
		((TextView) findViewById(R.id.emptyLayout)).setText(emptyStr);
		// menuNames[1] labels the display entry; the settings and more menus are rebuilt from the
		// new arrays.
		settingDisplayTx.setText(menuNames[1]);
		initPopuWindow(menuNames);
	}

	/**
	 * Runs SdCardUtils.getAllFiles in the background with isLoading set, then posts 1002, which
	 * clears it.
	 */
	private void initDocument() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				isLoading = true;
				SdCardUtils.getAllFiles(MainActivity.this);
				handler.sendEmptyMessage(1002);
			}
		}).start();
	}

	/**
	 * Gives both drop-down menus fresh adapters for the current language and hides them.
	 */
	private void initPopuWindow(String[] listNames) {
		settingListView.setAdapter(new SettingAdapter(MainActivity.this,
				listNames, 0, 0));
		settingListView.setVisibility(View.GONE);
		moreListView.setAdapter(new SettingAdapter(MainActivity.this, menuMore,
				1, 0));
		moreListView.setVisibility(View.GONE);
	}

	public void showSettingView() {
		settingListView.setVisibility(View.VISIBLE);
	}

	public void dissmissSettingView() {
		settingListView.setVisibility(View.GONE);
	}

	/**
	 * With exactly one checked file (type 7) the more menu uses SettingAdapter mode 0; any other
	 * selection uses mode 2.
	 */
	public void showMoreMenu() {
		moreListView.setVisibility(View.VISIBLE);

		if (selectItemCount == 1) {
			if (excardList.get(checkedIndexs.get(0)).type == 7) {
				SettingAdapter adapter = new SettingAdapter(MainActivity.this,
						menuMore, 1, 0);
				moreListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				SettingAdapter adapter = new SettingAdapter(MainActivity.this,
						menuMore, 1, 2);
				moreListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else {
			SettingAdapter adapter = new SettingAdapter(MainActivity.this,
					menuMore, 1, 2);
			moreListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void dissmissMoreMenu() {
		moreListView.setVisibility(View.GONE);
	}

	/**
	 * Handles the display dialog rows. View rows store a mode from 0 to 8 and rebuild the adapter;
	 * sort rows store an order from 0 to 7 and sort again in the background.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			changeDefault(v);
			Constants.setting_display_view = 0;
			// A fresh adapter is needed because each mode uses a different view with its own
			// adapter.
			isRefreshAdapter = true;
			setAdapter();
			break;
		case R.id.layout2:
			changeDefault(v);
			Constants.setting_display_view = 1;
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout3:
			changeDefault(v);
			Constants.setting_display_view = 2;
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout4:
			changeDefault(v);
			Constants.setting_display_view = 3;
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout5:

			Constants.setting_display_view = 4;
			changeDefault(v);
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout6:
			changeDefault(v);
			Constants.setting_display_view = 5;
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout7:
			changeDefault(v);
			Constants.setting_display_view = 6;
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout8:
			changeDefault(v);
			Constants.setting_display_view = 7;
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout9:
			changeDefault(v);
			Constants.setting_display_view = 8;
			isRefreshAdapter = true;
			setAdapter();

			break;
		case R.id.layout10:
			// reFreshView sorts excardList off the main thread and reports through 10018.
			Constants.setting_display_sort = 0;
			changeDefault2(v);
			reFreshView();

			break;
		case R.id.layout11:
			changeDefault2(v);
			Constants.setting_display_sort = 1;
			reFreshView();

			break;
		case R.id.layout12:
			changeDefault2(v);
			Constants.setting_display_sort = 2;
			reFreshView();

			break;
		case R.id.layout13:
			changeDefault2(v);
			Constants.setting_display_sort = 3;
			reFreshView();

			break;
		case R.id.layout14:
			Constants.setting_display_sort = 4;
			changeDefault2(v);
			reFreshView();

			break;
		case R.id.layout15:
			changeDefault2(v);
			Constants.setting_display_sort = 5;
			reFreshView();

			break;
		case R.id.layout16:
			Constants.setting_display_sort = 6;
			changeDefault2(v);
			reFreshView();

			break;
		case R.id.layout17:
			changeDefault2(v);
			Constants.setting_display_sort = 7;
			reFreshView();
			break;
		default:
			break;
		}

		// After any row, the lists scroll to the top and the dialog closes.
		smoothToTop();
		dissmissSortDialog();
	}

	/**
	 * Sorts the shown list in the background with the current sort order, then 10018 redraws and
	 * hides the loading dialog.
	 */
	public void reFreshView() {
		showLoadingDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// sort returns the list it was given, reordered in place, so this assignment keeps
				// the same list.
				excardList = sort(excardList);
				handler.sendEmptyMessage(10018);
			}
		}).start();
	}

	/**
	 * Clears the sort rows' backgrounds and gives only the chosen row the border.
	 */
	private void changeDefault2(View view) {
		layout10.setBackgroundResource(0);
		layout11.setBackgroundResource(0);
		layout12.setBackgroundResource(0);
		layout13.setBackgroundResource(0);
		layout14.setBackgroundResource(0);
		layout15.setBackgroundResource(0);
		layout16.setBackgroundResource(0);
		layout17.setBackgroundResource(0);

		view.setBackgroundResource(R.layout.border);
	}

	/**
	 * Clears the view rows' backgrounds and gives only the chosen row the border.
	 */
	private void changeDefault(View view) {
		layout1.setBackgroundResource(0);
		layout2.setBackgroundResource(0);
		layout3.setBackgroundResource(0);
		layout4.setBackgroundResource(0);
		layout5.setBackgroundResource(0);
		layout6.setBackgroundResource(0);
		layout7.setBackgroundResource(0);
		layout8.setBackgroundResource(0);
		layout9.setBackgroundResource(0);

		view.setBackgroundResource(R.layout.border);
	}

	public void dissmissSortDialog() {
		if (adb2 != null) {
			adb2.dismiss();
		}
	}

	/**
	 * Builds excardList from fileBeans for the current type: categories refill from their
	 * Constants list, and the root adds the four category entries after the volumes. Every path
	 * ends in message 10015.
	 */
	private void initData() {
		isPage = false;
		currentPage = 1;
		totalPage = 1;

		// Categories take their Constants list as fileBeans and keep a full copy in tempList for
		// an empty search to restore.
		switch (type) {
		case 2:
			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(Constants.fileList);
			tempList = new ArrayList<FileBean>();
			tempList.addAll(Constants.fileList);
			break;
		case 3:
			if (fileBeans != null) {
				fileBeans.clear();
			}
			fileBeans.addAll(Constants.musicList);
			tempList = new ArrayList<FileBean>();
			tempList.addAll(Constants.musicList);
			break;
		case 4:
			if (fileBeans != null) {
				fileBeans.clear();
			}
			fileBeans.addAll(Constants.picList);
			tempList = new ArrayList<FileBean>();
			tempList.addAll(Constants.picList);
			break;
		case 5:
			if (fileBeans != null) {
				fileBeans.clear();
			}
			fileBeans.addAll(Constants.videoList);
			tempList = new ArrayList<FileBean>();
			tempList.addAll(Constants.videoList);
			break;
		// At the root without a search, volumes come first and the four category entries are
		// appended.
		case 6:
			if (!seachFlag) {
				if (excardList != null) {
					excardList.clear();
				} else {
					excardList = new ArrayList<FileBean>();
				}

				excardList.addAll(fileBeans);

				String txt1 = "";
				String txt2 = "";
				String txt3 = "";
				String txt4 = "";
				
				switch (Constants.languageType) {
				case 1:
					txt1 = getString(R.string.doc_zn);
					txt2 = getString(R.string.music_zn);
					txt3 = getString(R.string.pic_zn);
					txt4 = getString(R.string.video_zn);
					break;
				case 2:
					txt1 = getString(R.string.doc_tw);
					txt2 = getString(R.string.music_tw);
					txt3 = getString(R.string.pic_tw);
					txt4 = getString(R.string.video_tw);
					break;
				default:
					txt1 = getString(R.string.doc_en);
					txt2 = getString(R.string.music_en);
					txt3 = getString(R.string.pic_en);
					txt4 = getString(R.string.video_en);
					break;
				}

				// Category entries have types 2 to 5 and fileTypes 1 to 4, with names from the
				// doc, music, pic and video strings; a tap on one opens that category.
				FileBean bean1 = new FileBean();
				bean1.name = txt1;
				bean1.type = 2;
				bean1.fileType = 1;
				excardList.add(bean1);

				FileBean bean2 = new FileBean();
				bean2.name = txt2;
				bean2.type = 3;
				bean2.fileType = 2;
				excardList.add(bean2);

				FileBean bean3 = new FileBean();
				bean3.name = txt3;
				bean3.type = 4;
				bean3.fileType = 3;
				excardList.add(bean3);

				FileBean bean4 = new FileBean();
				bean4.name = txt4;
				bean4.type = 5;
				bean4.fileType = 4;
				excardList.add(bean4);

			} else {
				if (excardList != null) {
					excardList.clear();
				} else {
					excardList = new ArrayList<FileBean>();
				}
				excardList.addAll(fileBeans);
			}

			break;
		default:
			break;
		}

		// An empty root list clears the search flag.
		if (fileBeans.size() == 0 && floor == 0) {
			seachFlag = false;
		}

		// Root lists are shown at once; sort returns lists unchanged at floor 0 anyway.
		if (type == 6) {
			handler.sendEmptyMessage(10015);
		} else {
			// Non-root lists are sorted off the main thread. floor is captured first, so the
			// redraw is posted only if the user has not moved to another level meanwhile.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (excardList != null) {
						excardList.clear();
					} else {
						excardList = new ArrayList<FileBean>();
					}

					int startFloor = floor;

					// Pictures keep the order of their list; other categories are sorted and
					// written back so later rename and delete positions match.
					if (type == 4) {

						excardList.addAll(fileBeans);
					} else {
						excardList.addAll(sort(fileBeans));

						if (type == 2) {
							Constants.fileList.clear();
							Constants.fileList.addAll(excardList);
						} else if (type == 3) {
							Constants.musicList.clear();
							Constants.musicList.addAll(excardList);
						} else if (type == 5) {
							Constants.videoList.clear();
							Constants.videoList.addAll(excardList);
						}
					}

					if (startFloor == floor) {
						handler.sendEmptyMessage(10015);
					}

				}
			}).start();
		}
	}

	/**
	 * Settings menu: item 0 picks the language, item 1 opens the about dialog, and item 2 opens
	 * the about dialog as well.
	 */
	public void settingItemClick(int position) {
		dissmissSettingView();
		// Position 1 is routed to case 2, the about dialog; other positions keep their number.
		switch (position == 1 ? 2 : position) {
		case 0:
			adb = new Builder(this);
			TextView titleView = new TextView(this);
			titleView.setText(menuNames[0]);
			titleView.setPadding(15, 15, 15, 15);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(18);
			adb.setCustomTitle(titleView);
			// The current choice is preselected by languageSelectType.
			adb.setSingleChoiceItems(langages, Constants.languageSelectType,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// The choice is saved to preferences, then 1004 reloads the labels and
							// the list.
							Constants.languageType = which;
							Constants.languageSelectType = which;
							preferences.edit().putInt("langageType", which)
									.commit();

							MainActivity.this.handler.sendEmptyMessage(1004);
						}
					});
			adb.show();
			break;
		case 1:

			adb2 = new Builder(MainActivity.this).create();
			// 标题:
			TextView titleView2 = new TextView(this);
			titleView2.setText(viewName);
			titleView2.setPadding(15, 15, 15, 15);
			titleView2.setGravity(Gravity.CENTER);
			titleView2.setTextSize(18);
			adb2.setCustomTitle(titleView2);
			View layout = getLayoutInflater().inflate(
					R.layout.setting_display_layout, null, false);
			
			((TextView) layout.findViewById(R.id.name1)).setText(displays[0]);
			((TextView) layout.findViewById(R.id.name2)).setText(displays[1]);
			((TextView) layout.findViewById(R.id.name3)).setText(displays[2]);
			((TextView) layout.findViewById(R.id.name4)).setText(displays[3]);
			((TextView) layout.findViewById(R.id.name5)).setText(displays[4]);
			((TextView) layout.findViewById(R.id.name6)).setText(displays[5]);
			((TextView) layout.findViewById(R.id.name7)).setText(displays[6]);
			((TextView) layout.findViewById(R.id.name8)).setText(displays[7]);
			((TextView) layout.findViewById(R.id.name9)).setText(displays[8]);
			((TextView) layout.findViewById(R.id.name10)).setText(displays[9]);
			((TextView) layout.findViewById(R.id.name11)).setText(displays[10]);
			((TextView) layout.findViewById(R.id.name12)).setText(displays[11]);
			((TextView) layout.findViewById(R.id.name13)).setText(displays[12]);
			((TextView) layout.findViewById(R.id.name14)).setText(displays[13]);
			
			layout1 = (LinearLayout) layout.findViewById(R.id.layout1);
			layout1.setOnClickListener(this);
			layout2 = (LinearLayout) layout.findViewById(R.id.layout2);
			layout2.setOnClickListener(this);
			layout3 = (LinearLayout) layout.findViewById(R.id.layout3);
			layout3.setOnClickListener(this);
			layout4 = (LinearLayout) layout.findViewById(R.id.layout4);
			layout4.setOnClickListener(this);
			layout5 = (LinearLayout) layout.findViewById(R.id.layout5);
			layout5.setOnClickListener(this);
			layout6 = (LinearLayout) layout.findViewById(R.id.layout6);
			layout6.setOnClickListener(this);
			layout7 = (LinearLayout) layout.findViewById(R.id.layout7);
			layout7.setOnClickListener(this);
			layout8 = (LinearLayout) layout.findViewById(R.id.layout8);
			layout8.setOnClickListener(this);
			layout9 = (LinearLayout) layout.findViewById(R.id.layout9);
			layout9.setOnClickListener(this);

			layout10 = (LinearLayout) layout.findViewById(R.id.layout10);
			layout10.setOnClickListener(this);
			layout11 = (LinearLayout) layout.findViewById(R.id.layout11);
			layout11.setOnClickListener(this);
			layout12 = (LinearLayout) layout.findViewById(R.id.layout12);
			layout12.setOnClickListener(this);
			layout13 = (LinearLayout) layout.findViewById(R.id.layout13);
			layout13.setOnClickListener(this);
			layout14 = (LinearLayout) layout.findViewById(R.id.layout14);
			layout14.setOnClickListener(this);
			layout15 = (LinearLayout) layout.findViewById(R.id.layout15);
			layout15.setOnClickListener(this);
			layout16 = (LinearLayout) layout.findViewById(R.id.layout16);
			layout16.setOnClickListener(this);
			layout17 = (LinearLayout) layout.findViewById(R.id.layout17);
			layout17.setOnClickListener(this);

			setSelectedView();

			adb2.setView(layout);
			adb2.setCancelable(true);
			adb2.show();
			break;
		case 2:
			adb2 = new Builder(MainActivity.this).create();
			// 标题:
			TextView titleView3 = new TextView(this);
			titleView3.setText(menuNames[2]);
			titleView3.setPadding(15, 15, 15, 15);
			titleView3.setGravity(Gravity.CENTER);
			titleView3.setTextSize(18);
			adb2.setCustomTitle(titleView3);
			View layout2 = getLayoutInflater().inflate(
					R.layout.about_layout, null, false);
			((TextView) layout2.findViewById(R.id.version))
					.setText(version);
			((TextView) layout2.findViewById(R.id.company))
					.setText(company);
			((TextView) layout2.findViewById(R.id.copyright1))
					.setText(copyright1);
			((TextView) layout2.findViewById(R.id.copyright2))
					.setText(copyright2);
			adb2.setView(layout2);
			adb2.setCancelable(true);
			adb2.setCanceledOnTouchOutside(true);
			adb2.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a tap on the excardList entry at position. Categories and folders are entered, and
	 * isShowTitle2 makes 1000 push a breadcrumb. Files (type 7) are opened with an ACTION_VIEW
	 * intent.
	 */
	public void listItemOnclickListener(int position) {
		// Clearing it lets a folder load started by this tap post its result.
		isRequesSdCardName = false;
		// Taps are ignored while the inline loading layout is visible.
		if (loadinglayout.getVisibility() == View.GONE) {
			isPage = false;
			currentPage = 1;
			totalPage = 1;

			dissmissSettingView();
			dissmissMoreMenu();
			FileBean fileBean = excardList.get(position);
			type = excardList.get(position).type;
			if (floor == 0) {
				isRefreshAdapter = true;
			}

			if (type != 7) {
				smoothToTop();
				showLoadingDialog();

				currentPath = fileBean.path;
				currentName = fileBean.name;

				if (type == 2 || type == 3 || type == 4 || type == 5) {
					parenttype = type;
					// During the full scan a category tap only sets isIntent; message 1002
					// performs the load once the scan ends.
					if (isLoading) {
						isIntent = true;
					} else {
						isIntent = false;
						handler.sendEmptyMessage(1000);
					}

				} else {
					// Folders set parenttype to 8 and forderClick, so the load below is not sent
					// to the search path during a root search.
					parenttype = 8;
					forderClick = true;
					if (isIndexSearch) {
						title4.setVisibility(View.GONE);
						title1.setVisibility(View.VISIBLE);
					}
					getCurrentPathFileBeans(fileBean.path);
				}

				isShowTitle2 = true;
			} else {
				try {
					if (fileBean.fileType == 2) {// 音频
						Intent it = new Intent(Intent.ACTION_VIEW);
						File file = new File(fileBean.path);
						it.setDataAndType(Uri.fromFile(file), "audio/*");
						startActivity(it);
					} else if (fileBean.fileType == 4) {// 视频
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String strend = "*";

						if (fileBean.path.toLowerCase().endsWith(".mp4")) {
							strend = "mp4";
						} else if (fileBean.path.toLowerCase().endsWith(".3gp")) {
							strend = "3gp";
						} else if (fileBean.path.toLowerCase().endsWith(".wmv")) {
							strend = "wmv";
						}
						intent.setDataAndType(
								Uri.parse("file://" + fileBean.path), "video/"
										+ strend);
						startActivity(intent);
					} else if (fileBean.fileType == 3) {// 图像
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file://" + fileBean.path), "image/*");
						startActivity(intent);
					} else {
						File file = new File(fileBean.path);
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						String type = SdCardUtils.getMIMEType(file);
						intent.setDataAndType(Uri.fromFile(file), type);
						startActivity(intent);
					}
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Moves every view, shown or hidden, back to its first item.
	 */
	public void smoothToTop() {
		fileListView.setSelection(0);
		detailsFileListView.setSelection(0);
		bigGridView.setSelection(0);
		mediumGridView.setSelection(0);
		smallGridView.setSelection(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			isIntent = false;
			// isBack makes a folder load still running skip its reload; open menus close first,
			// and the back key then goes through backProcess.
			isBack = true;
			if (settingListView.getVisibility() == View.VISIBLE) {
				dissmissSettingView();
				return false;
			} else if (moreListView.getVisibility() == View.VISIBLE) {
				dissmissMoreMenu();
				return false;
			} else {
				return backProcess();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	// 点击Back的处理
	public boolean backProcess() {
		// Back steps in order: hide the inline loading layout, leave selection mode, leave search
		// results, leave a category, exit from the root, or go up one folder; the search header is
		// closed last.
		if (loadinglayout.getVisibility() == View.VISIBLE) {
			loadinglayout.setVisibility(View.GONE);
			forderClick = false;
			return false;
		}

		// Selection mode: the search text is cleared, entries are unchecked, and 1000 rebuilds the
		// list.
		if (title3.getVisibility() != View.GONE) {
			searchText = "";
			searchFileEdt.setText("");
			showTitleIndex = 1;
			title1.setVisibility(View.VISIBLE);
			title2.setVisibility(View.GONE);
			title3.setVisibility(View.GONE);
			title4.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);

			flag = 0;
			for (int i = 0; i < excardList.size(); i++) {
				excardList.get(i).ischeck = false;
			}
			handler.sendEmptyMessage(1000);
			forderClick = false;
			return false;
		}

		// Back with the search header hidden; the else branch below only closes the search header.
		if (title4.getVisibility() == View.GONE) {

			// Leaving a search reloads the plain view of the current level.
			if (seachFlag || isIndexSearch) {
				seachFlag = false;
				isIndexSearch = false;
				if (floor == 0) {
					getSdCardName();
				} else {
					getCurrentPathFileBeans(paths.get(floor));
				}
				forderClick = false;
				return false;
			}

			flag = 0;
			// Inside a category, back returns to the root list.
			if (type == 2 || type == 3 || type == 4 || type == 5 || isIndexSearch) {
				getSdCardName();
				return false;
			}

			// Two presses within 5 s exit. MyTask resets the count after 5000 ms and then ends its
			// timer's thread. Settings and isDestroy are written before exiting.
			if (floor <= 0) {
				backKeyCount++;
				if (backKeyCount >= 2) {
					preferences.edit()
							.putInt("setting_display_view",
									Constants.setting_display_view)
							.putInt("setting_display_sort",
									Constants.setting_display_sort).commit();
					preferencesActivity.edit()
							.putBoolean("isDestroy", true).commit();
					CommondUtils.exitApp(MainActivity.this);
				} else {

					new Thread(new Runnable() {

						@Override
						public void run() {
							final Timer timer = new Timer();
							timer.schedule(new MyTask() {
								@Override
								public void run() {
									super.run();
									timer.cancel();
								}
							}, 5000);
						}
					}).start();

				}
				forderClick = false;
				return false;
			} else {

				// When the parent is the root placeholder, the root list is loaded and both stacks
				// reset to ["0"].
				if (paths.get(floor - 1) == null || "".equals(paths.get(floor - 1)) || "0".equals(paths.get(floor - 1))) {
					title2.setVisibility(View.VISIBLE);
					title1.setVisibility(View.GONE);
					bottomLayout1.setVisibility(View.VISIBLE);
					bottomLayout2.setVisibility(View.GONE);

					getSdCardName();

					if (pathNames != null && paths != null) {
						pathNames.clear();
						pathNames.add("0");
						paths.clear();
						paths.add("0");
					}
				} else {

					// The last crumb belongs to the current level and is removed before loading
					// the parent.
					if (filePathLayout != null
							&& filePathLayout.getChildCount() > 0) {
						filePathLayout.removeViewAt(filePathLayout
								.getChildCount() - 1);
					}

					// Example: paths [0, /a, /a/b] at floor 2 loads /a, removes index 2 from both
					// stacks and sets floor to 1.
					getCurrentPathFileBeans(paths.get(floor - 1));
					if (pathNames.size() - 1 >= 0) {
						pathNames.remove(floor);
						paths.remove(floor);
					}

					floor -= 1;
				}
				forderClick = false;
			}

		} else {

			// Only the search header closes; the list stays and the matching header returns.
			if (floor == 0) {
				showTitleIndex = 2;
				title1.setVisibility(View.GONE);
				title2.setVisibility(View.VISIBLE);
			} else {
				showTitleIndex = 1;
				title1.setVisibility(View.VISIBLE);
				title2.setVisibility(View.GONE);
			}

			title3.setVisibility(View.GONE);
			title4.setVisibility(View.GONE);
			bottomLayout1.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			forderClick = false;
		}

		return false;
	}

	// 移动到某个文件目录时的后退功能
	public boolean moveBackProcess() {

		// Goes up one level in the copy or move dialog, or to the volume list when the parent is
		// the placeholder or the depth is 1 or less.
		if (moveFloor - 1 > 0) {

			if (movePaths.get(moveFloor - 1) == null
					|| "".equals(movePaths.get(moveFloor - 1))
					|| "0".equals(movePaths.get(moveFloor - 1))) {
				getSdCardNameByDialog();
			} else {
				if (moveFilePathLayout != null
						&& moveFilePathLayout.getChildCount() > 0) {
					moveFilePathLayout.removeViewAt(moveFilePathLayout
							.getChildCount() - 1);
				}
				getMoveFileBeans(movePaths.get(moveFloor - 1));
				moveFloor -= 1;
			}
		} else {
			getSdCardNameByDialog();
		}

		return false;
	}

	/**
	 * Saves what onCreate restores: depth, type, flag, header, both stacks, the shown and raw
	 * lists and the search flag.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("floor", floor);
		outState.putInt("type", type);
		outState.putInt("flag", flag);
		outState.putInt("showTitleIndex", showTitleIndex);
		outState.putStringArrayList("paths", paths);
		outState.putStringArrayList("pathNames", pathNames);
		outState.putSerializable("excardList", excardList);
		outState.putSerializable("fileBeans", fileBeans);
		outState.putBoolean("seachFlag", seachFlag);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Resets the back-press count when the timer fires.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			backKeyCount = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			ArrayList<String> thingsYouSaid = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first recognised phrase is kept; 1005 then redraws the list.
			resultString = thingsYouSaid.get(0);

			handler.sendEmptyMessage(1005);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts 1006 so the new-folder dialog is built by the handler on the main thread.
	 */
	public void addNewFile() {
		handler.sendEmptyMessage(1006);
	}

	/**
	 * Orders fileBeans by Constants.setting_display_sort: 0 A to Z, 1 type, 2 size, 3 time, 4 Z to
	 * A, 5 type descending, 6 size descending, 7 time descending. The list is refilled in place
	 * and returned; null, empty lists and calls at floor 0 are returned unchanged.
	 */
	public ArrayList<FileBean> sort(ArrayList<FileBean> fileBeans) {

		ArrayList<FileBean> temp = new ArrayList<FileBean>();

		if (fileBeans == null || fileBeans.size() <= 0 || floor == 0) {
			return fileBeans;
		}

		switch (Constants.setting_display_sort) {
		case 0:

			if (temp != null) {
				temp.clear();
			}
			temp.addAll(CommondUtils.sortAZ(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		case 1:
			if (temp != null) {
				temp.clear();
			}

			temp.addAll(CommondUtils.sortByType(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		case 2:
			if (temp != null) {
				temp.clear();
			}
			temp.addAll(CommondUtils.sortBySize(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		case 3:
			if (temp != null) {
				temp.clear();
			}

			temp.addAll(CommondUtils.sortByTime(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		case 4:

			if (temp != null) {
				temp.clear();
			}

			temp.addAll(CommondUtils.sortZA(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		case 5:

			if (temp != null) {
				temp.clear();
			}

			temp.addAll(CommondUtils.sortByTypeDesc(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		case 6:
			if (temp != null) {
				temp.clear();
			}

			temp.addAll(CommondUtils.sortBySizeDesc(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		case 7:
			if (temp != null) {
				temp.clear();
			}

			temp.addAll(CommondUtils.sortByTimeDesc(fileBeans));

			if (fileBeans != null) {
				fileBeans.clear();
			}

			fileBeans.addAll(temp);
			break;
		}

		return fileBeans;
	}

	/**
	 * Shows the view for the current mode, then clears isRefreshAdapter so later redraws reuse the
	 * adapter.
	 */
	public void setAdapter() {
		showView();
		isRefreshAdapter = false;
	}

	public void showView() {
		// The root is always the plain list with a new adapter, whatever view is set.
		if (floor == 0) {
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.VISIBLE);
			detailsFileListView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);
			adapter = new FileListAdapter(MainActivity.this);
			fileListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			return;
		}

		switch (Constants.setting_display_view) {
		case 0:
			bigGridView.setVisibility(View.VISIBLE);
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);

			// A new adapter is made the first time or when isRefreshAdapter asks for one;
			// otherwise the existing one is only notified.
			if (adapter1 == null || isRefreshAdapter) {
				adapter1 = new FileListAdapter(MainActivity.this);
				bigGridView.setAdapter(adapter1);
			}

			adapter1.notifyDataSetChanged();
			break;
		case 1:
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.VISIBLE);
			smallGridView.setVisibility(View.GONE);

			if (adapter2 == null || isRefreshAdapter) {
				adapter2 = new FileListAdapter(MainActivity.this);
				mediumGridView.setAdapter(adapter2);
			}

			adapter2.notifyDataSetChanged();
			break;
		case 2:
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.VISIBLE);

			if (adapter3 == null || isRefreshAdapter) {
				adapter3 = new FileListAdapter(MainActivity.this);
				smallGridView.setAdapter(adapter3);
			}

			adapter3.notifyDataSetChanged();
			break;
		case 3:
			fileListView.setVisibility(View.VISIBLE);
			bigGridView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);

			if (adapter == null || isRefreshAdapter) {
				adapter = new FileListAdapter(MainActivity.this);
				fileListView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			break;
		case 4:
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.VISIBLE);
			detailsFileListView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);

			if (adapter == null || isRefreshAdapter) {
				adapter = new FileListAdapter(MainActivity.this);
				fileListView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			break;
		case 5:
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.VISIBLE);
			detailsFileListView.setVisibility(View.GONE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);

			if (adapter == null || isRefreshAdapter) {
				adapter = new FileListAdapter(MainActivity.this);
				fileListView.setAdapter(adapter);
			}

			adapter.notifyDataSetChanged();
			break;
		case 6:
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.VISIBLE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);

			if (detailsAdapter == null || isRefreshAdapter) {
				detailsAdapter = new FileListAdapter(MainActivity.this);
				detailsFileListView.setAdapter(detailsAdapter);
			}

			detailsAdapter.notifyDataSetChanged();
			break;
		case 7:
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.VISIBLE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);

			if (detailsAdapter == null || isRefreshAdapter) {
				detailsAdapter = new FileListAdapter(MainActivity.this);
				detailsFileListView.setAdapter(detailsAdapter);
			}

			detailsAdapter.notifyDataSetChanged();
			break;
		case 8:
			bigGridView.setVisibility(View.GONE);
			fileListView.setVisibility(View.GONE);
			detailsFileListView.setVisibility(View.VISIBLE);
			mediumGridView.setVisibility(View.GONE);
			smallGridView.setVisibility(View.GONE);

			if (detailsAdapter == null || isRefreshAdapter) {
				detailsAdapter = new FileListAdapter(MainActivity.this);
				detailsFileListView.setAdapter(detailsAdapter);
			}

			detailsAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Closes FinalBitmap's cache, then marks the activity destroyed in preferences.
	 */
	@Override
	protected void onDestroy() {
		finalBitmap.closeCache();

		preferencesActivity.edit().putBoolean("isDestroy", true).commit();

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		preferencesActivity.edit().putBoolean("isDestroy", true).commit();
		super.onStop();
	}

	/**
	 * Queues a copy of every checked entry into the last folder in movePaths. For each entry: an
	 * empty path is skipped; a folder whose path is contained in the target path is refused
	 * through 10020; a name clash goes to the 10017 prompt; anything else is copied at once.
	 * moveOrCopyCount counts the jobs queued and existCount counts the prompts. Each job
	 * decrements both when it ends, and the job that brings both to zero sends 10016. Example: 3
	 * entries with one clash gives counts 3 and 1. The two direct copies bring them to 1 and 1,
	 * and the job started from the prompt ends at 0 and 0. The loop holds one more count while it
	 * queues, so a job that ends early cannot reset the selection that it still reads; the
	 * loop's own release sends 10016 if every job has ended by then.
	 */
	private void copyTo() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				moveOrCopyCount++;
				for (int i = 0; i < checkedIndexs.size(); i++) {

					if (excardList.get(checkedIndexs.get(i)).path == null
							|| ""
							.equals(excardList.get(checkedIndexs.get(i)).path)) {
						continue;
					}

					boolean isMove = false;

				
					if (excardList.get(checkedIndexs.get(i)).type == 7) {
						isMove = CommondUtils.isExistFile(
								excardList.get(checkedIndexs.get(i)).name,
								movePaths.get(movePaths.size() - 1));
						isSalfFolder=false;
					} else {
						
						// The target is the folder itself or lies below it, so copying /sdcard/a
						// into /sdcard/a/b is refused, into /sdcard/a-b is not.
						if((movePaths.get(movePaths.size() - 1) + "/").startsWith(excardList.get(checkedIndexs.get(i)).path + "/")){
							isSalfFolder=true;
						}else{
							isSalfFolder=false;
							
							isMove = CommondUtils.isExistFolder(
									excardList.get(checkedIndexs.get(i)).name,
									movePaths.get(movePaths.size() - 1));
						}
					}

					if(isSalfFolder){
						
						handler.sendEmptyMessage(10020);
					}else{
						moveOrCopyCount++;
						if (isMove) {
							existCount++;
							Message msg = new Message();
							msg.obj = excardList.get(checkedIndexs.get(i));
							msg.what = 10017;
							handler.sendMessage(msg);
						} else {
							// Starts the copy only if the checked position is still inside
							// excardList.
							if (checkedIndexs.get(i) < excardList.size()) {
								coppyFile(excardList.get(checkedIndexs.get(i)), true, false);
							}
						}
					}
				}
				moveOrCopyCount--;
				if (existCount <= 0 && moveOrCopyCount <= 0) {
					handler.sendEmptyMessage(10016);
				}
			}
		}).start();
	}

	/**
	 * Queues a move of every checked entry into movePaths' last folder, with the same counting,
	 * self-folder refusal and clash prompts as copyTo; the last job to finish sends 10016.
	 */
	public void moveTo() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				boolean isMove = false;
				moveOrCopyCount++;
				for (int i = 0; i < checkedIndexs.size(); i++) {

					if (excardList.get(checkedIndexs.get(i)).path == null
							|| ""
							.equals(excardList.get(checkedIndexs.get(i)).path)) {
						continue;
					}

					if (excardList.get(checkedIndexs.get(i)).type == 7) {
						isSalfFolder=false;
						isMove = CommondUtils.isExistFile(
								excardList.get(checkedIndexs.get(i)).name,
								movePaths.get(movePaths.size() - 1));
					} else {
						
						if((movePaths.get(movePaths.size() - 1) + "/").startsWith(excardList.get(checkedIndexs.get(i)).path + "/")){
							isSalfFolder=true;
						}else{
							isSalfFolder=false;
							isMove = CommondUtils.isExistFolder(
									excardList.get(checkedIndexs.get(i)).name,
									movePaths.get(movePaths.size() - 1));
						}
					}
					
					if(isSalfFolder){
						handler.sendEmptyMessage(10020);
					}else{
						moveOrCopyCount++;
						if (isMove) {
							existCount++;
							Message msg = new Message();
							msg.obj = excardList.get(checkedIndexs.get(i));
							msg.what = 10017;
							handler.sendMessage(msg);
						} else {
							moveFile(excardList.get(checkedIndexs.get(i)), true, false);
						}
					}
				}
				moveOrCopyCount--;
				if (existCount <= 0 && moveOrCopyCount <= 0) {
					handler.sendEmptyMessage(10016);
				}
			}
		}).start();
	}

	/**
	 * Copies one file or folder on its own thread into movePaths' last folder, keeping the entry's
	 * name and passing isOver to FileUtils. isExist is true for jobs started from a clash prompt,
	 * which also release existCount.
	 */
	public void coppyFile(final FileBean fileBean,
			final boolean isOver,final boolean isExist) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (fileBean.type == 7) {
					FileUtils.copyFile(fileBean.path, movePaths
							.get(movePaths.size() - 1)
							+ File.separator
							+ fileBean.name, isOver);
				} else {
					FileUtils.copyFolder(fileBean.path, movePaths
							.get(movePaths.size() - 1)
							+ File.separator + fileBean.name, isOver, true);
				}

				// Releases this job's count; whichever job brings both counters to zero or below
				// posts 10016.
				moveOrCopyCount--;
				if(isExist){
					existCount--;
				}
				
				if (existCount <= 0 && moveOrCopyCount <= 0) {
					handler.sendEmptyMessage(10016);
				}
			}
		}).start();
	}

	/**
	 * Moves one file or folder on its own thread to movePaths' last folder under the same name,
	 * releasing its counts as coppyFile does.
	 */
	public void moveFile(final FileBean fileBean,
			final boolean isOver,final boolean isExist) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (fileBean.type == 7) {
					FileUtils.moveFile(fileBean.path, movePaths.get(movePaths.size() - 1) + File.separator + fileBean.name, isOver);
				} else {
					FileUtils.moveFolder(fileBean.path, movePaths.get(movePaths.size() - 1) + File.separator + fileBean.name, isOver);
				}

				moveOrCopyCount--;
				if(isExist){
					existCount--;
				}
				
				if (existCount <= 0 && moveOrCopyCount <= 0) {
					handler.sendEmptyMessage(10016);
				}
			}
		}).start();
	}
	

	/**
	 * Asks about one name clash. Both buttons start the job, differing only in isOver, so either
	 * choice releases its count; a touch outside does not close it, as that would release none.
	 * "fileName" in the message is replaced by the entry name. The language is re-read from
	 * preferences, where unset or 0 means the system language.
	 */
	public void showCoppyTip(final FileBean fileBean) {
		Builder adb = new AlertDialog.Builder(this);
		AlertDialog alertDialog = adb.create();

		String title = "";
		String msg = "";
		String overTxt = "";
		String over2Txt = "";

		SharedPreferences preferences = getSharedPreferences("langageTable", MODE_PRIVATE);
		int langageType = preferences.getInt("langageType", -1);
		if (langageType == -1 || langageType == 0) {
			langageType = CommondUtils.getCurrentLanguage(MainActivity.this);
		}

		Constants.languageType = langageType;

		switch (Constants.languageType) {
		case 1:
			if (fileBean.type == 7) {
				title = getString(R.string.samefile_title_zn);
				msg = getString(R.string.samefile_msg_zn);
			} else {
				title = getString(R.string.samefile_folder_title_zn);
				msg = getString(R.string.samefile_folder_msg_zn);
			}
			overTxt = getString(R.string.samefile_overbtn_zn);
			over2Txt = getString(R.string.usb_cancelBtn2_zn);
			break;
		case 2:
			if (fileBean.type == 7) {
				title = getString(R.string.samefile_title_tw);
				msg = getString(R.string.samefile_msg_tw);
			} else {
				title = getString(R.string.samefile_folder_title_tw);
				msg = getString(R.string.samefile_folder_msg_tw);
			}
			overTxt = getString(R.string.samefile_overbtn_tw);
			over2Txt = getString(R.string.usb_cancelBtn2_tw);
			break;
		default:
			if (fileBean.type == 7) {
				title = getString(R.string.samefile_title_en);
				msg = getString(R.string.samefile_msg_en);
			} else {
				title = getString(R.string.samefile_folder_title_en);
				msg = getString(R.string.samefile_folder_msg_en);
			}
			overTxt = getString(R.string.samefile_overbtn_en);
			over2Txt = getString(R.string.usb_cancelBtn2_en);
			break;
		}

		alertDialog.setTitle(title);
		msg = msg.replace("fileName", fileBean.name);
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setOnCancelListener(null);
		alertDialog.setOnDismissListener(null);

		alertDialog.setButton(overTxt, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isOver = true;
				if (moveOrCopyCount == 0) {
					dissmissDialog();
				}

				// function tells whether the open chooser was for move (2) or copy.
				if (function == 2) {
					moveFile(fileBean, isOver,true);
				} else {
					coppyFile(fileBean, isOver,true);
				}
			}
		});

		alertDialog.setButton2(over2Txt, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogs, int which) {
				if (moveOrCopyCount == 0) {
					dissmissDialog();
				}

				isOver = false;

				if (function == 2) {
					moveFile(fileBean, isOver,true);
				} else {
					coppyFile(fileBean, isOver,true);
				}
			}
		});

		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
	
	/**
	 * The button sends 10016, which acts only once no copy or move jobs remain; a touch outside
	 * does not close the tip, as that would send nothing.
	 */
	public void showSalfFolderTip() {
		Builder adb = new AlertDialog.Builder(this);
		AlertDialog alertDialog = adb.create();

		String msg = "";
		String overTxt = "";

		SharedPreferences preferences = getSharedPreferences("langageTable", MODE_PRIVATE);
		int langageType = preferences.getInt("langageType", -1);
		if (langageType == -1 || langageType == 0) {
			langageType = CommondUtils.getCurrentLanguage(MainActivity.this);
		}

		Constants.languageType = langageType;

		switch (Constants.languageType) {
		case 1:
				msg = getString(R.string.salf_tip_zn);
			overTxt = getString(R.string.usb_confirmBtn_zn);
			break;
		case 2:
				msg = getString(R.string.salf_tip_tw);
			overTxt = getString(R.string.usb_confirmBtn_tw);
			break;
		default:
				msg = getString(R.string.salf_tip_en);
			overTxt = getString(R.string.usb_confirmBtn_en);
			break;
		}
		
		alertDialog.setMessage(msg);
		alertDialog.setCancelable(false);
		alertDialog.setOnCancelListener(null);
		alertDialog.setOnDismissListener(null);

		alertDialog.setButton(overTxt, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(10016);
			}
		});

		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * New-folder dialog for the browsed folder or for the copy or move chooser. Invalid names show
	 * renameTip and leave the dialog open; an existing name asks before creating.
	 */
	private void addNewFolder() {
		adb2 = new Builder(this, 0).create();
		// 标题:
		TextView titleView = new TextView(MainActivity.this);
		titleView.setText(addFolderTxt);
		titleView.setPadding(15, 15, 15, 15);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		adb2.setCustomTitle(titleView);

		View view = getLayoutInflater().inflate(R.layout.edit_view, null,
				false);
		final EditText editFileNam = (EditText) view
				.findViewById(R.id.addNewFiledt);

		adb2.setView(view);

		try {
			Field field = adb2.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			// 获得mAlert变量的Object
			Object obj = field.get(adb2);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			// 修改mHandler变量
			field.set(obj, new ButtonHandler(adb2));
		} catch (Exception e) {
		}

		adb2.setButton(cancelBtn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		adb2.setButton2(confirmBtn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				if (editFileNam.getText().toString().trim().length() > 0) {
					String fileName = editFileNam.getText().toString();

					// Refuses the same characters as rename: * / " \ ? : | < >.
					if (fileName.contains("*") || fileName.contains("/")
							|| fileName.contains("\"")
							|| fileName.contains("\\")
							|| fileName.contains("?") || fileName.contains(":")
							|| fileName.contains("|") || fileName.contains("<")
							|| fileName.contains(">")) {
						new AlertDialog.Builder(MainActivity.this, 0)
								.setMessage(renameTip)
								.setPositiveButton(confirmBtn,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface d, int i) {
												d.dismiss();
											}
										}).show();
					} else {
						dialog.dismiss();

						// Browsing mode: the folder goes into paths[floor], and refreshData shows
						// it.
						if (!isDialogAddFolder) {
							// When the name exists, the overwrite button still creates the folder
							// and refreshes, and the other button only closes the prompt.
							if (CommondUtils
									.isExistFolder(editFileNam.getText()
											.toString().trim(), paths
											.get(floor))) {
								AlertDialog adb = new AlertDialog.Builder(
										MainActivity.this).create();

								String title = "";

								String msg = "";
								String overTxt = "";
								String over2Txt = "";

								SharedPreferences preferences = getSharedPreferences(
										"langageTable", MODE_PRIVATE);
								int langageType = preferences.getInt(
										"langageType", -1);
								if (langageType == -1 || langageType == 0) {
									langageType = CommondUtils
											.getCurrentLanguage(MainActivity.this);
								}

								Constants.languageType = langageType;

								switch (Constants.languageType) {
								case 1:
									title = getString(R.string.samefile_folder_title_zn);
									msg = getString(R.string.samefile_folder_msg_zn);
									overTxt = getString(R.string.samefile_overbtn_zn);
									over2Txt = getString(R.string.usb_cancelBtn2_zn);
									break;
								case 2:
									title = getString(R.string.samefile_folder_title_tw);
									msg = getString(R.string.samefile_folder_msg_tw);
									overTxt = getString(R.string.samefile_overbtn_tw);
									over2Txt = getString(R.string.usb_cancelBtn2_tw);
									break;
								default:
									title = getString(R.string.samefile_folder_title_en);
									msg = getString(R.string.samefile_folder_msg_en);
									overTxt = getString(R.string.samefile_overbtn_en);
									over2Txt = getString(R.string.usb_cancelBtn2_en);
									break;
								}

								adb.setTitle(title);
								msg = msg.replace(
										"fileName",
										editFileNam.getText().toString().trim());
								adb.setMessage(msg);
								adb.setCancelable(false);
								adb.setOnCancelListener(null);
								adb.setOnDismissListener(null);

								adb.setButton(overTxt,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												isOver = true;

												FileUtils
														.createFolder(paths
																.get(floor)
																+ "/"
																+ editFileNam
																		.getText()
																		.toString()
																		.trim());
												dissmissSoftInput(editFileNam);
												refreshData();
											}
										});

								adb.setButton2(over2Txt,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

											}
										});

								adb.setCanceledOnTouchOutside(true);
								adb.show();
							} else {
								dialog.dismiss();
								isOver = true;

								FileUtils.createFolder(paths.get(floor) + "/"
										+ editFileNam.getText().toString().trim());
								dissmissSoftInput(editFileNam);
								refreshData();
							}
							
						} else {
							// Chooser mode: for example moveFloor 2 with movePaths [0, /v, /v/d]
							// creates /v/d/name, then the chooser list reloads.
							FileUtils
									.createFolder(movePaths.get(moveFloor)
											+ "/"
											+ editFileNam.getText().toString()
													.trim());
							dissmissSoftInput(editFileNam);
							getMoveFileBeans(movePaths.get(moveFloor));
							isDialogAddFolder = false;
						}
					}
				}
			}
		});

		adb2.show();
		showSoftInput(editFileNam);
	}

	/**
	 * Starts the 2-second delayed search unless a delay is already running; message 10012 then
	 * searches with searchText as it is at that moment.
	 */
	public void searchFiles() {
		if (!isRunThread) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					isRunThread = true;
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					isRunThread = false;
					handler.sendEmptyMessage(10012);
				}
			}).start();

		}
	}

	/**
	 * Set when search starts at the root and cleared by getSdCardName.
	 */
	boolean isContinueSearch = false;
}
