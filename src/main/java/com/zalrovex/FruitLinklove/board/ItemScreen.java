/*
 * Buys and uses in-game items (refresh, add time, bomb) from a small form. buyItem checks and
 * spends coins from SaveData and raises the stored count for the selected item. applyItem works on
 * whichever board is active: GameForm for level type 0, CollectForm for level type 2. It closes
 * form 24, sets the board state and runs the refresh or bomb on the board form. Before the board
 * call it sets one static flag and busy-waits until the other flag is clear.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.form.FormManager;

/**
 * In-game item form, where GameManager.selectedItem selects the item. As buyItem shows, 0 is
 * refresh, 1 is add time and 2 is bomb.
 */
public final class ItemScreen extends BaseForm {
	/**
	 * Both arrays hold one entry, so init looks up only btn_use0 and btn_buy0.
	 */
	private Sprite[] useButtons = new Sprite[1];
	private Sprite[] buyButtons = new Sprite[1];
	/**
	 * Indexed by GameManager.selectedItem, so refresh costs 40, add time 100 and bomb 60.
	 */
	public int[] prices = {40 ,100, 60};
	
    public ItemScreen(Sprite parent) {
        super(parent);
    }
    
    /**
     * Does nothing unless the level type is 0 or 2 and the item is 0 or 2. Each branch also needs
     * a non-empty fruit list and a free prop slot (propSlots[n][1] == 0), so a second use is
     * refused while the slot is taken.
     */
    static public void applyItem() {
        byte item = GameManager.selectedItem;
        switch(GameConfig.currentLevelType) {
        case 0: {
            switch(item) {
            case 0: {
                Sprite label = GameForm.refreshLabel;
                // The refresh count is read back from the label text, not from SaveData.
                int count = Integer.parseInt(((LabelWidget)label.widget).getText());
                if(count != 0) {
		            if(GameManager.fruits.size() > 0 && GameForm.propSlots[1][1] == 0) {
			            FormManager.closeForm(24);
				        GameForm.setState((byte)1);
				        GameForm owner = (GameForm)FormManager.getForm((byte)6);
				        // The count is decremented before the save, so a label showing 3 saves 2
				        // and then shows 2.
				        SaveData.setRefreshCount((short) (--count)); 
				        ((LabelWidget)label.widget).setText("{i:daojunumber:0:8}" + count); 
				        // Keeps the timer id in slot [1][0] and marks the slot busy in [1][1].
				        // While the busy mark is 1, the guard above rejects another refresh.
				        GameForm.propSlots[1][0] = TimerService.schedule(owner, 100, (byte) 3, 50);
				        GameForm.propSlots[1][1] = 1;
                                        GameForm.paused = true;
                        // spin until the other flag is clear, then apply
		                do {
                                    if(!GameForm.matching) {
                                        owner.refreshBoard();
                                        GameForm.paused = false;
                                    }				                    	
		                } while(GameForm.paused);
		            }
                }
            }
            break;
            case 2: {
            	if(Integer.parseInt(((LabelWidget)GameForm.bombLabel.widget).getText()) > 0) {
		            if(GameManager.fruits.size() > 0 && GameForm.propSlots[2][1] == 0) {
			            FormManager.closeForm(24);
				        GameForm.setState((byte)1);
				        GameForm owner = (GameForm)FormManager.getForm((byte) 6);
				        // Sets matching for the bomb the same way paused is set for the refresh.
				        // useBomb runs once paused is clear, and that ends the loop.
				        GameForm.matching = true;
                        do {
                            if(!GameForm.paused) {
	                            owner.useBomb();
	                            GameForm.matching = false;		                    	
                            }
                        } while(GameForm.matching);
		            }
            	}
            }
            break;
            }
        }
        break;
        case 2: {
            switch(item) {
            case 0: {
                Sprite label = CollectForm.refreshLabel;
                int count = Integer.parseInt(((LabelWidget)label.widget).getText());
                // Same steps as level type 0, but on CollectForm, with locked and matching as
                // the flags.
                if(count != 0) {
		            if(GameManager.fruits.size() > 0 && CollectForm.propSlots[1][1] == 0) {
			            FormManager.closeForm(24);
				        CollectForm.setState((byte)1);
				        CollectForm owner = (CollectForm)FormManager.getForm((byte)2);
				        SaveData.setRefreshCount((short) (--count)); 
				        ((LabelWidget)label.widget).setText("{i:daojunumber:0:8}" + count); 
				        // CollectForm keeps its timer id and busy mark in the same slot layout as
				        // GameForm.
				        CollectForm.propSlots[1][0] = TimerService.schedule(owner, 100, (byte) 3, 50);
				        CollectForm.propSlots[1][1] = 1;
				        CollectForm.locked = true;
		                do {
		                	if(!CollectForm.matching) {
			                    owner.refreshFruits();
			                    CollectForm.locked = false;		                    	
		                	}
		                } while(CollectForm.locked);
		            }
                }
            }
            break;
            case 2: {
            	// Bomb use on CollectForm, waiting on locked instead of paused.
            	if(Integer.parseInt(((LabelWidget)CollectForm.bombLabel.widget).getText()) > 0) {
		            if(GameManager.fruits.size() > 0 && CollectForm.propSlots[2][1] == 0) {
			            FormManager.closeForm(24);
				        CollectForm.setState((byte)1);
				        CollectForm owner = (CollectForm)FormManager.getForm((byte) 2);
                        CollectForm.matching = true;
		                do {
		                	if(!CollectForm.locked) {
		                		owner.useBombProp();
			                    CollectForm.matching = false;		                    		
		                	}
		                } while(CollectForm.matching);
		            }
            	}
            }
            break;
            }
        }
        break;
        }
    }
	
