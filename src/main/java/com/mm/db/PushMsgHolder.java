/*
 * Holds one push or alarm message as a flat Serializable record, together with its table name and
 * a name for each column. Every field is public and also has a getter and setter, so code may read
 * or write a value either way and both reach the same state. The fields cover device and channel
 * identity, alarm details, call records, face match attributes and read flags. No method checks or
 * derives any value, and toString renders most fields for logs.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * Default Java serialization writes every instance field, since none is transient. The static COL_
 * constants are not written.
 */
public class PushMsgHolder implements Serializable {

    /**
     * The COL_ constants that follow are column keys, and some differ from the field they belong
     * to. For example, COL_MSG_ID is "id" for mMessageID, and COL_STR_UID is "strUID" for mStrUID.
     */
    public static final String TAB_NAME = "pushmsgholder";
    public static final String COL_MSG_ID = "id";
    public static final String COL_STR_DEV_NAME = "strDevName";
    public static final String COL_STR_UID = "strUID";
    public static final String COL_STR_CHN_NUM = "strChnNum";
    public static final String COL_STR_ALARM_TYPE = "strAlarmType";
    public static final String COL_STR_DATE_TIME = "strDateTime";
    public static final String COL_MEANS = "means";
    public static final String COL_CHANNEL_NAME = "channelName";
    public static final String COL_NAME = "name";
    public static final String COL_AREA_NO = "areaNo";
    public static final String COL_ZONE_NO = "zoneNo";
    public static final String COL_CALL_ID = "callID";
    public static final String COL_TARGET = "target";
    public static final String COL_SENSE_METHOD = "senseMethod";
    public static final String COL_SOLAR_DESC = "solarDesc";
    public static final String COL_SOLAR_NAME = "solarName";
    public static final String COL_SOLAR_DEVICE_ID = "solarDeviceId";
    public static final String COL_ALARM_BOX_INDEX = "alarmBoxIndex";
    /**
     * Snake case keys such as part_name, real_channel_num and event_detail sit among camel case
     * ones, so each key has to be written exactly as given here.
     */
    public static final String COL_PART_NAME = "part_name";
    public static final String COL_ALARM_INDEX = "alarmIndex";
    public static final String COL_BIG_IMAGE = "bigImage";
    public static final String COL_SMALL_IMAGE = "smallImage";
    /**
     * The databaseName column pairs with the field mDataBaseName, whose capital B differs from the
     * column's spelling.
     */
    public static final String COL_DATABASE_NAME = "databaseName";
    /**
     * msgRead and centerMsgRead are two separate read flags, held in mMsgRead and mCenterMsgRead.
     */
    public static final String COL_MSG_READ = "msgRead";
    public static final String COL_CENTER_MSG_READ = "centerMsgRead";
    public static final String COL_SUPPORT_PASS = "supportPass";
    public static final String COL_TCP_PORT = "tcpPort";
    public static final String COL_IS_ENCRYPTED_STREAM = "isEncryptedStream";
    /**
     * The field for callAnswered, mCallAnswered, is declared further down after the accessors,
     * next to the channel counters.
     */
    public static final String COL_CALL_ANSWERED = "callAnswered";
    public static final String COL_OBJ_PATH = "objPath";
    public static final String COL_CAND_PATH = "canPath";
    public static final String COL_DEVICE_ID = "deviceId";
    public static final String COL_LOCK_NUM = "lockNum";
    public static final String COL_SIMILARITY = "similarity";
    /**
     * The key real_channel_num belongs to mRealChannelNum, an int kept apart from the String
     * mStrChnNum.
     */
    public static final String COL_REAL_CHANNEL_NUM = "real_channel_num";
    public static final String COL_IS_CLOUD = "isCloud";
    public static final String COL_IS_BELONG = "isBelong";
    public static final String COL_BELONG_TYPE = "belongType";
    public static final String COL_ORIGINAL_MSG = "originalMsg";
    public static final String COL_PARSE_MSG = "parseMsg";
    public static final String COL_MODE = "mode";
    /**
     * All face attribute values through age are held as Strings in their fields, including yes or
     * no values and age, so no number or boolean parsing happens in this class.
     */
    public static final String COL_SEX = "sex";          // 性别
    public static final String COL_GLASSES = "glasses";   // 眼镜
    /**
     * The column key is "smile" while its field keeps the spelling mSimle; use both names exactly
     * as written.
     */
    public static final String COL_SIMLE = "smile";       // 是否微笑
    public static final String COL_MASK = "mask";         // 是否遮挡
    public static final String COL_BEARD = "beard";       // 是否有胡子
    public static final String COL_AGE = "age";           // 年龄
    public static final String COL_CANDIDATES = "candidates"; // 人脸图片匹配Json
    /**
     * "alarmType" belongs to mAlarmType, which is separate from mStrAlarmType with its own key
     * "strAlarmType", so a record can carry two different alarm type values.
     */
    public static final String COL_ALARM_TYPE = "alarmType";
    public static final String COL_OBJECT_TYPE = "objectType";
    public static final String COL_VALUE = "value";
    /**
     * event_detail belongs to mEventDetail, which toString does not print.
     */
    public static final String COL_EVENT_DETAIL = "event_detail";

