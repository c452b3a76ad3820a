// Stand-in for the vendor library libAudioCapture.so (Java side of the JNI bridge in
// stubs/native/AudioCapture.c): a microphone with nothing to hear. Between start and stop it
// hands the listener 20 ms buffers of silent 16-bit PCM at the rate and channel count given to
// create.
package nativebridge;

import com.lorreno.common.AudioCaptureListener;

public final class AudioCaptureNatives {
    private static int channels = 1;
    private static int rate = 8000;
    private static Object listener;
    private static Thread worker;

    private AudioCaptureNatives() {
    }

    public static synchronized void create(int channel, int format, int sampleRate) {
        channels = channel > 0 ? channel : 1;
        rate = sampleRate > 0 ? sampleRate : 8000;
    }

    public static synchronized void setListener(Object l) {
        listener = l;
    }

    public static synchronized boolean start() {
        if (worker != null) {
            return true;
        }
        final int size = rate * channels * 2 / 50;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    Object l;
                    synchronized (AudioCaptureNatives.class) {
                        l = listener;
                    }
                    if (l instanceof AudioCaptureListener) {
                        ((AudioCaptureListener) l).onAudioCapture(new byte[size], size);
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "AudioCapture");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    public static synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
