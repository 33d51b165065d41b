package com.zalrovex.lib.audio;

import android.media.MediaPlayer;

/** The background music that SoundPlayer.playMusic started. */
public final class MusicPlayer {
	public static MediaPlayer player;

	public static void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
