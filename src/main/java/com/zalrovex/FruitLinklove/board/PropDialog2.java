/*
 * A modal prop dialog with a buy/use button and a close button that slides to the horizontal
 * centre in show() and slides off to the right in animateOut(). touchDown remembers which child
 * was pressed, and touchUp acts only when the release lands inside that same child: close calls
 * animateOut, buy calls purchase. purchase compares SaveData.coins with costs[actionIndex], then
 * either deducts coins and updates SaveData counts or drives the current level's GameForm or
 * CollectForm through their shared static flags. When the slide-out tween completes,
 * PropDialogCompleteListener resets that form's state and shown flag.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.util.GeometryUtil;

public final class PropDialog2 extends Sprite
{
	/**
	 * Both buttons stay null until init() finds them by child name, so show() (which calls init)
	 * must run before draw or any touch handling.
	 */
	private Sprite buyButton = null;
	private Sprite closeButton = null;
	
	/**
	 * Selects the branch in purchase() and the matching entry of costs: 0 adds a refresh, 1 spends
	 * coins on a prop use, 2 adds a bomb.
	 */
	byte actionIndex = 0;	
	/**
	 * Coin prices indexed by actionIndex; the field is public, so other code can change the
	 * prices.
	 */
	public int [] costs = {40, 300, 60};
	/**
	 * Child returned by the last touchDown; touchUp only fires a button when it is the same
	 * object.
	 */
	private Sprite currentBtn = null;
	
	public PropDialog2(Sprite parent)
	{
		super(parent);
	}
	
	/**
	 * Each branch checks coins against its price first. For example, with 100 coins and
	 * actionIndex 0, refreshCount goes up by 1 and coins become 60; with 30 coins nothing changes
	 * and the shortage form opens instead.
	 */
	private void purchase()
	{
		switch(actionIndex)
		{
			case 0: //add refresh
				if(SaveData.coins >= costs[0])
				{
					// The pre-increment changes the static field first, and the setter then stores
					// that same value and persists it.
					SaveData.setRefreshCount(++ SaveData.refreshCount);
					SaveData.setCoins(SaveData.coins  - costs[0]);
				} 
				else {
					
					// Not enough coins: nothing is deducted and the form named "jinbibuzu" is
					// opened with null as its first argument.
					FormManager.openForm(null, "jinbibuzu");
				}
				break;
			case 1: //use current active prop
				if(SaveData.coins >= costs[1])
				{
					// Coins are taken before the level-type switch, so they are spent even when a
					// branch below returns early.
					SaveData.setCoins(SaveData.coins  - costs[1]);
					// Level type 0 works on GameForm (form id 6) and type 2 on CollectForm (form
					// id 2); for any other type the coins are deducted and nothing else happens.
					switch(GameConfig.currentLevelType)
					{
						case 0:
							switch(actionIndex)
							{
								case  0:								
									Sprite label =  GameForm.refreshLabel; 
									int num = Integer.parseInt(((LabelWidget)label.widget).getText());
									// Returns when the label count is 0, the board has no fruits,
									// or slot 1's busy flag is already set.
									if(num == 0  || GameManager.fruits.size() <= 0 || GameForm.propSlots[1][1] != 0)
									{
										return;
									}
									
									FormManager.playSound(24);
									
									GameForm.setState((byte)1);
									GameForm gf =  (GameForm)FormManager.getForm((byte)6);
									
									SaveData.setRefreshCount((short)--num);
									((LabelWidget)label.widget).setText("{i:daojunumber:0:8}" + num);
									
			                		// Slot 1 holds the handle returned by TimerService in [0] and
			                		// a busy flag in [1]; setting the flag to 1 makes the guard
			                		// above reject another refresh until it is cleared.
			                		GameForm.propSlots[1][0] = TimerService.schedule(gf, 100, (byte)3, 50);
			                		GameForm.propSlots[1][1] = 1;  
			                		
			                		// wait until no match is running, then refresh
			                		GameForm.paused = true;			                		
			                		// Spins on the calling thread until matching is seen false;
			                		// only then does refreshBoard run and paused get cleared,
			                		// which ends the loop.
			                		do
			                		{
			                			if(!GameForm.matching)
			                			{		                    				
				                			gf.refreshBoard();		              
				                			GameForm.paused = false;
			                			}
			                		}
			                		while(GameForm.paused);
									break;
								case 1://use links
									// animateOut starts before updateLinks, so the dialog slides
									// away even if updateLinks throws; any exception is discarded.
									animateOut();
								
									gf = (GameForm)FormManager.getForm((byte)6);				
					                
					                try
					                {
					                	gf.updateLinks();
					                }
					                catch(Exception ex)
					                {
					                	;
					                }                
									break;
									
								case 2://use bomb
									label =  GameForm.bombLabel; 
									num = Integer.parseInt(((LabelWidget)label.widget).getText());
									if(num <= 0  || GameManager.fruits.size() <= 0 || GameForm.propSlots[2][1] != 0)
									{
										return;
									}
									FormManager.playSound(24);
									
									GameForm.setState((byte)1);
									gf =  (GameForm)FormManager.getForm((byte)6);		                			                		
			                		// wait until not paused, then use the bomb
			                		GameForm.matching = true;
			                		// Mirror of the refresh loop with the flags swapped: it spins
			                		// until paused is false, runs useBomb, then clears matching to
			                		// exit.
			                		do
			                		{
			                			if(!GameForm.paused)
			                			{		                    				
			                				gf.useBomb();
			                				GameForm.matching = false;
			                			}
			                		}
			                		while(GameForm.matching);
			                			                		
									break;
							}
							break;
						case 2:
							switch(actionIndex)
							{
								case  0:								
									Sprite label =  CollectForm.refreshLabel; 
									int num = Integer.parseInt(((LabelWidget)label.widget).getText());
									if(num == 0  || GameManager.fruits.size() <= 0 || CollectForm.propSlots[1][1] != 0)
									{
										return;
									}
									FormManager.playSound(24);
									
									
									CollectForm.setState((byte)1);
									CollectForm gf =  (CollectForm)FormManager.getForm((byte)2);
									
									SaveData.setRefreshCount((short)--num);
									((LabelWidget)label.widget).setText("{i:daojunumber:0:8}" + num);
									
			                		CollectForm.propSlots[1][0] = TimerService.schedule(gf, 100, (byte)3, 50);
			                		CollectForm.propSlots[1][1] = 1;  
			                		
			                		// wait until not matching, then refresh
			                		CollectForm.locked = true;			                		
			                		// The loop ends only after refreshFruits has run, and that
			                		// waits for matching to be false.
			                		do
			                		{
			                			if(!CollectForm.matching)
			                			{		                    				
				                			gf.refreshFruits();		              
				                			CollectForm.locked = false;
			                			}
			                		}
			                		while(CollectForm.locked);
									break;
								case 1://use links
									// As in the level-type 0 branch, the slide-out starts first
									// and any exception from fireFromPropDialog is discarded.
									animateOut();
								
									gf = (CollectForm)FormManager.getForm((byte)2);				
					                
					                try
					                {
					                	gf.fireFromPropDialog();
					                }
					                catch(Exception ex)
					                {
					                	;
					                }                
									break;
									
								case 2://use bomb
									label =  CollectForm.bombLabel; 
									num = Integer.parseInt(((LabelWidget)label.widget).getText());
									if(num <= 0  || GameManager.fruits.size() <= 0 || CollectForm.propSlots[2][1] != 0)
									{
										return;
									}
									FormManager.playSound(24);
									
									CollectForm.setState((byte)1);
									gf =  (CollectForm)FormManager.getForm((byte)2);		                			                		
									// wait until not locked, then use the bomb
									CollectForm.matching = true;
			                		do
			                		{
			                			if(!CollectForm.locked)
			                			{		                    				
			                				gf.useBombProp();
			                				CollectForm.matching = false;
			                			}
			                		}
			                		while(CollectForm.matching);
			                			                		
									break;
							}
							break;
					}
				} 
				else 
				{
					FormManager.openForm(null, "jinbibuzu");
				}				
				break;
			case 2: // add bomb
				if(SaveData.coins >= costs[2])
				{
					SaveData.setBombCount(++ SaveData.bombCount);
					SaveData.setCoins(SaveData.coins  - costs[2]);
				} 
				else 
				{
					FormManager.openForm(null, "jinbibuzu");
				}				
				break;
		}
	}
	
	/**
	 * Tweens this sprite (tween type 0) toward x = screen width at the current y over a duration
	 * of 1.0; the callback attached after start runs when the tween completes.
	 */
	private void animateOut()
	{
		Timeline.createSequence().beginParallel().push(Tween.to(this, 0, 1.0f).target(com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH, y)).end().start(GameContext.tweenManager).setCallback(new PropDialogCompleteListener(this));
	}
	
	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY)
	{
		// Only the two buttons are drawn, each at its own position shifted by the given offsets.
		buyButton.draw(batch, buyButton.x + offsetX, buyButton.y + offsetY);
		closeButton.draw(batch, closeButton.x + offsetX, closeButton.y + offsetY);
	}
	
	@Override
	public final Sprite touchDown(float x, float y) 
	{
		// Always returns this. The pressed child is kept so touchUp can compare against it.
		currentBtn = super.touchDown(x, y);
		System.out.println("run onTouchDown in propDialog: x = " + x + ", y = " + y + ", currentBtn = " + currentBtn);
		return this;
	}

	@Override
	protected final void init()
	{		
		super.init();
		
		// The lookups depend on the child names in the layout; since show() calls init on every
		// show, these references are refreshed each time.
		buyButton = findChild("btn_buy_use");
		closeButton = findChild("btn_close");	
		
		setTouchable(true);		
		buyButton.setTouchable(true);
		closeButton.setTouchable(true);		
	}
	
	/**
	 * Level type 1 sets no flag. init runs on every show, so the buttons are looked up
	 * again each time.
	 */
	public final void show() 
	{
		switch(GameConfig.currentLevelType)
		{
			case 0:
				GameForm.propShown = true;
				break;
			case 2:
				CollectForm.propDialogShown = true;
				break;
		}			
		init();		
		// Centres horizontally: with a screen width of 480 and a dialog width of 400, the target x
		// is (480 - 400) / 2 = 40.
		Timeline.createSequence().beginParallel().push(Tween.to(this, 0, 1.0f).target((com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH - width) / 2f, y)).end().start(GameContext.tweenManager);
	}
	
	@Override
	public final boolean touchUp(float x, float y)
	{
		System.out.println("run onTouchUp in PropDialog: x = " + x + ", y = " + y);
		// Button rectangles are offset by the dialog's own position. For example, with the dialog
		// at x 40 and the close button at x 300 with width 50, a release counts only between x 340
		// and 390. Close is checked before buy.
		if (currentBtn == this.closeButton && GeometryUtil.inRect(x, y, closeButton.x + this.x, closeButton.y + this.y, closeButton.x + closeButton.width + this.x, closeButton.y + closeButton.height + this.y))
		{
			animateOut();
		}
		else if ((currentBtn == this.buyButton && GeometryUtil.inRect(x, y, buyButton.x + this.x, buyButton.y + this.y, buyButton.x + buyButton.width + this.x, buyButton.y + buyButton.height + this.y)))
		{
			purchase();
		}
		// The parent handler runs for every release, whether or not a button fired, and its result
		// is returned.
		return super.touchUp(x, y);
	}
}
