/*
 * Leaderboard form. init resets shownPage, looks up the five name and score labels, sets
 * attributes on the tab children and fills the rows from the first rank list.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.ui.BaseForm;

// 得分排行榜
public final class ScoreBoard extends BaseForm 
{
	public static byte shownPage = 0;

	Sprite[] nameLabels = new Sprite[5];
    Sprite[] scoreLabels = new Sprite[5];
	boolean loaded = false;

	public ScoreBoard(Sprite parent) 
	{
		super(parent);
	}

	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY)
	{
		super.draw(batch, offsetX, offsetY);
		
	}

	@Override
	protected final void init() 
	{
		super.init();

		shownPage = 0;
		
		// The labels are looked up only while the first slot is empty, so later inits reuse them.
		if (nameLabels[0] == null) 
		{
			for (int i = 0; i < 5; i++) 
			{
				nameLabels[i] = findChild("label_name" + (i + 1));
				scoreLabels[i] = findChild("label_score" + (i + 1));
			}

		}
		
		findChild("label").widget.setAttribute((byte) 4, new Object[]{ 0 });
		findChild("classic").setAttribute((byte) 3, new Object[] { (byte) 4, 0 });
		findChild("challenge").setAttribute((byte) 3, new Object[] { (byte) 4, 1 });
		findChild("collect").setAttribute((byte) 3, new Object[] { (byte) 4, 1 });

		// 当前排行描述
		int rankCount = 0;

		// rankList[0] must hold at most five entries, one per label slot; column 0 fills the name
		// and column 1 the score.
		while (rankCount < SaveData.rankList[0].length) 
		{
			((LabelWidget)nameLabels[rankCount].widget).setText(String.valueOf(SaveData.rankList[0][rankCount][0]));
			((LabelWidget)scoreLabels[rankCount].widget).setText(String.valueOf(SaveData.rankList[0][rankCount][1]));
			rankCount++;
		}

	}

}
