/*
 * Checks that launching FruitLinkGame makes it HualeActivity.instance and that the main looper's
 * frames drive GameContext.tweenManager. The activity is built directly rather than through
 * Driver, so no seeds or media stub are set.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import aurelienribon.tweenengine.Timeline;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.HualeActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchesAndRunsFrames() {
		FruitLinkGame game = Robolectric.buildActivity(FruitLinkGame.class).setup().get();
		assertSame(game, HualeActivity.instance);
		boolean[] done = new boolean[1];
		// A 0.1 s pause can only finish within the 300 ms idled below if frames update the
		// manager.
		Timeline.createSequence().pushPause(0.1f).start(GameContext.tweenManager).setCallback((type, source) -> done[0] = true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue("the frame loop updates the tween manager", done[0]);
	}
}
