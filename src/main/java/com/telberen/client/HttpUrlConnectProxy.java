/*
 * Keeps one native HTTP connection handle and forwards calls on it to the TelberenClient native
 * library loaded when the class initialises. The constructor only splits host and port.
 * createConnection must succeed before setAuth or request do anything, and close releases the
 * handle. A handle of 0 means not connected or already closed, and every instance method checks
 * for it before calling native code.
 */
package com.telberen.client;

public class HttpUrlConnectProxy {
    /**
     * Zero until createConnection gets a non-zero handle from native code; close sets it back to
     * zero.
     */
    private long mHandle = 0;
    private String m_strHost;
    private int    m_iPort;
    private int    m_iHttps;
    private BaseLogger logger = TelberenClientEnvironment.getLogger();
    static
    {
        // A load failure is only printed, so the class still initialises, but any later native
        // method call then throws UnsatisfiedLinkError.
        try
        {
            System.loadLibrary("TelberenClient");
            System.out.println("RestApi----TelberenClient 加载成功");
        }
        catch (Throwable e)
        {
            System.err.println("RestApi----TelberenClient 库加载异常  " + e.toString());
        }

    }
    public HttpUrlConnectProxy(String strHost,int Https){

        m_iHttps = Https;
        // Splits at the first colon, so "example.com:8443" gives host "example.com" and port 8443.
        // Non-numeric text after the colon makes parseInt throw NumberFormatException. Without a
        // colon the port is 443 when Https > 0, else 80.
        if (strHost.contains(":")){
            m_strHost = strHost.substring(0,strHost.indexOf(":"));
            m_iPort = Integer.parseInt(strHost.substring(strHost.indexOf(":")+1,strHost.length()));
        }else {
            m_strHost = strHost;
            if (Https >0)
                m_iPort = 443;
            else
                m_iPort =80;
        }
    }

    public boolean createConnection(){
        logger.d("HttpUrlConnectProxy createConnection host["+m_strHost+"],port["+ m_iPort +"],https["+m_iHttps+"]\n");
        mHandle =  createConnection(m_strHost,m_iPort,m_iHttps);
        logger.d("HttpUrlConnectProxy createConnection handle["+mHandle+"]");
        // Native code returns 0 when it could not open the connection.
        if (mHandle == 0)
            return false;
        return true;

    }

    public void setAuth(String UserName,String Pwd){
        if (0==mHandle){
            logger.e("setAuth mHandle is null\n");
            return;
        }

        setAuth(UserName,Pwd,mHandle);
    }

    public HttpUrlConnectProxyResponse request(String url_path,String Method,String auth_header,String body,String content_type,boolean Gzip ,int connectTimeOut,int readTimeOut){
        if (0==mHandle){
            logger.e("request mHandle is null\n");
            return null;
        }
        // An empty response object is passed into native code, which fills it. It is returned only
        // when the native call reports success; otherwise null is returned, just as when there is
        // no handle.
        HttpUrlConnectProxyResponse res = new HttpUrlConnectProxyResponse();

       if (!request(mHandle,url_path,Method,auth_header,body,content_type,Gzip,res,connectTimeOut, readTimeOut)){
           logger.e("request failed,url["+url_path+"]\n");
           return null;
       }
        return res;
    }

    public void close(){
        logger.d("request call  closed function \n");
        if (0==mHandle){
            logger.e("request mHandle already closed\n");
            return;
        }

        destroy(mHandle);
        // Zeroing the handle makes a second close a logged no-op, and later setAuth or request
        // calls are refused.
        mHandle = 0;
    }

    private static native long createConnection(String strHost,int iPort,int iHttps);
    private static native boolean request(long Handle,String url_path,String Method,String auth_header,String body,String content_type,boolean Gzip,HttpUrlConnectProxyResponse res,int connectTimeOut,int readTimeOut);
    private static native boolean setAuth(String UserName,String Pwd,long Handle);
    private static native void destroy(long Handle);
    protected static native void setLogLevel(int iLogLevel);
    protected static native void setCaInfo(boolean bCaVerifyPeer,String strCaCertPath);
    protected static native void cleanAll();
    protected static native void refreshLongLives();
}
