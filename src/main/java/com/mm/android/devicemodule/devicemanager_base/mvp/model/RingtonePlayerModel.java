/*
 * Uploads a ring to a device and plays raw ring audio locally through one MediaPlayer owned by the
 * instance. uploadRing sends an UploadRingRequest through the SaaS provider and posts the boolean
 * result with what 1. uploadRingData writes the bytes to a temp file in a folder named by
 * sessionId, then resets, prepares and starts the player on that file. cancelUpload stops the
 * player if it is playing and deletes the folder, so the player, the folder and sessionId are
 * state shared by the three methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class RingtonePlayerModel implements RingUploadModel {
    private RxThread rxThread = new RxThread();
    private final int timeout=45000;
    MediaPlayer player = new MediaPlayer();
    ArrayList<String> tempFiles = new ArrayList<>();
    /**
     * Fixed for the life of the instance, so every temp file lands in the same folder and
     * cancelUpload can remove them all at once.
     */
    UUID sessionId = UUID.randomUUID();

    @Override
    public void uploadRing(String deviceSn, int channel, UploadRingRequest uploadRingRequest, Handler handler) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Channel -1 is sent as an empty string and any other channel as its decimal text.
                // This call passes 60000 rather than the timeout field.
                boolean aBoolean = ProviderFactory.getSaasProvider().uploadRing(deviceSn,channel==-1?"":channel+"" , uploadRingRequest, 60000);
                LogUtil.d("mlarsen","addRingtoneSound result:"+aBoolean+"--handler:"+handler);
                if(handler!=null)
                    handler.obtainMessage(1,aBoolean).sendToTarget();

            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void uploadRingData(final byte[] ringData, Handler handler) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("AudioPlayer", "playSound.doTask begin, audio data length:" + ringData.length,null);

                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    // Any failure while writing the file or setting up the player is logged and
                    // ends the task without playing. This method never posts a handler message,
                    // even on success.
                    String tmpFilePath = writeBytesToTempFile(ringData);
                    LogHelper.d("AudioPlayer", "CustonRingRecordModel, path:" + tmpFilePath, null);
                    // reset lets the same player be reused for each new clip. prepare blocks until
                    // it finishes, so start runs only after it returns.
                    player.reset();
                    player.setDataSource(tmpFilePath);
                    player.prepare();

                }catch (Exception e) {
                    LogHelper.d("AudioPlayer", "playSound.doTask, exception...", null);
                    e.printStackTrace();
                    return;
                }
                // Start runs only when writing and preparing succeeded above.
                player.start();
            }
        };
        rxThread.createThread(rx);
    }


    @Override
    public void cancelUpload() {
        // Stop and release happen only while the player is playing; a paused or merely prepared
        // player is neither stopped nor released.
        if(player.isPlaying()) {
            player.stop();
            player.release();
        }
        // The session folder is deleted whether or not anything was playing.
        FileUtils.deleteDirectory(Environment.getExternalStorageDirectory().getPath()+"/"+sessionId.toString());
    }

    public String writeBytesToTempFile(byte[] ringData) throws IOException {
        String filePath = null;
        try {
            // If the folder cannot be created, mkdirs does not throw. createNewFile below then
            // fails and is only logged, and FileOutputStream throws, which propagates to the
            // caller.
            filePath = Environment.getExternalStorageDirectory().getPath()+"/"+sessionId.toString();
            File fileIoTmp = new File(filePath);
            if(!fileIoTmp.exists()){
                fileIoTmp.mkdirs();
            }
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "writeBytesToFile, failed to create tmp file, exception...", null);
            e.printStackTrace();
        }

        // Each file is named by the current time in milliseconds inside the session folder, so two
        // writes in the same millisecond would share one file.
        filePath = filePath + "/" + System.currentTimeMillis();
        LogHelper.d("AudioPlayer", "writeBytesToFile, final path:" + filePath, null);
        File tempFile = new File(filePath);
        if (!tempFile.exists())
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        OutputStream os = new FileOutputStream(filePath);
        InputStream is = new ByteArrayInputStream(ringData);
        try {
            // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte clip is
            // written as 1024, 1024 and 452 bytes.
            byte buf[] = new byte[1024];
            int len = 0;
            do {
                if ((len = is.read(buf)) == -1)
                    break;
                os.write(buf, 0, len);

            } while (true);
        } finally {
            // Streams are closed whether or not the copy succeeded.
            is.close();
            os.close();
        }
        // The full path is returned, and uploadRingData hands it to setDataSource.
        return filePath;
    }

}
