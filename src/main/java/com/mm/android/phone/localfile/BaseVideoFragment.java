/*
 * Shows recorded videos as a grid of .jpg thumbnails found under three snapshot video folders, and
 * lets the user play, select, share, delete or export to MP4 the .dav or .mp4 file that sits
 * beside each .jpg. Scans fill videoPaths, which VideoAdapter binds by index; selectedPaths holds
 * the current selection, used by the select-mode UI, share, delete and export. downloadProgress
 * maps each file's base name to a download percentage fed by onProgress. Export runs this
 * fragment's run() on its own thread: it sizes every selected file, then copies .mp4 files or
 * queues .dav conversions, and ConvertListener turns per-file progress into a byte-weighted total
 * shown in a dialog until finishExportDelayed reports the result.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.utils.BaseImageLoader;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.keyevent.PhotoFragmentHost;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.util.CommonUtils2;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.buss.commonmodule.convert.ConvertCallback;
import com.mm.buss.commonmodule.convert.ConvertManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses supply the popup menu view, the device folder name and the select-mode callbacks. The
 * class is its own export thread body (Runnable) and the download listener registered in onCreate.
 */
public abstract class BaseVideoFragment extends BaseFragment
		implements PhotoFragmentHost, PlaybackCallbacks.DownloadListener, Runnable {
	protected View rootView;
	private View loginCloudDiskLayout;
	private GridView gridView;
	private Activity activity;
	protected PopupWindow menuPopup;
	private VideoAdapter adapter;
	/**
	 * Root for every scanned folder, for the .thumb caches built in getView and for the export
	 * folder.
	 */
	private final String appSdcardPath = SDCardUtil.getAppSDCardPath();
	/**
	 * Placeholder until onCreate rebuilds it with the subclass's device folder.
	 */
	private String exportDir = appSdcardPath + "/snapshot/mp4/";
	/**
	 * Shared by every getView call, so an inSampleSize set for one item stays in effect for later
	 * items unless it is overwritten.
	 */
	private BitmapFactory.Options decodeOptions;
	/**
	 * Holds the most recently decoded thumbnail; onDestroy recycles it.
	 */
	private Bitmap thumbBitmap;
	private boolean isPortrait;
	/**
	 * thumbWidth and thumbHeight come from updateGridSize, and getView scales each new thumbnail
	 * to exactly this size.
	 */
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Keyed by base file name without folder or extension; the value -10 means idle, 100 means
	 * finished, anything else is a live percentage shown on the item.
	 */
	private HashMap<String, Integer> downloadProgress = new HashMap<String, Integer>();
	private ArrayList<String> videoPaths = new ArrayList<String>();
	/**
	 * Full .jpg paths taken from videoPaths; created in onCreateView, so selection methods need
	 * the view to have been built.
	 */
	protected ArrayList<String> selectedPaths;
	private boolean isSelectMode = false;
	private ProgressDialog waitDialog = null;
	private View emptyView;
	private ProgressBar exportProgressBar;
	private TextView exportProgressText;
	private Button cancelButton;
	private Dialog exportDialog;
	private TextView savePathText;
	private Handler handler = new Handler();
	/**
	 * Byte counts behind the export percentage: doneBytes is the sum of converted bytes over all
	 * files, totalBytes the sum of source sizes computed in run().
	 */
	private double doneBytes = 0;
	private long totalBytes = 0;
	private long pendingBytes = 0;
	/**
	 * Filled in run() in the same order as selectedPaths, so index i here is the size of selected
	 * file i, which ConvertListener reads by index.
	 */
	private ArrayList<Long> fileSizes = new ArrayList<Long>();
	/**
	 * Volatile because the export thread and the copy loop read it while the UI thread clears it
	 * on cancel or teardown.
	 */
	private volatile boolean isExporting = false;
	/**
	 * Set as soon as a finish is scheduled, so later progress posts leave the dialog alone.
	 */
	private boolean isExportFinished = false;
	private boolean hasExportError = false;
	private Thread exportThread;
	private ConvertManager mp4Converter = new ConvertManager();
	private ConvertListener convertListener = new ConvertListener();
	/**
	 * Bytes done per selected index; run() inserts each index as 0 before handling that file.
	 */
	private HashMap<Integer, Long> convertedSizes;
	private int failCount = 0;
	/**
	 * Reset to 0 in run() and read by onError to decide whether a failed file was the last one.
	 */
	private int currentIndex = 0;

	/**
	 * Scans and sorts before any view exists, so onCreateView can choose between the empty view
	 * and the grid straight away.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		// Paired with clearDownloadListener in onDestroyView.
		PlaybackCallbacks.setDownloadListener(this);
		if (activity instanceof CCTVMainActivity) {
			((CCTVMainActivity) activity).setCurrentFragment(this);
		}
		// The subclass's folder string is inserted as is between /snapshot/ and mp4/, so it has to
		// carry its own trailing separator.
		exportDir = appSdcardPath + "/snapshot/" + getDeviceDir() + "mp4/";

		scanVideoDirs(new String[] { appSdcardPath + "/snapshot/video/", appSdcardPath + "/snapshot/door/video/",
				appSdcardPath + "/snapshot/alarmbox/video/" });

		// PathComparator orders by base name in descending order; for timestamp names such as
		// 20200102080000 this puts the newest file first.
		Collections.sort(this.videoPaths, new PathComparator());

		// Needs activity, which is set above, to read the display size.
		updateGridSize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built only once and kept in rootView, so a recreated view reuses the
		// same grid, adapter and popup.
		if (rootView == null) {
			selectedPaths = new ArrayList<String>();
			decodeOptions = new BitmapFactory.Options();
			// Starting sample size; getView raises it for wide images and sets 6 after an
			// OutOfMemoryError.
			decodeOptions.inSampleSize = 2;
			rootView = inflater.inflate(R.layout.localfile_video_grid, container, false);
			gridView = (GridView) rootView.findViewById(R.id.video_grid);
			emptyView = rootView.findViewById(R.id.video_grid_background);
			if (videoPaths.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}

			adapter = new VideoAdapter(activity);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(adapter);
			gridView.setOnItemLongClickListener(adapter);

			loginCloudDiskLayout = rootView.findViewById(R.id.login_cloud_disk_ll);
			loginCloudDiskLayout.setVisibility(View.GONE);
			TextView loginCloudDisk = (TextView) rootView.findViewById(R.id.login_cloud_disk);
			loginCloudDisk.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
				}
			});

			// Order matters: updateColumns needs gridView, and initPopupMenu needs
			// loginCloudDiskLayout and selectedPaths, all assigned above.
			updateColumns();
			initPopupMenu();
		}

		// A cached rootView may still be attached to the previous container, and Android refuses
		// to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Result code 1 replaces the whole list with the "paths" extra, so data must not be null in
	 * that case; the new list is re-sorted the same way as a scan.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			videoPaths = data.getStringArrayListExtra("paths");
			Collections.sort(this.videoPaths, new PathComparator());
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Display width and orientation change on rotation, so thumbnail size and column count are
	 * recomputed and every item is rebound.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateGridSize();
		updateColumns();
		adapter.notifyDataSetChanged();
	}

	/**
	 * An export still running is stopped before the view goes away: clearing isExporting ends
	 * run() and the copy loop, stopAll stops conversions, and join waits for the export thread to
	 * return.
	 */
	public void onDestroyView() {
		PlaybackCallbacks.clearDownloadListener();
		if (this.isExporting) {
			try {
				this.isExporting = false;
				this.hasExportError = false;
				this.mp4Converter.stopAll();
				if (this.exportThread != null)
					this.exportThread.join();
				if ((this.exportDialog != null) && (this.exportDialog.isShowing())) {
					this.exportDialog.dismiss();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		super.onDestroyView();
	}

	/**
	 * Lists are nulled here; getCount returns 0 when videoPaths is null, so a late redraw finds no
	 * items.
	 */
	public void onDestroy() {
		if (this.activity instanceof CCTVMainActivity) {
			((CCTVMainActivity) this.activity).setCurrentFragment(null);
		}
		if (this.videoPaths != null) {
			this.videoPaths.clear();
			this.videoPaths = null;
		}
		if (this.selectedPaths != null) {
			this.selectedPaths.clear();
			this.selectedPaths = null;
		}
		if (this.adapter != null) {
			this.adapter = null;
		}
		if (this.thumbBitmap != null) {
			this.thumbBitmap.recycle();
			this.thumbBitmap = null;
		}
		if (this.menuPopup != null) {
			this.menuPopup.dismiss();
			this.menuPopup = null;
		}
		dismissWaitDialog();
		super.onDestroy();
	}

	/**
	 * The count label lives in the parent fragment's view, so this works only while the fragment
	 * is nested in a parent that has video_photo_select_count.
	 */
	public void updateSelectCount() {
		String selectCountText = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "("
				+ this.selectedPaths.size() + ")";
		TextView selectCount = (TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count);
		selectCount.setText(selectCountText);
	}

	/**
	 * Entering select mode shows the popup at the bottom (gravity 80 is Gravity.BOTTOM) and lifts
	 * the grid by the menu height so the last row stays visible; leaving dismisses it, clears the
	 * selection and drops the margin. Both paths then rebind the grid and call the subclass hooks.
	 */
	private void setSelectMode(boolean isSelectMode) {
		if (isSelectMode) {
			this.isSelectMode = isSelectMode;
			if (!this.menuPopup.isShowing()) {
				this.menuPopup.showAtLocation(this.gridView, 80, 0, 0);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.gridView.getLayoutParams();
			lp.bottomMargin = this.activity.getResources()
					.getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.local_file_menu_height);
			this.gridView.setLayoutParams(lp);
		} else {
			this.isSelectMode = isSelectMode;
			if (this.menuPopup.isShowing()) {
				this.menuPopup.dismiss();
			}
			this.selectedPaths.clear();
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.gridView.getLayoutParams();
			lp.bottomMargin = 0;
			this.gridView.setLayoutParams(lp);
		}
		this.adapter.notifyDataSetChanged();
		onSelectModeChanged(isSelectMode);
		boolean hasSelected = !this.selectedPaths.isEmpty();
		updateBottomMenu(hasSelected);
		// True means not every path is selected. For example, 2 of 3 selected gives true, and 3 of
		// 3 gives false.
		boolean isAll = this.selectedPaths.size() != this.videoPaths.size();
		updateSelectAll(isAll);
	}

	/**
	 * waitDialog is nulled only when it was showing; a dialog that was never shown keeps its
	 * reference.
	 */
	private void dismissWaitDialog() {
		if ((this.waitDialog != null) && (this.waitDialog.isShowing())) {
			this.waitDialog.dismiss();
			this.waitDialog = null;
		}
	}

	/**
	 * Example: a 1080x1920 portrait display gives 1080-48 = 1032, 1032/2 = 516 px wide thumbnails
	 * and 516-20 = 496 px high; a 1920x1080 landscape display gives 1872/3 = 624 by 604.
	 */
	private void updateGridSize() {
		WindowManager window = this.activity.getWindowManager();
		Display display = window.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		this.isPortrait = (width <= height);
		width -= 48;
		int column = this.isPortrait ? 2 : 3;
		this.thumbWidth = (width / column);
		this.thumbHeight = (this.thumbWidth - 20);
	}

	/**
	 * Pads always get 6 columns, while thumbWidth from updateGridSize is still sized for 2 or 3
	 * columns.
	 */
	private void updateColumns() {
		boolean isPlayercore = ProviderFactory.getDMSSLocalDataProvider().isPad();
		if (isPlayercore)
			this.gridView.setNumColumns(6);
		else {
			this.gridView.setNumColumns(this.isPortrait ? 2 : 3);
		}
	}

	/**
	 * The popup is full width (-1 is MATCH_PARENT) and as tall as local_file_menu_height; the
	 * cloud-disk layout gets the same height and is pinned to the parent bottom (rule 12 is
	 * ALIGN_PARENT_BOTTOM).
	 */
	private void initPopupMenu() {
		int height = this.activity.getResources()
				.getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.local_file_menu_height);
		this.menuPopup = new PopupWindow(getMenuView(), -1, height);
		this.menuPopup.setOutsideTouchable(false);
		this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, height);

		layoutParams.addRule(12);
		this.loginCloudDiskLayout.setLayoutParams(layoutParams);

		boolean hasSelected = !this.selectedPaths.isEmpty();
		updateBottomMenu(hasSelected);
	}

	/**
	 * Called once, from initPopupMenu, to fill the bottom popup menu.
	 */
	protected abstract View getMenuView();

	/**
	 * Called at the end of setSelectMode with the new mode.
	 */
	protected abstract void onSelectModeChanged(boolean paramBoolean);

	/**
	 * Receives true when at least one listed video is not selected.
	 */
	protected abstract void updateSelectAll(boolean paramBoolean);

	/**
	 * Receives true when at least one video is selected.
	 */
	protected abstract void updateBottomMenu(boolean paramBoolean);

	/**
	 * Refused while another export runs, or when any selected path contains a downloadProgress key
	 * whose value is neither -10 nor 100, which means it is still downloading. Otherwise it resets
	 * the counters, shows a progress dialog that cannot be cancelled by touch or Back, and starts
	 * run() on a new thread.
	 */
	protected void exportToMp4() {
		if (this.isExporting) {
			return;
		}
		for (int i = 0; i < this.selectedPaths.size(); i++) {
			String path = this.selectedPaths.get(i);
			LogHelper.d("blue", "path =" + path, null);
			// The match is a substring test: the key, a base name, only has to appear somewhere
			// inside the selected path.
			for (Map.Entry entry : this.downloadProgress.entrySet()) {
				if ((path.contains((String) entry.getKey())) && (((Integer) entry.getValue()).intValue() != -10)
						&& (((Integer) entry.getValue()).intValue() != 100)) {
					toast(com.mm.android.mobilecommon.R.string.localfile_export_downloading_tips);
					return;
				}
			}
		}
		this.isExporting = true;
		this.hasExportError = false;
		this.isExportFinished = false;
		this.doneBytes = 0;
		this.totalBytes = 0;
		this.pendingBytes = 0;
		this.failCount = 0;
		this.fileSizes.clear();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.localfile_export_mp4_progress, null);
		this.exportProgressBar = ((ProgressBar) dialogView.findViewById(R.id.progress_bar));
		this.exportProgressText = ((TextView) dialogView.findViewById(R.id.progress));
		this.cancelButton = ((Button) dialogView.findViewById(R.id.cancel));
		this.savePathText = ((TextView) dialogView.findViewById(R.id.mp4_savepath));
		this.savePathText.setText(getString(com.mm.android.mobilecommon.R.string.mp4_save_path) + this.exportDir);

		this.exportDialog = new Dialog(getActivity(), R.style.Theme_dialog);
		this.exportDialog.setCancelable(false);
		this.exportDialog.setCanceledOnTouchOutside(false);

		// The dialog is shown before its content view is set, then the thread starts; the Cancel
		// handler is attached right after.
		this.exportDialog.show();
		this.exportDialog.setContentView(dialogView);

		this.exportThread = new Thread(this);
		this.exportThread.start();
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			// Cancelling clears isExporting, which run() checks before each file and
			// copyFileWithProgress checks before each chunk, and stopAll stops any queued or
			// running conversions.
			public void onClick(View v) {
				BaseVideoFragment.this.isExporting = false;
				BaseVideoFragment.this.hasExportError = false;
				BaseVideoFragment.this.exportDialog.dismiss();
				BaseVideoFragment.this.mp4Converter.stopAll();
				BaseVideoFragment.this.failCount = 0;
			}
		});
	}

	/**
	 * When every path is already selected this clears the selection; otherwise it adds only the
	 * missing paths, so no path is listed twice.
	 */
	protected void toggleSelectAll() {
		if (this.selectedPaths.size() == this.videoPaths.size()) {
			this.selectedPaths.clear();
		} else {
			for (String path : this.videoPaths) {
				if (!this.selectedPaths.contains(path)) {
					this.selectedPaths.add(path);
				}
			}
		}
		boolean isAll = this.selectedPaths.size() != this.videoPaths.size();
		updateSelectAll(isAll);

		boolean hasSelected = !this.selectedPaths.isEmpty();
		updateBottomMenu(hasSelected);

		this.adapter.notifyDataSetChanged();
	}

	protected void toggleSelectMode() {
		if (!this.isSelectMode)
			setSelectMode(true);
		else
			setSelectMode(false);
	}

	/**
	 * For each selected thumbnail the sibling video is shared: the .jpg extension becomes .dav, or
	 * .mp4 when no .dav exists. Example: /x/20200101120000.jpg is shared as /x/20200101120000.dav
	 * if present. If any selected file has neither, a toast appears and nothing is shared.
	 */
	protected void shareSelected() {
		ArrayList<Uri> uris = new ArrayList();
		int i;
		String path;
		if (Build.VERSION.SDK_INT >= 24) {
			for (i = 0; i < this.selectedPaths.size(); i++) {
				path = this.selectedPaths.get(i);
				String substr = path.substring(0, path.lastIndexOf("."));
				substr = substr + ".dav";
				File davFile = new File(substr);
				if (!davFile.exists()) {
					substr = substr.replace(".dav", ".mp4");
					File mp4File = new File(substr);
					if (!mp4File.exists()) {
						toast("File not exist", 0);
						return;
					}
				}
				// lets file:// URIs be shared on API 24 and above
				StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
				StrictMode.setVmPolicy(vmPolicy);
				uris.add(Uri.parse("file://" + substr));
			}
		} else {
			for (i = 0; i < this.selectedPaths.size(); i++) {
				path = this.selectedPaths.get(i);
				String substr = path.substring(0, path.lastIndexOf("."));
				substr = substr + ".dav";
				File davFile = new File(substr);
				if (!davFile.exists()) {
					substr = substr.replace(".dav", ".mp4");
					File mp4File = new File(substr);
					if (!mp4File.exists()) {
						toast("File not exist", 0);
						return;
					}
				}
				uris.add(Uri.parse("file://" + substr));
			}
		}
		Intent shareIntent;
		// One file uses ACTION_SEND and several use ACTION_SEND_MULTIPLE; flag 3 grants read and
		// write URI permission to the receiving app.
		if (uris.size() == 1) {
			shareIntent = new Intent("android.intent.action.SEND");
			shareIntent.setType("*/*");
			shareIntent.addFlags(3);
			shareIntent.putExtra("android.intent.extra.STREAM", (Parcelable) uris.get(0));
			startActivity(Intent.createChooser(shareIntent, "Share"));
		} else {
			shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
			shareIntent.setType("*/*");
			shareIntent.addFlags(3);
			shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
			startActivity(Intent.createChooser(shareIntent, "Share"));
		}
	}

	/**
	 * Deletion needs confirmation; on confirm a wait dialog appears and the file work runs on a
	 * background thread.
	 */
	protected void deleteSelected() {
		new CommonAlertDialog.Builder(this.activity).setMessage(com.mm.android.mobilecommon.R.string.common_msg_del_confirm)
				.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
					public void onClick(CommonAlertDialog dialog, int which) {
						BaseVideoFragment.this.waitDialog = ProgressDialog.show(BaseVideoFragment.this.activity,
								BaseVideoFragment.this.activity.getString(com.mm.android.mobilecommon.R.string.common_msg_wait),
								BaseVideoFragment.this.activity.getString(com.mm.android.mobilecommon.R.string.common_msg_wait));
						BaseVideoFragment.this.waitDialog.setCancelable(false);
						final ArrayList<String> remainingPaths = new ArrayList<String>(BaseVideoFragment.this.videoPaths);
						// Deletion runs off the UI thread. A copy of videoPaths is changed here, and it
						// replaces videoPaths when the views are refreshed on the UI thread. The .jpg
						// files are deleted there too, so the grid never binds a path whose .jpg is gone.
						new Thread() {
							public void run() {
								final ArrayList<File> deletedFiles = new ArrayList<File>();
								// Only selected .jpg files that still exist are removed from the
								// copy and deleted; a selection entry whose .jpg is already gone
								// is left in the list.
								for (int i = 0; i < BaseVideoFragment.this.selectedPaths.size(); i++) {
									File file = new File(BaseVideoFragment.this.selectedPaths.get(i));
									if (file.exists()) {
										for (Iterator<String> it = remainingPaths.iterator(); it
												.hasNext();) {
											String path = it.next();
											if (path.equals(BaseVideoFragment.this.selectedPaths.get(i))) {
												it.remove();
												break;
											}
										}
										String path = file.getAbsolutePath();
										// The video file is deleted here (.dav, or .mp4 if there
										// is no .dav), the .jpg thumbnail itself on the UI thread.
										path = path.substring(0, path.lastIndexOf("."));
										String videoPath = path + ".dav";
										File videoFile = new File(videoPath);
										if (videoFile.exists())
											videoFile.delete();
										else {
											videoPath = path + ".mp4";
											videoFile = new File(videoPath);
											if (videoFile.exists()) {
												videoFile.delete();
											}
										}
										deletedFiles.add(file);
									}

								}

								// Everything that touches views or swaps videoPaths runs here on
								// the UI thread, after the worker has finished its loop.
								BaseVideoFragment.this.activity.runOnUiThread(new Runnable() {
									public void run() {
										for (File file : deletedFiles) {
											file.delete();
										}
										BaseVideoFragment.this.videoPaths = remainingPaths;
										BaseVideoFragment.this.selectedPaths.clear();

										// Always false here, since the selection was just cleared,
										// so the bottom menu shows its empty state.
										boolean isHave = !BaseVideoFragment.this.selectedPaths.isEmpty();
										BaseVideoFragment.this.updateBottomMenu(isHave);
										BaseVideoFragment.this.adapter.notifyDataSetChanged();

										BaseVideoFragment.this.gridView.invalidate();
										BaseVideoFragment.this.gridView.postInvalidate();
										if (BaseVideoFragment.this.videoPaths.isEmpty()) {
											BaseVideoFragment.this.emptyView.setVisibility(View.VISIBLE);
											BaseVideoFragment.this.gridView.setVisibility(View.GONE);
										} else {
											BaseVideoFragment.this.emptyView.setVisibility(View.GONE);
											BaseVideoFragment.this.gridView.setVisibility(View.VISIBLE);
										}

										String selectCountText = BaseVideoFragment.this
												.getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "("
												+ BaseVideoFragment.this.selectedPaths.size() + ")";
										TextView selectCount = (TextView) BaseVideoFragment.this.getParentFragment()
												.getView().findViewById(R.id.video_photo_select_count);
										selectCount.setText(selectCountText);
									}
								});
								BaseVideoFragment.this.dismissWaitDialog();
							}
						}.start();
						dialog.dismiss();
					}
				}).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
					public void onClick(CommonAlertDialog dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Posted through handler so the views are changed on the thread that owns the Handler, even
	 * when progress comes from the export or conversion threads. Example: doneBytes 500,000 of
	 * totalBytes 2,000,000 gives 25%; a total of 0 is forced to 100%. Reaching 100% schedules the
	 * finish two seconds later.
	 */
	private void updateExportProgress() {
		this.handler.post(new Runnable() {
			public void run() {
				try {
					if (BaseVideoFragment.this.isExportFinished) {
						return;
					}
					int percentage = (int) (BaseVideoFragment.this.doneBytes * 1.0D / BaseVideoFragment.this.totalBytes
							* 100.0D);
					if (BaseVideoFragment.this.totalBytes == 0L) {
						percentage = 100;
					}
					BaseVideoFragment.this.exportProgressBar.setProgress(percentage);
					BaseVideoFragment.this.exportProgressText
							.setText(BaseVideoFragment.this.getString(com.mm.android.mobilecommon.R.string.mp4_converting)
									+ percentage + "%");
					if (percentage >= 100) {
						BaseVideoFragment.this.finishExportDelayed(2000);
					}
				} catch (Exception e) {
				}
			}

		});
	}

	/**
	 * isExportFinished is set at once so later progress posts return early. After the delay the
	 * result text gets $1$ as the number selected and $2$ as the number that did not fail, for
	 * example 5 and 4 when one file failed. isExporting is cleared only after that, so a new
	 * export cannot start before the message is shown.
	 */
	private void finishExportDelayed(int delay) {
		this.isExportFinished = true;
		this.handler.postDelayed(new Runnable() {
			public void run() {
				try {
					BaseVideoFragment.this.exportDialog.dismiss();
					String resultText = BaseVideoFragment.this.getString(com.mm.android.mobilecommon.R.string.mp4_convert_result);
					StringBuffer str = new StringBuffer(resultText.replace("$1$", "" + BaseVideoFragment.this.selectedPaths.size())
							.replace("$2$", "" + (BaseVideoFragment.this.selectedPaths.size() - BaseVideoFragment.this.failCount)));
					if (BaseVideoFragment.this.hasExportError) {
						str.append("\r\n");
						str.append(BaseVideoFragment.this.getString(com.mm.android.mobilecommon.R.string.mp4_msg_error));
						BaseVideoFragment.this.hasExportError = false;
					}

					Toast.makeText(BaseVideoFragment.this.activity, str.toString(), Toast.LENGTH_LONG).show();

					BaseVideoFragment.this.selectedPaths.clear();
					BaseVideoFragment.this.failCount = 0;
					boolean hasSelect = !BaseVideoFragment.this.selectedPaths.isEmpty();
					BaseVideoFragment.this.updateBottomMenu(hasSelect);
					BaseVideoFragment.this.adapter.notifyDataSetChanged();

					BaseVideoFragment.this.isExporting = false;
				} catch (Exception e) {
				}
			}
		}, delay);
	}

	/**
	 * Folder name placed under /snapshot/ for the export directory; see onCreate.
	 */
	protected abstract String getDeviceDir();

	/**
	 * Rescanning on every resume picks up files added or removed elsewhere; it also resets every
	 * downloadProgress entry to -10 until the next onProgress call.
	 */
	public void onResume() {
		scanVideoDirs(new String[] { appSdcardPath + "/snapshot/video/", appSdcardPath + "/snapshot/door/video/",
				appSdcardPath + "/snapshot/alarmbox/video/" });
		Collections.sort(this.videoPaths, new PathComparator());
		if (this.videoPaths.isEmpty()) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.gridView.setVisibility(View.GONE);
		} else {
			this.emptyView.setVisibility(View.GONE);
			this.gridView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Only entries whose names end in .jpg, in any case, are accepted, so a subfolder is descended
	 * into only when its own name ends in .jpg. The first plain file found clears the list and map
	 * once more, which also drops entries that scanDirectory added before it.
	 */
	private void scanVideoDirs(String... dirs) {
		if (dirs == null) {
			return;
		}
		// The current list and progress map are cleared before the scan, so entries for files
		// that are gone do not remain.
		this.videoPaths.clear();
		downloadProgress.clear();
		boolean video_path_clean = true;
		for (String dir : dirs) {
			File[] files = new File(dir).listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					String name = pathname.getName().toLowerCase(Locale.US);
					return name.endsWith(".jpg");
				}
			});
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						scanDirectory(file.getPath());
					} else {
						if (video_path_clean) {
							this.videoPaths.clear();
							downloadProgress.clear();
							video_path_clean = false;
						}
						// The progress key is the base name without folder or extension, the same
						// key getView and onProgress use.
						this.videoPaths.add(file.getPath());
						// -10 marks a file with no download in progress
						downloadProgress.put(
								file.getPath().substring(file.getPath().lastIndexOf("/") + 1,
										file.getPath().lastIndexOf(".")),
								-10);
					}
				}
			}
		}
	}

	/**
	 * Recursive form of the scan with the same filter and key, but it adds to the list without
	 * clearing it.
	 */
	private void scanDirectory(String path) {
		if (path == null) {
			return;
		}
		File[] files = new File(path).listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				String name = pathname.getName().toLowerCase(Locale.US);
				return name.endsWith(".jpg");
			}
		});
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory())
				scanDirectory(file.getPath());
			else {
					this.videoPaths.add(file.getPath());
					downloadProgress.put(file.getPath().substring(file.getPath().lastIndexOf("/") + 1,
							file.getPath().lastIndexOf(".")), -10);
			}
		}
	}

	/**
	 * Items are bound by position into videoPaths; getItem returns just the position, and the
	 * adapter also handles clicks and long clicks on the grid.
	 */
	private class VideoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		private LayoutInflater inflater;
		private DisplayImageOptions imageOptions;

		public VideoAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			imageOptions=new DisplayImageOptions.Builder().showImageOnFail(com.mm.android.mobilecommon.R.drawable.localfile_body_davbg_n).showStubImage(com.mm.android.mobilecommon.R.drawable.localfile_body_davbg_n)
					.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		public int getCount() {
			return BaseVideoFragment.this.videoPaths != null ? BaseVideoFragment.this.videoPaths.size() : 0;
		}

		public Object getItem(int position) {
			return Integer.valueOf(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rebinds a recycled item: selection mark, download percentage, a date label parsed from
		 * the name, and a cached thumbnail that is generated on first use. Views are reused
		 * through the ViewHolder2 stored in the tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.video_item, null);
				holder = new ViewHolder2();
				holder.image = ((CornerRectImageView) convertView.findViewById(R.id.video_image));
				holder.checkIcon = ((ImageView) convertView.findViewById(R.id.video_checked));
				holder.checkBg = convertView.findViewById(R.id.video_checked_bg);
				holder.percentText = ((TextView) convertView.findViewById(R.id.video_percent));
				holder.nameText = ((TextView) convertView.findViewById(R.id.video_text));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			if ((BaseVideoFragment.this.isSelectMode) && (BaseVideoFragment.this.selectedPaths != null)) {

				holder.checkIcon.setVisibility(View.VISIBLE);
				if (BaseVideoFragment.this.selectedPaths.contains(BaseVideoFragment.this.videoPaths.get(position))) {
					holder.checkIcon.setSelected(true);
					holder.checkBg.setVisibility(View.VISIBLE);
				} else {
					holder.checkIcon.setSelected(false);
					holder.checkBg.setVisibility(View.GONE);
					holder.nameText.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_datetime_bg_8_corner);
				}
			} else {
				holder.checkIcon.setVisibility(View.GONE);
				holder.checkBg.setVisibility(View.GONE);
				holder.nameText.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_datetime_bg_8_corner);
			}
			String path = BaseVideoFragment.this.videoPaths.get(position);
			String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
			// Every scanned path has a key, but a path received through onActivityResult may have
			// none.
			int ProgressCnt = BaseVideoFragment.this.downloadProgress.get(name).intValue();
			if (ProgressCnt != -10) {
				if (ProgressCnt == 100) {
					holder.percentText.setVisibility(View.GONE);
				} else {
					holder.percentText.setVisibility(View.VISIBLE);
					holder.percentText.setText(ProgressCnt + "%");
				}
			} else {
				holder.percentText.setVisibility(View.GONE);
			}
			// Example: the name 20200101120000 is shown as 2020-01-01 12:00:00; a name that does
			// not parse is shown unchanged.
			String nameDateTime = BaseVideoFragment.this.formatDateTime(name, "yyyyMMddHHmmss");
			if (nameDateTime == null) {
				holder.nameText.setText(name);
			} else {
				holder.nameText.setText(nameDateTime);
			}
			// The cached thumbnail keeps the .jpg file name inside a .thumb folder picked by the
			// path: /sd/snapshot/door/video/A.jpg maps to /sd/snapshot/door/.thumb/A.jpg, and
			// paths without door or alarmbox use /sd/snapshot/.thumb/.
			int s = BaseVideoFragment.this.videoPaths.get(position).lastIndexOf("/");

			int e = BaseVideoFragment.this.videoPaths.get(position).length();

			String thumbPath = BaseVideoFragment.this.appSdcardPath + "/snapshot/.thumb/" + BaseVideoFragment.this.videoPaths.get(position).substring(s + 1, e);
			if (BaseVideoFragment.this.videoPaths.get(position).contains("door")) {
				thumbPath = BaseVideoFragment.this.appSdcardPath + "/snapshot/door/.thumb/"
						+ BaseVideoFragment.this.videoPaths.get(position).substring(s + 1, e);
			} else if (BaseVideoFragment.this.videoPaths.get(position).contains("alarmbox")) {
				thumbPath = BaseVideoFragment.this.appSdcardPath + "/snapshot/alarmbox/.thumb/" + BaseVideoFragment.this.videoPaths.get(position).substring(s + 1, e);
			}
			File f = new File(thumbPath);
			if (!f.exists()) {
				try {
					// First pass decodes bounds only; decodeFile returns null and fills outWidth.
					BaseVideoFragment.this.decodeOptions.inJustDecodeBounds = true;
					BaseVideoFragment.this.thumbBitmap = BitmapFactory
							.decodeFile(BaseVideoFragment.this.videoPaths.get(position), BaseVideoFragment.this.decodeOptions);
					// Example: outWidth 1920 with thumbWidth 516 gives inSampleSize 3. A narrower
					// image keeps whatever sample size the previous item left.
					if (BaseVideoFragment.this.decodeOptions.outWidth > BaseVideoFragment.this.thumbWidth) {
						BaseVideoFragment.this.decodeOptions.inSampleSize = (BaseVideoFragment.this.decodeOptions.outWidth / BaseVideoFragment.this.thumbWidth);
					}
					BaseVideoFragment.this.decodeOptions.inJustDecodeBounds = false;
					BaseVideoFragment.this.thumbBitmap = BitmapFactory
							.decodeFile(BaseVideoFragment.this.videoPaths.get(position), BaseVideoFragment.this.decodeOptions);
					if (BaseVideoFragment.this.thumbBitmap != null) {
						// Scaled to exactly thumbWidth by thumbHeight, whatever the source aspect
						// ratio, and saved so later binds skip decoding.
						BaseVideoFragment.this.thumbBitmap = Bitmap.createScaledBitmap(BaseVideoFragment.this.thumbBitmap,
								BaseVideoFragment.this.thumbWidth, BaseVideoFragment.this.thumbHeight, false);
						CommonUtils2.saveBitmap(BaseVideoFragment.this.thumbBitmap, thumbPath);
					}
				} catch (OutOfMemoryError e1) {
					e1.printStackTrace();
					// After running out of memory the decode is retried at 1/6 scale, and the
					// result is also set directly on the image view.
					BaseVideoFragment.this.decodeOptions.inSampleSize = 6;
					BaseVideoFragment.this.thumbBitmap = BitmapFactory
							.decodeFile(BaseVideoFragment.this.videoPaths.get(position), BaseVideoFragment.this.decodeOptions);
					if (BaseVideoFragment.this.thumbBitmap != null) {
						BaseVideoFragment.this.thumbBitmap = Bitmap.createScaledBitmap(BaseVideoFragment.this.thumbBitmap,
								BaseVideoFragment.this.thumbWidth, BaseVideoFragment.this.thumbHeight, false);
						holder.image.setImageBitmap(BaseVideoFragment.this.thumbBitmap);
						CommonUtils2.saveBitmap(BaseVideoFragment.this.thumbBitmap, thumbPath);
					}
				}
			}
			try {
				// The tag records the thumbnail path already requested for this view, so a rebind
				// of the same item does not start another load.
				Object tag = holder.image.getTag();
				if ((tag == null) || (!tag.toString().equals(thumbPath))) {
					holder.image.setTag(thumbPath);
					BaseImageLoader.display(holder.image, thumbPath, this.imageOptions);

				}
			} catch (OutOfMemoryError err) {
				LogHelper.e("localfile", "OutOfMemoryError", null);
			}
			return convertView;
		}

		/**
		 * In select mode a tap toggles the item and updates the tapped view in place, without a
		 * full rebind. Otherwise it checks free storage and opens the player with the .dav file,
		 * or the .mp4 when no .dav exists.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (BaseVideoFragment.this.isSelectMode) {
				ImageView checkIcon = (ImageView) view.findViewById(R.id.video_checked);
				TextView nameText = (TextView) view.findViewById(R.id.video_text);
				if (!BaseVideoFragment.this.selectedPaths.contains(BaseVideoFragment.this.videoPaths.get(position))) {
					BaseVideoFragment.this.selectedPaths.add(BaseVideoFragment.this.videoPaths.get(position));
					checkIcon.setSelected(true);
					view.findViewById(R.id.video_checked_bg).setVisibility(View.VISIBLE);
				} else {
					BaseVideoFragment.this.selectedPaths.remove(BaseVideoFragment.this.videoPaths.get(position));
					checkIcon.setSelected(false);
					view.findViewById(R.id.video_checked_bg).setVisibility(View.GONE);
					nameText.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.localfile_datetime_bg_8_corner);
				}

				boolean isAll = BaseVideoFragment.this.selectedPaths.size() != BaseVideoFragment.this.videoPaths.size();
				BaseVideoFragment.this.updateSelectAll(isAll);

				boolean hasSelected = !BaseVideoFragment.this.selectedPaths.isEmpty();
				BaseVideoFragment.this.updateBottomMenu(hasSelected);
				BaseVideoFragment.this.updateSelectCount();
			} else {
				if (!CommonUtils2.hasEnoughStorage()) {
					BaseVideoFragment.this.toast(com.mm.android.mobilecommon.R.string.common_msg_sdcard_full, 0);
					return;
				}
				Intent intent = new Intent();
				String path = BaseVideoFragment.this.videoPaths.get(position);
				intent.putExtra("name", path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
				String str = path.substring(0, path.lastIndexOf(".")) + ".dav";
				File f = new File(str);
				if (!f.exists()) {
					str = path.substring(0, path.lastIndexOf(".")) + ".mp4";
				}

				Bundle m = new Bundle();
				m.putString("fileName", str);
				ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity").withString("fileName", str)
						.greenChannel().navigation(BaseVideoFragment.this.getActivity());
			}
		}

		/**
		 * Outside select mode, a long press selects the pressed item and enters select mode;
		 * inside it, the press is not consumed.
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (BaseVideoFragment.this.isSelectMode) {
				return false;
			}
			if (!BaseVideoFragment.this.selectedPaths.contains(BaseVideoFragment.this.videoPaths.get(position))) {
				BaseVideoFragment.this.selectedPaths.add(BaseVideoFragment.this.videoPaths.get(position));
			}

			BaseVideoFragment.this.setSelectMode(true);

			boolean isAll = BaseVideoFragment.this.selectedPaths.size() != BaseVideoFragment.this.videoPaths.size();
			BaseVideoFragment.this.updateSelectAll(isAll);

			boolean hasSelected = !BaseVideoFragment.this.selectedPaths.isEmpty();
			BaseVideoFragment.this.updateBottomMenu(hasSelected);

			return true;
		}

		/**
		 * Caches the item's child views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder2 {
			CornerRectImageView image;
			ImageView checkIcon;
			View checkBg;
			TextView percentText;
			TextView nameText;

			ViewHolder2() {
			}
		}
	}

	/**
	 * Compares base names in reverse order, so 20200102080000 sorts before 20200101120000.
	 */
	private class PathComparator implements Comparator {
		private PathComparator() {
		}

		public int compare(Object o1, Object o2) {
			String name1 = o1.toString().substring(o1.toString().lastIndexOf("/") + 1, o1.toString().lastIndexOf("."));
			String name2 = o2.toString().substring(o2.toString().lastIndexOf("/") + 1, o2.toString().lastIndexOf("."));

			return name2.compareTo(name1);
		}

	}


	/**
	 * Parses the name with the given pattern. null is returned when parsing fails or another
	 * exception is thrown.
	 */
	private String formatDateTime(String timeStamp, String dateFormat) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
			Date date = null;
			try {
				date = sdf.parse(timeStamp);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			Calendar calendar = Calendar.getInstance();
			if (date != null) {
				calendar.setTime(date);
			}
			// Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
			// MINUTE and SECOND; MONTH is zero-based, hence the +1.
			int year = calendar.get(1);
			int month = calendar.get(2) + 1;
			int day = calendar.get(5);
			int hour = calendar.get(11);
			int minute = calendar.get(12);
			int second = calendar.get(13);
			return String.format(Locale.US, "%4d-%02d-%02d %02d:%02d:%02d", new Object[] { Integer.valueOf(year),
					Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute),
					Integer.valueOf(second) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * In select mode Back leaves select mode and returns false; otherwise it returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.isSelectMode) {
			setSelectMode(false);
			return false;
		}
		return true;
	}

	/**
	 * Playback downloads may report from another thread, so the map update and rebind are done on
	 * the UI thread. filename must equal an item's base-name key for that item to show the
	 * percentage. The null checks cover calls that arrive after onDestroy.
	 */
	@Override
	public void onProgress(int progress, String filename) {
		System.out.println("BaseVideoFragment" + progress);
		final int finalProgress = progress;
		final String finalName = filename;
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				if ((BaseVideoFragment.this.adapter == null) || (BaseVideoFragment.this.activity == null)) {
					return;
				}
				LogHelper.d("blue", "download name =" + finalName, null);
				BaseVideoFragment.this.downloadProgress.put(finalName, Integer.valueOf(finalProgress));
				BaseVideoFragment.this.adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Export thread body. The first pass records each selected file's size in selection order and
	 * sums them into totalBytes. The second pass handles each file by index: an existing .dav is
	 * queued for conversion into exportDir, and an .mp4 is copied instead. Queued conversions all
	 * start together at the end.
	 */
	public void run() {
		File file = new File(this.exportDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		for (String path : this.selectedPaths) {
			// Example: /x/20200101120000.jpg becomes /x/20200101120000.dav, or the .mp4 of the
			// same name when no .dav exists.
			String str = path.replace(".jpg", ".dav");
			File f = new File(str);
			if (!f.exists()) {
				str = str.replace(".dav", ".mp4");
				File mp4File = new File(str);
				long size = mp4File.length();
				this.fileSizes.add(Long.valueOf(size));
				this.totalBytes += size;
			} else {
				long size = f.length();
				this.fileSizes.add(Long.valueOf(size));
				this.totalBytes += size;
			}
		}
		this.currentIndex = 0;
		this.convertedSizes = new HashMap();
		this.mp4Converter.reset();
		for (int i = 0; i < this.selectedPaths.size(); i++) {
			// The index is entered as 0 before the cancel check, so the sum in ConvertListener
			// covers every index reached so far.
			this.convertedSizes.put(Integer.valueOf(i), Long.valueOf(0L));
			if (!this.isExporting)
				return;
			String srcStr = this.selectedPaths.get(i);
			srcStr = srcStr.replace(".jpg", ".dav");
			String fileName = srcStr.substring(srcStr.lastIndexOf("/") + 1, srcStr.lastIndexOf("."));
			File srcFile = new File(srcStr);
			if (!srcFile.exists()) {
				String sourceFile = srcStr.replace(".dav", ".mp4");
				String destinationFile = this.exportDir + fileName + ".mp4";
				// On API 29 and above the .mp4 goes to the shared Downloads collection through
				// FileUtils and counts as done at once; below that it is copied into exportDir
				// with per-chunk progress.
				if (Build.VERSION.SDK_INT >= 29) {
					FileUtils.copyPrivateToDownload(getActivity(), sourceFile, fileName, "video/mp4");
					convertListener.onProgress(i, 100);
				}else {
					copyFileWithProgress(sourceFile, destinationFile, i);
				}
			} else {
				String path = this.exportDir + fileName + ".mp4";
				this.mp4Converter.addConvert(this.convertListener, srcStr, path, i);
			}
		}
		this.mp4Converter.startAll();
	}

	/**
	 * Copies in 1 KiB chunks and reports progress against the source length after each chunk.
	 * Example: a 10,240-byte file reports 10% after the first chunk. The loop stops early when
	 * isExporting is cleared, and any exception is reported as error code 6, which counts the file
	 * as failed.
	 */
	public void copyFileWithProgress(String sourceFile, String destinationFile, final int index) {
		File sourceFileObj = new File(sourceFile);
		if (!sourceFileObj.exists()) {
			return;
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(sourceFile);
			outputStream = new FileOutputStream(destinationFile);
			byte[] buffer = new byte[1024];
			float totalBytesRead = 0;
			int bytesRead = 0;
			while (this.isExporting && (bytesRead = inputStream.read(buffer)) != -1) {
				totalBytesRead += bytesRead;
				outputStream.write(buffer, 0, bytesRead);
				// 更新进度
				float totalSize = sourceFileObj.length();
				int percentComplete = 100;
				if (totalSize != 0) {
					percentComplete = (int) ((totalBytesRead / totalSize) * 100);
				}
				convertListener.onProgress(index, percentComplete > 100 ? 100 : percentComplete);
			}
		} catch (Exception e) {
			e.printStackTrace();
			convertListener.onError(index, 6);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives progress and errors from the converter and from the copy path alike; the index is
	 * the position in selectedPaths.
	 */
	class ConvertListener extends ConvertCallback {
		ConvertListener() {
		}

		@Override
		public void onProgress(int index, int progress) {
			// A conversion that reaches 100% is stopped by index, but only if the converter still
			// holds that index; copied files are never queued in the converter.
			if ((progress >= 100) && (BaseVideoFragment.this.mp4Converter.hasIndex(index))) {
				BaseVideoFragment.this.mp4Converter.stopByIndex(index);
			}
			// Example: a 4,000,000-byte file at 25% adds 1,000,000 bytes; all indices are then
			// summed into doneBytes.
			long currentSize = BaseVideoFragment.this.fileSizes.get(index).longValue() * progress / 100L;

			BaseVideoFragment.this.convertedSizes.put(Integer.valueOf(index), Long.valueOf(currentSize));
			double count = 0;
			for (int s = 0; s < BaseVideoFragment.this.convertedSizes.size(); s++) {
				count += BaseVideoFragment.this.convertedSizes.get(Integer.valueOf(s)).longValue();
			}
			BaseVideoFragment.this.doneBytes = count;
			BaseVideoFragment.this.updateExportProgress();
		}

		@Override
		public void onError(int index, int code) {
			// Code 2 only flags an error for the final message. Code 7 aborts the export with a
			// storage-full toast. Codes 5 and 6 count a failed file, mark its share of progress as
			// done, and finish once currentIndex is at the last selected index.
			switch (code) {
			case 2:
				BaseVideoFragment.this.hasExportError = true;
				break;
			case 7:
				if ((BaseVideoFragment.this.exportDialog != null) && (BaseVideoFragment.this.exportDialog.isShowing())) {
					BaseVideoFragment.this.exportDialog.dismiss();
				}
				BaseVideoFragment.this.isExporting = false;
				BaseVideoFragment.this.hasExportError = false;
				// The toast is posted through handler because this callback can arrive off the UI
				// thread.
				BaseVideoFragment.this.handler.post(new Runnable() {
					public void run() {
						BaseVideoFragment.this.toast(com.mm.android.mobilecommon.R.string.mp4_convert_erroe_sdcard_full, 0);
					}
				});
				break;
			case 6:
			case 5:
				BaseVideoFragment.this.failCount += 1;
				if (BaseVideoFragment.this.currentIndex >= BaseVideoFragment.this.selectedPaths.size() - 1) {
					BaseVideoFragment.this.finishExportDelayed(0);
				}
				onProgress(index, 100);
			}
		}
	}
}
