package com.zalrovex.FruitLinklove;

import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrovex.lib.GameConfig;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.Sprite;

/** The start: runs FruitLinkGame under Robolectric and plays the script named by -Dplay (README, "Run"). */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private FruitLinkGame game;

	@Test
	public void play() throws Exception {
		game = Robolectric.buildActivity(FruitLinkGame.class).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			String[] w = line.trim().split("\\s+", 2);
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			step(w[0], w.length > 1 ? w[1] : "");
		}
	}

	private void step(String verb, String rest) {
		switch (verb) {
		case "wait":
			wait(Integer.parseInt(rest.trim()));
			break;
		case "tap":
			String[] xy = rest.trim().split("\\s+");
			if (xy.length == 2 && xy[0].matches("-?[0-9.]+")) {
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else {
				Sprite s = find(rest.trim());
				if (s == null) {
					System.out.println("  no visible sprite named " + rest.trim());
				} else {
					tap(s.getWorldX() + s.width / 2f, s.getWorldY() + s.height / 2f);
				}
			}
			break;
		case "back":
			game.onBackPressed();
			wait(0);
			break;
		case "text":
			((EditText) dialog().findViewById(R.id.editText1)).setText(rest);
			break;
		case "ok":
			((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			wait(0);
			break;
		case "cancel":
			((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			wait(0);
			break;
		case "dump":
			dump();
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + verb);
		}
	}

	private static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			throw new IllegalStateException("no dialog is shown");
		}
		return d;
	}

	private void tap(float x, float y) {
		View view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		float vx = x * view.getWidth() / GameConfig.CONF_SCREEN_WIDTH;
		float vy = y * view.getHeight() / GameConfig.CONF_SCREEN_HEIGHT;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, vx, vy, 0));
		wait(50);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, vx, vy, 0));
		wait(16);
	}

	private static Sprite find(String name) {
		for (int i = FormManager.forms.size - 1; i >= 0; i--) {
			Sprite s = find(FormManager.forms.get(i), name);
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	private static Sprite find(Sprite parent, String name) {
		for (Sprite child : parent.children) {
			if (child.isVisible()) {
				if (name.equals(child.name)) {
					return child;
				}
				Sprite s = find(child, name);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	private static void dump() {
		for (int i = FormManager.forms.size - 1; i >= 0; i--) {
			Sprite form = FormManager.forms.get(i);
			System.out.println("form " + form.id + " " + form.layout + " (" + form.getClass().getSimpleName() + ")");
			dump(form, "  ");
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("dialog " + shadowOf(d).getTitle());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void dump(Sprite parent, String indent) {
		for (Sprite s : parent.children) {
			if (!s.isVisible()) {
				continue;
			}
			String text = s.getText();
			System.out.println(indent + (s.name == null ? "-" : s.name) + " @" + Math.round(s.getWorldX()) + ","
					+ Math.round(s.getWorldY()) + " " + s.width + "x" + s.height + " frame " + s.getFrame()
					+ (text == null ? "" : " \"" + text + "\""));
			dump(s, indent + "  ");
		}
	}
}
