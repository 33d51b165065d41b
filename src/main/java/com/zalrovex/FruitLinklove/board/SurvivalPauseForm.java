/*
 * Survival results form. The constructor raises the saved best score if it was beaten. init clears
 * GameManager.finished, shows the play time, and draws the best score and longest chain as number
 * images. showSubmitDialog posts the name dialog to the UI thread.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.ui.BaseForm;

public final class SurvivalPauseForm extends BaseForm {
	public SurvivalPauseForm(Sprite sprite) {
		super(sprite);
		if (GameManager.score > SaveData.score)
			SaveData.setScore(GameManager.score);
	}

	public static void showSubmitDialog() {
		HualeActivity.instance.runOnUiThread(new ShowSurvivalScoreTask());
	}

	@Override
	protected final void init() {
		super.init();
		GameManager.finished = false;
		// The played time in milliseconds, split into hh:mm:ss with zero padding.
		long totalSeconds = GameManager.playTime / 1000L;
		long hours = totalSeconds / 3600L;
		long minutes = totalSeconds % 3600L / 60L;
		// 7384 seconds give 2 hours, 3 minutes and 4 seconds, shown as 02:03:04. Hours past 99
		// just get more digits.
		long seconds = totalSeconds % 3600L % 60L;
		StringBuilder s = new StringBuilder("");
		if (hours < 10L)
			s.append("0");
		s.append(hours + ":");
		if (minutes < 10L)
			s.append("0");
		s.append(minutes + ":");
		if (seconds < 10L)
			s.append("0");
		s.append(seconds);
		findChild("time").setAttribute((byte) 1, new Object[] { s.toString() });
		Sprite maxRecordLabel = findChild("maxrecord");
		Sprite maxChainLabel = findChild("maxchain");
		// The value is appended to the spec, so SpriteFactory builds the number from that glyph
		// set.
		maxRecordLabel.setImage(SpriteFactory.fromSpec("{i:fenshunumber:0:4}" + SaveData.score));
		maxChainLabel.setImage(SpriteFactory.fromSpec("{i:fenshunumber:0:4}" + GameManager.maxChain));
	}
}
