/*
 * Routes playback callbacks, which arrive keyed by a custom-context string, to an IPlayerListener
 * that expects a window index instead. Most callbacks read the play window through a weak
 * reference and compare the incoming context first with the window's main context, then with its
 * Bro context. A match selects mIndex or mBroIndex, and an event matching neither is dropped.
 * Those callbacks do nothing while the event listener is unset or the window has been collected.
 * onPlayerResult alone is posted to the main thread through PlayerResultRunnable, while every
 * other callback calls through on the caller's thread. The setters should run before events
 * arrive, because the fields start at 0, 0, "" and null.
 */
package com.lorreno.opensdk.listener;

import android.text.TextUtils;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.IPlayerListener;
import com.lorreno.opensdk.media.MainThreadScheduler;

import java.lang.ref.WeakReference;

public class PlayerListenerAdapter implements IPlayListener {
    /**
     * This index is reported for events whose context equals the window's main context. It stays 0
     * until setIndex is called.
     */
    private int mIndex;
    /**
     * The reference is weak so that this adapter does not keep the window alive. Once the window
     * is collected, every callback returns without delivering anything.
     */
    private WeakReference<LCOpenSDK_PlayWindow> weakPlayWindow;
    /**
     * This index is reported for events matching the window's Bro context. It is written only by
     * setBaseIndex.
     */
    private int mBroIndex;

    /**
     * It starts as "" rather than null, so the IPFrameTimeOver JSON and the session info carry an
     * empty id until setRequestId is called.
     */
    private String mRequestId = "";
    /**
     * It stays null until setEventListener is called, and most callbacks test it before doing
     * anything else.
     */
    private IPlayerListener mEventListener;
    
	public PlayerListenerAdapter(LCOpenSDK_PlayWindow playWindow) {
		weakPlayWindow = new WeakReference<LCOpenSDK_PlayWindow>(playWindow);
	}
	
    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onFrameLost(java.lang.String)
     */
    @Override
    public void onFrameLost(String customContext) {
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	// The initial value is always overwritten or abandoned below: each matching branch sets it
    	// and a mismatch returns.
    	int windowIndext = mIndex;
    	if (mEventListener != null && playWindow != null) {
            // TextUtils.equals treats two nulls as equal, so a null context matches a window whose
            // context is also null. The main context is tested first, so if both window contexts
            // are equal, mIndex wins.
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
        	mEventListener.onFrameLost(windowIndext);
    	}
        
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onIPFrameTimeOver(java.lang.String, long)
     */
    @Override
    public void onIPFrameTimeOver(String customContext,long timeInterval) {
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {          
    		// Only the main context is handled here, so an IPFrameTimeOver event for the Bro
    		// context is ignored.
    		if (TextUtils.equals(playWindow.getCustomContext(),customContext)) {
            	// Built by hand; the log value is a nested object with the request id quoted.
            	String info = "{\"type\":\"LCOpenSDKIPFrameTimeOver\",\"log\":{\"requestid\":\""+mRequestId+"\",\"timeInerval\":"+timeInterval+"}}";
            	// The event reaches the app as a progress status on mIndex. For example, with
            	// mRequestId "abc" and a timeInterval of 3000, info is
            	// {"type":"LCOpenSDKIPFrameTimeOver","log":{"requestid":"abc","timeInerval":3000}}.
            	mEventListener.onProgressStatus(mIndex, info);
            }
        }
    }

    @Override
    public void onPlayerResult(final String customContext, final String msg, final int code) {
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
    		PlayerResultRunnable runnable;
        	
	    	// The index is captured in the runnable now, so a setIndex or setBaseIndex call made
	    	// before the post runs does not redirect this result.
	    	if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
				// The string msg fills the runnable's code field and the int code fills
				// resultSource, so onPlayerResult receives (index, msg, code) in that order.
				runnable = new PlayerResultRunnable(mIndex, msg, code);
			} else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
				runnable = new PlayerResultRunnable(mBroIndex, msg, code);
			} else {
	    		return;
	    	}
	    	
