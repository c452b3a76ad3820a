/*
 * Wraps a native component library in a Java object that holds one opaque native handle, created
 * by the constructor through createObject and released by destroyObject. Most public methods pass
 * their arguments unchanged, with that handle appended last, to a static native method of the same
 * or a similar name, and return the native result as is. A second group builds a URI path, picks a
 * target server and an HTTP method by enum ordinal, and sends all of them through the single
 * SendMessage native call. instance() keeps one lazily created shared object, while the public
 * constructor lets callers make further objects with their own handles. No parsing, validation or
 * caching happens in Java, so all state lives on the native side, tied to the handle.
 */
package com.mm.easy4IpApi;

/**
 * Nothing passed to the setters is stored in a Java field; server addresses, tokens, listeners and
 * error codes go only to native code along with mHandle, so two instances with different handles
 * do not see each other's settings.
 */
public class Easy4IpComponentApi {

    static {
        // Runs once, when the class is initialized and before any native method can be called; if
        // either library cannot be found, loadLibrary throws UnsatisfiedLinkError and class
        // initialization fails, so no instance can be created. The shared C++ runtime is loaded
        // first, so it is already in the process when the component library loads.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("Easy4IpComponent");
    }

    /**
     * Starts as null and is set on the first instance() call; destroyObject() resets it to null
     * when called on this same object, so the next instance() call builds a fresh native object.
     */
    private static Easy4IpComponentApi s_Easy4IpComponentApi = null;
    /**
     * This holds the native object returned by createObject(). Every wrapper passes it unchanged.
     * Once destroyObject() has run, the field holds 0.
     */
    long mHandle;

    /**
     * Each call creates a separate native object; an object built here is not the shared one
     * returned by instance(), and it must be released with its own destroyObject() call.
     */
    public Easy4IpComponentApi() {
        // createObject is the only place a handle value is produced, so every forwarding method
        // below depends on this assignment having run.
        mHandle = createObject();
    }

    /**
     * Lazy creation: the first call constructs the object and its native handle, and later calls
     * return that same object until destroyObject() runs on it.
     */
    public static Easy4IpComponentApi instance() {
        // The null check is what makes destroyObject() able to reset the shared object; after a
        // reset, the next call takes this branch again.
        if (null == s_Easy4IpComponentApi) {
            s_Easy4IpComponentApi = new Easy4IpComponentApi();
        }
        return s_Easy4IpComponentApi;
    }

    /**
     * This releases the native object behind mHandle and clears the field, so later calls on this
     * instance pass 0 instead of the released handle. If this instance is the singleton, the
     * singleton field is cleared so instance() creates a new object.
     */
    public void destroyObject() {
        // The native release has to run before the field is cleared, because clearing first would
        // pass 0 instead of the real handle and the native object would never be released.
        destroyObject(mHandle);
        mHandle = 0;
        // The check compares references, so calling destroyObject() on a separately constructed
        // object leaves the shared instance in place.
        if (s_Easy4IpComponentApi == this) {
            s_Easy4IpComponentApi = null;
        }
    }

    /**
     * Nothing is cached here; each call asks the native side again through the handle, so the
     * result reflects whatever was last set for this handle.
     */
    public String GetVqsSvrIp() {
        return GetVqsSvrIp(mHandle);
    }

    /**
     * The port comes back as an int, as it does for most services; the FAQ getter below returns
     * its port as a String instead.
     */
    public int GetVqsSvrPort() {
        return GetVqsSvrPort(mHandle);
    }

    /**
     * The argument order changes at this boundary: ip and port go first and the handle last. Java
     * does not check the port range, so any int, including negative or zero, reaches native code.
     */
    public void SetVqsSvrInfo(String ip, int port) {
        SetVqsSvrInfo(ip, port, mHandle);
    }

    /**
     * Returns one combined String from native code instead of the separate ip and port that the
     * two getters above return.
     */
    public String GetVqsSvrInfo() {
        return GetVqsSvrInfo(mHandle);
    }

