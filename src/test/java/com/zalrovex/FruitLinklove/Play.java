/*
 * Runs a text script named by the play system property against the game, one step per line. Each
 * line splits into a command word and the rest; blank lines and lines starting with # are skipped,
 * and every other line is echoed before it runs. An unknown command throws and ends the run.
 */
package com.zalrovex.FruitLinklove;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;

/** The start: runs FruitLinkGame under Robolectric and plays the script named by -Dplay (README, "Run"). */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Driver.start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			// The limit of 2 keeps everything after the first word together as the argument.
			String[] w = line.trim().split("\\s+", 2);
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			String rest = w.length > 1 ? w[1].trim() : "";
			switch (w[0]) {
			case "wait":
				Driver.wait(Integer.parseInt(rest));
				break;
			case "tap":
				String[] xy = rest.split("\\s+");
				// Two words with a numeric first one are read as coordinates; anything else is
				// taken as a sprite name.
				if (xy.length == 2 && xy[0].matches("-?[0-9.]+")) {
					Driver.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				} else if (Driver.find(rest) == null) {
					// A missing sprite only prints a note, so the script goes on.
					System.out.println("  no visible sprite named " + rest);
				} else {
					Driver.tap(rest);
				}
				break;
			case "swipe":
				String[] p = rest.split("\\s+");
				Driver.swipe(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
				break;
			case "back":
				Driver.game.onBackPressed();
				Driver.wait(16);
				break;
			case "text":
				Driver.type(rest);
				break;
			case "ok":
				Driver.press(AlertDialog.BUTTON_POSITIVE);
				break;
			case "cancel":
				Driver.press(AlertDialog.BUTTON_NEGATIVE);
				break;
			case "dump":
				Driver.dump();
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + w[0]);
			}
		}
	}
}
