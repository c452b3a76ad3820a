/*
 * Shows the .jpg snapshots saved in three folders under the app's SD card path as a grid of
 * thumbnails, and lets the user select, delete and share them. The photo list is rebuilt from disk
 * in onCreate and again in every onResume. PhotoAdapter reads that list to bind cells, and the
 * first time a photo is shown it writes a scaled copy into a .thumb folder. A long press or
 * toggleSelectMode enters select mode, which shows a bottom popup menu built by the subclass and
 * tracks the chosen paths in selectedPaths. Subclasses are told of state changes through abstract
 * methods. onCreateView must run before any selection, deletion or sharing, because it creates
 * selectedPaths, decodeOptions, the adapter and the popup.
 */
package com.mm.android.phone.localfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.BaseImageLoader;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.messagemodule.phone.image.ImageActivity;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.phone.keyevent.PhotoFragmentHost;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.util.CommonUtils2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

@SuppressWarnings("deprecation")
public abstract class BaseImageFragment extends BaseFragment implements PhotoFragmentHost {
    /**
     * Root under which the snapshot, door and alarmbox folders and their .thumb caches are built.
     */
    private final String sdcardPath = SDCardUtil.getAppSDCardPath();

    /**
     * Absolute paths of the photos in grid order. It is read by the adapter, rebuilt by
     * loadPhotos, shortened by deletion and replaced by the list ImageActivity returns.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();

    /**
     * Paths the user has checked in select mode, with no duplicates. It is created in
     * onCreateView, so it is null until the view exists.
     */
    protected ArrayList<String> selectedPaths;

    /**
     * One decode options object shared by every cell; getView mutates it for each thumbnail it
     * builds.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Last bitmap decoded or scaled for a thumbnail; onDestroy recycles whatever it still holds.
     */
    private android.graphics.Bitmap bitmap;

    private GridView gridView;

    private boolean inSelectMode = false;

    private int itemWidth; // the width of an item in the grid units are pixels

    /**
     * Thumbnail height, always 20 pixels less than itemWidth.
     */
    private int itemHeight;

    private PhotoAdapter adapter;

    private PopupWindow menuPopup;

    private View emptyView;
    protected View rootView;
    private boolean isPortrait;

    private Activity activity;

    private ProgressDialog progressDialog = null;
    private View cloudDiskLoginLayout;

