/*
 * Downloads an image by URL with Universal Image Loader and, once it arrives, stores it as a JPEG
 * named after the current user in the face picture directory. The account's stored icon MD5 is
 * refreshed only when that write succeeds. The callback gets the bitmap after every completed
 * load, but the failure and cancel hooks are empty, so it is never called for those outcomes.
 */
package com.mm.android.base.device;

import android.graphics.Bitmap;
import android.view.View;

import com.mm.android.base.util.AccountStore;
import com.mm.android.cloud2.ProviderFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarHelper {

    public interface AvatarCallback {
        void onAvatarLoaded(Bitmap avatar);
    }

    public static void loadAvatar(final AvatarCallback callback, String url) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The file name is the user id as text plus .jpg; for example, user id 1234 gives
                // 1234.jpg.
                String name = String.valueOf(ProviderFactory.getAccountProvider().getUserId()).toLowerCase();
                String defileName = name + ".jpg";
                boolean saved = saveBitmap(AccountStore.getFacePicturePath(), bitmap, defileName);
                // The MD5 comes from the current user info's icon, not from the downloaded bytes.
                if (saved) {
                    ProviderFactory.getAccountProvider().updateIconMd5(ProviderFactory.getAccountProvider().getUserInfo().getUserIcon().avatarMD5);
                }
                // The bitmap is delivered even when saving failed.
                if (callback != null) {
                    callback.onAvatarLoaded(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Returns true only after compress, flush and close all finish. If an existing file cannot be
     * deleted, it returns false and the old file stays in place.
     */
    private static boolean saveBitmap(String path, Bitmap bitmap, String avatarFileName) {
        File avatarFile = new File(path, avatarFileName);
        if (avatarFile.exists()) {
            if (!avatarFile.delete()) {
                return false;
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(avatarFile);
            // Quality 100 is the maximum for JPEG; an exception is printed and the stream is
            // closed in the finally block.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
