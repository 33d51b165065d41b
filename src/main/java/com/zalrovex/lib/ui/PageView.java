package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Shows its children 12 to a page (4 columns by 3 rows over its own size); a horizontal swipe turns the page,
 * a tap goes to the child under it.
 */
public class PageView extends Sprite {
	static final int PER_PAGE = 12, COLUMNS = 4, ROWS = 3;
	private int page;
	private PageListener listener;
	private float downX;
	private Sprite hit;

	public PageView(Sprite parent) {
		super(parent);
	}

	/** Takes the place and size of the given sprite. */
	public void alignTo(Sprite sprite) {
		setBounds(sprite.x, sprite.y, sprite.width, sprite.height);
	}

	/** Places every child in its page's cell, the first cell where the first child stands. */
	public void layout() {
		if (children.size == 0)
			return;
		float left = children.get(0).x, top = children.get(0).y;
		for (int i = 0; i < children.size; i++) {
			int cell = i % PER_PAGE;
			children.get(i).setPosition(left + cell % COLUMNS * (width / COLUMNS), top + cell / COLUMNS * (height / ROWS));
		}
	}

	public void setPageListener(PageListener listener) {
		this.listener = listener;
	}

	public void showPage(int page) {
		int last = (children.size - 1) / PER_PAGE;
		this.page = Math.max(0, Math.min(page, last));
		if (listener != null)
			listener.onPageChanged(this.page);
	}

	@Override
	public void draw(SpriteBatch batch, float drawX, float drawY) {
		for (int i = page * PER_PAGE; i < Math.min(children.size, (page + 1) * PER_PAGE); i++) {
			Sprite child = children.get(i);
			if (child.visible)
				child.draw(batch, child.x + drawX, child.y + drawY);
		}
	}

	@Override
	public Sprite touchDown(float touchX, float touchY) {
		downX = touchX;
		hit = null;
		for (int i = page * PER_PAGE; i < Math.min(children.size, (page + 1) * PER_PAGE); i++)
			if (children.get(i).visible && children.get(i).contains(touchX, touchY))
				hit = children.get(i).touchDown(touchX, touchY);
		return this;
	}

	@Override
	public boolean touchUp(float touchX, float touchY) {
		if (Math.abs(touchX - downX) > 40) {
			showPage(page + (touchX < downX ? 1 : -1));
			return true;
		}
		return hit != null && hit.touchUp(touchX, touchY);
	}
}