    /**
     * The value for the "id" column. As an int field it is 0 until set.
     */
    public int mMessageID;
    public String mOriginalMsg;
    public String mParseMsg;
    public boolean mIsCloud;
    public boolean mIsBelong;
    public int mBelongType;
    public String mStrDevName;
    public String mStrUID;
    /**
     * The channel number is kept as a String here, while mRealChannelNum below holds a separate
     * int.
     */
    public String mStrChnNum;
    public String mStrAlarmType;
    public String mStrDateTime;
    /**
     * Stored as an int, while mSolarDeviceId is a String, so the two ids are not interchangeable.
     */
    public int mDeviceId;
    public String mMeans;
    public int mAreaNo;
    public int mZoneNo;
    public String mTarget;       // 被呼人类型
    public String mCallID;       // 通话记录中的编号
    public String mSenseMethod;  // 感应方式
    public String mSolarDesc;    // 消息推送描述
    public String mSolarName;    // 方案名称
    public String mSolarDeviceId;
    public String mPartName;     // 布撤防模式
    public String mAlarmBoxIndex; // 当前防区分组中的索引
    public String mAlarmIndex;
    public boolean supportPass;   //是否支持已通过
    public int mLockNum;         //开锁按钮id
    public int mTcpPort;
    public boolean isEncryptedStream;

    // COL_DATABASE_NAME
    public String mDataBaseName;
    // 相似度
    public  int similarity;
    /**
     * CandPath, ObjPath and OriPath drop the m prefix and start with a capital letter. Only
     * CandPath and ObjPath have column keys, namely COL_CAND_PATH "canPath" and COL_OBJ_PATH
     * "objPath"; OriPath has none.
     */
    public String CandPath;
    public String ObjPath;
    public String mName;
    public String mChannelName;
    public String OriPath;
    /**
     * Both image paths start as the four-letter string "null", not a null reference. An unset
     * image therefore equals "null", and it becomes a real null only if a setter stores one.
     */
    public String smallImage = "null";
    public String bigImage = "null";

    public String objectType;
    public String value;
    public String mMode;
    public String mSex;          // 性别
    public String mGlasses;   // 眼镜
    public String mSimle;       // 是否微笑
    public String mMask;         // 是否遮挡
    public String mBeard;       // 是否有胡子
    public String mAge;           // 年龄
    public String mCandidates; // 人脸图片匹配Json
    public String mAlarmType;

    public String mEventDetail;

    /**
     * False until set, and independent of mCenterMsgRead.
     */
    public boolean mMsgRead;

    /**
     * Accessor names keep the m prefix after get, set or is, as in getmMessageID and ismIsCloud,
     * so code that looks accessors up by name must include it.
     */
    public int getmMessageID() {
        return mMessageID;
    }

    public void setmMessageID(int mMessageID) {
        this.mMessageID = mMessageID;
    }