    /**
     * Same read pattern as the VQS getters: forwarded with the handle, not cached in Java.
     */
    public String GetUadSvrIp() {
        return GetUadSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetUadSvrPort() {
        return GetUadSvrPort(mHandle);
    }

    /**
     * ip and port go to native code unchecked; a null ip is passed through as a null reference.
     */
    public void SetUadSvrInfo(String ip, int port) {
        SetUadSvrInfo(ip, port, mHandle);
    }

    /**
     * Combined info string for this service, read from native code on each call.
     */
    public String GetUadSvrInfo() {
        return GetUadSvrInfo(mHandle);
    }

    /**
     * This group has no combined info getter, unlike the VQS, UAD, CS and FAQ groups.
     */
    public String GetCfsSvrIp() {
        return GetCfsSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetCfsSvrPort() {
        return GetCfsSvrPort(mHandle);
    }

    /**
     * Same unchecked forwarding as the other setters, with the handle last.
     */
    public void SetCfsSvrInfo(String ip, int port) {
        SetCfsSvrInfo(ip, port, mHandle);
    }

    /**
     * The user id is an int sent with the handle; Java does not check its sign or range.
     */
    public void SetCfsUserId(int userid) {
        SetCfsUserId(userid, mHandle);
    }

    /**
     * Address getter for this service; the native call is made each time.
     */
    public String GetDusSvrIp() {
        return GetDusSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetDusSvrPort() {
        return GetDusSvrPort(mHandle);
    }

    /**
     * ip and port are forwarded with the handle appended as the last argument.
     */
    public void SetDusSvrInfo(String ip, int port) {
        SetDusSvrInfo(ip, port, mHandle);
    }

    /**
     * Address getter for this service; the result comes straight from native code.
     */
    public String GetMtsSvrIp() {
        return GetMtsSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetMtsSvrPort() {
        return GetMtsSvrPort(mHandle);
    }

    /**
     * ip and port are forwarded unchanged with the handle last.
     */
    public void SetMtsSvrInfo(String ip, int port) {
        SetMtsSvrInfo(ip, port, mHandle);
    }

    /**
     * Address getter for this service; nothing is kept in Java.
     */
    public String GetMssSvrIp() {
        return GetMssSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetMssSvrPort() {
        return GetMssSvrPort(mHandle);
    }

    /**
     * ip and port are forwarded unchanged with the handle last.
     */
    public void SetMssSvrInfo(String ip, int port) {
        SetMssSvrInfo(ip, port, mHandle);
    }

    /**
     * Address getter for this service, read on each call.
     */
    public String GetWebSvrIp() {
        return GetWebSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetWebSvrPort() {
        return GetWebSvrPort(mHandle);
    }

    /**
     * ip and port are forwarded unchanged with the handle last.
     */
    public void SetWebSvrInfo(String ip, int port) {
        SetWebSvrInfo(ip, port, mHandle);
    }

    /**
     * Address getter for this service, read on each call.
     */
    public String GetUsvSvrIp() {
        return GetUsvSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetUsvSvrPort() {
        return GetUsvSvrPort(mHandle);
    }

    /**
     * ip and port are forwarded unchanged with the handle last.
     */
    public void SetUsvSvrInfo(String ip, int port) {
        SetUsvSvrInfo(ip, port, mHandle);
    }

    /**
     * Address getter for this service; it forwards to GetCSSvrIp with the handle.
     */
    public String GetCSSvrIp() {
        return GetCSSvrIp(mHandle);
    }

    /**
     * The public name has three S letters, while the native method it calls is GetCSSvrPort;
     * callers have to use the public spelling as written.
     */
    public int GetCSSSvrPort() {
        return GetCSSvrPort(mHandle);
    }

    /**
     * ip and port are forwarded unchanged with the handle last.
     */
    public void SetCSSvrInfo(String ip, int port) {
        SetCSSvrInfo(ip, port, mHandle);
    }

    /**
     * Combined info string for this service, read from native code.
     */
    public String GetCSSvrInfo() {
        return GetCSSvrInfo(mHandle);
    }

    /**
     * This service only has getters in this class; there is no SetASSvrInfo wrapper or native
     * declaration.
     */
    public String GetASSvrIp() {
        return GetASSvrIp(mHandle);
    }

    /**
     * Port read through the handle as an int.
     */
    public int GetASSvrPort() {
        return GetASSvrPort(mHandle);
    }

    /**
     * Combined info string, read from native code on each call.
     */
    public String GetASSvrInfo() {
        return GetASSvrInfo(mHandle);
    }

    /**
     * Address getter for this service.
     */
    public String GetFaqSvrIp() {
        return GetFaqSvrIp(mHandle);
    }

    /**
     * Unlike the other port getters, this one returns a String, matching the native declaration,
     * so callers must parse it to get a number.
     */
    public String GetFaqSvrPort() {
        return GetFaqSvrPort(mHandle);
    }

    /**
     * The setter still takes an int port, even though the getter above returns the port as a
     * String.
     */
    public void SetFaqSvrInfo(String ip, int port) {
        SetFaqSvrInfo(ip, port, mHandle);
    }

    /**
     * Combined info string for this service.
     */
    public String GetFaqSvrInfo() {
        return GetFaqSvrInfo(mHandle);
    }
    /**
     * Setter only; no getter for this service is declared in the class.
     */
    public void SetApsSvrInfo(String ip, int port){
        SetApsSvrInfo(ip,port,mHandle);
    }

    /**
     * Setter only; no getter for this service is declared in the class.
     */
    public void SetUtpSvrInfo(String ip, int port){
        SetUtpSvrInfo(ip,port,mHandle);
    }

    /**
     * The int status from native code is returned without interpretation; sn is forwarded as
     * given, including null.
     */
    public int InitEasy4IpSDK(String sn) {
        return InitEasy4IpSDK(sn, mHandle);
    }

    /**
     * Private, so callers can only reach it through the instance method, which supplies mHandle.
     */
    private static native int InitEasy4IpSDK(String sn, long handle);

    /**
     * Returns nothing, so any native failure is not visible from this method.
     */
    public void UnInitEasy4IpSDK() {
        UnInitEasy4IpSDK(mHandle);
    }

    private static native void UnInitEasy4IpSDK(long handle);

    /**
     * The three strings go through in the same order; the int result is returned unchanged.
     */
    public int UsrModifyKey(String username, String oldServerKey, String newServerKey) {
        return UsrModifyKey(username, oldServerKey, newServerKey, mHandle);
    }

    private static native int UsrModifyKey(String username, String oldServerKey,
                                           String newServerKey, long handle);

    /**
     * The public name differs from the native UsrLogin it calls; the String result is returned as
     * is.
     */
    public String UserLogin(String username, String param, String persistent) {
        return UsrLogin(username, param, persistent, mHandle);
    }

    private static native String UsrLogin(String username, String param, String persistent, long handle);

    /**
     * Each Login method returns the native int without checking it; the second string is passed
     * through under a name that differs per service.
     */
    public int LoginUAD(String access_token, String mms) {
        return LoginUAD(access_token, mms, mHandle);
    }

    /**
     * Returns the native int result unchanged, like the other Login methods.
     */
    public int LoginVQS(String access_token, String vqs) {
        return LoginVQS(access_token, vqs, mHandle);
    }

    /**
     * Returns the native int result unchanged, like the other Login methods.
     */
    public int LoginCFS(String access_token, String cfs) {
        return LoginCFS(access_token, cfs, mHandle);
    }

    /**
     * Returns the native int result unchanged, like the other Login methods.
     */
    public int LoginFAQ(String access_token, String faq) {
        return LoginFAQ(access_token, faq, mHandle);
    }

    /**
     * Returns the native int result unchanged, like the other Login methods.
     */
    public int LoginMTS(String access_token, String mts) {
        return LoginMTS(access_token, mts, mHandle);
    }

    /**
     * The five Login natives share one shape: two strings plus the handle, returning an int.
     */
    private static native int LoginUAD(String access_token, String mms, long handle);

    private static native int LoginVQS(String access_token, String vqs, long handle);

    private static native int LoginCFS(String access_token, String cfs, long handle);

    private static native int LoginFAQ(String access_token, String faq, long handle);

    private static native int LoginMTS(String access_token, String mts, long handle);

    /**
     * Has the same name as the private native SetToken but returns void, so the native int result
     * is dropped.
     */
    public void SetToken(String access_token, String usv, String mms) {
        // The calls run in a fixed order, CFS, VQS, UAD, FAQ and MTS, and each gets the same
        // access_token and mms pair; none of their int results is checked, so later calls run
        // whatever the earlier ones return.
        LoginCFS(access_token, mms);
        LoginVQS(access_token, mms);
        LoginUAD(access_token, mms);
        LoginFAQ(access_token, mms);
        LoginMTS(access_token, mms);
        // Runs only after all five logins have returned, and is the only step that uses usv.
        SetToken(access_token, usv, mms, mHandle);
    }

    /**
     * Declared to return an int, which the void public SetToken does not pass on.
     */
    private static native int SetToken(String access_token, String usv, String mms, long handle);

    /**
     * Forwards to the native UsrLogout; the String result is returned unchanged.
     */
    public String UserLogout() {
        return UsrLogout(mHandle);
    }

    private static native String UsrLogout(long handle);

    /**
     * token and uuid are forwarded in this order with the handle last; the String result comes
     * straight from native code.
     */
    public String BindDevice(String token, String uuid) {
        return BindDevice(token, uuid, mHandle);
    }

    private static native String BindDevice(String token, String uuid, long handle);

    /**
     * index and count are passed as given; Java does not check for negative or zero values.
     */
    public String GetDeviceList(int index, int count) {
        return GetDeviceList(index, count, mHandle);
    }

    private static native String GetDeviceList(int index, int count, long handle);

    /**
     * The boolean is passed as given; the int result is returned without interpretation.
     */
    public int SetRepeatLoginAbility(boolean state) {
        return SetRepeatLoginAbility(state, mHandle);
    }

    private static native int SetRepeatLoginAbility(boolean state, long handle);

    /**
     * Returns an int rather than a boolean, exactly as the native method reports it.
     */
    public int GetRepeatLoginAbility() {
        return GetRepeatLoginAbility(mHandle);
    }

    private static native int GetRepeatLoginAbility(long handle);

    /**
     * Forwards to a native method whose name is plural (UnBindDevices), even though a single uuid
     * is passed.
     */
    public String UnBindDevice(String token, String uuid) {
        return UnBindDevices(token, uuid, mHandle);
    }

    private static native String UnBindDevices(String token, String uuid, long handle);

    /**
     * token and uuid are forwarded in this order with the handle last.
     */
    public String ModifyDeviceInfo(String token, String uuid) {
        return ModifyDeviceInfo(token, uuid, mHandle);
    }

    private static native String ModifyDeviceInfo(String token, String uuid,
                                                  long handle);

    /**
     * Paging arguments are passed as given, with no bounds check in Java.
     */
    public String GetFavorites(int index, int count) {
        return GetFavorites(index, count, mHandle);
    }

    private static native String GetFavorites(int index, int count, long handle);

    /**
     * Same paging arguments as GetFavorites, but a different native call.
     */
    public String GetFavoriteListInfo(int index, int count) {
        return GetFavoriteListInfo(index, count, mHandle);
    }

    private static native String GetFavoriteListInfo(int index, int count, long handle);

    /**
     * The int result is returned without interpretation.
     */
    public int UploadFavorite(String token, String name) {
        return UploadFavorite(token, name, mHandle);
    }

    private static native int UploadFavorite(String token, String name, long handle);

    /**
     * The url is forwarded unchanged; the String result comes from native code.
     */
    public String DownloadFavorite(String url) {
        return DownloadFavorite(url, mHandle);
    }

    private static native String DownloadFavorite(String url, long handle);

    /**
     * token and url are forwarded in this order; the int result is returned unchanged.
     */
    public int ModifyFavorite(String token, String url) {
        return ModifyFavorite(token, url, mHandle);
    }

    private static native int ModifyFavorite(String token, String url, long handle);

    /**
     * Only a token is forwarded; the int result is returned unchanged.
     */
    public int DeleteFavorites(String token) {
        return DeleteFavorites(token, mHandle);
    }

    private static native int DeleteFavorites(String token, long handle);

    /**
     * Paging arguments are passed as given, with no bounds check in Java.
     */
    public String GetConfigs(int index, int count) {
        return GetConfigs(index, count, mHandle);
    }

    private static native String GetConfigs(int index, int count, long handle);

    /**
     * Paging arguments are passed as given, with no bounds check in Java.
     */
    public String GetConfigNameList(int index, int count) {
        return GetConfigNameList(index, count, mHandle);
    }

    private static native String GetConfigNameList(int index, int count, long handle);

    /**
     * The config string is forwarded unchanged; the String result is returned unchanged.
     */
    public String UploadConfig(String config) {
        return UploadConfig(config, mHandle);
    }

    private static native String UploadConfig(String config, long handle);

    /**
     * The config string is forwarded unchanged to the native content query.
     */
    public String GetConfigContent(String config) {
        return GetConfigContent(config, mHandle);
    }

    private static native String GetConfigContent(String config, long handle);

    /**
     * The public name differs from the native ModifyConfig it calls; name and pass keep their
     * order.
     */
    public String ModifyConfigName(String name, String pass) {
        return ModifyConfig(name, pass, mHandle);
    }

    private static native String ModifyConfig(String name, String pass, long handle);

    /**
     * Only the name is forwarded; the String result comes from native code.
     */
    public String DeleteConfig(String name) {
        return DeleteConfig(name, mHandle);
    }

    private static native String DeleteConfig(String name, long handle);

    /**
     * General error code, read from native code for this handle.
     */
    public int GetErrorCode() {
        return GetErrorCode(mHandle);
    }

    private static native int GetErrorCode(long handle);

    /**
     * Error code for the UAD side, read separately from the general one.
     */
    public int GetUADErrorCode() {
        return GetUADErrorCode(mHandle);
    }

    private static native int GetUADErrorCode(long handle);

    /**
     * Error code for the VQS side, read separately from the general one.
     */
    public int GetVQSErrorCode() {
        return GetVQSErrorCode(mHandle);
    }

    private static native int GetVQSErrorCode(long handle);

    /**
     * The parameter type is Object, so Java checks nothing about the listener; this class keeps no
     * reference to it, so whether it stays alive depends on the caller or on native code.
     */
    public void SetListener(Object listener) {
        SetListener(listener, mHandle);
    }

    private static native void SetListener(Object listener, long handle);

    /**
     * Unlike SetListener, the listener here travels with this one call together with the five
     * string arguments.
     */
    public void startUpgrade(String szToken, String szDeviceSN, String szVersion, String szMd5,
                             Object listener) {
        startUpgrade(szToken, szDeviceSN, szVersion, szMd5, listener, mHandle);
    }

    private static native void startUpgrade(String szToken, String szDeviceSN,
                                            String szVersion, String szMd5,
                                            Object listener, long handle);

    /**
     * Same as startUpgrade, except that szExtInfo is inserted just before the listener.
     */
    public void startUpgradeEX(String szToken, String szDeviceSN, String szVersion, String szMd5,
                               String szExtInfo, Object listener) {
        startUpgradeEX(szToken, szDeviceSN, szVersion, szMd5, szExtInfo, listener, mHandle);
    }

    private static native void startUpgradeEX(String szToken,
                                              String szDeviceSN,
                                              String szVersion,
                                              String szMd5, String szExtInfo,
                                              Object listener, long handle);

    /**
     * Only the device serial and the handle are forwarded; nothing is returned.
     */
    public void destroyDeviceClient(String szDeviceSN) {
        destroyDeviceClient(szDeviceSN, mHandle);
    }

    private static native void destroyDeviceClient(String szDeviceSN, long handle);

    /**
     * The version string is returned as native code gives it.
     */
    public String getDeviceVersion(String szDeviceSN) {
        return getDeviceVersion(szDeviceSN, mHandle);
    }

    private static native String getDeviceVersion(String szDeviceSN, long handle);

    /**
     * szProgress is an input String here; the progress comes back as the returned String.
     */
    public String QueryDeviceUpgradeProgress(String szToken, String szDeviceSN, String szProgress) {
        return QueryDeviceUpgradeProgress(szToken, szDeviceSN, szProgress, mHandle);
    }

    private static native String QueryDeviceUpgradeProgress(String szToken,
                                                            String szDeviceSN,
                                                            String szProgress,
                                                            long handle);

    /**
     * Same as the call above, with szExtInfo inserted before the handle.
     */
    public String QueryDeviceUpgradeProgressEX(String szToken, String szDeviceSN, String szProgress,
                                               String szExtInfo) {
        return QueryDeviceUpgradeProgressEX(szToken, szDeviceSN, szProgress, szExtInfo, mHandle);
    }

    private static native String QueryDeviceUpgradeProgressEX(String szToken,
                                                              String szDeviceSN,
                                                              String szProgress,
                                                              String szExtInfo,
                                                              long handle);

    /**
     * The first argument is a device serial here, while the decrypt call below takes a token in
     * that position.
     */
    public String AesEncrypt(String deviceSN, String param) {
        return AesEncrypt(deviceSN, param, mHandle);
    }

    private static native String AesEncrypt(String deviceSN, String param, long handle);

    /**
     * token and param are forwarded in this order; the result is returned as a String.
     */
    public String AesDecrypt(String token, String param) {
        return AesDecrypt(token, param, mHandle);
    }

    private static native String AesDecrypt(String token, String param, long handle);

    /**
     * The 256 variant takes the same arguments as AesEncrypt but calls a separate native method.
     */
    public String AesEncrypt256(String deviceSN, String param) {
        return AesEncrypt256(deviceSN, param, mHandle);
    }

    private static native String AesEncrypt256(String deviceSN, String param, long handle);

    /**
     * The 256 variant takes the same arguments as AesDecrypt but calls a separate native method.
     */
    public String AesDecrypt256(String token, String param) {
        return AesDecrypt256(token, param, mHandle);
    }

    private static native String AesDecrypt256(String token, String param, long handle);

    /**
     * The argument order changes here: the key moves from first place to just before the handle,
     * and the data, the length and the two output arguments keep their order. encodeLength is an
     * array, so any length native code stores in it is visible to the caller afterwards.
     */
    public void AesEncryptGCM256(String key, byte[] data, int dataLength,
                                 byte[] encodeData, int[] encodeLength) {
        // The native method is named with AES in capitals, unlike the public method.
        AESEncryptGCM256(data, dataLength, encodeData, encodeLength, key, mHandle);
    }

    /**
     * The key moves to the end as in the encrypt method; decodeData and decodeLength are passed on
     * for native code to fill.
     */
    public void AesDecryptGCM256(String key, byte[] encodeData, int dataLength,
                                 byte[] decodeData, int[] decodeLength) {
        // dataLength is passed as given; Java does not compare it with the array sizes.
        AESDecryptGCM256(encodeData, dataLength, decodeData, decodeLength, key, mHandle);
    }

    /**
     * Both natives share one parameter list, and its names do not follow the public methods, so
     * only the position of each argument matters when calling.
     */
    private static native void AESEncryptGCM256(byte[] encodeData, int dataLength,
                                                byte[] decodeData, int[] decodeLength, String token, long handle);

    private static native void AESDecryptGCM256(byte[] encodeData, int dataLength,
                                                byte[] decodeData, int[] decodeLength, String token, long handle);

    /**
     * Only the ordinal of each constant goes to native code, so GET is 0, POST 1, DELETE 2 and PUT
     * 3; reordering or inserting constants would change the numbers sent.
     */
    private enum HTTP_METHOD {
        HTTP_METHOD_GET, // GET method
        HTTP_METHOD_POST, // POST method.
        HTTP_METHOD_DELETE, // DELETE method
        HTTP_METHOD_PUT // PUT method
    }

    /**
     * UAD_SERVER has ordinal 0 and USERSERVICE_SERVER ordinal 1, and those ints select the target
     * server in SendMessage; reordering them would route requests to the other server.
     */
    private enum REQUEST_SERVER {
        UAD_SERVER, // UAD server
        USERSERVICE_SERVER, // UserService server
    }

    /**
     * token and the config string are forwarded in this order; the String result is returned
     * unchanged.
     */
    public String SetAlarmPushConfig(String token, String alarmpushconfig) {
        return SetAlarmPushConfig(token, alarmpushconfig, mHandle);
    }

    private static native String SetAlarmPushConfig(String token, String alarmpushconfig,
                                                    long handle);

    /**
     * The int result from native code is returned without interpretation.
     */
    public int SubscribeAlarmEvt(String deviceSN) {
        return SubscribeAlarmEvt(deviceSN, mHandle);
    }

    private static native int SubscribeAlarmEvt(String deviceSN, long handle);

    public String GetCloudPackage(String token, int type, String info) {
        return GetCloudPackage(token, info, mHandle);
    }

    private static native String GetCloudPackage(String token, String info, long handle);

    /**
     * token and shareinfo are forwarded unchanged with the handle last.
     */
    public String DeviceUnShare(String token, String shareinfo) {
        return DeviceUnShare(token, shareinfo, mHandle);
    }

    private static native String DeviceUnShare(String token, String shareinfo, long handle);

    /**
     * Same argument shape as DeviceUnShare, but a different native call.
     */
    public String DeviceShare(String token, String shareinfo) {
        return DeviceShare(token, shareinfo, mHandle);
    }

    private static native String DeviceShare(String token, String shareinfo, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetDeviceShare(String token) {
        return GetDeviceShare(token, mHandle);
    }

    private static native String GetDeviceShare(String token, long handle);

    /**
     * The feedback string is forwarded unchanged; there is no token argument.
     */
    public String UploadFeedback(String feedbackinfo) {
        return UploadFeedback(feedbackinfo, mHandle);
    }

    private static native String UploadFeedback(String feedbackinfo, long handle);

    /**
     * The string is forwarded unchanged with the handle.
     */
    public String SetUserReceiveAlarm(String checkinfo) {
        return SetUserReceiveAlarm(checkinfo, mHandle);
    }

    private static native String SetUserReceiveAlarm(String checkinfo, long handle);

    /**
     * Takes no arguments besides the handle.
     */
    public String GetUserReceiveAlarm() {
        return GetUserReceiveAlarm(mHandle);
    }

    private static native String GetUserReceiveAlarm(long handle);

    /**
     * regiontype is an int here, whereas GetDeviceAlarmInfo takes its region type as a String.
     */
    public String QueryRecord(String token, int regiontype, String timeinfo) {
        return QueryRecord(token, regiontype, timeinfo, mHandle);
    }

    private static native String QueryRecord(String token, int regiontype, String timeinfo, long handle);

    /**
     * Same arguments as QueryRecord, but a different native call.
     */
    public String QueryRecordCalender(String token, int regiontype, String timeinfo) {
        return QueryRecordCalender(token, regiontype, timeinfo, mHandle);
    }

    private static native String QueryRecordCalender(String token, int regiontype, String timeinfo, long handle);

    /**
     * Adds a type String after timeinfo, compared with QueryAlarmRecord.
     */
    public String QueryAlarmRecordEx(String token, int regiontype, String timeinfo, String type) {
        return QueryAlarmRecordEx(token, regiontype, timeinfo, type, mHandle);
    }

    private static native String QueryAlarmRecordEx(String token, int regiontype, String timeinfo, String type, long handle);

    /**
     * token, regiontype and timeinfo keep their order, with the handle appended.
     */
    public String QueryAlarmRecord(String token, int regiontype, String timeinfo) {
        return QueryAlarmRecord(token, regiontype, timeinfo, mHandle);
    }

    private static native String QueryAlarmRecord(String token, int regiontype, String timeinfo, long handle);

    /**
     * The int region type and the string argument are forwarded in order.
     */
    public String QueryAlarmPicture(String token, int regionType, String checkinfo) {
        return QueryAlarmPicture(token, regionType, checkinfo, mHandle);
    }

    private static native String QueryAlarmPicture(String token, int regionType, String checkinfo, long handle);

    private static native String QueryAlarmPictureEx(String token, int regionType, String checkinfo, String type, long handle);

    /**
     * The type string is forwarded unchanged.
     */
    public String GetDeviceStatList(String type) {
        return GetDeviceStatList(type, mHandle);
    }

    private static native String GetDeviceStatList(String type, long handle);

    /**
     * Returns the port as a String; GetDevicePrivatePort further down returns an int.
     */
    public String GetDevicePort(String sn) {
        return GetDevicePort(sn, mHandle);
    }

    private static native String GetDevicePort(String sn, long handle);

    /**
     * The single request string is forwarded unchanged.
     */
    public String UserEmailCheck(String registerRequestEmail) {
        return UserEmailCheck(registerRequestEmail, mHandle);
    }

    private static native String UserEmailCheck(String registerRequestEmail, long handle);

    /**
     * The same request string shape as UserEmailCheck, sent to a separate native call.
     */
    public String EmailCodeCheck(String registerRequestEmail) {
        return EmailCodeCheck(registerRequestEmail, mHandle);
    }

    private static native String EmailCodeCheck(String registerRequestEmail, long handle);

    /**
     * The single request string is forwarded unchanged.
     */
    public String UserRegister(String registerRequestEmail) {
        return UserRegister(registerRequestEmail, mHandle);
    }

    private static native String UserRegister(String registerRequestEmail, long handle);

    /**
     * The public name differs from the native UserResetPasswd it calls.
     */
    public String UserResetPassword(String registerRequestEmail) {
        return UserResetPasswd(registerRequestEmail, mHandle);
    }

    private static native String UserResetPasswd(String registerRequestEmail, long handle);

    /**
     * token and key are forwarded in this order.
     */
    public String SetRecordCryptKey(String token, String key) {
        return SetRecordCryptKey(token, key, mHandle);
    }

    private static native String SetRecordCryptKey(String token, String key, long handle);

    /**
     * Same argument shape as SetRecordCryptKey; the String result is returned unchanged.
     */
    public String IsValidRcdKey(String token, String key) {
        return IsValidRcdKey(token, key, mHandle);
    }

    private static native String IsValidRcdKey(String token, String key, long handle);

    /**
     * token and key are forwarded in this order.
     */
    public String CheckRecordCryptKey(String token, String key) {
        return CheckRecordCryptKey(token, key, mHandle);
    }

    private static native String CheckRecordCryptKey(String token, String key, long handle);

    /**
     * The length is a long and is passed beside the array; Java does not compare it with
     * image.length.
     */
    public String UpdateUserImage(byte[] image, long length) {
        return UpdateUserImage(image, length, mHandle);
    }

    private static native String UpdateUserImage(byte[] image, long length, long handle);

    /**
     * Same as UpdateUserImage, with a token in front of the image and length.
     */
    public String UpdateDeviceImage(String token, byte[] image, long length) {
        return UpdateDeviceImage(token, image, length, mHandle);
    }

    private static native String UpdateDeviceImage(String token, byte[] image, long length, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetUpgradeInfo(String token) {
        return GetUpgradeInfo(token, mHandle);
    }

    private static native String GetUpgradeInfo(String token, long handle);

    /**
     * Only the token string is forwarded; whatever it holds goes to native code unchanged.
     */
    public String UserInfoModify(String token) {
        return UserInfoModify(token, mHandle);
    }

    private static native String UserInfoModify(String token, long handle);

    /**
     * Only the token string is forwarded.
     */
    public String SortDevice(String token) {
        return SortDevice(token, mHandle);
    }

    private static native String SortDevice(String token, long handle);

    /**
     * The region type is a String here, unlike the int used by the record queries.
     */
    public String GetDeviceAlarmInfo(String token, String regionType) {
        return GetDeviceAlarmInfo(token, regionType, mHandle);
    }

    private static native String GetDeviceAlarmInfo(String token, String regionType, long handle);

    /**
     * Takes a token, whereas GetDeviceList takes paging ints.
     */
    public String NewGetDeviceList(String token) {
        return NewGetDeviceList(token, mHandle);
    }

    private static native String NewGetDeviceList(String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetDeviceOwner(String token) {
        return GetDeviceOwner(token, mHandle);
    }

    private static native String GetDeviceOwner(String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetDeviceInfo(String token) {
        return GetDeviceInfo(token, mHandle);
    }

    private static native String GetDeviceInfo(String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetPictureUrlList(String token) {
        return GetPictureUrlList(token, mHandle);
    }

    private static native String GetPictureUrlList(String token, long handle);

    /**
     * Only the token string is forwarded.
     */
    public String UserPwdModify(String token) {
        return UserPwdModify(token, mHandle);
    }

    private static native String UserPwdModify(String token, long handle);

    /**
     * param comes before token here, the reverse of several other two-string calls, so swapping
     * the arguments by mistake is easy.
     */
    public String CheckDeviceInfo(String param, String token) {
        return CheckDeviceInfo(param, token, mHandle);
    }

    private static native String CheckDeviceInfo(String param, String token, long handle);

    /**
     * Read counterpart of SetAlarmPushConfig, taking only a token.
     */
    public String GetAlarmPushConfig(String token) {
        return GetAlarmPushConfig(token, mHandle);
    }

    private static native String GetAlarmPushConfig(String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetDeviceTimeInfo(String token) {
        return GetDeviceTimeInfo(token, mHandle);
    }

    private static native String GetDeviceTimeInfo(String token, long handle);

    /**
     * token comes first and param second.
     */
    public String SetDeviceTimeInfo(String token, String param) {
        return SetDeviceTimeInfo(token, param, mHandle);
    }

    private static native String SetDeviceTimeInfo(String token, String param, long handle);

    /**
     * The native is declared before its wrapper; the order of declarations does not matter in
     * Java.
     */
    private static native void SetUseSSL(boolean state, long handle);

    /**
     * The flag is passed as given; the method returns nothing.
     */
    public void SetUseSSL(boolean state) {
        SetUseSSL(state, mHandle);
    }

    /**
     * The native below is public static, so code elsewhere can call it directly with any handle
     * and bypass mHandle.
     */
    public String GenerateAuthorization(String param, String token) {
        return GenerateAuthorization(param, token, mHandle);
    }

    public static native String GenerateAuthorization(String param, String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String CheckThirdLogin(String token) {
        return CheckThirdLogin(token, mHandle);
    }

    public static native String CheckThirdLogin(String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetSystemNty(String token) {
        return GetSystemNty(token, mHandle);
    }

    public static native String GetSystemNty(String token, long handle);

    /**
     * param first, token second.
     */
    public String GetDeviceTransferStream(String param, String token) {
        return GetDeviceTransferStream(param, token, mHandle);
    }

    public static native String GetDeviceTransferStream(String param, String token, long handle);

    /**
     * param first, token second, as in the transfer stream call.
     */
    public String SetDeviceShareStream(String param, String token) {
        return SetDeviceShareStream(param, token, mHandle);
    }

    public static native String SetDeviceShareStream(String param, String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GeneralShareShow(String token) {
        return GeneralShareShow(token, mHandle);
    }

    public static native String GeneralShareShow(String token, long handle);

    /**
     * token first, param second.
     */
    public String DeviceWakeUp(String token, String param) {
        return DeviceWakeUp(token, param, mHandle);
    }

    public static native String DeviceWakeUp(String token, String param, long handle);

    /**
     * No token; only param and the handle.
     */
    public String SetClientInfo(String param) {
        return SetClientInfo(param, mHandle);
    }

    public static native String SetClientInfo(String param, long handle);

    /**
     * param first, token second.
     */
    public String SetDeviceAbilityStatus(String param, String token) {
        return SetDeviceAbilityStatus(param, token, mHandle);
    }

    public static native String SetDeviceAbilityStatus(String param, String token, long handle);

    /**
     * Same order as the setter: param, then token.
     */
    public String GetDeviceAbilityStatus(String param, String token) {
        return GetDeviceAbilityStatus(param, token, mHandle);
    }

    public static native String GetDeviceAbilityStatus(String param, String token, long handle);

    /**
     * The three strings keep the order param, regionType, token.
     */
    public String GetDeviceCapabilitySet(String param, String regionType, String token) {
        return GetDeviceCapabilitySet(param, regionType, token, mHandle);
    }

    public static native String GetDeviceCapabilitySet(String param, String regionType, String token, long handle);

    /**
     * Paging arguments are passed as given.
     */
    public String GetAlarmList(int index, int count) {
        return GetAlarmList(index, count, mHandle);
    }

    public static native String GetAlarmList(int index, int count, long handle);

    /**
     * Only param and the handle are forwarded.
     */
    public String ConfigHumanDetect(String param) {
        return ConfigHumanDetect(param, mHandle);
    }

    public static native String ConfigHumanDetect(String param, long handle);

    /**
     * Only the token is forwarded; the name is used as spelled.
     */
    public String GetRecvHumanDectect(String token) {
        return GetRecvHumanDectect(token, mHandle);
    }

    public static native String GetRecvHumanDectect(String token, long handle);

    /**
     * Only param and the handle are forwarded.
     */
    public String BatchGetConfigContent(String param) {
        return BatchGetConfigContent(param, mHandle);
    }

    public static native String BatchGetConfigContent(String param, long handle);

    /**
     * The WiFi calls all take token first, then param.
     */
    public String CloseWifi(String token, String param) {
        return CloseWifi(token, param, mHandle);
    }

    public static native String CloseWifi(String token, String param, long handle);

    /**
     * Same argument order as CloseWifi.
     */
    public String OpenWifi(String token, String param) {
        return OpenWifi(token, param, mHandle);
    }

    public static native String OpenWifi(String token, String param, long handle);

    /**
     * Same argument order as CloseWifi.
     */
    public String OperateWifi(String token, String param) {
        return OperateWifi(token, param, mHandle);
    }

    public static native String OperateWifi(String token, String param, long handle);

    /**
     * Same argument order as CloseWifi.
     */
    public String GetAllWifiInfo(String token, String param) {
        return GetAllWifiInfo(token, param, mHandle);
    }

    public static native String GetAllWifiInfo(String token, String param, long handle);

    /**
     * Same argument order as CloseWifi.
     */
    public String GetCurrentWifiInfo(String token, String param) {
        return GetCurrentWifiInfo(token, param, mHandle);
    }

    public static native String GetCurrentWifiInfo(String token, String param, long handle);

    /**
     * Only param and the handle are forwarded; the native is private.
     */
    public String HeatMapAnalyse(String param) {
        return HeatMapAnalyse(param, mHandle);
    }

    private static native String HeatMapAnalyse(String param, long handle);

    /**
     * The four values keep their order: param, the int type, validTime and token.
     */
    public String HeatMapRealtime(String param, int type, String validTime, String token) {
        return HeatMapRealtime(param, type, validTime, token, mHandle);
    }

    private static native String HeatMapRealtime(String param, int type, String validTime, String token, long handle);

    /**
     * param and the int type are forwarded.
     */
    public String HeatMapQueryState(String param, int type) {
        return HeatMapQueryState(param, type, mHandle);
    }

    private static native String HeatMapQueryState(String param, int type, long handle);

    /**
     * All five values keep their order, with the handle appended as a sixth argument.
     */
    public String ResetSecurityCode(String theValidTime, String token, int  a, int  b, String token1) {
        return ResetSecurityCode(theValidTime, token, a, b, token1, mHandle);
    }

    public static native String ResetSecurityCode(String theValidTime, String token, int  a, int  b, String token1, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetLastAlarm(String token) {
        return GetLastAlarm(token, mHandle);
    }

    public static native String GetLastAlarm(String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetRangeAlarm(String token) {
        return GetRangeAlarm(token, mHandle);
    }

    public static native String GetRangeAlarm(String token, long handle);

    /**
     * The id list is passed as one String, so any list formatting is up to the caller.
     */
    public String MarkAlarmRead(String token, String alarm_id_list) {
        return MarkAlarmRead(token, alarm_id_list, mHandle);
    }

    public static native String MarkAlarmRead(String token, String alarm_id_list, long handle);

    /**
     * Only the token is forwarded.
     */
    public String RemoveAlarm(String token) {
        return RemoveAlarm(token, mHandle);
    }

    public static native String RemoveAlarm(String token, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetAlarmCalender(String token) {
        return GetAlarmCalender(token, mHandle);
    }

    public static native String GetAlarmCalender(String token, long handle);

    /**
     * token first, devId second.
     */
    public String GetDeviceElectric(String token, String devId) {
        return GetDeviceElectric(token, devId, mHandle);
    }

    public static native String GetDeviceElectric(String token, String devId, long handle);

    /**
     * token first, devId second.
     */
    public String DeviceRestart(String token, String devId) {
        return DeviceRestart(token, devId, mHandle);
    }

    public static native String DeviceRestart(String token, String devId, long handle);

    /**
     * The channel is an int here, while the video calls further down pass chnl as a String.
     */
    public String SetDevicePTZLocation(String devId, int chnl, String param) {
        return SetDevicePTZLocation(devId, chnl, param, mHandle);
    }

    public static native String SetDevicePTZLocation(String devId,int chnl, String param, long handle);

    /**
     * Same argument shape as SetDevicePTZLocation.
     */
    public String MoveDevicePTZLocation(String devId, int chnl, String param) {
        return MoveDevicePTZLocation(devId, chnl, param, mHandle);
    }

    public static native String MoveDevicePTZLocation(String devId,int chnl, String param, long handle);

    /**
     * Same argument shape as SetDevicePTZLocation.
     */
    public String GetDevicePTZLocation(String devId, int chnl, String param) {
        return GetDevicePTZLocation(devId, chnl, param, mHandle);
    }

    public static native String GetDevicePTZLocation(String devId,int chnl, String param,  long handle);

    /**
     * Only param and the handle are forwarded.
     */
    public String BatchGetAlarmPushConfig(String param) {
        return BatchGetAlarmPushConfig(param, mHandle);
    }

    public static native String BatchGetAlarmPushConfig(String param, long handle);

    /**
     * token first, devId second.
     */
    public String UpgradeDevice(String token, String devId) {
        return UpgradeDevice(token, devId, mHandle);
    }

    public static native String UpgradeDevice(String token, String devId, long handle);

    /**
     * token first, devId second.
     */
    public String QueryUpgradeProcess(String token, String devId) {
        return QueryUpgradeProcess(token, devId, mHandle);
    }

    public static native String QueryUpgradeProcess(String token, String devId, long handle);

    /**
     * Only the token is forwarded.
     */
    public String GetFaceCollectionVideo(String token) {
        return GetFaceCollectionVideo(token, mHandle);
    }

    public static native String GetFaceCollectionVideo(String token, long handle);

    /**
     * recordType is an int, placed between the token and the time string.
     */
    public String GetDeviceLocalRecordNum(String token, int recordType, String timeParam) {
        return GetDeviceLocalRecordNum(token, recordType, timeParam, mHandle);
    }

    public static native String GetDeviceLocalRecordNum(String token, int recordType, String timeParam, long handle);

    /**
     * Same argument shape as GetDeviceLocalRecordNum.
     */
    public String GetDeviceLocalRecordBitmap(String token, int recordType, String timeParam) {
        return GetDeviceLocalRecordBitmap(token, recordType, timeParam, mHandle);
    }

    public static native String GetDeviceLocalRecordBitmap(String token, int recordType, String timeParam, long handle);

    /**
     * The third argument here is a record parameter rather than a time parameter.
     */
    public String GetDeviceLocalRecord(String token, int recordType, String recordParam) {
        return GetDeviceLocalRecord(token, recordType, recordParam, mHandle);
    }

    public static native String GetDeviceLocalRecord(String token, int recordType, String recordParam, long handle);

    /**
     * devId first, then the request string.
     */
    public String ConfigTLSMediaTransport(String devId, String requestParam) {
        return ConfigTLSMediaTransport(devId, requestParam, mHandle);
    }

    public static native String ConfigTLSMediaTransport(String devId, String requestParam, long handle);

    /**
     * The address string comes before the token.
     */
    public String AlterStorageConf(String alterstorageip, String token) {
        return AlterStorageConf(alterstorageip, token, mHandle);
    }

    public static native String AlterStorageConf(String alterstorageip, String token, long handle);

    /**
     * Same argument order as AlterStorageConf.
     */
    public String QueryStorageConf(String alteralarmip, String token) {
        return QueryStorageConf(alteralarmip, token, mHandle);
    }

    public static native String QueryStorageConf(String alteralarmip, String token, long handle);

    /**
     * The four strings keep their order, with the handle appended.
     */
    public String QueryPicRecordInfo(String recordparam, String recordtime, String queryParam, String recordInfo) {
        return QueryPicRecordInfo(recordparam, recordtime, queryParam, recordInfo, mHandle);
    }

    public static native String QueryPicRecordInfo(String recordparam, String recordtime, String queryParam, String recordInfo, long handle);

    /**
     * token first, devId second, the reverse of the hub calls that follow.
     */
    public String GetAccessDeviceList(String token, String devId) {
        return GetAccessDeviceList(token, devId, mHandle);
    }

    public static native String GetAccessDeviceList(String token,String devId, long handle);

    /**
     * devId first, token second, as in all the hub and storage calls below.
     */
    public String HubAccessDevUpgradeProcess(String devId, String token) {
        return HubAccessDevUpgradeProcess(devId, token, mHandle);
    }

    public static native String HubAccessDevUpgradeProcess(String devId,String token, long handle);

    /**
     * devId first, token second.
     */
    public String HubAccessDevUpgradeExecute(String devId, String token) {
        return HubAccessDevUpgradeExecute(devId, token, mHandle);
    }

    public static native String HubAccessDevUpgradeExecute(String devId,String token, long handle);

    /**
     * devId first, token second.
     */
    public String HubAccessDevUnbind(String devId, String token) {
        return HubAccessDevUnbind(devId, token, mHandle);
    }

    public static native String HubAccessDevUnbind(String devId,String token, long handle);

    /**
     * devId first, token second.
     */
    public String GetHubAccessDevElectricInfo(String devId, String token) {
        return GetHubAccessDevElectricInfo(devId, token, mHandle);
    }

    public static native String GetHubAccessDevElectricInfo(String devId,String token, long handle);

    /**
     * devId first, token second.
     */
    public String GetHubAccessDevWifiInfo(String devId, String token) {
        return GetHubAccessDevWifiInfo(devId, token, mHandle);
    }

    public static native String GetHubAccessDevWifiInfo(String devId,String token, long handle);

    /**
     * devId first, token second.
     */
    public String SetDeviceNameInfo(String devId, String token) {
        return SetDeviceNameInfo(devId, token, mHandle);
    }

    public static native String SetDeviceNameInfo(String devId,String token, long handle);

    /**
     * devId first, token second.
     */
    public String GetDeviceStorageCapacity(String devId, String token) {
        return GetDeviceStorageCapacity(devId, token, mHandle);
    }

    public static native String GetDeviceStorageCapacity(String devId,String token, long handle);

    /**
     * devId first, token second.
     */
    public String FormatDeviceStorage(String devId, String token) {
        return FormatDeviceStorage(devId, token, mHandle);
    }

    public static native String FormatDeviceStorage(String devId,String token, long handle);

    /**
     * The three strings keep the order devId, timetype, token.
     */
    public String GetAlarmPlanByChannel(String devId, String timetype, String token) {
        return GetAlarmPlanByChannel(devId, timetype, token, mHandle);
    }

    public static native String GetAlarmPlanByChannel(String devId,String timetype, String token, long handle);

    public static native String SetAlarmPlanByChannel(String devId, String timetype, String token, long handle);

    /**
     * Takes no token, unlike GetAlarmPlanByChannel.
     */
    public String GetDeviceAlarmPlan(String devId, String timetype) {
        return GetDeviceAlarmPlan(devId, timetype, mHandle);
    }

    public static native String GetDeviceAlarmPlan(String devId,String timetype, long handle);

    /**
     * devId first, token second.
     */
    public String GetLocalAlarmPlan(String devId, String token) {
        return GetLocalAlarmPlan(devId, token, mHandle);
    }

    public static native String GetLocalAlarmPlan(String devId, String token, long handle);

    /**
     * The three strings keep the order devId, timetype, token.
     */
    public String GetDeviceAlarmRange(String devId, String timetype, String token) {
        return GetDeviceAlarmRange(devId, timetype, token, mHandle);
    }

    public static native String GetDeviceAlarmRange(String devId,String timetype, String token, long handle);

    /**
     * devId first, token second.
     */
    public String GetDeviceAlarmDejitter(String devId, String token) {
        return GetDeviceAlarmDejitter(devId, token, mHandle);
    }

    public static native String GetDeviceAlarmDejitter(String devId, String token, long handle);

    /**
     * devId first, token second.
     */
    public String GetDeviceAlarmSound(String devId, String token) {
        return GetDeviceAlarmSound(devId, token, mHandle);
    }

    public static native String GetDeviceAlarmSound(String devId,String token, long handle);

    /**
     * devId first, token second; the name is used as spelled.
     */
    public String GetDeviceRomateDir(String devId, String token) {
        return GetDeviceRomateDir(devId, token, mHandle);
    }

    public static native String GetDeviceRomateDir(String devId, String token, long handle);

    /**
     * devId first, token second.
     */
    public String GetDeviceRomateLogFile(String devId, String token) {
        return GetDeviceRomateLogFile(devId, token, mHandle);
    }

    public static native String GetDeviceRomateLogFile(String devId,String token, long handle);

    /**
     * Returns an int port, unlike GetDevicePort, which returns a String.
     */
    public int GetDevicePrivatePort(String devId) {
        return GetDevicePrivatePort(devId, mHandle);
    }

    public static native int GetDevicePrivatePort(String devId,long handle);

    /**
     * From here on, many methods build a URI in Java and send it through SendMessage instead of
     * having a dedicated native call.
     */
    public String SetDeviceAlarmRange(String deviceId, String timetype, String param) {

        // Plain concatenation: deviceId "D1" and timetype "day" give
        // "/device/D1/alarm/range/config/day?"; a null argument is written as the text "null", and
        // nothing is URL-encoded.
        String path = "/device/"+deviceId+"/alarm/range/config/"+timetype+"?";

        // UAD_SERVER.ordinal() is 0 and HTTP_METHOD_POST.ordinal() is 1, so this sends (0, 1,
        // path, param) with mHandle appended by the SendMessage wrapper.
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Fixed path with no device segment, sent to the user service server (ordinal 1) by POST.
     */
    public String EnableExperiencePlan(String param) {

        String path = "/user/experience/plan/config?";

        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * deviceId "D1" gives "/device/D1/modify/password?", sent by POST to server 0.
     */
    public String ModifyDevicePasswd(String deviceId, String param) {

        String path = "/device/"+deviceId+"/modify/password?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Same shape as ModifyDevicePasswd, with "access/device" inserted before "modify/password".
     */
    public String ModifyAccessDevicePasswd(String deviceId, String param) {

        String path = "/device/"+deviceId+"/access/device/modify/password?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * deviceId "D1" gives "/device/D1/info/check?", sent by POST to server 0.
     */
    public String DeviceInfoCheck(String deviceId, String param) {

        String path = "/device/"+deviceId+"/info/check?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Adds "access/device" to the path used by DeviceInfoCheck.
     */
    public String AccessDeviceInfoCheck(String deviceId, String param) {

        String path = "/device/"+deviceId+"/access/device/info/check?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * chnl is a String put directly into the path: "D1" and "0" give
     * "/device/D1/video/encode/query/0?". Queries are sent by POST like the config calls, with
     * param as the body argument.
     */
    public String GetVideoCodecParam(String deviceId, String chnl, String param) {

        String path = "/device/"+deviceId+"/video/encode/query/"+ chnl +"?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Same as the query above, with "config" in place of "query".
     */
    public String SetVideoCodecParam(String deviceId, String chnl, String param) {

        String path = "/device/"+deviceId+"/video/encode/config/" + chnl + "?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * chnl "1" gives "/device/D1/video/direction/query/1?" for deviceId "D1".
     */
    public String GetVideoDirection(String deviceId, String chnl, String param) {

        String path = "/device/"+deviceId+"/video/direction/query/"+ chnl +"?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Config counterpart of GetVideoDirection, with the same channel placement.
     */
    public String SetVideoDirection(String deviceId, String chnl, String param) {

        String path = "/device/"+deviceId+"/video/direction/config/" + chnl + "?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Query and config paths differ only in the last segment, "query" or "config".
     */
    public String GetLocalRecordMedia(String deviceId, String param) {

        String path = "/device/"+deviceId+"/local/record/media/query?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Config counterpart of GetLocalRecordMedia.
     */
    public String SetLocalRecordMedia(String deviceId, String param) {

        String path = "/device/"+deviceId+"/local/record/media/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Query path for the local record plan, sent by POST to server 0.
     */
    public String GetLocalRecordPlan(String deviceId, String param) {

        String path = "/device/"+deviceId+"/local/record/plan/query?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Config counterpart of GetLocalRecordPlan.
     */
    public String SetLocalRecordPlan(String deviceId, String param) {

        String path = "/device/"+deviceId+"/local/record/plan/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Unlike GetDeviceLocalRecordNum, which calls its own native method, this one builds a path
     * and uses SendMessage.
     */
    public String GetDeviceLocalPictureNum(String deviceId, String type, String param) {

        // For example, deviceId "ABC" and type "t" give "/device/ABC/picture/num/t?".
        String path = "/device/" + deviceId + "/picture/num/" +type + "?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    public String GetDeviceLocalPictureBitmap(String deviceId, String type, String param) {

        // The type follows "bitmap/" directly in the path here.
        String path = "/device/" + deviceId + "/picture/bitmap/" +type + "?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    public String GetDeviceLocalPicture(String deviceId, String type, String param) {

        // The type follows "list/" directly in the path here.
        String path = "/device/" + deviceId + "/picture/list/" +type + "?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * deviceId "D1" gives "/device/D1/alarm/sound/config?".
     */
    public String SetDeviceAlarmSound(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarm/sound/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Same shape as the alarm sound config, with "dejitter" in its place.
     */
    public String SetDeviceAlarmDejitter(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarm/dejitter/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * The device alarm plan config path, with no timetype segment.
     */
    public String SetDeviceAlarmPlan(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarm/plan/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Adds "local" before "alarm/plan" to tell it apart from SetDeviceAlarmPlan.
     */
    public String SetDeviceLocalAlarmPlan(String deviceId, String param) {

        String path = "/device/"+deviceId+"/local/alarm/plan/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * The path segment is "alarmPIR", which is not the same path as the "pir" calls at the end of
     * the class.
     */
    public String GetAlarmPIR(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarmPIR/query?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Config counterpart of GetAlarmPIR.
     */
    public String SetAlarmPIR(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarmPIR/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * The path contains a hyphenated segment, "detection-area", which is concatenated like any
     * other text.
     */
    public String GetAlarmPIRArea(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarmPIR/detection-area/query?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * The path starts with "/device/" but goes to the user service server, ordinal 1, not UAD.
     */
    public String AlarmSubscribeConfig(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarm/subscribe/config?";

        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Also sent to the user service server, like AlarmSubscribeConfig.
     */
    public String AlarmSubscribeQuery(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarm/subscribe/query?";

        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Also sent to the user service server, ordinal 1.
     */
    public String GetAlarmChannelNum(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarmChannelNum/query?";

        return SendMessage(REQUEST_SERVER.USERSERVICE_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Back to the UAD server, ordinal 0.
     */
    public String SetDeviceTimeZone(String deviceId, String param) {

        String path = "/device/"+deviceId+"/time/zone/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Query counterpart of SetDeviceTimeZone.
     */
    public String GetDeviceTimeZone(String deviceId, String param) {

        String path = "/device/"+deviceId+"/time/zone/query?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Device time config path, separate from the time zone path.
     */
    public String SetDeviceTime(String deviceId, String param) {

        String path = "/device/"+deviceId+"/time/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Query counterpart of SetDeviceTime.
     */
    public String GetDeviceTime(String deviceId, String param) {

        String path = "/device/"+deviceId+"/time/query?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * A dedicated native call again rather than SendMessage; the three strings keep their order.
     */
    public String GetImageValidCode(String validType, String picSn, String token) {
        return GetImageValidCode(validType, picSn, token, mHandle);
    }

    private static native String GetImageValidCode(String validType, String picSn, String token, long handle);

    /**
     * Only param and the handle are forwarded.
     */
    public String VerifyImageValidCode(String param) {
        return VerifyImageValidCode(param, mHandle);
    }

    private static native String VerifyImageValidCode(String param, long handle);

    /**
     * deviceId "D1" gives "/device/D1/alarmIn/ability/query?".
     */
    public String GetDeviceAlarmChannelStatus(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarmIn/ability/query?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * Config counterpart of GetDeviceAlarmChannelStatus.
     */
    public String SetDeviceAlarmChannelStatus(String deviceId, String param) {

        String path = "/device/"+deviceId+"/alarmIn/ability/config?";

        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(),
                HTTP_METHOD.HTTP_METHOD_POST.ordinal(),
                path, param);
    }

    /**
     * The path has no device segment; the argument named deviceId is sent as the param argument of
     * SendMessage instead.
     */
    public String LinkThings(String deviceId) {
        String path = "/processing/rulesengine/link?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, deviceId);
    }

    /**
     * Same shape as LinkThings, with the "unlink" path.
     */
    public String unLinkThings(String deviceId) {
        String path = "/processing/rulesengine/unlink?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, deviceId);
    }

    /**
     * Same shape as LinkThings, with the "linkquery" path.
     */
    public String QueryLinkThings(String deviceId) {
        String path = "/processing/rulesengine/linkquery?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, deviceId);
    }

    /**
     * deviceId "D1" gives "/device/D1/third-ring/type/nty?", sent by POST to server 0.
     */
    public String ThirdRingTypeNty(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/third-ring/type/nty?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Query path for the bell music list.
     */
    public String GetBellMusicList(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/bell/music/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Config counterpart of GetBellMusicList.
     */
    public String SetBellMusic(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/bell/music/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Config path for the ring music size.
     */
    public String SetRingMusicSize(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/ring/music/size/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Query counterpart of SetRingMusicSize.
     */
    public String GetRingMusicSize(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/ring/music/size/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Notification path, ending in "nty".
     */
    public String NtyRingBell(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/ring/bell/nty?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * The call paths sit under "/device/<id>/call/", not under the ring paths.
     */
    public String AnswerRingBell(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/call/answer?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Same shape as AnswerRingBell, with "refuse".
     */
    public String RefuseRingBell(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/call/refuse?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Same shape as AnswerRingBell, with "hangup".
     */
    public String HangupRingBell(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/call/hangup?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Fixed path with no device segment, as in the rules engine calls.
     */
    public String UserTestBellRing(String param)
    {
        String path = "/processing/belltest/ring?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * deviceId "D1" gives "/device/D1/capacity/query?".
     */
    public String GetDeviceCoreCapacity(String deviceId, String param)
    {
        String path = "/device/"+deviceId+"/capacity/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }
    /**
     * The "pir" path, separate from the "alarmPIR" paths above.
     */
    public String GetDevicePir(String deviceId, String param){
        String path = "/device/"+deviceId+"/pir/query?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }
    /**
     * Config counterpart of GetDevicePir.
     */
    public String SetDevicePir(String deviceId, String param){
        String path = "/device/"+deviceId+"/pir/config?";
        return SendMessage(REQUEST_SERVER.UAD_SERVER.ordinal(), HTTP_METHOD.HTTP_METHOD_POST.ordinal(), path, param);
    }

    /**
     * Public static, so a caller may pass any server and method ints and any handle directly; the
     * wrappers above only ever pass 0 or 1 for the server and 1 for the method.
     */
    public static native String SendMessage(int server, int method, String uri,
                                            String param, long handle);
    /**
     * Lets callers use raw ints too, so values outside the enum ordinals can reach native code
     * without any check.
     */
    public String SendMessage(int server, int method, String uri,
                              String param) {
        return SendMessage(server, method, uri,
                param, mHandle);
    }
    /**
     *  @brief 派生密钥算法一。
     *  @param iKdfType				表示使用的算法类型
     *  @param pKdfFactor			输入密钥派生因子
     *  @param uiKdfFactorCount		pKdfFactor个数
     *  @param pKdfSalt				输出派生密钥的salt列表
     *  @param uiKdfSaltCount		pKdfSalt个数
     *  @param pderivation			派生密钥缓冲区
     *  @param uiDerivationLen		派生密钥缓冲区长度
     */
    public int GetDerivationKeyByECCE(int iKdfType, KdfFactor[] pKdfFactor, int uiKdfFactorCount, KdfSalts[] pKdfSalt, int uiKdfSaltCount, byte[] pderivation, int uiDerivationLen) {
        // The counts travel separately from the arrays and are not compared with their lengths in
        // Java; pderivation is passed by reference, so the derived key written by native code is
        // visible in the caller's array.
        return jniGetDerivationKeyByECCE(iKdfType, pKdfFactor, uiKdfFactorCount, pKdfSalt, uiKdfSaltCount, pderivation, uiDerivationLen, mHandle);
    }
    /**
     * The native name carries a "jni" prefix, so it does not overload the public name.
     */
    private static native int jniGetDerivationKeyByECCE(int iKdfType, KdfFactor[] pKdfFactor, int uiKdfFactorCount, KdfSalts[] pKdfSalt, int uiKdfSaltCount, byte[] pderivation, int uiDerivationLen, long handle);

    /**
     *  @brief 派生密钥算法二。
     *  @param iKdfType				表示使用的算法类型
     *  @param pKdfFactor			输入密钥派生因子
     *  @param uiKdfFactorCount		pKdfFactor个数
     *  @param pKdfSalt				输出派生密钥的salt列表
     *  @param uiKdfSaltCount		pKdfSalt个数
     *  @param pderivation			派生密钥缓冲区
     *  @param uiDerivationLen		派生密钥缓冲区长度
     */
    public int GetDerivationKeyByECE2(int iKdfType, KdfFactor[] pKdfFactor, int uiKdfFactorCount, KdfSalts[] pKdfSalt, int uiKdfSaltCount, byte[] pderivation, int uiDerivationLen) {
        // Same argument list as GetDerivationKeyByECCE; only the native method called differs.
        return jniGetDerivationKeyByECE2(iKdfType, pKdfFactor, uiKdfFactorCount, pKdfSalt, uiKdfSaltCount, pderivation, uiDerivationLen, mHandle);
    }
    /**
     * The "jni" prefix keeps this native apart from the public method's name.
     */
    private static native int jniGetDerivationKeyByECE2(int iKdfType, KdfFactor[] pKdfFactor, int uiKdfFactorCount, KdfSalts[] pKdfSalt, int uiKdfSaltCount, byte[] pderivation, int uiDerivationLen, long handle);

    /**
     * @brief 获取http header
     **/
    public String GenerateHttpHdr(String szPath, String szUrlPrarm, int nContentLen, int nContent) {
        // The four values go through in order; the header comes back as one String.
        return GenerateHttpHdr(szPath, szUrlPrarm, nContentLen, nContent, mHandle);
    }

    public static native String GenerateHttpHdr(String szPath,String szUrlPrarm,int nContentLen,int nContent, long handle);

    /**
     * @brief 设置根证书文件
     * @param caInfo 证书路径包含证书文件名称
     **/
    public void SetCaInfo(boolean bIsDIR, String caInfo) {
        // The flag comes before the path, and both are forwarded unchanged.
        SetCaInfo(bIsDIR, caInfo, mHandle);
    }

    public static native void SetCaInfo(boolean bIsDIR,String caInfo, long handle);

    /**
     * @brief 设置所有HTTP请求的user-agent
     **/
    public void SetUserAgent(String useragent) {
        // The string is forwarded unchanged; nothing is kept in Java.
        SetUserAgent(useragent, mHandle);
    }

    public static native void SetUserAgent(String useragent, long handle);

    /**
     * Called only by the constructor; its long return value becomes mHandle.
     */
    private static native long createObject();

    /**
     * Private, and called only from the public destroyObject(), which then clears mHandle.
     */
    private static native void destroyObject(long handle);

    /**
     * The native getters from here down are public static, so they can be called with any handle,
     * bypassing the instance wrappers and mHandle.
     */
    public static native String GetASSvrInfo(long handle);

    public static native String GetASSvrIp(long handle);

    public static native int GetASSvrPort(long handle);

    public static native String GetCSSvrInfo(long handle);

    public static native String GetCSSvrIp(long handle);

    public static native int GetCSSvrPort(long handle);

    public static native String GetCfsSvrIp(long handle);

    public static native int GetCfsSvrPort(long handle);

    public static native String GetDusSvrIp(long handle);

    public static native int GetDusSvrPort(long handle);

    public static native String GetFaqSvrInfo(long handle);

    public static native String GetFaqSvrIp(long handle);

    /**
     * Declared to return a String, which is why GetFaqSvrPort differs from the other port getters.
     */
    public static native String GetFaqSvrPort(long handle);

    public static native String GetMssSvrIp(long handle);

    public static native int GetMssSvrPort(long handle);

    public static native String GetMtsSvrIp(long handle);

    public static native int GetMtsSvrPort(long handle);

    public static native String GetUadSvrInfo(long handle);

    public static native String GetUadSvrIp(long handle);

    public static native int GetUadSvrPort(long handle);

    public static native String GetUsvSvrIp(long handle);

    public static native int GetUsvSvrPort(long handle);

    public static native String GetVqsSvrInfo(long handle);

    public static native String GetVqsSvrIp(long handle);

    public static native int GetVqsSvrPort(long handle);

    public static native String GetWebSvrIp(long handle);

    public static native int GetWebSvrPort(long handle);

    /**
     * The native setters from here down share the shape (ip, port, handle), except SetCfsUserId,
     * which takes (userid, handle).
     */
    public static native void SetApsSvrInfo(String ip, int port, long handle);

    public static native void SetCSSvrInfo(String ip, int port, long handle);

    public static native void SetCfsSvrInfo(String ip, int port, long handle);

    /**
     * Takes an int id plus the handle, the only setter here without an ip and port.
     */
    public static native void SetCfsUserId(int userid, long handle);

    public static native void SetDusSvrInfo(String ip, int port, long handle);

    public static native void SetFaqSvrInfo(String ip, int port, long handle);

    public static native void SetMssSvrInfo(String ip, int port, long handle);

    public static native void SetMtsSvrInfo(String ip, int port, long handle);

    public static native void SetUadSvrInfo(String ip, int port, long handle);

    public static native void SetUsvSvrInfo(String ip, int port, long handle);

    /**
     * Reachable only through SetUtpSvrInfo or by direct calls, since no getter exists for this
     * service.
     */
    public static native void SetUtpSvrInfo(String ip, int port, long handle);

    public static native void SetVqsSvrInfo(String ip, int port, long handle);

    public static native void SetWebSvrInfo(String ip, int port, long handle);
}
