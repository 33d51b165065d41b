/*
 * Prop dialog that slides in and out with tweens and draws only its buy and close buttons. show
 * marks the current level type's form as showing the gift, rearms canTap, reinitialises the dialog
 * and tweens it to the horizontal centre. A press records which child was hit. On release, if the
 * point is still inside that same button and canTap holds, close calls hide and buy calls
 * startBilling with 4. Both clear canTap, so repeated taps do nothing until show runs again. hide
 * tweens the dialog off the left edge, and PropDialogHideListener handles the finish.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.FruitLinkGame;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.util.GeometryUtil;

// 道具对话框
public final class PropDialog extends Sprite
{
	private Sprite buyButton = null;
	private Sprite closeButton = null;
	
	boolean canTap = true;
	
	// 按下时点中的精灵
	private Sprite pressed = null;
	
	public PropDialog(Sprite parent) 
	{
		super(parent);
	}

	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY)
	{
		buyButton.draw(batch, buyButton.x + offsetX, buyButton.y + offsetY);
		closeButton.draw(batch, closeButton.x + offsetX, closeButton.y + offsetY);
	}

	@Override
	public final Sprite touchDown(float touchX, float touchY) 
	{
		// Returns this even when no child was hit, so the dialog still receives the release.
		pressed = super.touchDown(touchX, touchY);
		return this;
	}

	@Override
	protected final void init() 
	{
		super.init();
		
		buyButton = findChild("btn_buy_use");
		closeButton = findChild("btn_close");
		
		this.setActive(true);
		this.buyButton.setActive(true);
		this.closeButton.setActive(true);
	}
	
	public final void show() 
	{
		switch(GameConfig.currentLevelType)
		{
			// 闯关
			case 0:
				GameForm.giftShown = true;
				break;
			
			// 跳舞生存
			case 1:
				SurvivalForm.giftShowing = true;
				break;
				
			// 摘果子
			case 2:
				CollectForm.giftShown = true;
				break;
		}
		
		canTap = true;
		this.init();
		// The target x is (screen width − width)/2: a width of 400 on a 480 screen gives 40, and y
		// stays unchanged.
		Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(this, 0, 1.0f).target((com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH - this.width) / 2.0f, this.y)).end().start(GameContext.tweenManager);
	}

	public final void hide() 
	{
		// A target x of -width puts the dialog's right edge at 0, fully off the left side.
		Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(PropDialog.this, 0, 1.0f)
				.target(-this.width, this.y)).end()
				.start(GameContext.tweenManager)
				.setCallback(new PropDialogHideListener(this));
	}
	
	@Override
	public final boolean touchUp(float touchX, float touchY) 
	{
		System.out.println("run onTouchUp in PropDialog: x = " + touchX + ", y = " + touchY);
		
		if(pressed == closeButton)
		{
			// 点中了按钮
			if(GeometryUtil.inRect(touchX, touchY, closeButton.x + this.x, closeButton.y + this.y, closeButton.x + closeButton.width + this.x, closeButton.y + closeButton.height + this.y))
			{
				// 可以点击
				if(canTap)
				{
					canTap = false;
					
					// 收起对话框
					hide();
				}
			}
			
			
		}
		else if(pressed == buyButton)
		{
			if (GeometryUtil.inRect(touchX, touchY, buyButton.x + this.x, buyButton.y + this.y, buyButton.x + buyButton.width + this.x, buyButton.y + buyButton.height + this.y))
			{
				// 可以点击
				if(canTap)
				{
					canTap = false;
					((FruitLinkGame)FruitLinkGame.instance).startBilling(4);
				}
			}
		}
		
		return super.touchUp(touchX, touchY);
	}
	
	
}
