/* Stand-in for the YouTube player view, which is its own player: no video service. */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider, YouTubePlayer {

	/**
	 * Fixed length from a system property, 180000 ms by default, not the loaded video's.
	 */
	private final int mDuration = Integer.getInteger("youtube.stub.durationMillis", 180000);
	private PlayerStateChangeListener mStateListener;
	private PlaybackEventListener mPlaybackListener;
	private int mPosition;
	private long mPlayingSince = -1;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores developerKey and always succeeds, posted to the main looper with itself as the
	 * player; the library can report failure.
	 */
	@Override
	public void initialize(String developerKey, final OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, YouTubePlayerView.this, false);
			}
		});
	}

	@Override
	public void setFullscreen(boolean fullscreen) {
	}

	@Override
	public void setPlayerStyle(PlayerStyle style) {
	}

	@Override
	public void addFullscreenControlFlag(int flag) {
	}

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		mStateListener = listener;
	}

	@Override
	public void setPlaybackEventListener(PlaybackEventListener listener) {
		mPlaybackListener = listener;
	}

	/**
	 * Ignores videoId and plays at once.
	 */
	@Override
	public void loadVideo(String videoId) {
		mPosition = 0;
		mPlayingSince = -1;
		mStateListener.onVideoStarted();
		play();
	}

	@Override
	public void play() {
		mPosition = getCurrentTimeMillis();
		mPlayingSince = SystemClock.uptimeMillis();
		mPlaybackListener.onPlaying();
	}

	@Override
	public void pause() {
		mPosition = getCurrentTimeMillis();
		mPlayingSince = -1;
		mPlaybackListener.onPaused();
	}

	@Override
	public boolean isPlaying() {
		return mPlayingSince >= 0 && getCurrentTimeMillis() < mDuration;
	}

	@Override
	public int getCurrentTimeMillis() {
		if (mPlayingSince < 0)
			return mPosition;
		return (int) Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mPlayingSince);
	}

	@Override
	public int getDurationMillis() {
		return mDuration;
	}

	@Override
	public void seekToMillis(int millis) {
		mPosition = Math.max(0, Math.min(mDuration, millis));
		if (mPlayingSince >= 0)
			mPlayingSince = SystemClock.uptimeMillis();
		mPlaybackListener.onSeekTo(mPosition);
	}

	@Override
	public void seekRelativeMillis(int millis) {
		seekToMillis(getCurrentTimeMillis() + millis);
	}
}
