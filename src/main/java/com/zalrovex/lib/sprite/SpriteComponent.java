/*
 * Keeps the current frame and play state of one atlas image. While playing, draw turns the time
 * since playStart on a clock shared by all instances into a frame index. Past the last frame it
 * stops there and queues the owner, and the next tick fires that owner's slot. The clock moves
 * only in tick, so animations advance only as often as tick runs.
 */
package com.zalrovex.lib.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.zalrovex.lib.ui.Sprite;

/** An image of an atlas with its frames: shows one frame, or plays them once (10 a second), then fires slot 2. */
public class SpriteComponent extends Component {
	/** Image INDEX of atlas NAME: its frames. */
	public static final class Animation {
		public final String name;
		public final int index;
		final TextureRegion[] frames;

		Animation(String name, int index, TextureRegion[] frames) {
			this.name = name;
			this.index = index;
			this.frames = frames;
		}
	}

	static final float FRAME_TIME = 0.1f;
	/**
	 * Seconds summed by tick; playStart is a reading of it.
	 */
	static float clock;
	/**
	 * Owners whose animation ended inside draw; tick fires them, so listeners run outside drawing.
	 */
	private static final Array<Sprite> ended = new Array<Sprite>();

	public Animation animation;
	int frame;
	boolean playing;
	float playStart;

	public SpriteComponent(Animation animation) {
		this.animation = animation;
	}

	/** Advances the animation clock and fires slot 2 of the sprites whose animation ended. */
	public static void tick(float delta) {
		clock += delta;
		while (ended.size > 0)
			ended.removeIndex(0).fire(2);
	}

	/** 4: show frame args[0]; 2: play the frames once. */
	public void setValues(byte code, short[] args) {
		if (code == 4) {
			// Clamps into the frames: 7 with 5 frames shows frame 4, and -1 shows 0.
			frame = Math.max(0, Math.min(args[0], animation.frames.length - 1));
			playing = false;
		} else if (code == 2) {
			frame = 0;
			playing = true;
			playStart = clock;
		}
	}

	public void setProperty(byte code, short[] args) {
		setValues(code, args);
	}

	@Override
	public void setAttribute(byte code, Object... args) {
		// Code 3 carries its own sub-code in args[0] and the value in args[1]; code 2 swaps to
		// another image index of the same atlas, leaving frame and playing as they were.
		if (code == 3)
			setValues(((Number) args[0]).byteValue(), new short[] { ((Number) args[1]).shortValue() });
		else if (code == 4)
			setValues(code, new short[] { ((Number) args[0]).shortValue() });
		else if (code == 2)
			animation = SpriteFactory.animation(animation.name, ((Number) args[0]).intValue());
	}

	@Override
	public int getFrame() {
		return frame;
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y) {
		if (playing) {
			// Example: 0.35 s after the start gives frame 3; with 3 frames that passes the last,
			// so frame 2 stays, playing stops and the owner is queued.
			frame = (int) ((clock - playStart) / FRAME_TIME);
			if (frame >= animation.frames.length) {
				frame = animation.frames.length - 1;
				playing = false;
				if (owner != null)
					ended.add(owner);
			}
		}
		TextureRegion region = animation.frames[frame];
		float w = region.getRegionWidth(), h = region.getRegionHeight();
		float alpha = owner == null ? 1f : owner.alpha;
		batch.setColor(1f, 1f, 1f, alpha);
		if (owner == null)
			batch.draw(region, x, flipY(y, h));
		else
			batch.draw(region, x, flipY(y, h), owner.originX, h - owner.originY, w, h, owner.scaleX, owner.scaleY,
					-owner.rotation);
		batch.setColor(1f, 1f, 1f, 1f);
	}

	@Override
	public Component copy() {
		SpriteComponent copy = new SpriteComponent(animation);
		copy.frame = frame;
		return copy;
	}

	@Override
	public int getWidth() {
		return animation.frames[0].getRegionWidth();
	}

	@Override
	public int getHeight() {
		return animation.frames[0].getRegionHeight();
	}
}
