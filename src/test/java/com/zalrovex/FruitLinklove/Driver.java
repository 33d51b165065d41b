package com.zalrovex.FruitLinklove;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrovex.FruitLinklove.board.CollectForm;
import com.zalrovex.FruitLinklove.board.GameForm;
import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.GoldShop;
import com.zalrovex.FruitLinklove.board.SurvivalForm;
import com.zalrovex.FruitLinklove.board.TileBoard;
import com.zalrovex.lib.GameConfig;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.PageView;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.util.SoundPlayer;

/** Drives the game under Robolectric as a player would: the start, the clock, taps, the name dialog and what the screen shows. */
public final class Driver {
	public static ActivityController<FruitLinkGame> controller;
	public static FruitLinkGame game;
	/** The tags that main code and stubs/ log under; the dump leaves out the framework's. */
	private static final List<String> GAME_TAGS = java.util.Arrays.asList("FruitLinkGame", "FruitLink", "onClick", "SoundPlayer", "AdStandIn");
	/** How many log lines the last dump had printed. */
	private static int logged;

	/** Starts FruitLinkGame, as the launcher does. Boards, kinds and obstacles are drawn at random: each start seeds them alike, so runs repeat; billing answers unpaid again. */
	public static FruitLinkGame start() {
		try {
			for (Field field : new Field[] { GameManager.class.getDeclaredField("random"), TileBoard.class.getDeclaredField("random"),
					Class.forName("java.lang.Math$RandomNumberGeneratorHolder").getDeclaredField("randomNumberGenerator") }) {
				field.setAccessible(true);
				((Random) field.get(null)).setSeed(3);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		PaidBilling.paid = false;
		logged = 0;
		// An hour-long track: ShadowMediaPlayer doubles its pending events at each loop of a looping player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(FruitLinkGame.class).setup();
		game = controller.get();
		return game;
	}

	/** Lets ms milliseconds of game time pass: frames, tweens and timers run. */
	public static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the centre of the named visible sprite on the topmost form that has it. */
	public static void tap(String name) {
		Sprite s = find(name);
		if (s == null) {
			throw new IllegalStateException("no visible sprite named " + name);
		}
		tap(s.getCenterX() + s.width / 2f, s.getCenterY() + s.height / 2f);
	}

	/** Taps level cell i (0..11) of the page shown in the level select. */
	public static void tapCell(int i) {
		tap(75 + i % 4 * 110, 220 + i / 4 * 160);
	}

	/** Taps at layout coordinates (480 x 800, y down), through the content view's touch events. */
	public static void tap(float x, float y) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float vx = x * view.getWidth() / GameConfig.CONF_SCREEN_WIDTH;
		float vy = y * view.getHeight() / GameConfig.CONF_SCREEN_HEIGHT;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
		wait(50);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, vx, vy, 0));
		wait(16);
	}

	/** Swipes from (x1, y1) to (x2, y2), layout coordinates, through the content view's touch events. */
	public static void swipe(float x1, float y1, float x2, float y2) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float sx = view.getWidth() / (float) GameConfig.CONF_SCREEN_WIDTH, sy = view.getHeight() / (float) GameConfig.CONF_SCREEN_HEIGHT;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1 * sx, y1 * sy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x2 * sx, y2 * sy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2 * sx, y2 * sy, 0));
		wait(16);
	}

	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public static void type(String text) {
		((EditText) dialog().findViewById(R.id.editText1)).setText(text);
	}

	public static void press(int button) {
		((AlertDialog) dialog()).getButton(button).performClick();
		wait(16);
	}

	/** The open forms, bottom to top. */
	public static Sprite[] forms() {
		return FormManager.forms.toArray(Sprite.class);
	}

	/** The topmost open form. */
	public static Sprite top() {
		return FormManager.forms.peek();
	}

	/** The named visible sprite on the topmost form that has it, or null; one on screen (480 x 800) comes before those parked off it. */
	public static Sprite find(String name) {
		Sprite[] forms = forms();
		Sprite offScreen = null;
		for (int i = forms.length - 1; i >= 0; i--) {
			Sprite s = find(forms[i], name, true);
			if (s != null) {
				return s;
			}
			offScreen = offScreen != null ? offScreen : find(forms[i], name, false);
		}
		return offScreen;
	}

	/** The children on show: a PageView shows only its current page. */
	static Sprite[] shown(Sprite parent) {
		Sprite[] all = parent.children.toArray(Sprite.class);
		if (!(parent instanceof PageView)) {
			return all;
		}
		int page = (Integer) field(PageView.class, parent, "page");
		return java.util.Arrays.copyOfRange(all, page * 12, Math.min(all.length, page * 12 + 12));
	}

	/** A field the code keeps to itself (a page, the sound pool, a cell's kind and point), read for the dump. */
	private static Object field(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Sprite find(Sprite parent, String name, boolean onScreen) {
		for (Sprite child : shown(parent)) {
			if (child.isVisible()) {
				float x = child.getCenterX() + child.width / 2f, y = child.getCenterY() + child.height / 2f;
				if (name.equals(child.name) && (!onScreen || x >= 0 && x < GameConfig.CONF_SCREEN_WIDTH && y >= 0 && y < GameConfig.CONF_SCREEN_HEIGHT)) {
					return child;
				}
				Sprite s = find(child, name, onScreen);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	/** Whether the named sound file was played since the last call. */
	public static boolean played(String file) {
		ShadowSoundPool pool = pool();
		return pool != null && pool.wasPathPlayed(new File(game.getCacheDir(), file).getPath());
	}

	private static ShadowSoundPool pool() {
		SoundPool pool = (SoundPool) field(SoundPlayer.class, null, "pool");
		return pool == null ? null : shadowOf(pool);
	}

	/**
	 * Prints the open forms top first with their visible children (and the board or coin tiles a game form draws itself),
	 * a shown dialog or toast, the game's and stand-ins' log lines and the sounds since the last dump.
	 */
	public static void dump() {
		Sprite[] forms = forms();
		for (int i = forms.length - 1; i >= 0; i--) {
			System.out.println("form " + forms[i].id + " " + forms[i].layout + " (" + forms[i].getClass().getSimpleName() + ")");
			dump(forms[i], "  ");
			if (forms[i] instanceof GameForm || forms[i] instanceof SurvivalForm || forms[i] instanceof CollectForm) {
				dumpBoard();
			}
			if (forms[i] instanceof GoldShop) {
				for (Object tile : TileBoard.tiles) {
					dumpCell("coin", tile, "kind", "x", "y");
				}
			}
		}
		Dialog d = dialog();
		if (d != null) {
			System.out.println("dialog " + shadowOf(d).getTitle());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (ShadowLog.LogItem log : logs.subList(Math.min(logged, logs.size()), logs.size())) {
			if (GAME_TAGS.contains(log.tag)) {
				System.out.println("log " + log.tag + ": " + log.msg);
			}
		}
		logged = logs.size();
		StringBuilder sounds = new StringBuilder();
		try {
			for (String file : game.getAssets().list("")) {
				if (file.endsWith(".mp3") && played(file)) {
					sounds.append(' ').append(file);
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		if (pool() != null) {
			pool().clearPlayed();
		}
		System.out.println("sounds" + sounds);
	}

	private static void dump(Sprite parent, String indent) {
		for (Sprite s : shown(parent)) {
			if (!s.isVisible()) {
				continue;
			}
			String text = s.getText();
			System.out.println(indent + (s.name == null ? "-" : s.name) + " @" + Math.round(s.getCenterX()) + ","
					+ Math.round(s.getCenterY()) + " " + s.width + "x" + s.height + " frame " + s.getFrame()
					+ (text == null ? "" : " \"" + text + "\""));
			dump(s, indent + "  ");
		}
	}

	/** The fruit cells with kind, state and the point to tap, then the hint markers, the tutorial hand and obstacles, as GameManager.drawGame draws them. */
	private static void dumpBoard() {
		for (Object cell : GameManager.fruits) {
			dumpCell("fruit", cell, "kind", "gridX", "gridY");
		}
		int mode = com.zalrovex.FruitLinklove.GameConfig.currentLevelType;
		for (Object hint : mode == 0 ? GameForm.promptSprites : mode == 1 ? SurvivalForm.hints : CollectForm.tips) {
			System.out.println("  hint @" + Math.round(((Sprite) hint).x) + "," + Math.round(((Sprite) hint).y));
		}
		if (GameForm.hintSprite != null && GameForm.hintSprite.isVisible()) {
			System.out.println("  hand @" + Math.round(GameForm.hintSprite.x) + "," + Math.round(GameForm.hintSprite.y));
		}
		Sprite[] obstacles = (Sprite[]) field(GameForm.class, null, "obstacles");
		for (int i = 0; obstacles != null && i < obstacles.length; i++) {
			if (obstacles[i] != null) {
				System.out.println("  obstacle @" + Math.round(obstacles[i].x) + "," + Math.round(obstacles[i].y) + " " + obstacles[i].width + "x" + obstacles[i].height);
			}
		}
	}

	/** One cell of a board: its kind, its state and the point to tap. */
	private static void dumpCell(String what, Object cell, String kind, String x, String y) {
		Class<?> type = cell.getClass();
		System.out.println("  " + what + " " + field(type, cell, kind) + " state " + field(type, cell, "state") + " @" + field(type, cell, x) + ","
				+ field(type, cell, y));
	}
}
