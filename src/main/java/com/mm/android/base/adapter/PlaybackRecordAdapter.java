/*
 * Feeds a sticky-header grid of playback recordings, drawing each cell with a thumbnail, duration,
 * start time, selection mark and downloaded mark, under hourly headers. Records arrive in typed
 * batches through addRecords. Each batch is sorted newest first and appended to the shared list,
 * and the matching per-type counter grows by the batch size. Public cloud records whose mp4
 * already sits in the record folder are then flagged, and the listener and grid are notified. The
 * counters, the selection map and the edit and all-selected flags are shared state that getView
 * reads on every bind, so each mutator updates them before calling notifyDataSetChanged. Only
 * public cloud records can be selected, and public cloud thumbnails are decoded with the device's
 * cloud password.
 */
package com.mm.android.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.util.RecordFileUtil;
import com.mm.android.base.util.DhFileImageDecoder;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PlaybackRecordAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private DisplayImageOptions displayOptions;
    /**
     * Tag keys on the thumbnail view hold the URL and password it last loaded with, so a recycled
     * view showing the same picture with the same password is not asked to reload.
     */
    private final int imageUrlTagKey = R.id.play_module_image_url;
    private final int passwordTagKey = R.id.play_module_password;
    private boolean editMode = false;
    private boolean allSelected = false;
    private boolean checkEnabled = true;
    /**
     * Keys are uuids of selected public cloud records; values are only ever put as true, and
     * deselecting removes the key.
     */
    private HashMap<String,Boolean> selectedUuids = new HashMap<String,Boolean>();
    private Context context;
    private LayoutInflater inflater;

    private List<AdapterRecordDataInfo> recordData;
    private MenuActionListener callback;
    private DisplayImageOptions thumbOptions;
    private String cloudPassword;
    private String deviceSn;
    /**
     * Running totals grown by addCount from batch sizes, not recomputed from recordData, so each
     * removal or clear must reset the matching counter itself.
     */
    private int publicCount = 0;
    private int privateCount = 0;
    private int localCount = 0;
    @SuppressLint("SimpleDateFormat")
    public PlaybackRecordAdapter(Context context, String deviceSn) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.deviceSn = deviceSn;
        // Options for public cloud thumbnails, cloned per load so a decoder can be attached;
        // RGB_565 uses two bytes per pixel, and the same lock picture stands in while loading, for
        // an empty URI and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)
                .showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)
                .showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // The chained lookup uses the device record directly, so a device stored under this serial
        // for the current account is a precondition of constructing the adapter.
        cloudPassword = resolveCloudPassword(deviceSn);
    }
    public void setCallback(MenuActionListener callback) {
        this.callback = callback;
    }

    /**
     * A null or empty batch returns before any callback or notify; otherwise the caller's list is
     * sorted in place.
     */
    public void addRecords(List<RecordInfo> records, AdapterRecordDataInfo.AdapterRecordDataType type){
        if (records == null || records.isEmpty()){
            return;
        }

        if (recordData == null){
            recordData = new ArrayList<>();
        }
        List<AdapterRecordDataInfo> tempRecords = new ArrayList<>();
        // Only the batch is sorted, never the whole list: batch A [10:00, 12:00] becomes 12:00,
        // 10:00, and a later batch B [11:00] is appended after it, giving 12:00, 10:00, 11:00.
        Collections.sort(records, comparator);

        int count = 0;
        for (RecordInfo recordInfo : records){
            AdapterRecordDataInfo item = new AdapterRecordDataInfo();
            item.setDataType(type);
            item.setRecordInfo(recordInfo);
            tempRecords.add(item);
            ++count;
        }
        recordData.addAll(tempRecords);
        addCount(type, count);

        // onSwipeOpen gets true when no public records are held; onSwipeLeft gets true when all
        // three counters are zero.
        if (callback != null){
            callback.onSwipeOpen(getPublicCount() == 0);
            callback.onSwipeLeft(isAllEmpty());
        }

        // mark public cloud records whose mp4 file already exists locally
        ArrayList<String> downloadedFiles = RecordFileUtil.listRecordPaths(ProviderFactory.getAppProvider().getRecordPath(), ".mp4");
        // The scan covers every held record, not just the new batch, and only ever sets the flag
        // to true; a null folder listing leaves all flags unchanged. The expected name is the
        // first entry built from the serial, "C" and the start time, made relative to match the
        // listing's entries.
        for (AdapterRecordDataInfo adapterRecordDataInfo : recordData){
            if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                String path = RecordFileUtil.createRecordFileNames(adapterRecordDataInfo.getRecordInfo().getDeviceSnCode(), "C", adapterRecordDataInfo.getRecordInfo().getStartTime())[0];
                String pathOfRelative = RecordFileUtil.toRelativeRecordPath(path);
                if (downloadedFiles != null && downloadedFiles.contains(pathOfRelative)){
                    adapterRecordDataInfo.setPublicRecordDownLoaded(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Sorts newest first, by descending start time; records with equal start times keep their
     * order in the batch.
     */
    Comparator<RecordInfo> comparator = new Comparator<RecordInfo>() {
        @Override
        public int compare(RecordInfo lhs, RecordInfo rhs) {
            // Relational tests are used instead of subtracting, since the difference of two long
            // timestamps may not fit the int result.
            if (lhs.getStartTime() > rhs.getStartTime()) {
                return -1;
            }
            return lhs.getStartTime() < rhs.getStartTime() ? 1 : 0;
        }
    };

    /**
     * With no list held it returns at once and fires nothing; otherwise the list is dropped so
     * getCount reports 0, and after the resets the listener always gets onSwipeOpen(true),
     * onSwipeLeft(true) and onIndexSelected(0).
     */
    public void clear() {
        if (recordData == null) return;

        recordData.clear();
        recordData = null;
        if (selectedUuids != null){
            selectedUuids.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();

        if (callback != null && selectedUuids != null) {
            callback.onSwipeOpen(getPublicCount() == 0);
            callback.onSwipeLeft(isAllEmpty());
            callback.onIndexSelected(selectedUuids.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Same reset as clear, but onSwipeLeft is not called and the grid is not notified, so it keeps
     * drawing the old rows until some later notify.
     */
    public void clearWithoutNotify() {
        if(recordData == null) return;

        recordData.clear();
        recordData = null;
        if (selectedUuids != null){
            selectedUuids.clear();
        }

        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        if (callback != null){
            callback.onSwipeOpen(getPublicCount() == 0);
            if (selectedUuids != null){
                callback.onIndexSelected(selectedUuids.size());
            }
        }

    }

    public void removeLocalRecords() {
        if(recordData == null){
            return;
        }

        List<AdapterRecordDataInfo> tempRecords = new ArrayList<>();

        // Matches are gathered first and removed afterwards, because removing from recordData
        // inside its own for-each loop would throw ConcurrentModificationException.
        for (AdapterRecordDataInfo adapterRecordDataInfo : recordData){
            if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord){
                tempRecords.add(adapterRecordDataInfo);
            }
        }

        recordData.removeAll(tempRecords);
        // The selection map is left alone since local records are never selectable, and no
        // listener callback fires here; refreshEmptyState reports the new empty state.
        resetLocalCount();
        notifyDataSetChanged();
    }

    public void removePrivateRecords() {
        if(recordData == null){
            return;
        }

        List<AdapterRecordDataInfo> tempRecords = new ArrayList<>();
        for (AdapterRecordDataInfo adapterRecordDataInfo : recordData){
            if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord){
                tempRecords.add(adapterRecordDataInfo);
            }
        }

        // Private records are never selectable either, so only the private counter needs
        // resetting.
        recordData.removeAll(tempRecords);
        resetPrivateCount();
        notifyDataSetChanged();
    }

    /**
     * Any type other than the three handled ones adds to no counter.
     */
    private void addCount(AdapterRecordDataInfo.AdapterRecordDataType type,final int count) {
        if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            publicCount += count;
        } else if (type == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
            privateCount += count;
        } else if (type == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord) {
            localCount += count;
        }
    }

    private void resetPublicCount(){
        publicCount = 0;
    }

    private void resetPrivateCount(){
        privateCount=0;
    }

    private void resetLocalCount(){
        localCount = 0;
    }


    @Override
    public Object getItem(int position) {
        // Hands back the inner RecordInfo, not the AdapterRecordDataInfo wrapper.
        return getRecordInfo2(position);
    }


    @Override
    public int getCount() {
        return recordData == null ? 0 : recordData.size();
    }

    public RecordInfo getRecordInfo2(int pos) {
        // Returns null only when no list is held; a position outside the list throws
        // IndexOutOfBoundsException from List.get.
        return recordData == null ? null : recordData.get(pos).getRecordInfo();
    }


    private AdapterRecordDataInfo getRecordData(int pos){
        return recordData == null ? null : recordData.get(pos);
    }

    public int getPublicCount() {
        return publicCount;
    }

    public int getPrivateCount() {
        return privateCount;
    }

    public int getLocalCount() {
        return localCount;
    }

    public boolean isPublicEmpty() {
        return (publicCount == 0);
    }

    public boolean isPrivateEmpty() {
        return (privateCount == 0);
    }

    public boolean isLocalEmpty() {
        return (localCount == 0);
    }

    public boolean isPrivateAndLocalEmpty() {
        return (privateCount + localCount) == 0;
    }

    public boolean isAllEmpty(){
        return (publicCount + privateCount + localCount) == 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the data type's ordinal, or -1 when the list is absent or the position falls
        // outside it.
        if(recordData == null ){
            return -1;
        }else{
            if(position >=(recordData == null? 0:recordData.size()) || position <0){
                return -1;
            }
            return recordData.get(position).getDataType().ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        // The adapter contract requires getItemViewType to return values from 0 to 2 for views to
        // be recycled by type.
        return 3;
    }

    private final int viewTagKey = 12345;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder viewHolder;
        View view;
        int type = getItemViewType(position);
        if (convertView == null){
            viewHolder = new ItemViewHolder();
            view = inflater.inflate(R.layout.play_module_item_video_playback_grid, null);
            viewHolder.container = (RelativeLayout) view.findViewById(R.id.rl_parent);
            viewHolder.durationText = (TextView) view.findViewById(R.id.txt_video_duration);
            viewHolder.startTimeText = (TextView) view.findViewById(R.id.txt_video_start_time);
            viewHolder.checkedIcon = (ImageView) view.findViewById(R.id.photo_checked);
            viewHolder.downloadedIcon = (ImageView) view.findViewById(R.id.downloaded_icon);
            viewHolder.thumbImage = (ImageView) view.findViewById(R.id.img_pic);

            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ItemViewHolder) view.getTag();
        }

        LogUtil.d("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + type);
        RecordInfo mRecordInfo = getRecordInfo2(position);
        AdapterRecordDataInfo mRecord = getRecordData(position);
        viewHolder.durationText.setText(formatDuration(mRecordInfo));
        viewHolder.startTimeText.setText(formatStartTime(mRecordInfo));

        if (mRecord != null && mRecordInfo != null) {
            String imageUrl = mRecordInfo.getBackgroudThumbUrl();
            // Loads only for a non-empty URL when the view's stored password or URL differs from
            // the current one; a view that has never shown a public record has no password tag, so
            // the first test is true for it on every bind.
            if (!TextUtils.isEmpty(imageUrl) && ( needsPasswordUpdate(viewHolder, cloudPassword) || needsThumbUpdate(viewHolder, imageUrl) ) ) {
                viewHolder.thumbImage.setTag(imageUrlTagKey, imageUrl);
                // Public cloud pictures get the cloud password stored on the view and passed to
                // the decoder, so a later refreshPassword makes the stored tag differ and forces a
                // reload.
                if (mRecordInfo.getType().equals(RecordInfo.RecordType.PublicCloud)){
                    viewHolder.thumbImage.setTag(passwordTagKey, cloudPassword);
                    ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(context);
                    ImageLoader.getInstance().init(imageLoaderConfiguration);
                    ImageLoader.getInstance().displayImage(imageUrl, viewHolder.thumbImage, new DisplayImageOptions.Builder().cloneFrom(displayOptions)
                            .extraForDownloader(new DhFileImageDecoder(DhFileImageDecoder.passThrough(cloudPassword),deviceSn)).build(), new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The load finishes asynchronously, so the captured position is
                            // bounds-checked against the list as it stands then; the list may have
                            // been cleared or shortened in between.
                            if (recordData != null && recordData.size() !=0 && position < recordData.size() && position >=0) {
                                recordData.get(position).setThumbImageBackgroundLoaded(true);
                            }
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });

                }else {
                    // Other record types use the lazily built thumbOptions and a decoder given
                    // only the serial, and store no password tag.
                    ImageLoader.getInstance().displayImage(imageUrl, viewHolder.thumbImage, new DisplayImageOptions.Builder().cloneFrom(getThumbOptions())
                            .extraForDownloader(new DhFileImageDecoder(deviceSn)).build());
                }
            }
            // In edit mode public rows show the check icon and are dimmed to 0.66 alpha when
            // selected; while allSelected holds, binding a public row puts its uuid into
            // selectedUuids, so the map grows as rows are drawn.
            if (isEditMode()) {
                if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    viewHolder.checkedIcon.setAlpha(1.0f);
                    if(allSelected){
                        selectedUuids.put(mRecordInfo.getUuid(),true);
                        viewHolder.checkedIcon.setVisibility(View.VISIBLE);
                        viewHolder.thumbImage.setAlpha(0.66f);
                    }else {
                        viewHolder.checkedIcon.setVisibility(isSelected(mRecordInfo.getUuid()) ? View.VISIBLE : View.GONE);
                        viewHolder.thumbImage.setAlpha(isSelected(mRecordInfo.getUuid()) ? 0.66f : 1.0f);
                    }
                } else {
                    // Non-public rows are hidden while editing, since only public records can be
                    // selected.
                    viewHolder.container.setVisibility(View.GONE);
                }
            } else {
                // Restores rows hidden in edit mode; public rows are never hidden, so they need no
                // reset.
                if (type != AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()){
                    viewHolder.container.setVisibility(View.VISIBLE);
                }
                viewHolder.checkedIcon.setVisibility(View.GONE);
                viewHolder.thumbImage.setAlpha(1.0f);
            }

            // Reads the flag set by the downloaded-file scan in addRecords.
            viewHolder.downloadedIcon.setVisibility(mRecord.isPublicRecordDownLoaded() ? View.VISIBLE : View.GONE);

            final String currentTime = (String) parent.getTag(viewTagKey);
        }
        return view;
    }

    static class ItemViewHolder {
        RelativeLayout container;
        TextView durationText;
        TextView startTimeText;
        ImageView checkedIcon;
        ImageView downloadedIcon;
        ImageView thumbImage;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            if (ProviderFactory.getDMSSCompatibleProvider().isPad()){
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item_pad,null);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.play_module_query_record_list_header_item, null);
            }
            holder = new HeaderViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.titleText.setText(formatHeaderTime(position));
        return convertView;
    }

    /**
     * Truncates the start time to the hour in the default time zone, so a record starting at
     * 14:37:12 gets the header "14:00".
     */
    private String formatHeaderTime(int pos) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRecordInfo2(pos).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
    }

    @Override
    public long getHeaderId(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getRecordInfo2(position).getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    static class HeaderViewHolder {
        TextView titleText;
    }

    private boolean needsThumbUpdate(ItemViewHolder holder,String imageUrl) {
        return holder.thumbImage.getTag(imageUrlTagKey) == null || !imageUrl.equals(holder.thumbImage.getTag(imageUrlTagKey));
    }

    private boolean needsPasswordUpdate(ItemViewHolder holder,String imageUrl) {
        return holder.thumbImage.getTag(passwordTagKey) == null || !imageUrl.equals(holder.thumbImage.getTag(passwordTagKey));
    }

    /**
     * An empty stored cloud password falls back to the serial itself.
     */
    private String resolveCloudPassword(String deviceSn) {
        String password = "";
        password = DeviceDao.getInstance(context, ProviderFactory.getLogicAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSn).getCloudFreePwd();
        if (TextUtils.isEmpty(password)) {
            password = deviceSn;
        }
        return password;
    }

    /**
     * Does not notify; rows pick up the new password on their next bind, when the password tag no
     * longer matches.
     */
    public void refreshPassword() {
        cloudPassword = resolveCloudPassword(deviceSn);
    }

    /**
     * Formats as HH:mm:ss in the default time zone; a null record gives an empty string.
     */
    private String formatStartTime(RecordInfo mRecordInfo) {
        if (mRecordInfo == null) {
            return "";
        }
        Date date = new Date(mRecordInfo.getStartTime());
        return new SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(date);
    }

    /**
     * Milliseconds are truncated to whole seconds and minutes are not capped: 125,400 ms gives 125
     * s, shown as 02'05", 45,000 ms gives 45", and 3,725 s gives 62'05".
     */
    private String formatDuration(RecordInfo mRecordInfo) {
        if (mRecordInfo == null) return "";
        long duration = mRecordInfo.getEndTime() - mRecordInfo.getStartTime(); // ms
        duration = duration / 1000; // s
        long minute = duration / 60;
        long second = duration % 60;
        if (minute > 0){
            return String.format("%02d"+"'"+"%02d"+"\"", minute, second);
        }else {
            return String.format("%02d"+"\"", second);
        }
    }

    /**
     * Setting the current mode again does nothing; leaving edit mode clears the selection and
     * allSelected, while entering it keeps any earlier selection, and onSwipeRight receives the
     * new mode.
     */
    public void setEditMode(boolean mode) {
        if( (mode && editMode) || (!mode && !editMode)) {
            return;
        } else if(!mode){
            selectedUuids.clear();
            allSelected =false;
        }
        editMode =mode;
        if (callback != null) {
            callback.onSwipeRight(editMode);
        }

        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        return selectedUuids.size() > 0;
    }

    /**
     * Each selected uuid is matched to the first public record with that uuid; uuids with no match
     * are left out, and the order follows the HashMap's iteration, not the grid's order.
     */
    public ArrayList<RecordInfo> getSelectedRecords(){
        if (recordData == null || selectedUuids == null){
            return new  ArrayList<RecordInfo>();
        }
        ArrayList<RecordInfo> temp = new ArrayList<RecordInfo>();
        for(String uuid: selectedUuids.keySet()){
            for (AdapterRecordDataInfo adapterRecordDataInfo : recordData){
                if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord){
                    if (uuid.equals(adapterRecordDataInfo.getRecordInfo().getUuid())){
                        temp.add(adapterRecordDataInfo.getRecordInfo());
                        break;
                    }
                }
            }
        }
        return temp;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Positions holding non-public records change no selection but still recompute allSelected and
     * fire the callbacks.
     */
    public void toggleSelection(int pos) {

        RecordInfo mInfo = getRecordInfo2(pos);
        if (recordData == null || selectedUuids == null) return;
        if (mInfo != null && recordData.get(pos).getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            if (selectedUuids.containsKey(mInfo.getUuid())) {
                selectedUuids.remove(mInfo.getUuid());
            } else {
                selectedUuids.put(mInfo.getUuid(), true);
            }
        }
        // All is selected once the selection size reaches the public count: with 3 public records,
        // selecting all 3 gives true and dropping one gives false; with no public records, 0 >= 0
        // gives true.
        allSelected = selectedUuids.size() >= getPublicCount();

        if (callback != null){
            callback.onIndexSelected(selectedUuids.size());
            callback.onSwipeClose(allSelected);
        }

        notifyDataSetChanged();
    }

    /**
     * Absent keys give false; present keys give their stored value, which is always true as put.
     */
    public boolean isSelected(String mId) {
        if (selectedUuids == null || (selectedUuids != null && !selectedUuids.containsKey(mId))) {
            return false;
        }
        return selectedUuids.get(mId);
    }

    public boolean isAllSelected(){
        return allSelected;
    }

    /**
     * The flag is only stored and returned; nothing shown here reads it.
     */
    public boolean isCheckEnabled(){
        return checkEnabled;
    }
    public void setCheckEnabled(boolean enabled){
        checkEnabled =enabled;
    }

    /**
     * Gives listeners the empty state after removeLocalRecords or removePrivateRecords, which fire
     * no callbacks themselves.
     */
    public void refreshEmptyState() {
        if (callback != null) {
            callback.onSwipeLeft(isAllEmpty());
        }
        notifyDataSetChanged();
    }

    /**
     * Built once on first use with the same settings as displayOptions, but kept as a separate
     * instance.
     */
    public DisplayImageOptions getThumbOptions() {
        if (thumbOptions == null) {
            thumbOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)
                    .showImageForEmptyUri(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)
                    .showImageOnFail(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_lock_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return thumbOptions;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows are inserted or removed.
        return position;
    }
}
