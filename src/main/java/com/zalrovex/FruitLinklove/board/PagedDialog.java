/*
 * Multi-page dialog that draws a page sprite copied from its own component, with the frame set
 * from the static pageIndex. Every release advances the page. Once the count reaches pageCount,
 * the page wraps to 0 and the close button, hidden by init, becomes visible. Presses reach child
 * sprites only inside the close button's rectangle; any other press returns the dialog itself.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteComponent;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.util.GeometryUtil;
import com.zalrovex.lib.ui.BaseForm;

// 有多页面的对话框
public final class PagedDialog extends BaseForm 
{
	/**
	 * Static and shared. The constructor and onEnter both overwrite it.
	 */
	public static int pageIndex = 0;
	// 翻页精灵
	Sprite pageSprite = null;
	// 手提示
	Sprite handHint = null;
	// 关闭按钮
	Sprite closeButton = null;
	// 页面数
	public int pageCount = 5;
	
	public PagedDialog(Sprite parent) 
	{
		super(parent);
		// 0位开始
		PagedDialog.pageIndex = 0;
	}

	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY)
	{
		super.draw(batch, offsetX, offsetY);
		
		// 翻页精灵
		pageSprite.draw(batch, pageSprite.x, pageSprite.y);

		// 首页的提示
		if(pageIndex == 0 && handHint != null)
		{
			handHint.draw(batch, handHint.x, handHint.y);
		}
		
		// 显示的关闭按钮
		if(closeButton.isVisible())
		{
			closeButton.draw(batch, closeButton.x + offsetX, closeButton.y + offsetY);
		}
	}

	@Override
	public void onEnter(Object... params) 
	{
		super.onEnter(params);
		// 0号参数为当前页索引
		pageIndex = (byte) params[0];
		((SpriteComponent) pageSprite.widget).setValues((byte) 4, new short[] { (short) pageIndex });
	}

	// 获取点击精灵
	@Override
	public final Sprite touchDown(float touchX, float touchY) 
	{
		// 只有点中关闭按钮时才交给子精灵处理
		if(GeometryUtil.inRect(touchX, touchY, this.x + closeButton.x, this.y + closeButton.y, this.x + closeButton.x + closeButton.width, this.y + closeButton.y + closeButton.height))
			return super.touchDown(touchX, touchY);
		
		return this;
	}

	@Override
	protected final void init() 
	{
		super.init();
		closeButton = findChild("close");
		closeButton.setVisible(false);
		
		pageSprite = new Sprite(this);
		pageSprite.copyComponent(this);
		
		((SpriteComponent) pageSprite.widget).setValues((byte) 4, new short[] { (short) pageIndex });
		
		handHint = new Sprite(this);
		handHint.setImage(SpriteFactory.load("shouzhi", 0));
		// The hint is centred on the dialog's position at init time and does not follow later
		// moves.
		handHint.setPosition(x + width/2, y + height/2);
		
		
	}
	
	@Override
	public final boolean touchUp(float touchX, float touchY) 
	{
		// 无法再翻页了
		if (++pageIndex >= pageCount)
		{
			pageIndex = 0;
			
			// 能够关闭了
			closeButton.setVisible(true);
		}
		((SpriteComponent) pageSprite.widget).setValues((byte) 4, new short[] { (short) pageIndex });
		return super.touchUp(touchX, touchY);
	}
}
