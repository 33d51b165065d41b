/*
 * Coin shop for props. buy checks and deducts coins right away and launches one PropSprite per
 * prop bought. Each prop flies from a hidden button marker to a hidden counter marker.
 * PropLandedCallback credits the counter in SaveData when the flight ends. Until then, draw draws
 * the props from flyingSprites, and onHide clears active so late landings no longer touch the
 * labels.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.FruitLinkGame;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.form.FormManager;

import java.util.Vector;

public final class ShopScreen extends BaseForm {
    /**
     * Indexed by buy id: 0 to 2 buy one prop each, and 3 buys a bundle of five of each.
     */
    public static int[] prices = {40 ,60, 100, 900};
    
    Sprite goldLabel = null;
    
    /**
     * Filled from children buy0 to buy4 in init.
     */
    Sprite[] buyButtons = new Sprite[5];
    public Sprite[] propPositions = new Sprite[3];
    public Sprite[] buttonPositions = new Sprite[4];
    
    Sprite promptLabel = null;
    Sprite refreshLabel = null;
    Sprite bombLabel = null;
    
    /**
     * Props in flight. draw draws them by hand, and PropLandedCallback removes each one on
     * arrival.
     */
    Vector flyingSprites = new Vector();
    /**
     * Cleared by onHide. PropLandedCallback still saves the counts after that, but skips the label
     * updates.
     */
    boolean active = true;
    
    public ShopScreen(Sprite parent) {
        super(parent);
    }
    
    /**
     * index picks both the start marker (buttonPositions[index]) and the end marker
     * (propPositions[index]). bundle adds buttonPositions[3] as an overlay so bundle props look
     * different. An index outside 0 to 2 leaves the target at (0, 0).
     */
    private void launchProp(byte index, byte delta, boolean bundle) {
        PropSprite p = new PropSprite(this);
        float targetX = 0, targetY = 0;
        
        switch(index) {
        case 0: {
        	if(!bundle)
        		p.copyFrom(buttonPositions[0]);
        	else {
        		p.copyFrom(buttonPositions[0]);
        		p.addOverlay(buttonPositions[3]);
        	}
            targetX = propPositions[0].getCenterX();
            targetY = propPositions[0].getCenterY();
            break;
        }
        case 1: {
        	if(!bundle)
        		p.copyFrom(buttonPositions[1]);
        	else {
        		p.copyFrom(buttonPositions[1]);
        		p.addOverlay(buttonPositions[3]);
        	}
            targetX = propPositions[1].getCenterX();
            targetY = propPositions[1].getCenterY();
            break;
        }
        case 2: {
        	if(!bundle)
        		p.copyFrom(buttonPositions[2]);
        	else {
        		p.copyFrom(buttonPositions[2]);
        		p.addOverlay(buttonPositions[3]);
        	}
            targetX = propPositions[2].getCenterX();
            targetY = propPositions[2].getCenterY();
            break;
        }
        }
        
        p.counterIndex = index;
        p.amount = delta;
        // Moves the sprite to the centre point it had after copying the marker's placement.
        p.setPosition(p.getCenterX(), p.getCenterY());
        p.update();
        
        // fly the bought prop to its counter; the count is added on landing
        Actions.moveTo(p, targetX, targetY, 1.0f)
        	.setCallback(new PropLandedCallback(this, p));
        // Added after the tween is set up; the landing callback removes it from this list.
        flyingSprites.addElement(p);
    }
    
    /**
     * Coins go down at once, but counters rise only on landing, about one second later. For
     * example, 950 coins buying id 3 leaves 50 coins, then three props each add 5. Id 5 goes to
     * billing, and id 4 or any other id does nothing.
     */
    public void buy(byte id) {
        switch(id) {
        case 0:
            if(SaveData.coins < prices[0]) {
                FormManager.openForm(null, "jinbibuzu");
            } else {
                SaveData.setCoins(SaveData.coins -= prices[0]);
                launchProp((byte)0, (byte)1, false);
            }
            break;
        case 1:
            if(SaveData.coins < prices[1]) {
                FormManager.openForm(null, "jinbibuzu");
            } else {
                SaveData.setCoins(SaveData.coins -= prices[1]);
                launchProp((byte)1, (byte)1, false);
            }
            break;
        case 2:
            if(SaveData.coins < prices[2]) {
                FormManager.openForm(null, "jinbibuzu");
            } else {
                SaveData.setCoins(SaveData.coins -= prices[2]);
                launchProp((byte)2, (byte)1, false);
            }
            break;
        case 3:
            if(SaveData.coins < prices[3]) {
                FormManager.openForm(null, "jinbibuzu");
            } else {
                SaveData.setCoins(SaveData.coins -= prices[3]);
                launchProp((byte)0, (byte)5, true);
                launchProp((byte)1, (byte)5, true);
                launchProp((byte)2, (byte)5, true);
            }
            break;
        case 5: 
        	{
                ((FruitLinkGame)FruitLinkGame.instance).startBilling(5);
        	}
            break;
        }
    }

    @Override
	public void draw(SpriteBatch batch, float posX, float posY) {
        super.draw(batch, posX, posY);

        // The gold label is refreshed every frame, so coin changes show without other updates.
        goldLabel.setAttribute((byte) 1, new Object[] {SaveData.coins});

        // Flying props are drawn after super.draw, so they appear above the form's children.
        for(int i = 0; i < flyingSprites.size(); ++i) {
            PropSprite p = (PropSprite)flyingSprites.elementAt(i);
            p.draw(batch, p.x, p.y);
        }
    }
    
    @Override
    public void onHide() {
    	super.onHide();
    	HualeActivity.sendCommand((byte) 7);
    	// Props still in flight will land after this, but their callbacks will no longer update
    	// the labels.
    	active = false;
    }
    
    @Override
    protected void init() {
        super.init();
        
        goldLabel = findChild("gold");
        
        goldLabel.setAttribute((byte) 1, new Object[] {SaveData.coins});
        
        for(int i = 0;  i < buyButtons.length; ++i) {
            buyButtons[i] = findChild("buy" + i);
        }
        
        for(int i = 0;  i < propPositions.length; ++i) {
        	// The markers are only reference positions, so they are hidden and never drawn.
        	propPositions[i] = findChild("prop_position" + i);
        	propPositions[i].setVisible(false);
        }
        
        for(int i = 0;  i < buttonPositions.length; ++i) {
        	buttonPositions[i] = findChild("btn_position" + i);
        	buttonPositions[i].setVisible(false);
        }
        
        promptLabel = findChild("promptLabel");
        refreshLabel = findChild("refreshLabel");
        bombLabel = findChild("bombLabel");
        promptLabel.setAttribute((byte)1, new Object[] {Short.valueOf(SaveData.propCount)});
        refreshLabel.setAttribute((byte)1, new Object[] {Short.valueOf(SaveData.refreshCount)});
        bombLabel.setAttribute((byte)1, new Object[] {Short.valueOf(SaveData.bombCount)});
    }
}
