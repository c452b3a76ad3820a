/*
 * Downloads one face-detection picture from a device in the background and builds a thumbnail for
 * it. doInBackground runs downloadPicture, which searches the device for pictures in a
 * three-second window starting at timeText, downloads the last match to downloadPath, and blocks
 * until the SDK callback invoke sets the shared DownloadFlag or ten seconds pass. The integer
 * result then reaches onResult on the UI thread, which releases the device login, reports to the
 * listener and updates the ImageView. The constructor creates the directories of filePath up
 * front; createDirs and saveBitmap are static helpers that work on their own.
 */
package com.mm.android.messagemodule.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_INFO;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DownFacePictureTask extends AsyncTask implements CB_fDownLoadPosCallBack{
	
	private static final String TAG = "DownFacePictureTask";
	
	private Bitmap thumbnail;
	private int pictureType;
	private int channelId;
	private Device device;
	private String tag;
	private String filePath;
	private String thumbPath;
	private String downloadPath;
	private String timeText;
	private PictureDoneListener listener;
	private BitmapFactory.Options decodeOptions;
	private ImageView imageView;
	/**
	 * Shared monitor between the worker thread waiting in downloadPicture and the SDK thread
	 * calling invoke.
	 */
	private DownloadFlag downloadFlag = new DownloadFlag(false);;
	private long downloadHandle;
	
	public interface PictureDoneListener {
		/**
		 * flag is the downloadPicture result: 0 success, -1 thumbnail already present, -2 failure,
		 * -3 no picture found.
		 */
		public void onPictureDone(int flag, String filePath, String thumbPath);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return downloadPicture((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((Integer) result);
	}
	
	public DownFacePictureTask(int ePictureType, ImageView imageView, Device device, int channelId, String tag, String filePath, 
			String downloadPath, String thumbPath, String timeText, PictureDoneListener listener) {
		this.pictureType = ePictureType;
		this.imageView = imageView;
		this.device = device;
		this.channelId = channelId;
		this.tag = tag;
		this.filePath = filePath;
		this.thumbPath = thumbPath;
		this.downloadPath = downloadPath;
		this.timeText=timeText;
		this.listener = listener;
		decodeOptions = new BitmapFactory.Options();
		// Starts at full size; downloadPicture raises it before the second decode.
		decodeOptions.inSampleSize = 1;
		
		boolean result = createDirs(null, filePath);
		LogHelper.d(TAG, result?"创建路径成功：" + filePath : "创建路径失败", null);
	}
	
	/**
	 * params are not read; every input comes from fields set in the constructor.
	 */
	protected Integer downloadPicture(String... params) {
		if (device == null) {
			return -2;
		}
		File thumbFile = new File(thumbPath);
		// An existing thumbnail ends the task with -1, which onResult treats as leaving the image
		// view as it is.
		if (thumbFile.exists()) {
			LogHelper.d(TAG, "已有缩略图，不重复下载，任务结束", null);
			return -1;
		}
		
		long loginhandle = LoginModule.instance().getLoginHandle(device).handle;
		// A handle of 0 means the device could not be logged in.
		if (loginhandle == 0) {
			LogHelper.d(TAG, "登录设备失败", null);
			return -2;
		} else {
			LogHelper.d(TAG, "登录设备成功", null);
		}
		long findHandle;
		MEDIAFILE_FACE_DETECTION_PARAM param = new MEDIAFILE_FACE_DETECTION_PARAM();
		Date date;
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		try{
			date=timeFormat.parse(timeText);
		}catch(ParseException e){
			e.printStackTrace();
			date=null;
		}
		// If timeText failed to parse, the calendar keeps the current time, so the end time
		// becomes now plus three seconds.
		Calendar calendarStart = Calendar.getInstance();
		if (date != null) {
			calendarStart.setTime(date);
		}
		calendarStart.add(Calendar.SECOND,3);  //终止时间的秒加3秒
		NET_TIME netTime = TimeUtils.String2NetTime(timeText,"yyyy-MM-dd HH:mm:ss");
		NET_TIME netTimeEnd = TimeUtils.Calendar2NetTime(calendarStart);
		param.stuStartTime = netTime;
		param.stuEndTime = netTimeEnd;
		param.nChannelID = channelId;
		// Picture type 10 maps to emPicType 2 and 11 to 1; any other type leaves emPicType at its
		// default.
		if(pictureType == 10){
			param.emPicType = 2;
		}else if(pictureType == 11){
			param.emPicType = 1;
		}
		param.bDetailEnable = false;
		
		findHandle = INetSDK.FindFileEx(loginhandle, 6, param, 5 * 1000);
		if(0 !=findHandle){
			// FindNextFileEx fills at most these five preallocated records; the find handle is
			// closed before the results are used.
			MEDIAFILE_FACE_DETECTION_INFO[] info = new MEDIAFILE_FACE_DETECTION_INFO[5];
			for (int i = 0; i < info.length; i++) 
			{
				info[i] = new MEDIAFILE_FACE_DETECTION_INFO();
			}
			int nfindCount = INetSDK.FindNextFileEx(findHandle, 6, info,5 * 1000);
			LogHelper.d(TAG, "查询成功，查询到图片数量为" + nfindCount, null);
			LogHelper.d(TAG, "关闭查询句柄", null);
			INetSDK.FindCloseEx(findHandle);
			if(nfindCount > 0){
				// The last returned record is used, e.g. three matches select info[2].
				MEDIAFILE_FACE_DETECTION_INFO faceInfo = info[nfindCount-1];
				NET_RECORDFILE_INFO fileInfo = new NET_RECORDFILE_INFO();
				fileInfo.ch = faceInfo.ch;
				fileInfo.nRecordFileType = 4;

				fileInfo.starttime = faceInfo.starttime;
				fileInfo.endtime = faceInfo.endtime;
				fileInfo.size = faceInfo.size;

				// The 16-bit picture index is split across two byte fields, e.g. 0x1234 gives 0x12
				// and 0x34.
				fileInfo.bImportantRecID = (byte) (faceInfo.nPicIndex >> 8);
				fileInfo.bHint = (byte) faceInfo.nPicIndex; 

				// filename must be at least as long as szFilePath, or this copy throws an index
				// exception.
				for(int i=0; i<faceInfo.szFilePath.length; i++){
					fileInfo.filename[i] = (char) faceInfo.szFilePath[i];
				}

				fileInfo.starttime = faceInfo.starttime;
				fileInfo.driveno = faceInfo.bDriveNo;
				fileInfo.startcluster = faceInfo.nCluster;
				//开始下载图片
				LogHelper.d(TAG, "开始下载图片，路径为：" + downloadPath, null);
				// Passing this registers invoke as the download callback.
				downloadHandle = INetSDK.DownloadByRecordFile(loginhandle, fileInfo, downloadPath, this);
				// A handle of 0 means the download never started; any file at filePath is removed.
				if(0 == downloadHandle){
					LogHelper.d(TAG, "Download picture failed:" + (INetSDK.GetLastError() & 0xffff), null);
					File file = new File(filePath);
					if(file.exists()){
						file.delete();
					}
					return -2;
				}
				try{
					// Wakes on invoke's notify or after ten seconds; the finished flag, not the
					// wake-up, decides success.
					synchronized (downloadFlag) {
						downloadFlag.wait(10*1000);
					}
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				// The download is stopped on both the success and timeout paths.
				INetSDK.StopDownload(downloadHandle);
				if(downloadFlag.finished){
					LogHelper.d(TAG, "下载图片成功", null);
					// Reset so the flag does not report a finished download on later use.
					downloadFlag.clearFinished();
					//生成缩略图
					LogHelper.d(TAG, "生成缩略图", null);
					if(pictureType == 10){
						try{
							// The first decode reads only the dimensions; inSampleSize becomes
							// width/64, e.g. 1920 wide gives 30, before scaling to 64x64.
							decodeOptions.inJustDecodeBounds=true;  
							thumbnail=BitmapFactory.decodeFile(downloadPath, decodeOptions);
							if(decodeOptions.outWidth > 64){
								decodeOptions.inSampleSize = decodeOptions.outWidth/64;
							}
							decodeOptions.inJustDecodeBounds=false;  
							thumbnail=BitmapFactory.decodeFile(downloadPath, decodeOptions);
							if(thumbnail != null){
								LogHelper.d(TAG, "生成缩略图成功", null);
								thumbnail = Bitmap.createScaledBitmap(thumbnail, 64, 64,false);
								saveBitmap(thumbnail, thumbPath);
							}
						}catch(OutOfMemoryError e){
							// After running out of memory, the retry uses a fixed sample size of
							// 10 and a 50x50 thumbnail.
							decodeOptions.inSampleSize = 10;
							thumbnail=BitmapFactory.decodeFile(downloadPath, decodeOptions);
							if(thumbnail != null){
								thumbnail = Bitmap.createScaledBitmap(thumbnail, 50, 50,false);
								saveBitmap(thumbnail, thumbPath);
							}
						}
					}
					return 0;
				}else{
					LogHelper.d(TAG, "等待超时，删除残缺图片：", null);
					File file = new File(filePath);
					if(file.exists()){
						file.delete();
					}
					return -2;
				}
			}else{
				return -3;
			}
		}else{
			LogHelper.d(TAG, "查询图片失败 " + (INetSDK.GetLastError() & 0xffff), null);
			return -2;
		}
	}
	
	/**
	 * Runs on the UI thread with the code from downloadPicture.
	 */
	protected void onResult(Integer result) {
		if(device != null) {
			LoginManager.instance().release(String.valueOf(device.getId()));
		}
		if(listener != null) {
			listener.onPictureDone(result, downloadPath, thumbPath);
		}
		// The view is updated only while its tag still equals this task's tag, so a view retagged
		// for another item is left alone.
		if(imageView.getTag().equals(tag)) {
    		if(result == 0) {
				imageView.setImageBitmap(thumbnail);
    		} else {
				// -1 keeps the current image; other failures show the default face drawable.
				if(result != -1)
				imageView.setImageResource(MessageModuleResources.Drawable2.message_eventlist_face);
    		}
		}
	}
	
	@Override
	public void invoke(long loginHandle, int channelId, int result) {
		if(result == -1) {
			LogHelper.d(TAG, "下载图片完成，通知下载完成", null);
			synchronized (downloadFlag) {
				downloadFlag.setFinished();
				downloadFlag.notify();
			}
		}
	}
	
	/**
	 * Creates one path segment per call under rootDir, e.g. "a/b/c.jpg" creates a, then b, and
	 * stops at "c.jpg", which has no slash, so the last segment is never made a directory. One
	 * leading slash is stripped.
	 */
	public static boolean createDirs(File rootDir, String subPath) {
		int nStart;
		if((nStart = subPath.indexOf("/")) == -1)
			return false;
		if(nStart == 0) {
			subPath = subPath.substring(nStart + 1, subPath.length());
			nStart = subPath.indexOf("/");
		}
		String curDirName = subPath.substring(0, nStart);
		File dir = rootDir==null? new File(curDirName):new File(rootDir.getPath()+"/"+curDirName);
		if(!dir.exists())
			if(dir.mkdir() == false)
				return false;
		// Recurses only when text follows the slash; the recursive result does not change the
		// return value.
		if(nStart < subPath.length() - 1)
			createDirs(dir, subPath.substring(nStart + 1, subPath.length()));
		return true;
	}
	
	/**
	 * Returns false when external storage is not mounted or the write fails; a partly written file
	 * is deleted.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath) {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED) == false)
			return false;
		boolean flag = true;
		FileOutputStream fos = null;
		File file = null;
		try {
			// The substring keeps the trailing slash, so createDirs creates every parent
			// directory.
			createDirs(null, filePath.substring(0, filePath.lastIndexOf('/')+1));
			file = new File(filePath);
			fos = new FileOutputStream(file);
			if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				file.delete();
				flag = false;
			}
		} catch (FileNotFoundException e) {
			if(file!=null)
				file.delete();
			flag = false;
			e.printStackTrace();
		} catch (Exception e) {
			if(file!=null)
				file.delete();
			flag = false;
			e.printStackTrace();
		} finally {
			// The stream is closed whether compression succeeded or not.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
}
