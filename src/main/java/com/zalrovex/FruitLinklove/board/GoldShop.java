/*
 * Runs a timed coin round as a form. init resets shared state, builds a fresh TileBoard and
 * schedules a countdown timer, keeping its id and the ticks left in the static countdown array.
 * onTimer decrements those ticks. Each draw in state 0 refreshes the coin label, passes
 * progress.width/60 to the progress bar, advances the board until TileBoard.gameOver is set, then
 * draws the board. Touch handling counts fingers so that only the first primary press arms
 * touchPending, which the coordinate touchDown then consumes. Round state lives in static fields
 * shared across instances.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.ui.BaseForm;

import java.util.Vector;

// Coin round: link pairs of coins before the 60 ticks run out
public final class GoldShop extends BaseForm implements TimerListener 
{
	/**
	 * draw acts only in state 0; init copies the old value into prevState before setting it to 0.
	 */
	public static byte state = -1;
	public static byte prevState = -1;
	
	public static Vector pending = new Vector();
	/**
	 * countdown[0] is the countdown timer id and [1] the ticks left, starting at 60. ProgressBar
	 * reads [1].
	 */
	public static int[] countdown = new int[2];
	
	public static Sprite goldLabel = null;
	public static Sprite goldBg = null;
	
	private TileBoard board;
	ProgressBar progress = null;
	boolean loaded = false;
	/**
	 * The first primary touchDown sets this and the coordinate touchDown consumes it, so one press
	 * selects on the board at most once.
	 */
	public boolean touchPending = false;
	public byte touchCount = 0;

	public GoldShop(Sprite parent) 
	{
		super(parent);
	}

	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY)
	{
		super.draw(batch, offsetX, offsetY);
		
		switch (state) 
		{
			case 0:
				if (!this.loaded)
				{
					this.loaded = true;
				}

				((LabelWidget)goldLabel.widget).setText("{i:shangdiannumber:0:4}" + SaveData.coins);
				 progress.setProgress(progress.width / 60.0f);

				 if (!TileBoard.gameOver) 
				 {
					 board.updateRound();
				 }
				 
				 board.draw(batch);
				break;
				
			default:
				break;
		}
	}

	@Override
	public final synchronized void onTimer(short timerId, int ticks) 
	{
		// Only the timer scheduled in init counts down here; the clamp holds the ticks at 0, which
		// ProgressBar treats as a full bar.
		if (timerId == countdown[0])
		{
			countdown[1]--;
			if (countdown[1] < 0)
			{
				countdown[1] = 0;
			}
		}
	}


	@Override
	public final boolean touchDown(float x, float y, int pri, int sec) 
	{
		++this.touchCount;

		if (pri == 0 && this.touchCount == 1) {
			this.touchPending = true;
			return super.touchDown(x, y, pri, sec);
		}
		return false;
	}

	@Override
	public final void dispose() 
	{
		super.dispose();
	}

	@Override
	public final boolean touchUp(int x, int y, int pri, int sec) 
	{
		// Every finger decrements, never below 0. The release is forwarded only when the count
		// returns to 0.
		if (this.touchCount != 0) 
		{
			--this.touchCount;
		}

		if (this.touchCount == 0) 
		{
			this.touchPending = false;
			return super.touchUp(x, y, pri, sec);
		}

		return false;
	}


	@Override
	public final Sprite touchDown(float touchX, float touchY) 
	{
		Sprite pres = this;

		if (this.touchPending) 
		{
			this.touchPending = false;
			pres = super.touchDown(touchX, touchY);

			if (pres != null) 
			{
				return pres;
			}

			// No child sprite took the press, so it becomes a board selection, with the
			// coordinates truncated to short.
			this.board.selectAt((short) touchX, (short) touchY);
			
		}
		else 
		{
			return null;
		}

		return this;
	}

	@Override
	public final void init() 
	{
		super.init();
		GameContext.reset();
		
		goldBg = findChild("gold_bg");
		// 获取进度条
		this.progress = (ProgressBar)findChild("progress");
		this.progress.setMaxValue(this.progress.width);
		
		// 金币标签
		goldLabel = findChild("label_gold");
		TileBoard.gold = SaveData.coins;
		((LabelWidget)goldLabel.widget).setText("{i:shangdiannumber:0:4}" + TileBoard.gold);
		
		pending.removeAllElements();
		// A timer left from an earlier round is cancelled before the new one is scheduled, so a
		// single countdown drives the ticks.
		if (countdown[0] != 0) 
		{
			TimerService.cancel(new short[] { (short) countdown[0] });
			countdown[0] = 0;
		}
		
		// 创建面板
		this.board = new TileBoard();
		this.board.reset();
		
		prevState = state;
		state = (byte) 0;
		// 60 次计时
		countdown[0] = TimerService.schedule(this, 166, (byte) 3, 60);
		countdown[1] = 60;
		this.loaded = false;
	}

	@Override
	public final boolean touchUp(float touchX, float touchY) 
	{
		this.board.releaseAt((short) touchX, (short) touchY);
		return super.touchUp(touchX, touchY);
	}

}