    public String getmOriginalMsg() {
        return mOriginalMsg;
    }

    public void setmOriginalMsg(String mOriginalMsg) {
        this.mOriginalMsg = mOriginalMsg;
    }

    public String getmParseMsg() {
        return mParseMsg;
    }

    public void setmParseMsg(String mParseMsg) {
        this.mParseMsg = mParseMsg;
    }

    public boolean ismIsCloud() {
        return mIsCloud;
    }

    public void setmIsCloud(boolean mIsCloud) {
        this.mIsCloud = mIsCloud;
    }

    public boolean ismIsBelong() {
        return mIsBelong;
    }

    public void setmIsBelong(boolean mIsBelong) {
        this.mIsBelong = mIsBelong;
    }

    public int getmBelongType() {
        return mBelongType;
    }

    public void setmBelongType(int mBelongType) {
        this.mBelongType = mBelongType;
    }

    public String getmStrDevName() {
        return mStrDevName;
    }

    public void setmStrDevName(String mStrDevName) {
        this.mStrDevName = mStrDevName;
    }

    public String getmStrUID() {
        return mStrUID;
    }

    public void setmStrUID(String mStrUID) {
        this.mStrUID = mStrUID;
    }

    public String getmStrChnNum() {
        return mStrChnNum;
    }

    public void setmStrChnNum(String mStrChnNum) {
        this.mStrChnNum = mStrChnNum;
    }

    public String getmStrAlarmType() {
        return mStrAlarmType;
    }

    public void setmStrAlarmType(String mStrAlarmType) {
        this.mStrAlarmType = mStrAlarmType;
    }

    public String getmStrDateTime() {
        return mStrDateTime;
    }

    public void setmStrDateTime(String mStrDateTime) {
        this.mStrDateTime = mStrDateTime;
    }

    public int getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getmMeans() {
        return mMeans;
    }

    public void setmMeans(String mMeans) {
        this.mMeans = mMeans;
    }

    public int getmAreaNo() {
        return mAreaNo;
    }

    public void setmAreaNo(int mAreaNo) {
        this.mAreaNo = mAreaNo;
    }

    public int getmZoneNo() {
        return mZoneNo;
    }

    public void setmZoneNo(int mZoneNo) {
        this.mZoneNo = mZoneNo;
    }

    public String getmTarget() {
        return mTarget;
    }

    public void setmTarget(String mTarget) {
        this.mTarget = mTarget;
    }

    public String getmCallID() {
        return mCallID;
    }

    public void setmCallID(String mCallID) {
        this.mCallID = mCallID;
    }

    public String getmSenseMethod() {
        return mSenseMethod;
    }

    public void setmSenseMethod(String mSenseMethod) {
        this.mSenseMethod = mSenseMethod;
    }

    public String getmSolarDesc() {
        return mSolarDesc;
    }

    public void setmSolarDesc(String mSolarDesc) {
        this.mSolarDesc = mSolarDesc;
    }

    public String getmSolarName() {
        return mSolarName;
    }

    public void setmSolarName(String mSolarName) {
        this.mSolarName = mSolarName;
    }

    public String getmSolarDeviceId() {
        return mSolarDeviceId;
    }

    public void setmSolarDeviceId(String mSolarDeviceId) {
        this.mSolarDeviceId = mSolarDeviceId;
    }

    public String getmPartName() {
        return mPartName;
    }

    public void setmPartName(String mPartName) {
        this.mPartName = mPartName;
    }

    public String getmAlarmBoxIndex() {
        return mAlarmBoxIndex;
    }

    public void setmAlarmBoxIndex(String mAlarmBoxIndex) {
        this.mAlarmBoxIndex = mAlarmBoxIndex;
    }

    public String getmAlarmIndex() {
        return mAlarmIndex;
    }

    public void setmAlarmIndex(String mAlarmIndex) {
        this.mAlarmIndex = mAlarmIndex;
    }

    /**
     * These boolean accessors belong to the unprefixed fields supportPass and isEncryptedStream;
     * the latter is reached through isEncryptedStream() and setEncryptedStream().
     */
    public boolean isSupportPass() {
        return supportPass;
    }