	@Override
	protected void init() {
		super.init();
    	FormHandler.animateFormIn(this);
		for(int i = 0; i < useButtons.length; ++i) {
			useButtons[i] = findChild("btn_use" + i);
			buyButtons[i] = findChild("btn_buy" + i);
		}
		// With add time selected and at least one add time already owned, the buy button is
		// hidden.
		if(GameManager.selectedItem == 1 && SaveData.addTimeCount > 0) buyButtons[0].setVisible(false);
	}
	
	/**
	 * Spends prices[GameManager.selectedItem] for one item of that kind; without enough coins only a
	 * message is shown. Add time is applied immediately.
	 */
	public void buyItem() {
		// The compound assignment SaveData.coins -= price updates the field and passes the new
		// value to setCoins. For example, 100 coins buying a refresh leaves 60 coins and one more
		// refresh.
		switch(GameManager.selectedItem) {
		case 0: {
            if(SaveData.coins >= prices[0]) {
		        ++SaveData.refreshCount;
                SaveData.setRefreshCount(SaveData.refreshCount);
                SaveData.setCoins(SaveData.coins -= prices[0]);
            } else {
                // Opens the not-enough-coins form; no count or coin value changes.
                FormManager.openForm(null, "jinbibuzu");
            }		
		}
		break;
		case 1: {
            if(SaveData.coins >= prices[1]) {
		        ++SaveData.addTimeCount;
                SaveData.setAddTimeCount(SaveData.addTimeCount);
                SaveData.setCoins(SaveData.coins -= prices[1]);
                
                ItemScreen.applyItem();
            } else {
                FormManager.openForm(null, "jinbibuzu");
            }		
		}
		break;
		case 2: {
            if(SaveData.coins >= prices[2]) {
		        ++SaveData.bombCount;
                SaveData.setBombCount(SaveData.bombCount);
                SaveData.setCoins(SaveData.coins -= prices[2]);
            } else {
                FormManager.openForm(null, "jinbibuzu");
            }		
		}
		break;
		}
	}
}