	    	// Delivery is deferred to the main thread, unlike the other callbacks, so the listener
	    	// may change between this check and the run.
	    	MainThreadScheduler.runOnMainThread(runnable);
    	}
    }
    
    /**
     * This inner class holds values captured when the result arrived. Because it is not static, it
     * reads the adapter's current mEventListener when it runs rather than the one seen at post
     * time.
     */
    public class PlayerResultRunnable implements Runnable {
    	public int index;
    	public String code;
    	public int resultSource;
			
		public PlayerResultRunnable(int index, String code, int resultSource) {
			super();
			this.index = index;
			this.code = code;
			this.resultSource = resultSource;
		}


		@Override
		public void run() {
			// The listener is checked again here because setEventListener(null) may have run after
			// posting. In that case the result is logged and dropped.
			if (mEventListener == null) {
            	Logger.e("PlayerListenerAdapter", "onPlayerResult listener==null");
            } else {
            	mEventListener.onPlayerResult(index, code, resultSource);
            }
		}
    };

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onStreamLogInfo(java.lang.String, java.lang.String)
     */
    @Override
    public void onStreamLogInfo(final String customContext, final String stat) {
    	// The index is resolved the same way as in onFrameLost, and stat is forwarded unchanged.
    	int index = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                index = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                index = mBroIndex;
            } else {
                return;
            }
        	mEventListener.onStreamLogInfo(index, stat);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onProgressStatus(java.lang.String, java.lang.String)
     */
    @Override
    public void onProgressStatus(String customContext,String progressStatus) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
        	// The same callback also carries the hand-built IPFrameTimeOver JSON, always on
        	// mIndex, so a listener may receive both shapes of status.
        	mEventListener.onProgressStatus(windowIndext, progressStatus);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onReceiveData(java.lang.String, int)
     */
    @Override
    public void onReceiveData(String customContext,int dataType) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
        	mEventListener.onReceiveData(windowIndext, dataType);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onConnectInfoConfig(java.lang.String, java.lang.String, int, int, java.lang.String)
     */
    @Override
    public void onConnectInfoConfig(String customContext, String mstRemoteIP, int mstRemotePort, int pnpErrorCode, String strParams) {
    	// Unlike the other callbacks, this one does not need mEventListener, because its data goes
    	// to LoginManager instead of the app.
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (playWindow == null) {
    		return;
    	}
    	
        // Only the main context updates session info, so Bro-context connection details are
        // discarded.
        if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
        	// The arguments follow setSessionInfo's order of port before IP, and the current
        	// mRequestId is attached. If setRequestId has not been called, that id is "".
        	LoginManager.getInstance().setSessionInfo(mstRemotePort, mstRemoteIP, pnpErrorCode, mRequestId, strParams);
        }
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onPlayerTime(java.lang.String, long)
     */
    @Override
    public void onPlayerTime(String customContext,long timeStamp) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
        	// timeStamp is forwarded as given, with no conversion here.
        	mEventListener.onPlayerTime(windowIndext, timeStamp);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onPlayerTimeAndStamp(java.lang.String, long, long)
     */
    @Override
    public void onPlayerTimeAndStamp(String customContext, long pts, long dts) {
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
	    	// The context string is forwarded too. A mismatch needs no explicit return because
	    	// neither branch fires.
	    	if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
	            mEventListener.onPlayerTimeAndStamp(mIndex, customContext, pts, dts);
	        } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
	            mEventListener.onPlayerTimeAndStamp(mBroIndex, customContext, pts, dts);
	        }
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onAudioTimeAndStamp(java.lang.String, long, long)
     */
    @Override
    public void onAudioTimeAndStamp(String customContext, long pts, long dts) {
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
	    	// This mirrors onPlayerTimeAndStamp but reports audio pts and dts.
	    	if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
	            mEventListener.onAudioTimeAndStamp(mIndex, customContext, pts, dts);
	        } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
	            mEventListener.onAudioTimeAndStamp(mBroIndex, customContext, pts, dts);
	        }
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onStreamCallback(java.lang.String, byte[], int)
     */
    @Override
    public void onStreamCallback(String customContext, byte[] frame, int length) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
        	// The same frame array reference and length from the caller are handed on, so the
        	// listener sees whatever the caller later does to that buffer.
        	mEventListener.onStreamCallback(windowIndext, frame, length);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onFileTime(java.lang.String, long, long)
     */
    @Override
    public void onFileTime(String customContext, long dwTotalTime,long dwPassedTime) {
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
	    	// Total and passed times are forwarded untouched, and contexts matching neither window
	    	// are silently skipped.
	    	if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
	            mEventListener.onFileTime(mIndex, dwTotalTime, dwPassedTime);
	        } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
	            mEventListener.onFileTime(mBroIndex, dwTotalTime, dwPassedTime);
	        }
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onIVSInfo(java.lang.String, byte[], long, long, long)
     */
    @Override
    public void onIVSInfo(String strJpgInfo, byte[] jpgData, long jpegOffset, long jpgSize, long picId) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            // Here the first parameter, strJpgInfo, serves as the context key and is also
            // forwarded as the info string, so it must equal a window context for anything to be
            // delivered.
            if (TextUtils.equals(playWindow.getCustomContext(), strJpgInfo)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), strJpgInfo)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
            mEventListener.onIVSInfo(windowIndext, strJpgInfo, jpgData, jpegOffset, jpgSize, picId);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onPlayBegan(java.lang.String)
     */
    @Override
    public void onPlayBegan(String customContext) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
    		// The index is resolved as in the other callbacks and then passed to onPlayBegan.
    		mEventListener.onPlayBegan(windowIndext);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onBadFile(java.lang.String)
     */
    @Override
    public void onBadFile(String customContext) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
    		// A bad-file event for an unknown context is dropped like every other unmatched event.
    		mEventListener.onBadFile(windowIndext);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onRecordStop(java.lang.String, int)
     */
    @Override
    public void onRecordStop(final String customContext, final int nReason) {
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            // nReason is passed through unchanged, with mIndex for the main context or mBroIndex
            // for the Bro context.
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
            	mEventListener.onRecordStop(mIndex, nReason);
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
            	mEventListener.onRecordStop(mBroIndex, nReason);
            }
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onPlayFinished(java.lang.String)
     */
    @Override
    public void onPlayFinished(String customContext) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
    		// Reports that playback ended on the resolved window, for the main or Bro context
    		// alike.
    		mEventListener.onPlayFinished(windowIndext);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onNetworkDisconnected(java.lang.String)
     */
    @Override
    public void onNetworkDisconnected(String customContext) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
    		// A disconnect for a context belonging to neither window is ignored.
    		mEventListener.onNetworkDisconnected(windowIndext);
    	}
    }

    /*(non-Javadoc)
     * @see com.lorreno.common.play.IPlayListener#onResolutionChanged(java.lang.String, int, int)
     */
    @Override
    public void onResolutionChanged(String customContext, int nWidth, int nHeight) {
    	int windowIndext = mIndex;
    	LCOpenSDK_PlayWindow playWindow = weakPlayWindow.get();
    	if (mEventListener != null && playWindow != null) {
            if (TextUtils.equals(playWindow.getCustomContext(), customContext)) {
                windowIndext = mIndex;
            } else if (TextUtils.equals(playWindow.getCustomBroContext(), customContext)) {
                windowIndext = mBroIndex;
            } else {
                return;
            }
    		// Width and height are forwarded as reported, with no validation of zero or negative
    		// sizes.
    		mEventListener.onResolutionChanged(windowIndext, nWidth, nHeight);
    	}
    }

    /**
     * Returns mIndex only. No getter exists for mBroIndex.
     */
    public int getIndext() {
        return mIndex;
    }

    /**
     * The new index applies to callbacks arriving afterwards. Already-posted PlayerResultRunnables
     * keep the index they captured.
     */
    public void setIndex(int index) {
        mIndex = index;
    }
    
    /**
     * The id is read by onIPFrameTimeOver's JSON and by onConnectInfoConfig's session info.
     */
    public void setRequestId(String requestId) {
    	mRequestId = requestId;
    }

    public IPlayerListener getEventListener() {
        return mEventListener;
    }

    /**
     * Passing null stops delivery from every callback except onConnectInfoConfig, and pending
     * PlayerResultRunnables then log an error.
     */
    public void setEventListener(IPlayerListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * This sets mBroIndex, the index used when an event matches the window's Bro context.
     */
    public void setBaseIndex(int baseIndex) {
        mBroIndex = baseIndex;
    }
}
