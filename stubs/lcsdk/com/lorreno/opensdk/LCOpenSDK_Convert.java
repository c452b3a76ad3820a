// Stand-in for the vendor SDK's record converter (com.lorreno.opensdk.LCOpenSDK_Convert). No
// container is rewritten: the input file's bytes are copied to the output file on a worker
// thread, with progress 0..100 reported to the listener; a missing input or a write failure is
// reported through onConvertError, and stopConvert ends the copy (ERROR_STOPPED) and removes the
// partial output.
package com.lorreno.opensdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LCOpenSDK_Convert {
    public static final int ERROR_INPUT = 1;
    public static final int ERROR_OUTPUT = 2;
    public static final int ERROR_STOPPED = 3;

    private int mIndex;
    private volatile LCOpenSDK_ConvertListener mListener;
    private volatile Thread mWorker;

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setListener(LCOpenSDK_ConvertListener listener) {
        mListener = listener;
    }

    /** Starts the copy; false when one is already running. */
    public synchronized boolean startConvert(final String inputPath, final String outputPath, final int mode) {
        if (mWorker != null) {
            return false;
        }
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(inputPath, outputPath);
                synchronized (LCOpenSDK_Convert.this) {
                    if (mWorker == Thread.currentThread()) {
                        mWorker = null;
                    }
                }
            }
        }, "LCOpenSDK_Convert");
        mWorker.start();
        return true;
    }

    public synchronized void stopConvert() {
        if (mWorker != null) {
            mWorker.interrupt();
            mWorker = null;
        }
    }

    private void copy(String inputPath, String outputPath) {
        File in = new File(inputPath);
        File out = new File(outputPath);
        if (!in.isFile()) {
            error(ERROR_INPUT);
            return;
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        long total = Math.max(in.length(), 1);
        long done = 0;
        int reported = -1;
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            progress(0);
            reported = 0;
            for (int n; (n = is.read(buf)) > 0; ) {
                if (Thread.currentThread().isInterrupted()) {
                    os.close();
                    out.delete();
                    error(ERROR_STOPPED);
                    return;
                }
                os.write(buf, 0, n);
                done += n;
                int p = (int) (done * 100 / total);
                if (p != reported && p < 100) {
                    progress(p);
                    reported = p;
                }
            }
        } catch (IOException e) {
            out.delete();
            error(ERROR_OUTPUT);
            return;
        }
        progress(100);
    }

    private void progress(int p) {
        LCOpenSDK_ConvertListener l = mListener;
        if (l != null) {
            l.onConvertProgress(mIndex, p);
        }
    }

    private void error(int e) {
        LCOpenSDK_ConvertListener l = mListener;
        if (l != null) {
            l.onConvertError(mIndex, e);
        }
    }
}
