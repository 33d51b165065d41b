package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.ui.BaseForm;

/**
 * Survival pause screen. It shows the saved best score and the longest chain.
 */
public final class SurvivalPauseForm extends BaseForm {
	public SurvivalPauseForm(Sprite sprite) {
		super(sprite);
		// The best score is raised here, before the layout reads SaveData.score for display.
		if (GameManager.score > SaveData.score)
			SaveData.setScore(GameManager.score);
	}

	public static void showPauseDialog() {
		HualeActivity.instance.runOnUiThread(new ShowSurvivalScoreTask());
	}

	@Override
	protected final void init() {
		super.init();
		GameManager.finished = false;
		// The played time in milliseconds, split into hh:mm:ss with zero padding.
		long l = GameManager.playTime / 1000L;
		long l2 = l / 3600L;
		long l3 = l % 3600L / 60L;
		long l4 = l % 3600L % 60L;
		StringBuilder s = new StringBuilder("");
		if (l2 < 10L)
			s.append("0");
		s.append(l2 + ":");
		if (l3 < 10L)
			s.append("0");
		s.append(l3 + ":");
		if (l4 < 10L)
			s.append("0");
		s.append(l4);
		findChild("time").setAttribute((byte) 1, new Object[] { s.toString() });
		Sprite localSprite1 = findChild("maxrecord");
		Sprite localSprite2 = findChild("maxchain");
		// The value is appended as text after the frame spec prefix.
		localSprite1.setImage(SpriteFactory.fromSpec("{i:fenshunumber:0:4}" + SaveData.score));
		localSprite2.setImage(SpriteFactory.fromSpec("{i:fenshunumber:0:4}" + GameManager.maxChain));
	}
}
