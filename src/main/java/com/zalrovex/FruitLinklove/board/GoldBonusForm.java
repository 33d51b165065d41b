/*
 * Shows a daily coin-reward panel with four buttons and pays out the next reward in the sequence.
 * init finds the gold label and the buttons "get0" to "get3". It marks buttons below
 * SaveData.dailyRewardCount with value 1, shows the current one with value 0 and hides later ones.
 * grantReward accepts only the index equal to dailyRewardCount, and only once per form instance.
 * It adds the coins, records the day of year, saves Storage, posts a text message and closes form
 * 17.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.Message;
import android.text.format.Time;

import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.ui.Sprite;

public final class GoldBonusForm extends BaseForm {
	public byte tier = 0;
	Sprite[] rewardButtons = new Sprite[4];

	/**
	 * Amounts are indexed by reward index; for example, claiming index 2 adds 200 coins.
	 */
	int[] rewardAmounts = new int[] { 100, 150, 200, 300, };
	/**
	 * Cleared on the first successful grant, so further taps before the form closes are ignored.
	 */
	boolean canReward = true;
	Sprite goldLabel = null;
	public GoldBonusForm(Sprite parent) {
		super(parent);
	}
	public final void grantReward(byte index) {

		// Only the button matching the saved count can pay out; with dailyRewardCount 1, index 1
		// passes while 0 and 2 return at once.
		if (!canReward||index != SaveData.dailyRewardCount)
			return;

		canReward = false;

		switch (index) {
		// Each case adds to SaveData.coins in place and then hands the new total to setCoins.
		case 0:	SaveData.setCoins(SaveData.coins += rewardAmounts[index]);break;
		case 1:	SaveData.setCoins(SaveData.coins += rewardAmounts[index]);break;
		case 2:	SaveData.setCoins(SaveData.coins += rewardAmounts[index]);break;
		case 3:	SaveData.setCoins(SaveData.coins += rewardAmounts[index]);break;
		}
		// Gives the claimed button value 1, the same look init gives to rewards already taken.
		rewardButtons[index].setAttribute((byte) 3,new Object[] { Byte.valueOf((byte) 4),Integer.valueOf(1) });
		goldLabel.setAttribute((byte) 1, new Object[] { Long.valueOf(SaveData.coins) });
		Time now = new Time();
		now.setToNow();
		// Only the day of the year is stored, not the year.
		SaveData.setLastReward(now.yearDay);
		Storage.save();
		
		String str = "您获得 " + rewardAmounts[index] + " 金币";
		
		// The reward text is posted to the activity as message what 6 with arg1 1.
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj =  str;
		msg.arg1 =  1;
		HualeActivity.instance.postMessage(msg);

		FormManager.closeForm(17);
	}

	@Override
	protected final void init() {
		super.init();

		goldLabel = findChild("label_gold");
		goldLabel.setAttribute((byte) 1, new Object[] { Long.valueOf(SaveData.coins) });

		// The form's own attribute 3 receives the current reward count.
		setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4), Byte.valueOf(SaveData.dailyRewardCount) });
		for (int i = 0; i < rewardButtons.length; i++) {
			rewardButtons[i] = findChild("get" + i);
			if (i < SaveData.dailyRewardCount) {
				rewardButtons[i].setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4), Integer.valueOf(1) });
			} else if (i == SaveData.dailyRewardCount) {
				rewardButtons[i].setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4), Integer.valueOf(0) });
			} else if (i > SaveData.dailyRewardCount) {
					rewardButtons[i].setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4), Integer.valueOf(0) });
					rewardButtons[i].setVisible(false);
			}
		}


		FormHandler.animateFormIn(this);
	}
}
