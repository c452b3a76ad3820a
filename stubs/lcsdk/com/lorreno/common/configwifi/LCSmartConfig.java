// Stand-in for the vendor SDK's Wi-Fi provisioning (com.lorreno.common.configwifi.LCSmartConfig).
// Nothing is broadcast and no pairing tones are encoded: startConfig keeps the request and, when
// asked for the sound file, writes a valid silent WAV (16-bit mono, 1 s) at the given path, which
// the app then plays; stopConfig ends the request.
package com.lorreno.common.configwifi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LCSmartConfig {
    public enum ConfigType {
        LCConfigWifi_Type_ALL,
    }

    private static final int SAMPLE_RATE = 16000;
    private static volatile String sSsid;
    private static volatile boolean sRunning;

    /**
     * @param writeWav     whether the sound file is written to wavPath
     * @param duration     how long the provisioning runs, in ms
     * @param repeat       how often the sound is meant to repeat
     * @return 0, or -1 when the sound file cannot be written
     */
    public static int startConfig(String serialNo, String ssid, String password, String capabilities,
                                  ConfigType type, String wavPath, boolean writeWav, int duration, int repeat) {
        sSsid = ssid;
        sRunning = true;
        if (!writeWav) {
            return 0;
        }
        try {
            writeSilentWav(new File(wavPath));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void stopConfig() {
        sRunning = false;
        sSsid = null;
    }

    private static void writeSilentWav(File f) throws IOException {
        int dataSize = SAMPLE_RATE * 2;
        byte[] out = new byte[44 + dataSize];
        put(out, 0, "RIFF");
        le32(out, 4, 36 + dataSize);
        put(out, 8, "WAVE");
        put(out, 12, "fmt ");
        le32(out, 16, 16);
        le16(out, 20, 1);
        le16(out, 22, 1);
        le32(out, 24, SAMPLE_RATE);
        le32(out, 28, SAMPLE_RATE * 2);
        le16(out, 32, 2);
        le16(out, 34, 16);
        put(out, 36, "data");
        le32(out, 40, dataSize);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(out);
        }
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void le32(byte[] b, int at, int v) {
        le16(b, at, v);
        le16(b, at + 2, v >> 16);
    }
}
