/*
 * Builds a combined group avatar from up to four channel thumbnails, with a placeholder drawable
 * for each channel that has none. init must run first, because loadGroupAvatar silently returns
 * while the context or thread pool is unset. Each load reads and decodes files on a pool thread,
 * then posts the combine step to the caller's Handler, so the shared builder is configured on that
 * handler's thread. The per-group bitmap map is read and written only through getCachedBitmap and
 * putCachedBitmap.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.widget.combinebitmap.CombineBitmap;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.WechatLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.OnProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupAvatarLoader {
    private Context context;
    private ExecutorService executor;
    private Builder combineBuilder;
    /**
     * Keyed by group id; ConcurrentHashMap rejects nulls, so putting a null bitmap throws
     * NullPointerException.
     */
    ConcurrentHashMap<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();

    private GroupAvatarLoader() {

    }

    /**
     * Class initialization creates the single instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final GroupAvatarLoader instance = new GroupAvatarLoader();
    }

    public static GroupAvatarLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        this.context = context;
        this.combineBuilder = CombineBitmap.init(context);
        // Pool size is processors minus one, capped at 4 and raised to at least 2: 8 processors
        // give min(7, 4) = 4, and 2 processors give max(2, 1) = 2.
        this.executor = Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)));
    }

    /**
     * Loads already queued still run; clearing the field makes later loadGroupAvatar calls return
     * early until init is called again.
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void loadGroupAvatar(final Handler handler, final ImageView imageView, final Group group, final OnProgressListener progressListener) {
        // No bitmap is built and the progress listener is not called.
        if (null == context || null == executor) {
            return;
        }
        // These options affect only placeholder decodes: inSampleSize stays at its default for
        // zero or five-plus channels, is 1 for one channel, and is 2 (half width and height) for
        // two to four.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Integer> channelIds = group.getChannelIds();
                final List<Bitmap> bitmaps = new ArrayList<>();

                // With no channels, a single placeholder is added and the loop below runs zero
                // times.
                if (channelIds.size() == 0) {
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options);
                    bitmaps.add(bmp);
                } else if (channelIds.size() == 1) {
                    options.inSampleSize = 1;
                } else if (channelIds.size() < 5) {
                    options.inSampleSize = 2;
                }

                // At most the first four channels are used.
                for (int i = 0; i < channelIds.size() && i <= 3; i++) {
                    Bitmap bitmap = null;
                    if (group.getChannelMap() != null && group.getChannelMap().get(channelIds.get(i)) != null) {
                        String channelNameStr = group.getChannelMap().get(channelIds.get(i));
                        // Expects at least four " - "-separated parts: for "a - b - 3 - 1234" the
                        // channel number is "3" and the serial parses to 1234; a non-numeric
                        // fourth part throws NumberFormatException.
                        String[] tempLong = channelNameStr.split(" - ");
                        if (tempLong.length >= 4) {
                            String chnNUmber = tempLong[2];
                            String devSN = tempLong[3];
                            // Channel ids above 1000000 pass true as the provider's third
                            // argument.
                            boolean isEvtSrv = channelIds.get(i) > 1000000;
                            String chnName = ProviderFactory.getDMSSPlayCompatibleProvider().getChannelThumbPath(chnNUmber, Integer.parseInt(devSN), isEvtSrv);
                            File file = new File(chnName);
                            if (file.exists()) {
                                bitmap = BitmapHelper.getImage(file.getPath(), 100, 100);
                            }
                        }
                    }

                    // Every used slot gets a bitmap, so a non-empty group yields min(channels, 4)
                    // images.
                    if (null != bitmap) {
                        bitmaps.add(bitmap);
                    } else {
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_list_favorite_noimage_bg, options);
                        bitmaps.add(bmp);
                    }
                }
                final Bitmap[] bmpsArray = bitmaps.toArray(new Bitmap[bitmaps.size()]);
                // The builder is one shared instance, so its settings are applied here on the
                // handler's thread: a size of 180 and a gap of 3 in the page background color.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        combineBuilder.setLayoutManager(new WechatLayoutManager())
                                .setSize(180)
                                .setGap(3)
                                .setGapColor(context.getResources().getColor(R.color.color_common_all_page_bg))
                                .setBitmaps(bmpsArray)
                                .setGroupId(group.getGroupId())
                                .setImageView(imageView)
                                .setOnProgressListener(progressListener)
                                .build();
                    }
                });
            }
        });
    }

    /**
     * Returns null when nothing is stored for the id.
     */
    public Bitmap getCachedBitmap(int groupId) {
        Bitmap bitmap = bitmapCache.get(groupId);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    public void putCachedBitmap(int groupId, Bitmap bitmap) {
        bitmapCache.put(groupId, bitmap);
    }
}