    public void setSupportPass(boolean supportPass) {
        this.supportPass = supportPass;
    }

    public int getmLockNum() {
        return mLockNum;
    }

    public void setmLockNum(int mLockNum) {
        this.mLockNum = mLockNum;
    }

    public int getmTcpPort() {
        return mTcpPort;
    }

    public void setmTcpPort(int mTcpPort) {
        this.mTcpPort = mTcpPort;
    }

    /**
     * 获得是否是加密流
     */
    public boolean isEncryptedStream() {
        return isEncryptedStream;
    }

    /**
     * 设置是否是加密流
     */
    public void setEncryptedStream(boolean encryptedStream) {
        isEncryptedStream = encryptedStream;
    }

    /**
     * @return the databaseName
     */
    public String getmDataBaseName() {
        return mDataBaseName;
    }

    /**
     * @param databaseName the databaseName to set
     */
    public void setmDataBaseName(String databaseName) {
        // The argument is named databaseName, but the value lands in mDataBaseName.
        this.mDataBaseName = databaseName;
    }

    /**
     * @return the similarity
     */
    public int getSimilarity() {
        return similarity;
    }

    /**
     * @param similarity the similarity to set
     */
    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }

    public String getCandPath() {
        return CandPath;
    }

    public void setCandPath(String candPath) {
        // The parameter names are lowercase, so the capitalized field is assigned without this.
        CandPath = candPath;
    }

    public String getObjPath() {
        return ObjPath;
    }

    public void setObjPath(String objPath) {
        ObjPath = objPath;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmChannelName() {
        return mChannelName;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public String getOriPath() {
        return OriPath;
    }

    public void setOriPath(String oriPath) {
        OriPath = oriPath;
    }

    public String getSmallImage() {
        return smallImage;
    }

    /**
     * Passing null replaces the "null" string default with a real null reference.
     */
    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getmMode() {
        return mMode;
    }

    public void setmMode(String mMode) {
        this.mMode = mMode;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String getmGlasses() {
        return mGlasses;
    }

    public void setmGlasses(String mGlasses) {
        this.mGlasses = mGlasses;
    }

    public String getmSimle() {
        return mSimle;
    }

    public void setmSimle(String mSimle) {
        this.mSimle = mSimle;
    }

    public String getmMask() {
        return mMask;
    }

    public void setmMask(String mMask) {
        this.mMask = mMask;
    }

    public String getmBeard() {
        return mBeard;
    }

    public void setmBeard(String mBeard) {
        this.mBeard = mBeard;
    }

    public String getmAge() {
        return mAge;
    }

    public void setmAge(String mAge) {
        this.mAge = mAge;
    }

    public String getmCandidates() {
        return mCandidates;
    }

    public void setmCandidates(String mCandidates) {
        this.mCandidates = mCandidates;
    }

    public String getmAlarmType() {
        return mAlarmType;
    }

    public void setmAlarmType(String mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public String getmEventDetail() {
        return mEventDetail;
    }

    public void setmEventDetail(String mEventDetail) {
        this.mEventDetail = mEventDetail;
    }

    public boolean ismMsgRead() {
        return mMsgRead;
    }

    public void setmMsgRead(boolean mMsgRead) {
        this.mMsgRead = mMsgRead;
    }

    /**
     * These accessors back the fields declared after this block and behave the same way as the
     * ones above.
     */
    public boolean ismCallAnswered() {
        return mCallAnswered;
    }

    public void setmCallAnswered(boolean mCallAnswered) {
        this.mCallAnswered = mCallAnswered;
    }

    public boolean ismCenterMsgRead() {
        return mCenterMsgRead;
    }

    public void setmCenterMsgRead(boolean mCenterMsgRead) {
        this.mCenterMsgRead = mCenterMsgRead;
    }

    /**
     * mChannelLatestTime, mChannelCount and mChannelReadCount have no COL_ key, so this class ties
     * them to no column.
     */
    public String getmChannelLatestTime() {
        return mChannelLatestTime;
    }

    public void setmChannelLatestTime(String mChannelLatestTime) {
        this.mChannelLatestTime = mChannelLatestTime;
    }

    public int getmChannelCount() {
        return mChannelCount;
    }

    public void setmChannelCount(int mChannelCount) {
        this.mChannelCount = mChannelCount;
    }

    public int getmChannelReadCount() {
        return mChannelReadCount;
    }

    public void setmChannelReadCount(int mChannelReadCount) {
        this.mChannelReadCount = mChannelReadCount;
    }

    public int getmRealChannelNum() {
        return mRealChannelNum;
    }

    public void setmRealChannelNum(int mRealChannelNum) {
        this.mRealChannelNum = mRealChannelNum;
    }

    /**
     * Declared after the methods that use them; Java imposes no declaration order on members, so
     * the accessors above compile against these fields.
     */
    public boolean mCallAnswered;
    public boolean mCenterMsgRead;
    public String mChannelLatestTime;
    public int mChannelCount;
    public int mChannelReadCount;
    public int mRealChannelNum;

    /**
     * Prints the fields from mMessageID through mAlarmType. mEventDetail, mMsgRead, mCallAnswered,
     * mCenterMsgRead, the channel time and counts, and mRealChannelNum are left out, so they don't
     * appear in logs.
     */
    @Override
    public String toString() {
        return "PushMsgHolder{" +
                "mMessageID=" + mMessageID +
                ", mOriginalMsg='" + mOriginalMsg + '\'' +
                ", mParseMsg='" + mParseMsg + '\'' +
                ", mIsCloud=" + mIsCloud +
                ", mIsBelong=" + mIsBelong +
                ", mBelongType=" + mBelongType +
                ", mStrDevName='" + mStrDevName + '\'' +
                ", mStrUID='" + mStrUID + '\'' +
                ", mStrChnNum='" + mStrChnNum + '\'' +
                ", mStrAlarmType='" + mStrAlarmType + '\'' +
                ", mStrDateTime='" + mStrDateTime + '\'' +
                ", mDeviceId=" + mDeviceId +
                ", mMeans='" + mMeans + '\'' +
                ", mAreaNo=" + mAreaNo +
                ", mZoneNo=" + mZoneNo +
                ", mTarget='" + mTarget + '\'' +
                ", mCallID='" + mCallID + '\'' +
                ", mSenseMethod='" + mSenseMethod + '\'' +
                ", mSolarDesc='" + mSolarDesc + '\'' +
                ", mSolarName='" + mSolarName + '\'' +
                ", mSolarDeviceId='" + mSolarDeviceId + '\'' +
                ", mPartName='" + mPartName + '\'' +
                ", mAlarmBoxIndex='" + mAlarmBoxIndex + '\'' +
                ", mAlarmIndex='" + mAlarmIndex + '\'' +
                ", supportPass=" + supportPass +
                ", mLockNum=" + mLockNum +
                ", mTcpPort=" + mTcpPort +
                ", isEncryptedStream=" + isEncryptedStream +
                ", mDataBaseName='" + mDataBaseName + '\'' +
                ", similarity=" + similarity +
                ", CandPath='" + CandPath + '\'' +
                ", ObjPath='" + ObjPath + '\'' +
                ", mName='" + mName + '\'' +
                ", mChannelName='" + mChannelName + '\'' +
                ", OriPath='" + OriPath + '\'' +
                ", smallImage='" + smallImage + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", objectType='" + objectType + '\'' +
                ", value='" + value + '\'' +
                ", mMode='" + mMode + '\'' +
                ", mSex='" + mSex + '\'' +
                ", mGlasses='" + mGlasses + '\'' +
                ", mSimle='" + mSimle + '\'' +
                ", mMask='" + mMask + '\'' +
                ", mBeard='" + mBeard + '\'' +
                ", mAge='" + mAge + '\'' +
                ", mCandidates='" + mCandidates + '\'' +
                ", mAlarmType='" + mAlarmType + '\'' +
                '}';
    }
}
