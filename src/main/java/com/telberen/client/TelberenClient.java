/*
 * Sends signed REST requests to one configured host over HTTP or HTTPS and turns each reply into a
 * response object created by the request itself. Callers set the host and credentials first, then
 * call one of the request entry points. Each entry point makes one attempt and may retry once
 * using the date header the server returned, and it parses the body only when the final status is
 * 200. Attempts run either through a plain HttpURLConnection (with or without timing capture) or
 * through HttpUrlConnectProxy. The reflective request method maps a nested RequestData object to
 * its enclosing request class and leaves the outcome in per-thread error fields.
 */
package com.telberen.client;

import com.telberen.utils.Utils;
import com.telberen.utils.ssl.NoSSLv3SocketFactory;
import com.telberen.utils.ssl.TrustAllX509HostnameVerifier;
import com.telberen.utils.ssl.TrustAllX509TrustManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class TelberenClient {
	/**
	 * Copied from the environment when the client is built, so a later
	 * TelberenClientEnvironment.setLogger call does not reach clients that already exist.
	 */
	private BaseLogger logger;
    private String host;
	/**
	 * Only PROTO_HTTPS is ever compared; any other protoType value still gets HTTPS when the host
	 * string ends in ":443".
	 */
	public static int PROTO_HTTP = 0;
	public static int PROTO_HTTPS = 1;
    private int protoType;
    /**
     * Empty until one of the auth setters runs; username, password and sessionid are passed to
     * sign on every attempt.
     */
    private String username = "";
    private String password = "";
    private String sessionid = null;
    /**
     * Per-thread outcome of the reflective request; getErrorCode unboxes this value, so it must
     * only be called on a thread that has already run that method.
     */
    private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
    private ThreadLocal<String> errorDesc = new ThreadLocal<String>();

    public TelberenClient(){
    	logger = TelberenClientEnvironment.getLogger();
    }

    /**
     * Holder idiom: the TLS context is built the first time requestOnce reads
     * SingletonHolder.context. If getInstance throws, context stays null; if init throws, an
     * uninitialized context remains. In either case only the stack trace is printed.
     */
    private static class SingletonHolder  
    {  
        // 在内存中初始化一个对象实例,每个HsviewClient实例都使用该全局实例  
        private static SSLContext context;
        static {
				try {
					context = SSLContext.getInstance("TLS");
					// Null key managers mean no client certificate is offered, and a null
					// SecureRandom lets the JSSE use its default source; trust decisions come from
					// TrustAllX509TrustManager.getInstance().
					context.init(null, TrustAllX509TrustManager.getInstance(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
    }

    /**
     * The host may carry a port, e.g. "api.example:8080". It is also handed to the static
     * TrustAllX509TrustManager.setHost, which is not tied to this instance.
     */
    public void setHost(String host, int protoType){
        this.host = host;
        this.protoType = protoType;
        TrustAllX509TrustManager.setHost(host);
    }

    /**
     * Stores the lowercase hex MD5 of the password, which is the form sign receives.
     * setAuthWithMd5 expects a value that is already hashed.
     */
    public void setAuth(String username, String password){
        this.username = username;
        this.password = Utils.md5hex(password).toLowerCase();
    }
    
    public void setAuthWithMd5(String username, String password){
    	this.username = username;
        this.password = password;
    }
    
    public void setSessionId(String sessionId){
        sessionid = sessionId;
    }

    /**
     * The password is stored exactly as given, not hashed. Example: domainId "d1" and user "bob"
     * give the username "d1/bob".
     */
    public void setDomainAuth(String domainId, String username, String password){
        this.username = domainId + "/" + username;
        this.password = password;
    }

    public int getErrorCode(){
        return errorCode.get();
    }

    public String getErrorDesc(){
        return errorDesc.get();
    }

    /**
     * Works only on a nested class named RequestData. It instantiates the enclosing class through
     * its no-arg constructor and assigns the object to that class's public field data. It returns
     * the response's public data field when the HTTP status is 200 and the API code is 1000 or 0.
     * Otherwise it returns null, and errorCode holds the API code, the HTTP status, or -1 for
     * wrong input, a build or sign failure, or any caught exception.
     */
    @SuppressWarnings("unchecked")
	public <T> T request(Object requestData, int timeoutMili) throws IOException{
        String className = requestData.getClass().getName();
        if(!className.endsWith("$RequestData")){
            errorCode.set(-1);
            errorDesc.set("wrong input object");
            return null;
        }
        // Strips the 12-character suffix, e.g. "com.a.Login$RequestData" becomes "com.a.Login".
        String requestClassName = className.substring(0, className.length() - "$RequestData".length());
        try {
            TelberenRequest request = (TelberenRequest) Class.forName(requestClassName).newInstance();
            request.getClass().getField("data").set(request, requestData);
            TelberenResponse response = request(request, timeoutMili);
            if( response != null  ){
                if(response.getCode() == 200){
                    // Both 1000 and 0 count as success. The code and description are still
                    // recorded, so callers can read them after a successful call.
                    if( response.getApiRetCode() == 1000 || response.getApiRetCode() == 0){
                        errorCode.set(response.getApiRetCode());
                        errorDesc.set(response.getApiRetDesc());
	                    return (T)(response.getClass().getField("data").get(response));
                    }else{
                        errorCode.set(response.getApiRetCode());
                        errorDesc.set(response.getApiRetDesc());
                    }
                }else{
                    errorCode.set(response.getCode());
                    errorDesc.set(response.getDesc());
                }

            } else {
                errorCode.set(-1);
                errorDesc.set("request build or sign fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode.set(-1);
            errorDesc.set(e.toString());
        }
        return null;
    }

    /**
     * At most one retry, and only the retry's result is kept. A 412 is resent when a date came
     * back. A 401 is resent only for URIs starting with "/device" that also carried a date. The
     * date is passed to sign as dateHeader. Returns null when the first attempt fails to build or
     * sign.
     */
    public <T extends TelberenResponse> T request(TelberenRequest request, int timeoutMili) throws IOException{
    	TelberenResponse response = requestOnce(request, timeoutMili, null);
    	if( response != null ){
    		if( response.getCode() == 412){
    			if( response.getDateStr() != null){
    				logger.w("Response 412, request again with date[" + response.getDateStr() + "]");
    				response = requestOnce(request, timeoutMili, response.getDateStr());
    			}
    		}else if(response.getCode() == 401 &&
    				request.getUri().startsWith("/device") &&
    				response.getDateStr() != null){
    			logger.w("Dms response 401, request again with date[" + response.getDateStr() + "]");
    			response = requestOnce(request, timeoutMili, response.getDateStr());
    		}
    		logger.i("Response: " + response.getCode() + " " + response.getDesc());
    		if( response.getCode() == 200 ){
    			response.parse();
    		}
    	}
    	
    	return (T)response;
    }
    
    /**
     * Same retry rules as request, with timing captured. Each attempt that reaches a status code
     * overwrites ssl_timeout[0] and api_timeout[0], so after a retry they describe the second
     * attempt. Both arrays need at least one element, and uri is forwarded to sign as its last
     * argument.
     */
    public <T extends TelberenResponse> T request_cost(
    		TelberenRequest request, 
    		int timeoutMili, 
    		long[] ssl_timeout, 
    		long[] api_timeout, 
    		String uri) throws IOException {
    	
    	TelberenResponse response = requestOnce_cost(request,ssl_timeout,api_timeout,timeoutMili, null, uri);
    	if( response != null ){
    		if( response.getCode() == 412){
    			if( response.getDateStr() != null){
    				logger.w("Response 412, request again with date[" + response.getDateStr() + "]");
    				response = requestOnce_cost(request,ssl_timeout, api_timeout, timeoutMili, response.getDateStr(), uri);
    			}
    		}else if(response.getCode() == 401 &&
    				request.getUri().startsWith("/device") &&
    				response.getDateStr() != null){
    			logger.w("Dms response 401, request again with date[" + response.getDateStr() + "]");
    			response = requestOnce_cost(request, ssl_timeout, api_timeout, timeoutMili, response.getDateStr(), uri);
    		}
    		// A retry can return null when build or sign fails, hence the second check.
    		if( response != null ) {
    			logger.i("Response: " + response.getCode() + " " + response.getDesc());
    			if( response.getCode() == 200 ){
    				response.parse();
    			}
    		}
    	}
    	
    	return (T)response;
    }
    

    /**
     * Same retry and timing rules as request_cost, but each attempt goes through
     * HttpUrlConnectProxy instead of a raw connection.
     */
    public <T extends TelberenResponse> T requestEx(
    		TelberenRequest request, 
    		int timeoutMili, 
    		long[] ssl_timeout, 
    		long[] api_timeout, 
    		String uri) throws IOException {
    	
    	TelberenResponse response = requestOnce_costEx(request,ssl_timeout,api_timeout,timeoutMili, null, uri);
    	if( response != null ){
    		if( response.getCode() == 412){
    			if( response.getDateStr() != null){
    				logger.w("Response 412, request again with date[" + response.getDateStr() + "]");
    				response = requestOnce_costEx(request,ssl_timeout, api_timeout, timeoutMili, response.getDateStr(), uri);
    			}
    		}else if(response.getCode() == 401 &&
    				request.getUri().startsWith("/device") &&
    				response.getDateStr() != null){
    			logger.w("Dms response 401, request again with date[" + response.getDateStr() + "]");
    			response = requestOnce_costEx(request, ssl_timeout, api_timeout, timeoutMili, response.getDateStr(), uri);
    		}
    		if( response != null ) {
    			logger.i("Response: " + response.getCode() + " " + response.getDesc());
    			if( response.getCode() == 200 ){
    				response.parse();
    			}
    		}
    	}
    	
    	return (T)response;
    }
    

	/**
	 * Calls build, opens the connection, lets sign add its headers, sends the body for POST, then
	 * reads the whole reply only on status 200. Any other status yields a response with an empty
	 * body. Returns null on build or sign failure, and network errors propagate as IOException.
	 */
	private TelberenResponse requestOnce(TelberenRequest request, int timeoutMili, String dateHeader) throws IOException {
		TelberenResponse response = null;
		HttpURLConnection connection = null;

		if (!request.build()) {
			logger.e("request build fail.");
			return null;
		}
		logger.i("Request : " + request.getUri());

	    // Both calls set the same JVM-wide static flag, which affects every HttpURLConnection
	    // created afterwards, not just this one.
	    HttpURLConnection.setFollowRedirects(true);
	    HttpsURLConnection.setFollowRedirects(true);
	    if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
			URL url = new URL("https://" + host + request.getUri());
			HttpsURLConnection conHttps = ((HttpsURLConnection)url.openConnection());
			conHttps.setHostnameVerifier(TrustAllX509HostnameVerifier.getInstance());
			// This is the first read of SingletonHolder.context, so the first HTTPS attempt
			// triggers building the shared context.
			conHttps.setSSLSocketFactory(SingletonHolder.context.getSocketFactory());
			connection = conHttps;
		} else {
			URL url = new URL("http://" + host + request.getUri());
			connection = (HttpURLConnection) url.openConnection();
		}


	    // 设置请求方法类型
	    switch (request.getMethod()) {
	    case GET:
	    	connection.setRequestMethod("GET");
	    	break;
	    case POST:
	    	connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Content-Type", request.getContentType());
	    	break;
	    default:
	    	connection.setRequestMethod("GET");
	    }
	    // 设置报文头部信息
	    if(request.sign(connection, username, password, dateHeader, sessionid,"") == false){
	    	logger.e("request sign fail.");
	        return null;
	    }
	    // A zero or negative timeout leaves the connection's own defaults in place.
	    if(timeoutMili>0){
	        connection.setConnectTimeout(timeoutMili);
	        connection.setReadTimeout(timeoutMili);
	    }
	    // The gzip flag decides both the advertised encodings and, further down, whether the POST
	    // body is compressed, so the two stay consistent.
	    if(request.isSupportGzip()){
	        connection.setRequestProperty("Accept-Encoding", "gzip");
	        connection.setRequestProperty("Content-Encoding", "gzip");
	    } else{
	        connection.setRequestProperty("Accept-Encoding", "identity");
	        connection.setRequestProperty("Content-Encoding", "identity");
	    }
	    // Asks the server not to keep the connection open after this exchange.
	    connection.setRequestProperty("Connection", "close");

	    // 生成请求报文并向服务器发送请求
	    String fullResponse = "";
	    StringBuffer sb = new StringBuffer();

	    logger.d("rest request Method[" + connection.getRequestMethod() +"]");
	    if( connection.getRequestMethod() ==  "POST" ){
	    	connection.setDoOutput(true);
	        // 对请求报文体进行GZip压缩
	    	if(request.isSupportGzip()){
	    		GZIPOutputStream gos = new GZIPOutputStream(connection.getOutputStream());
		        gos.write(request.getBody().getBytes("UTF-8"));
		        // finish writes the gzip trailer. Without it the server would get a truncated
		        // stream.
		        gos.finish();
		        gos.flush();
		        gos.close();
	        }else{
	        	connection.getOutputStream().write(request.getBody().getBytes("UTF-8"));
	        	connection.getOutputStream().flush();
	            connection.getOutputStream().close();
	        }
	    }else{
	    	// Non-POST methods connect explicitly here; the POST branch connects implicitly when
	    	// the output stream is opened.
	    	connection.connect();
	    }
	    
        // Sends the request and blocks until the status arrives. On a non-200 status the body is
        // not read and fullResponse stays "".
        int respCode = connection.getResponseCode();
        logger.d("httpRequest code:[" + respCode + "]");
        if (respCode != 200) {
        	logger.e("httpRequest error code:" + respCode);
        } else {
		    InputStream is = connection.getInputStream();
		    // Decompresses only when the server's Content-Encoding header mentions gzip, whatever
		    // was requested.
		    if (connection.getContentEncoding() != null && connection.getContentEncoding().contains("gzip")) { // GZip解压缩
		      is = new GZIPInputStream(connection.getInputStream());
		    }
		    // 处理输入流，获取全部响应报文
		    BufferedReader reader = new BufferedReader(new InputStreamReader(
		        is, "UTF-8"));
		    String line = "";
		    try {
		      // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
		      while ((line = reader.readLine()) != null) {
		        sb.append(line);
		      }
		    } finally {
		      reader.close();
		    }
		    fullResponse = sb.toString();
	        logger.d("full response: " + sb.toString());
        }
	    // createResponse comes from the request, so each request type supplies its matching
	    // response subclass.
	    response = request.createResponse();
	    
	    response.setCode(connection.getResponseCode());
	    response.setDesc(connection.getResponseMessage());
	    response.setBody(fullResponse);
	    
	    // May be null when the server omits this header.
	    response.setSessionId(connection.getHeaderField("x-pcs-session-id"));
	    
	    // The header name comes from the response object. The date is stored only when present,
	    // and that is the value the retry logic checks.
	    String date = connection.getHeaderField(response.getDateHeader());
	    if( date != null ){
	    	response.setDateStr(date);
	    }
	    return response;
	}
	
	
	/**
	 * Same flow as requestOnce, but it uses a fresh NoSSLv3SocketFactory for each call, so the TLS
	 * end time read later belongs to this attempt. On plain HTTP the factory is created but never
	 * attached, yet ssl_timeout is still computed from it.
	 */
	private TelberenResponse requestOnce_cost(
			TelberenRequest request, 
			long[] ssl_timeout, 
			long[] api_timeout, 
			int timeoutMili, 
			String dateHeader, 
			String uri) throws IOException {

		TelberenResponse response = null;
		HttpURLConnection connection =null;
		if (!request.build()) {
			logger.e("request build fail.");
			return null;
		}
		logger.i("Request : " + request.getUri());
		
	    HttpURLConnection.setFollowRedirects(true);
	    HttpsURLConnection.setFollowRedirects(true);

	    NoSSLv3SocketFactory socketfactory = new NoSSLv3SocketFactory();
		if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
			URL url = new URL("https://" + host + request.getUri());
			HttpsURLConnection conHttps = ((HttpsURLConnection)url.openConnection());
			conHttps.setHostnameVerifier(TrustAllX509HostnameVerifier.getInstance());
			conHttps.setSSLSocketFactory(socketfactory);
			connection = conHttps;
		} else {
			URL url = new URL("http://" + host + request.getUri());
			connection = (HttpURLConnection) url.openConnection();
		}


	    // 设置请求方法类型
	    switch (request.getMethod()) {
	    case GET:
	    	connection.setRequestMethod("GET");
	    	break;
	    case POST:
	    	connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Content-Type", request.getContentType());
	    	break;
	    default:
	    	connection.setRequestMethod("GET");
	    }
	    // 设置报文头部信息
	    if(request.sign(connection, username, password, dateHeader, sessionid,uri) == false){
	    	logger.e("request sign fail");
	        return null;
	    }
	    if(timeoutMili>0){
	        connection.setConnectTimeout(timeoutMili);
	        connection.setReadTimeout(timeoutMili);
	    }
	    if(request.isSupportGzip()){
	        connection.setRequestProperty("Accept-Encoding", "gzip");
	        connection.setRequestProperty("Content-Encoding", "gzip");
	    } else{
	        connection.setRequestProperty("Accept-Encoding", "identity");
	        connection.setRequestProperty("Content-Encoding", "identity");
	    }
	    connection.setRequestProperty("Connection", "close");

	    // 生成请求报文并向服务器发送请求
	    String fullResponse = "";
	    StringBuffer sb = new StringBuffer();

	    logger.d("rest request Method[" + connection.getRequestMethod() +"]");
	    // The clock starts just before the body is written or the connection is opened.
	    // api_timeout therefore covers connect, TLS, send and the wait for the status, but not
	    // reading the body.
	    long start_time_api = 0;
	    if( connection.getRequestMethod() ==  "POST" ){
	    	connection.setDoOutput(true);
	        // 对请求报文体进行GZip压缩
	    	start_time_api =System.currentTimeMillis();
	    	if(request.isSupportGzip()){
	    		GZIPOutputStream gos = new GZIPOutputStream(connection.getOutputStream());
		        gos.write(request.getBody().getBytes("UTF-8"));
		        gos.finish();
		        gos.flush();
		        gos.close();
	        }else{
	        	connection.getOutputStream().write(request.getBody().getBytes("UTF-8"));
	        	connection.getOutputStream().flush();
	            connection.getOutputStream().close();
	        }
	    }else{
	    	start_time_api = System.currentTimeMillis();
	    	connection.connect();
	    }
	    
        int respCode = connection.getResponseCode();
        long end_time_api = System.currentTimeMillis();
        // Example: start 1000 ms and a socket-factory TLS end of 1150 ms give ssl_timeout 150 ms;
        // a status arriving at 1400 ms gives api_timeout 400 ms.
        ssl_timeout[0] = socketfactory.getSslEnd() - start_time_api;
        api_timeout[0] = end_time_api-start_time_api;
        if (respCode != 200) {
        	// A non-200 status replaces both timings with -1, so callers can tell failed attempts
        	// apart.
        	ssl_timeout[0] = -1;
        	api_timeout[0] = -1;
        	logger.e("httpRequest error code:" + respCode);
        } else {
		    InputStream is = connection.getInputStream();
		    if (connection.getContentEncoding() != null && connection.getContentEncoding().contains("gzip")) { // GZip解压缩
		      is = new GZIPInputStream(connection.getInputStream());
		    }
		    // 处理输入流，获取全部响应报文
		    BufferedReader reader = new BufferedReader(new InputStreamReader(
		        is, "UTF-8"));
		    String line = "";
		    try {
		      while ((line = reader.readLine()) != null) {
		        sb.append(line);
		      }
		    } finally {
		      reader.close();
		    }
		    fullResponse = sb.toString();
        }

	    response = request.createResponse();
	    
	    response.setCode(connection.getResponseCode());
	    response.setDesc(connection.getResponseMessage());
	    response.setBody(fullResponse);
	    
	    response.setSessionId(connection.getHeaderField("x-pcs-session-id"));
	    
	    String date = connection.getHeaderField(response.getDateHeader());
	    if( date != null ){
	    	response.setDateStr(date);
	    }
	    return response;
	}

	/**
	 * The proxy variant: here sign returns an authorization string instead of writing headers, and
	 * a null or empty string aborts. createConnection must succeed before request runs. Timings
	 * and status come from the proxy's response, which is then copied into a request-specific
	 * response.
	 */
	private TelberenResponse requestOnce_costEx(
			TelberenRequest request, 
			long[] ssl_timeout, 
			long[] api_timeout, 
			int timeoutMili, 
			String dateHeader, 
			String uri) throws IOException {

		HttpUrlConnectProxy  urlProxy = null;
		if (!request.build()) {
			logger.e("request build fail.");
			return null;
		}
		logger.i("Request : " + request.getUri());

		HttpUrlConnectProxyResponse response;
		String url;
		// A local copy of username, so sign and setAuth see the same value within this call.
		String sUsername = username;
		urlProxy = new HttpUrlConnectProxy(host,protoType);
		if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
			url = "https://" + host + request.getUri();
		} else {
			url = "http://" + host + request.getUri();
		}
		String method = "";
		String contentType = null;
	    switch (request.getMethod()) {
	    case GET:
	    	method = "GET";
	    	break;
	    case POST:
	    	method = "POST";
	    	contentType = request.getContentType();
	    	break;
	    default:
	    	method = "GET";
	    }

	    String auth = request.sign(request.getUri(), method, sUsername, password, dateHeader, sessionid,uri);
		if( auth  == null || auth.length() <= 0) {
			logger.e("request sign fail.");
			return null;
		}
		if (urlProxy.createConnection() == false) {
			logger.e("request createConnection fail.");
			return null;
		}
		urlProxy.setAuth(sUsername, password);
		// Body, gzip flag, timeout and keep-alive preference all come from the request; null means
		// the exchange failed inside the proxy.
		response = urlProxy.request(url, method, auth, request.getBody(), contentType, request.isSupportGzip(),timeoutMili,request.getKeepAlive());
		if(response == null){
			logger.e("request failed\n");
			urlProxy.close();
			return null;
        }
		int respCode = response.getRespCode();
        logger.d("httpRequest code:[" + respCode + "]");
        ssl_timeout[0] = response.getSslCost();
        api_timeout[0] = response.getApiCost();
        if (respCode == 200) {
        	 logger.d("full response body: " + response.getBody());
        } else {
        	// Matches requestOnce_cost: non-200 statuses report -1 for both timings.
        	ssl_timeout[0] = -1;
        	api_timeout[0] = -1;
        	logger.e("httpRequest error code:" + respCode);
        }
        
	    // Session id and date are copied across, so the retry checks in requestEx behave as they
	    // do for the other paths.
	    TelberenResponse responseEx = request.createResponse();
	    
	    responseEx.setCode(response.getRespCode());
	    responseEx.setDesc(response.getRespMsg());
	    responseEx.setBody(response.getBody());
	    
	    responseEx.setSessionId(response.getSessionId());
	    
	    String date = response.getDate();
	    if( date != null ){
	    	responseEx.setDateStr(date);
	    }
	    urlProxy.close();
	    return responseEx;
	}


}
