/*
 * Static facade over one native network-test client. init creates the client from a host and port
 * and keeps its handle in the static field mHttpClient, which every later wrapper passes to its
 * native counterpart; unInit destroys the client and sets the field back to 0. Because the handle
 * is static, all callers in the process share the same client. The delay and speed wrappers supply
 * fixed request paths and JSON bodies before calling native code. md5hex is a standalone helper
 * that turns a string into a hex MD5 digest.
 */
package com.lorreno.common;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 *该类为网络检测JAVA层共用接口
 */
public class WifiCheck {
    private static final String TAG = "WifiCheck";
    private static String mHost;
    private static int mPort;
    /**
     * Native client handle from createObject; it is 0 before init runs and again after unInit.
     */
    private static long mHttpClient;

    private WifiCheck() {
    }

    static {
        Throwable t = null;
        // Both libraries load when the class is first initialized. A failure is only printed to
        // stderr and not rethrown, so the class still initializes and the error shows up later as
        // UnsatisfiedLinkError from the first native call.
        try {
            java.lang.System.loadLibrary("gnustl_shared");
            java.lang.System.loadLibrary("WifiCheck");
        } catch (Throwable e) {
            t = e;
            java.lang.System.err.println("WifiCheck LoadLibrary Exception "
                    + t.toString());
        }
    }

    /**
     * 创建Native对象。
     * @param host
     * @param port
     * @return
     */
    private static native long createObject(String host, int port);

    private static native void destroyObject(long handle);

    private static native int getNetworkDelayTime(String url, String body,
                                                  int timeout, long handle);

    private static native int getDownloadSpeed(String url, String body,
                                               long handle);

    private static native int getUploadSpeed(String url, byte[] body,
                                             long handle);

    private static native void setTimeout(int connect_timeout, int read_timeout, long handle);

    private static native void setResultCallBack(ResultCallBack obj,
                                                 long handle);

    private static native void setAuth(String transId, String auth,
                                       long handle);

    /**
     * 初始化函数
     * <p>被调次序：init-->setTimeout-->setResultCallBack(可选)-->getNetworkDelayTime etc
     * @param host 服务器地址
     * @param port 端口
     */
    public static void init(String host, int port) {
        Log.d("WifiCheck", "init host:" + host + ",port:" + port);
        // The returned handle is the one every wrapper below forwards without checking it, so init
        // must come before all of them.
        mHttpClient = createObject(host, port);
    }

    /**
     * 反初始化函数
     */
    public static void unInit() {
        WifiCheck.destroyObject(mHttpClient);
        // After zeroing, later calls hand 0 to native code rather than the handle that was just
        // freed.
        mHttpClient = 0;
    }

    /**
     * 验证相关函数
     * <p>被调次序：init-->setAuth
     * @param transId 事务Id
     * @param auth 验证参数
     */
    public static void setAuth(String transId, String auth) {
        WifiCheck.setAuth(transId, auth, mHttpClient);
    }

    /**
     * 设置超时
     * <p>被调次序：init-->setTimeout
     * @param connect_timeout 连接超时
     * @param read_timeout 读取超时
     */
    public static void setTimeout(int connect_timeout, int read_timeout) {
        WifiCheck.setTimeout(connect_timeout,read_timeout, mHttpClient);
    }

    /**
     * 设置结果回调函数
     * <p>被调次序：init-->setTimeout-->setResultCallBack(可选)
     * @param obj 回调函数,obj回调函数接口
     */
    public static void setResultCallBack(ResultCallBack obj) {
        WifiCheck.setResultCallBack(obj, mHttpClient);
    }

    /**
     * 检测网络延时
     * <p>被调次序：init-->setTimeout-->setResultCallBack(可选)-->getNetworkDelayTime
     * @param count 单位次数
     * @return 网络延时
     */
    public static int getNetworkDelayTime(int count) {
        // The path and JSON body are fixed here, and count is handed to the native call as its
        // third argument.
        return WifiCheck.getNetworkDelayTime("/speed/file/start", "{\"size\":32500}",
                count, mHttpClient);
    }

    /**
     * 检测网络带宽
     * <p>被调次序：init-->setTimeout-->setResultCallBack(可选)-->-->getDownloadSpeed
     * @param filesize 文件大小(字节),不大于5MB(5242880)
     * @return 网络带宽
     */
    public static int getDownloadSpeed(int filesize) {
        // Requests above the cap are clamped, so 8,000,000 bytes becomes 5,242,880 (5 * 1024 *
        // 1024). Zero or negative sizes pass through unchanged.
        if (filesize > 5 * 1024 * 1024) {
            Log.e(TAG, "filesize is too large, so use the maxsize:5M");
            filesize = 5 * 1024 * 1024;
        }
        // With filesize 1024, the body becomes {"filesize":1024}.
        String data = "{\"filesize\":" + filesize + "}";
        return WifiCheck.getDownloadSpeed("/speed/file/download",data, mHttpClient);
    }

    /**
     * 检测网络上传带宽
     * <p>被调次序：init-->setTimeout-->setResultCallBack(可选)--> getUploadSpeed
     * @param b 字节
     * @return 网络上传带宽
     */
    public static int getUploadSpeed(byte[] b) {
        // The caller's byte array is passed unchanged as the body for a fixed upload path.
        return WifiCheck.getUploadSpeed("/speed/file/upload/0",b, mHttpClient);
    }
    
    /**
     * Hashes the string's bytes, taken in the platform default charset, and returns lowercase hex.
     * A 16-byte MD5 digest always gives 32 characters. Returns null if MD5 is unavailable, and a
     * null password throws NullPointerException.
     */
    public static String md5hex(String password) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bs = messageDigest.digest(password.getBytes());
            StringBuilder s = new StringBuilder(bs.length * 2);
            for (int i = 0; i < bs.length; i++) {
                // Masking maps the signed byte onto 0 to 255. For example, byte -1 becomes 255 and
                // prints as ff rather than ffffffff.
                int b = 0xFF & bs[i];
                // Single-digit values get a leading zero so each byte takes exactly two
                // characters: 10 gives 0a, not a.
                if (b < 0x10) {
                    s.append('0');
                }
                s.append(Integer.toHexString(b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
