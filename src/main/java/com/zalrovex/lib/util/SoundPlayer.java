package com.zalrovex.lib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.audio.MusicPlayer;

/** Sound effects through a SoundPool and the looping background music through a MediaPlayer, from the files under assets. */
public final class SoundPlayer {
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	private static SoundPool pool;
	/** The activity the pool was made for: a new activity gets a new pool. */
	private static HualeActivity owner;
	private static final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private static final HashMap<String, Integer> loops = new HashMap<String, Integer>();
	/** Sounds asked for before they had loaded, played once they have: sample id to loop flag. */
	private static final HashMap<Integer, Boolean> pending = new HashMap<Integer, Boolean>();

	public static void play(String file, boolean loop) {
		if (!soundOn) {
			return;
		}
		if (pool == null || owner != HualeActivity.instance) {
			if (pool != null) {
				pool.release();
			}
			owner = HualeActivity.instance;
			sounds.clear();
			loops.clear();
			pending.clear();
			pool = new SoundPool.Builder().setMaxStreams(8)
					.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					Boolean loop = pending.remove(sampleId);
					if (loop != null && status == 0) {
						for (String file : sounds.keySet()) {
							if (sounds.get(file) == sampleId) {
								play(file, loop);
							}
						}
					}
				}
			});
		}
		Integer id = sounds.get(file);
		if (id == null) {
			id = pool.load(path(file), 1);
			sounds.put(file, id);
		}
		int stream = pool.play(id, 1f, 1f, 1, loop ? -1 : 0, 1f);
		if (stream == 0) {
			pending.put(id, loop);
		} else if (loop) {
			loops.put(file, stream);
		}
	}

	/** Stops a looping sound. */
	public static void stop(String file) {
		Integer stream = loops.remove(file);
		if (stream != null) {
			pool.stop(stream);
		}
	}

	/** Plays the background music in a loop; while music is off it waits for setMusicOn(true). */
	public static void playMusic(String file) {
		MusicPlayer.stop();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path(file));
			player.setLooping(true);
			player.prepare();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.w("SoundPlayer", "cannot play " + file, e);
			player.release();
			return;
		}
		MusicPlayer.player = player;
		if (musicOn) {
			player.start();
		}
	}

	/** The switches as last set (on when never set); called at the start. */
	public static void load() {
		soundOn = !Prefs.hasBoolean("snd_on") || Prefs.getBoolean("snd_on");
		musicOn = !Prefs.hasBoolean("music_on") || Prefs.getBoolean("music_on");
	}

	public static void setSoundOn(boolean on) {
		soundOn = on;
		Prefs.put("snd_on", on);
		if (pool != null) {
			if (on) {
				pool.autoResume();
			} else {
				pool.autoPause();
			}
		}
	}

	public static void setMusicOn(boolean on) {
		musicOn = on;
		Prefs.put("music_on", on);
		if (MusicPlayer.player != null) {
			if (on) {
				MusicPlayer.player.start();
			} else {
				MusicPlayer.player.pause();
			}
		}
	}

	/** SoundPool and MediaPlayer read files: an asset is copied to the cache once. */
	private static String path(String file) {
		File copy = new File(HualeActivity.instance.getCacheDir(), file);
		if (!copy.exists()) {
			try {
				InputStream in = HualeActivity.instance.getAssets().open(file);
				OutputStream out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				Log.w("SoundPlayer", "cannot read " + file, e);
			}
		}
		return copy.getPath();
	}
}
