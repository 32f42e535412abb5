/* Stand-in for the YouTube Android Player API: only the members this app calls. */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

	void setFullscreen(boolean fullscreen);

	void setPlayerStyle(PlayerStyle style);

	void addFullscreenControlFlag(int flag);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void loadVideo(String videoId);

	void play();

	void pause();

	boolean isPlaying();

	int getCurrentTimeMillis();

	int getDurationMillis();

	void seekToMillis(int millis);

	void seekRelativeMillis(int millis);

	/**
	 * Only CHROMELESS here; the library also has DEFAULT and MINIMAL styles.
	 */
	enum PlayerStyle { CHROMELESS }

	/**
	 * No constants here, unlike the library's error reasons.
	 */
	enum ErrorReason {}

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean buffering);

		void onSeekTo(int millis);
	}
}
