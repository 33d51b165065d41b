package com.zalrovex.lib;

import android.util.DisplayMetrics;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.ui.SpriteAccessor;
import com.zalrovex.lib.util.ScreenUtil;
import com.zalrovex.lib.util.SoundPlayer;

/**
 * What the game shares: the batch, the shape renderer and the tween manager, the screen scale, the feature flags, and
 * the pause page that the library opens when the game is paused (pause button, back key, the activity pausing).
 */
public final class GameContext {
	public static SpriteBatch batch;
	public static ShapeRenderer shapeRenderer;
	public static TweenManager tweenManager;
	/** Screen pixels per layout unit. */
	public static float scale = 1f;
	/** Layout units per screen pixel: a layout coordinate divided by these is in screen pixels. */
	public static float scaleX = 1f, scaleY = 1f;
	/** The pause layout of the game being played ("pauses" or "scmszanting"), null outside a game. */
	private static String pausePage;
	/** How many forms were open when the game paused itself for a form of its own (-1: it has not); the mark ends when that form closes. */
	private static int pausedAt = -1;

	public static void init() {
		DisplayMetrics screen = HualeActivity.instance.getResources().getDisplayMetrics();
		scaleX = GameConfig.CONF_SCREEN_WIDTH / (float) screen.widthPixels;
		scaleY = GameConfig.CONF_SCREEN_HEIGHT / (float) screen.heightPixels;
		scale = 1f / scaleX;
		batch = new SpriteBatch();
		batch.getProjectionMatrix().setToOrtho2D(0, 0, GameConfig.CONF_SCREEN_WIDTH, GameConfig.CONF_SCREEN_HEIGHT);
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.getProjectionMatrix().setToOrtho2D(0, 0, screen.widthPixels, screen.heightPixels);
		tweenManager = new TweenManager();
		pausePage = null;
		pausedAt = -1;
		SoundPlayer.load();
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
	}

	/** Called between the batch's end and the shape renderer's begin: shapes are drawn see-through. */
	public static void prepareShapes() {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Draws only inside the layout rectangle left, top, right, bottom until endClip. */
	public static void beginClip(Batch batch, float left, float top, float right, float bottom) {
		batch.flush();
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(Math.round(left / scaleX), Math.round(ScreenUtil.toScreenY(top, bottom - top) / scaleY),
				Math.round((right - left) / scaleX), Math.round((bottom - top) / scaleY));
	}

	public static void endClip(Batch batch) {
		batch.flush();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	public static boolean hasFlag(int flag) {
		return (GameConfig.CONF_FLAGS & flag) != 0;
	}

	/** A game is entered or goes on: its pause page is the given layout. */
	public static void enterPage(String page) {
		pausePage = page;
		pausedAt = -1;
	}

	/** The game is over or left: there is no pause page (a form the game paused itself for keeps its mark). */
	public static void reset() {
		pausePage = null;
	}

	/** The game has paused itself for a form of its own; the library opens no pause page over it. */
	public static void pause() {
		pausedAt = FormManager.forms.size;
	}

	/** The pause button. */
	public static void performExtraAction() {
		pausedAt = -1;
		openPausePage();
	}

	/** A form closed: the mark of the form the game paused itself for ends when that form has gone. */
	public static void onFormClosed() {
		if (!pausedItself())
			pausedAt = -1;
	}

	/** In a game, the pause page; outside one, the forms above the first (the main menu) close. */
	public static void onBackKey() {
		if (pausePage == null && !pausedItself()) {
			while (FormManager.forms.size > 1)
				FormManager.closeForm(FormManager.forms.peek().id);
		} else
			onHostPause();
	}

	/** The activity pauses: the pause page, unless the game has paused itself for a form of its own. */
	public static void onHostPause() {
		if (!pausedItself()) {
			openPausePage();
		}
	}

	/** Whether the game has paused itself for a form of its own that is still open. */
	private static boolean pausedItself() {
		return pausedAt >= 0 && FormManager.forms.size > pausedAt;
	}

	private static void openPausePage() {
		if (pausePage != null && FormManager.indexOf(pausePage) < 0) {
			FormManager.openForm(null, pausePage);
		}
	}
}