    /**
     * Sizes the thumbnails from the current display. Two per row are used in portrait and three in
     * landscape, after 48 pixels are taken for margins. For example, a 1080 wide portrait screen
     * gives (1080 - 48) / 2 = 516 by 496, and a 1920 wide landscape screen gives (1920 - 48) / 3 =
     * 624 by 604.
     */
    private void updateGridSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        int screenWidth = display.getWidth();
        this.isPortrait = screenWidth <= display.getHeight() ? true
                : false;
        int pos = isPortrait ? 2 : 3;
        int back = 48;
        this.itemWidth = (screenWidth - back) / pos;
        this.itemHeight = itemWidth - 20;
    }

    /**
     * Tablets get six columns in either orientation; phones get four in portrait and six in
     * landscape. isPortrait must already be set by updateGridSize.
     */
    private void updateColumnCount() {
        boolean support = ProviderFactory.getDMSSLocalDataProvider().isPad();
        if (support){
            gridView.setNumColumns(6);
        }else {
            gridView.setNumColumns(isPortrait ? 4 : 6);
        }
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }

    /**
     * Entering select mode shows the popup and raises the grid's bottom margin by the popup
     * height, so the last row is not hidden behind it. Leaving dismisses the popup, drops the
     * selection and restores the margin. Either way, the adapter redraws so the check icons appear
     * or vanish, and the subclass hooks are told the new state.
     */
    void setSelectMode(boolean inSelectMode) {
        if (true == inSelectMode) {
            this.inSelectMode = true;
            if (!menuPopup.isShowing()) {
                menuPopup.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
            }

            LayoutParams layoutParams = (LayoutParams) gridView.getLayoutParams();
            layoutParams.bottomMargin = activity.getResources().getDimensionPixelOffset(
                    com.mm.android.mobilecommon.R.dimen.local_file_menu_height);
            gridView.setLayoutParams(layoutParams);
        } else {
            this.inSelectMode = false;
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            selectedPaths.clear();
            LayoutParams layoutParams = (LayoutParams) gridView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            gridView.setLayoutParams(layoutParams);
        }
        adapter.notifyDataSetChanged();
        onSelectModeChanged(inSelectMode);
        setActionsEnabled(!selectedPaths.isEmpty());
        // Passes false when every photo is selected and true otherwise; the same rule is used in
        // every place that calls setSelectAllChecked.
        setSelectAllChecked(selectedPaths.size() == photoPaths.size() ? false : true);
    }

    /**
     * Orders paths by file name without folder or extension, in descending string order. For
     * example, img_2 sorts before img_10, because the character 2 is greater than 1.
     */
    private class FileNameComparator implements Comparator {
        @Override
        public int compare(Object s, Object t) {
            String name1 = s.toString().substring((
                    s.toString().lastIndexOf("/") + 1), s.toString().lastIndexOf("."));
            String name2 = t.toString().substring((
                    t.toString().lastIndexOf("/") + 1), t.toString().lastIndexOf("."));

            return name2.compareTo(name1);
        }

    }

    /**
     * Adapter and click handler for the grid. Each item is addressed by its index into photoPaths.
     */
    private class PhotoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {
        private LayoutInflater inflater;
        private DisplayImageOptions displayOptions;

        public PhotoAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            // Failed and still loading images both show the blank picture background; RGB_565
            // halves memory per pixel compared with ARGB_8888.
            displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(com.mm.android.mobilecommon.R.drawable.localfile_body_picturebg_n)
            .showStubImage(com.mm.android.mobilecommon.R.drawable.localfile_body_picturebg_n).cacheInMemory()
            .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        public int getCount() {
            return photoPaths != null ? photoPaths.size() : 0;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder2 {
            CornerRectImageView image;
            ImageView checkedIcon;
            View checkedBackground;
        }

        /**
         * Binds one cell: sets the check state, makes sure a cached thumbnail file exists, then
         * hands that file to the image loader.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photo_item, null);
                holder = new ViewHolder2();
                holder.image = (CornerRectImageView) convertView.findViewById(R.id.photo_image);
                holder.checkedIcon = (ImageView) convertView.findViewById(R.id.photo_checked);
                holder.checkedBackground = convertView.findViewById(R.id.photo_checked_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Check marks show only in select mode, and a cell is marked when its path is in
            // selectedPaths.
            if (BaseImageFragment.this.inSelectMode && selectedPaths != null) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
                if (selectedPaths.contains(photoPaths.get(position))) {
                    holder.checkedIcon.setSelected(true);
                    holder.checkedBackground.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedIcon.setSelected(false);
                    holder.checkedBackground.setVisibility(View.GONE);
                }
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
                holder.checkedBackground.setVisibility(View.GONE);
            }

            // The thumbnail keeps the photo's file name and goes in the .thumb folder that matches
            // the photo's source. For example, a path containing door maps to sdcardPath +
            // /snapshot/door/.thumb/ plus the same name; other paths go to /snapshot/.thumb/.
            String imagePath = "";
            int index = photoPaths.get(position).lastIndexOf("/");
            imagePath = sdcardPath + "/snapshot/.thumb/"
                    + photoPaths.get(position).substring(index + 1, photoPaths.get(position).length());
            if (photoPaths.get(position).contains("door")) {
                imagePath = sdcardPath + "/snapshot/door/.thumb/"
                        + photoPaths.get(position).substring(index + 1, photoPaths.get(position).length());
            } else if (photoPaths.get(position).contains("alarmbox")) {
                imagePath = sdcardPath + "/snapshot/alarmbox/.thumb/"
                        + photoPaths.get(position).substring(index + 1, photoPaths.get(position).length());
            }

            // Builds the thumbnail only when no cached file exists, so each photo is decoded from
            // full size once and later binds just read the small file.
            if (!new File(imagePath).exists()) {
                try {
                    // The first pass reads only the dimensions. For example, a 1920 px wide photo
                    // with itemWidth 516 gets inSampleSize 1920 / 516 = 3. decodeOptions is shared
                    // by all cells, so the sample size is reset to 1 first and a photo no wider
                    // than itemWidth is decoded at full size.
                    decodeOptions.inSampleSize = 1;
                    decodeOptions.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                    // returns no pixels.
                    bitmap = BitmapFactory.decodeFile(photoPaths.get(position), decodeOptions);
                    if (decodeOptions.outWidth > itemWidth) {
                        decodeOptions.inSampleSize = decodeOptions.outWidth / itemWidth;
                    }
                    decodeOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(photoPaths.get(position), decodeOptions);
                    if (bitmap != null) {
                        // The scaled bitmap is stretched to exactly itemWidth by itemHeight,
                        // ignoring aspect ratio, and then written to imagePath.
                        bitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, false);
                        CommonUtils2.saveBitmap(bitmap, imagePath);
                    }
                } catch (OutOfMemoryError error) {
                    // On running out of memory, the decode is retried at one tenth of the size in
                    // each dimension. The pass that failed already cleared inJustDecodeBounds.
                    decodeOptions.inSampleSize = 10;
                    bitmap = BitmapFactory.decodeFile(photoPaths.get(position), decodeOptions);
                    if (bitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, false);
                        CommonUtils2.saveBitmap(bitmap, imagePath);
                    }
                }
            }

            try {
                Object obj = holder.image.getTag();
                // The view's tag holds the path it last showed, so a recycled view already showing
                // this thumbnail is not reloaded.
                if (obj == null || !obj.toString().equals(imagePath)) {
                    holder.image.setTag(imagePath);
                    BaseImageLoader.display(holder.image, imagePath, displayOptions);
                }
            } catch (OutOfMemoryError e) {
                LogHelper.e("localfile", "OutOfMemoryError", null);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (BaseImageFragment.this.inSelectMode) {
                ImageView imgChecked = (ImageView) view.findViewById(R.id.photo_checked);
                if (!selectedPaths.contains(photoPaths.get(position))) {
                    selectedPaths.add(photoPaths.get(position));
                    imgChecked.setSelected(true);
                    view.findViewById(R.id.photo_checked_bg).setVisibility(View.VISIBLE);

                } else {
                    selectedPaths.remove(photoPaths.get(position));
                    imgChecked.setSelected(false);
                    view.findViewById(R.id.photo_checked_bg).setVisibility(View.GONE);
                }
                // After the toggle, the select-all state, action buttons and parent's count label
                // are brought in line with the new selection size.
                setSelectAllChecked(selectedPaths.size() != photoPaths.size() ? true : false);
                setActionsEnabled(!selectedPaths.isEmpty());
                updateSelectCount();
            } else {
                Intent intent = new Intent();
                intent.putExtra("index", position);
                intent.putExtra("paths", photoPaths);
                intent.setClass(activity, ImageActivity.class);
                goToActivityForResult(intent, 0);
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (BaseImageFragment.this.inSelectMode) {
                return false;
            }

            if (!selectedPaths.contains(photoPaths.get(position))) {
                selectedPaths.add(photoPaths.get(position));
            }

            setSelectMode(true);
            setSelectAllChecked(selectedPaths.size() != photoPaths.size() ? true : false);
            setActionsEnabled(!selectedPaths.isEmpty());

            return true;
        }
    }

    /**
     * The reference is dropped after dismissal, so a later call does nothing until a new dialog is
     * shown.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        loadPhotos(sdcardPath + "/snapshot/", sdcardPath + "/snapshot/door/", sdcardPath + "/snapshot/alarmbox/");
        Collections.sort(photoPaths, new FileNameComparator());
        if (photoPaths.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // CCTVMainActivity is handed this fragment while it lives and null in onDestroy.
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setCurrentFragment(this);
        }

        loadPhotos(sdcardPath + "/snapshot/", sdcardPath + "/snapshot/door/", sdcardPath + "/snapshot/alarmbox/");
        Collections.sort(photoPaths, new FileNameComparator());
        updateGridSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 1 is acted on. It replaces photoPaths with the list ImageActivity
        // returns under paths, which can differ when photos were removed there.
        int _do = 1;
        if (resultCode == _do) {
            photoPaths = data.getStringArrayListExtra("paths");
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (activity instanceof CCTVMainActivity) {
            ((CCTVMainActivity) activity).setCurrentFragment(null);
        }

        if (photoPaths != null) {
            photoPaths.clear();
            photoPaths = null;
        }

        if (selectedPaths != null) {
            selectedPaths.clear();
            selectedPaths = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.inSelectMode) {
            setSelectMode(false);
            return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridSize();
        updateColumnCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.localfile_photo_grid, container, false);

            // Creates the three snapshot folders so that later listing and thumbnail writes find
            // them.
            CommonUtils2.makeDirs(null, sdcardPath + "/snapshot/");
            CommonUtils2.makeDirs(null, sdcardPath + "/snapshot/door/");
            CommonUtils2.makeDirs(null, sdcardPath + "/snapshot/alarmbox/");

            emptyView = rootView.findViewById(R.id.photo_grid_background);
            selectedPaths = new ArrayList<String>();
            decodeOptions = new BitmapFactory.Options();
            // This starting sample size is reset before each thumbnail is decoded.
            decodeOptions.inSampleSize = 5;

            gridView = (GridView) rootView.findViewById(R.id.photo_grid);
            if (photoPaths.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }

            // The adapter also serves as the click and long click listener, so all grid input goes
            // through PhotoAdapter.
            adapter = new PhotoAdapter(activity);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
            gridView.setOnItemLongClickListener(adapter);
           
            updateColumnCount();

            cloudDiskLoginLayout = rootView.findViewById(R.id.login_cloud_disk_ll);
            cloudDiskLoginLayout.setVisibility(View.GONE);
            TextView cloudLogin = (TextView) rootView.findViewById(R.id.login_cloud_disk);
            cloudLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            initManageMenu();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Builds the bottom popup from the subclass's createMenuView, sized to the same height that
     * setSelectMode adds as grid margin. The popup is not dismissed by outside touches. It also
     * pins the cloud disk login layout to the bottom at that height and sets the initial, empty
     * selection state on the actions.
     */
    private void initManageMenu() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.localfile_manage_menu, null);
        View upload = layout.findViewById(R.id.localfile_manage_export);
        upload.setVisibility(View.GONE);

        int menuHeight = activity.getResources()
                .getDimensionPixelOffset(com.mm.android.mobilecommon.R.dimen.local_file_menu_height);
        menuPopup = new PopupWindow(createMenuView(), LayoutParams.MATCH_PARENT, menuHeight);
        menuPopup.setOutsideTouchable(false);

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, menuHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cloudDiskLoginLayout.setLayoutParams(layoutParams);
        setActionsEnabled(!selectedPaths.isEmpty());
    }

    /**
     * Told whenever select mode is turned on or off.
     */
    protected abstract void onSelectModeChanged(boolean inSelected);

    /**
     * Receives false when every photo is selected and true otherwise.
     */
    protected abstract void setSelectAllChecked(boolean checked);

    /**
     * Receives true only while at least one photo is selected.
     */
    protected abstract void setActionsEnabled(boolean enabled);

    /**
     * Supplies the content of the bottom popup menu; it is called once, from initManageMenu.
     */
    protected abstract View createMenuView();

    protected void toggleSelectMode() {
        if (!inSelectMode) {
            setSelectMode(true);
        } else {
            setSelectMode(false);
        }
    }

    /**
     * When every photo is already selected, this clears the selection; otherwise it adds each
     * missing path, skipping ones already present. For example, with five photos and two selected,
     * the other three are added and the count becomes five.
     */
    protected void toggleSelectAll() {
        if (selectedPaths.size() == photoPaths.size()) {
            selectedPaths.clear();
        } else {
            for (String path : photoPaths) {
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path);
                }
            }
        }
        setSelectAllChecked(selectedPaths.size() == photoPaths.size() ? false : true);
        setActionsEnabled(!selectedPaths.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /**
     * After confirmation, a background thread behind a progress dialog that cannot be cancelled
     * finds which selected files exist. The main thread then deletes each of them and removes its
     * path from photoPaths in the same step, so the grid never binds a path whose file is gone.
     * It then clears the selection and refreshes the select count in the parent fragment.
     */
    protected void showDeleteConfirm() {
        // Deletion starts only from the confirm button; cancel just closes the dialog.
        new CommonAlertDialog.Builder(activity)
                .setMessage(com.mm.android.mobilecommon.R.string.common_msg_del_confirm)
                .setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm,
                        new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                progressDialog = ProgressDialog.show(activity,
                                        activity.getString(com.mm.android.mobilecommon.R.string.common_msg_wait),
                                        activity.getString(com.mm.android.mobilecommon.R.string.common_msg_connecting));
                                // Not cancellable, so the user cannot act on the grid while paths
                                // are being checked and removed.
                                progressDialog.setCancelable(false);

                                new Thread() {
                                    @Override
                                    public void run() {
                                        final ArrayList<String> deletedPaths = new ArrayList<String>();
                                        // The existence checks run off the main thread. Selected
                                        // paths whose files are already gone are left out and
                                        // never reach the delete step.
                                        for (int i = 0; i < selectedPaths.size(); i++) {
                                            File file = new File(selectedPaths.get(i));
                                            if (file.exists()) {
                                                deletedPaths.add(selectedPaths.get(i));
                                            }
                                        }
                                        activity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Each path is removed from photoPaths at its first
                                                // match only, which is enough because the lists hold
                                                // no duplicates.
                                                for (String deleted : deletedPaths) {
                                                    new File(deleted).delete();
                                                    Iterator<String> iterator = photoPaths.iterator();
                                                    while (iterator.hasNext()) {
                                                        String path = iterator.next();
                                                        if (path.equals(deleted)) {
                                                            iterator.remove();
                                                            break;
                                                        }
                                                    }
                                                }
                                                // The selection is cleared even when a delete call
                                                // fails, so the actions are disabled after any
                                                // deletion.
                                                selectedPaths.clear();
                                                setActionsEnabled(!selectedPaths.isEmpty());
                                                adapter.notifyDataSetChanged();
                                                gridView.invalidate();
                                                gridView.postInvalidate();
                                                if (photoPaths.isEmpty()) {
                                                    emptyView.setVisibility(View.VISIBLE);
                                                    gridView.setVisibility(View.GONE);
                                                } else {
                                                    emptyView.setVisibility(View.GONE);
                                                    gridView.setVisibility(View.VISIBLE);
                                                }
                                                // Writes the parent fragment's count label directly,
                                                // the same way updateSelectCount does; after the
                                                // clear it shows a count of 0.
                                                String title = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "("
                                                        + selectedPaths.size() + ")";
                                                ((TextView) getParentFragment().getView().findViewById(
                                                        R.id.video_photo_select_count)).setText(title);
                                            }
                                        });
                                        // This runs after the UI work has been posted, not after
                                        // it has finished.
                                        dismissProgressDialog();
                                    }
                                }.start();
                                // The confirm dialog closes at once while the thread keeps working
                                // behind the progress dialog.
                                dialog.dismiss();
                            }

                        }).setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    protected void shareSelected() {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                imageUris.add(Uri.parse("file://" + selectedPaths.get(i)));
            }
        } else {
            for (int i = 0; i < selectedPaths.size(); i++) {
                imageUris.add(Uri.parse("file://" + selectedPaths.get(i)));
            }
        }

        if (imageUris.size() == 1) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            startActivity(Intent.createChooser(share, "Share"));
        } else {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setType("image/*");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(Intent.createChooser(share, "Share"));
        }

    }

    /**
     * Collects .jpg files from each folder. The list is cleared first, so results from all
     * folders accumulate. Folders that cannot be listed are skipped. Only
     * entries whose names end in .jpg pass the filter, so a subfolder is entered only if its name
     * ends that way.
     */
    private void loadPhotos(String... photoDirs) {
        // A null folder array leaves photoPaths unchanged.
        if (photoDirs == null) {
            return;
        }
        photoPaths.clear();
        boolean clearList = true;
        for (String photoDirRaw : photoDirs) {
            File photoDir = new File(photoDirRaw);
            File[] photoFiles = photoDir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File path) {
                    // Lowercasing with Locale.US makes .JPG match too, with no device locale rule
                    // changing the letters.
                    if (path.getName().toLowerCase(Locale.US).endsWith(".jpg")) {
                        return true;
                    }
                    return false;
                }
            });
            // listFiles returns null for a folder that is missing or cannot be read.
            if (photoFiles == null) {
                continue;
            }
            for (File f : photoFiles) {
                if (f.isDirectory()) {
                    loadPhotosFromDir(f.getPath());
                } else {
                    if (clearList) {
                        photoPaths.clear();
                        clearList = false;
                    }
                    photoPaths.add(f.getPath());
                }
            }

            // Full paths are sorted in descending order after each folder; onResume and onCreate
            // then sort again by file name.
            Collections.sort(photoPaths, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareStrings((String) o1, (String) o2);
                }

                public int compareStrings(String o1, String o2) {
                    return o2.compareTo(o1);
                }
            }); // 倒序排列
        }
    }

    /**
     * Recursive helper for subfolders that pass the .jpg name filter. It adds the .jpg files found
     * there to photoPaths, and a null argument or an unreadable folder leaves the list untouched.
     */
    private void loadPhotosFromDir(String photoDirRaw) {
        if (photoDirRaw == null) {
            return;
        }
        File photoDir = new File(photoDirRaw);
        File[] photoFiles = photoDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File path) {
                if (path.getName().toLowerCase(Locale.US).endsWith(".jpg")) {
                    return true;
                }
                return false;
            }
        });

        if (photoFiles == null) {
            return;
        }

        photoPaths.clear();

        for (File f : photoFiles) {
            if (f.isDirectory()) {
                loadPhotosFromDir(f.getPath());
            } else {
                photoPaths.add(f.getPath());
            }
        }

        Collections.sort(photoPaths, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStrings((String) o1, (String) o2);
            }

            public int compareStrings(String o1, String o2) {
                return o2.compareTo(o1);
            }
        }); // 倒序排列
    }

    /**
     * Writes a title such as the select count label followed by (3) into a view looked up in the
     * parent fragment's view. It works only while this fragment is a child whose parent's view
     * holds that id.
     */
    public void updateSelectCount() {
        String title = getString(com.mm.android.mobilecommon.R.string.local_file_select_count) + "(" + selectedPaths.size() + ")";
        ((TextView) getParentFragment().getView().findViewById(R.id.video_photo_select_count)).setText(title);
    }

}
