/*
 * Form that sells refilled match counts for coins. init shows the player's coins and a price of
 * costMultiplier times 2 times GameManager.freeCells. purchaseFruit checks the balance, deducts
 * the price, refills GameManager.matchCounts from GameManager.bonusTable by level type, closes the
 * form, and refreshes the count labels on the game or collect form.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.form.FormManager;

public final class FruitPurchaseForm extends BaseForm {
	public static Sprite goldLabel = null;
	Sprite fruitCostLabel = null;
	int cost = 0;
	int costMultiplier = 20;

	public FruitPurchaseForm(Sprite sprite) {
		super(sprite);
	}

	@Override
	protected final void init() {
		super.init();
		FormHandler.animateFormIn(this);
		goldLabel = findChild("gold");
		goldLabel.setAttribute((byte) 1, new Object[] { Long.valueOf(SaveData.coins) });
		fruitCostLabel = findChild("fruit_cost");
		// With the default multiplier of 20 and 3 free cells, the price is 20 * 2 * 3 = 120.
		cost = (costMultiplier * 2 * GameManager.freeCells);
		fruitCostLabel.setAttribute((byte) 1, new Object[] { Integer.valueOf(cost) });
	}

	public final void purchaseFruit() {
		// Too few coins shows the jinbibuzu popup and changes nothing.
		if (SaveData.coins < cost) {
			FormManager.showPopup(null, "jinbibuzu");
		} else {
			// The compound assignment lowers SaveData.coins first, and that new value is passed to
			// setCoins.
			SaveData.setCoins(SaveData.coins -= cost);
			switch (GameConfig.currentLevelType) {
			case 0:
				// Type 0 reads the slot count from bonusTable[1] and the refill amount from
				// bonusTable[2]. Type 2 below uses indexes 0 and 1 instead.
				for (int i = 0; i < GameManager.bonusTable[1]; i++) {
					GameManager.matchCounts[i] = GameManager.bonusTable[2];
				}
				FormManager.closeForms(1);
				for (int j = 0; j < GameForm.currentCountLabels.length; j++) {
					GameForm.currentCountLabels[j].setAttribute((byte) 1, new Object[] { Integer.valueOf(GameManager.matchCounts[j]) });
				}
				GameForm.setState((byte) 1);
				break;
			case 2:
				for (int i = 0; i < GameManager.bonusTable[0]; i++) {
					GameManager.matchCounts[i] = GameManager.bonusTable[1];
				}
				FormManager.closeForms(1);
				for (int j = 0; j < CollectForm.currentCountLabels.length; j++) {
					CollectForm.currentCountLabels[j].setAttribute((byte) 1,new Object[] { Integer.valueOf(GameManager.matchCounts[j]) });
				}
				CollectForm.setState((byte) 1);
			}
		}
	}
}
