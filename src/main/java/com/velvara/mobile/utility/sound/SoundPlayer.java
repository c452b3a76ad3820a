/*
 * Plays one sound through either a MediaPlayer or a SoundPool, fixed at construction, on the music
 * or notification stream. play() restarts the sound if it is already playing, and stop() leaves it
 * ready to play again. release() frees the player and must come last, because play() and stop()
 * then reach a nulled player.
 */
package com.velvara.mobile.utility.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class SoundPlayer {

	private Context context;
	boolean useMediaPlayer = false;
	private int resId;
	private SoundPool soundPool = null;
	/**
	 * -1 means no sound was loaded; release() skips the unload in that case.
	 */
	private int soundId = -1;
	private int streamId = 0;
	private MediaPlayer mediaPlayer = null;
	private boolean isPlaying = false;
	private boolean vibrateEnabled = false;
	private Vibrator vibrator = null;
	// 是否使用通知声道
	private boolean useNotificationStream = false;

	public SoundPlayer(Context context, boolean useMediaPlayer, int resId) {
		this.context = context;
		this.useMediaPlayer = useMediaPlayer;
		this.resId = resId;
		initPlayer();
	}
	
	/**
	 * Always uses MediaPlayer and prepares synchronously. If the file cannot be opened, the trace
	 * is printed and the player stays unprepared.
	 */
	public SoundPlayer(Context context, boolean useNotificationStream, String filePath) {
		this.context = context;
		this.useMediaPlayer = true;
		this.useNotificationStream = useNotificationStream;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(useNotificationStream?AudioManager.STREAM_NOTIFICATION:AudioManager.STREAM_MUSIC);
		
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Called only from the resource constructor, where useNotificationStream is still false, so
	 * resource sounds use STREAM_MUSIC.
	 */
	private void initPlayer() {
		if (useMediaPlayer) {
			mediaPlayer = MediaPlayer.create(context, resId);
			mediaPlayer.setAudioStreamType(useNotificationStream?AudioManager.STREAM_NOTIFICATION:AudioManager.STREAM_MUSIC);
		} else {
			// At most 10 streams can play at once.
			soundPool = new SoundPool(10, useNotificationStream?AudioManager.STREAM_NOTIFICATION:AudioManager.STREAM_MUSIC, 5);
			// SoundPool loads asynchronously, so a play() made right after construction may be
			// silent.
			soundId = soundPool.load(context, resId, 1);
		}
	}

	public void play(boolean loop) {
		// Stopping first makes a second play() restart the sound instead of layering it.
		if (isPlaying) {
			stop();
		}

		if (useMediaPlayer) {
			mediaPlayer.setLooping(loop);
			mediaPlayer.start();
		} else {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			float maxVolume = (float) am
					.getStreamMaxVolume(useNotificationStream?AudioManager.STREAM_NOTIFICATION:AudioManager.STREAM_MUSIC);
			float currentVolume;
			// This comes to 1.0, full volume, whenever the stream's maximum is nonzero.
			currentVolume = maxVolume / maxVolume;
			streamId = soundPool.play(soundId, currentVolume, currentVolume, 1,
					loop ? -1 : 0, 1.0f);
		}

		if (vibrateEnabled && vibrator != null) {
			vibrator.vibrate(200);
		}

		isPlaying = true;
	}

	public void stop() {

		if (useMediaPlayer) {
			mediaPlayer.stop();
			try {
				// A stopped MediaPlayer must be prepared again before start() works.
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			soundPool.stop(streamId);
		}

		if (vibrateEnabled && vibrator != null) {
			vibrator.cancel();
		}

		isPlaying = false;
	}

	public void release() {

		if (useMediaPlayer) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} else {
			if (soundPool != null) {
				if (soundId != -1) {
					soundPool.unload(soundId);
				}
				// streamId stays 0 if play() never ran.
				soundPool.stop(streamId);
				soundPool.release();
				soundPool = null;
			}
		}

		if (vibrateEnabled && vibrator != null) {
			vibrator.cancel();
		}

		// All of play(), stop() and release() keep isPlaying in step, and play() relies on it.
		isPlaying = false;
	}

}
