package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.sprite.Component;
import com.zalrovex.lib.sprite.SpriteListener;

/**
 * A node of the scene graph: position relative to the parent (y down, 480 x 800 design screen), size, origin,
 * scale, rotation, alpha, one visual component (image/animation or label), named children and listener slots
 * (slot 2: the component's animation ended, slot 4: the form closed).
 */
public class Sprite {
	public float x, y;
	public int width, height;
	public float originX, originY;
	public float scaleX = 1f, scaleY = 1f;
	public float rotation;
	public float alpha = 1f;
	public int zOrder;
	public String name;
	public byte id;
	public Component widget;
	public Sprite parent;
	public final Array<Sprite> children = new Array<Sprite>();
	/** Button command (0: none) and its arguments, from the layout. */
	public byte command;
	public String[] args = new String[0];
	/** The layout a form was loaded from. */
	public String layout;
	boolean visible = true;
	boolean touchable;
	boolean topmost;
	private final SpriteListener[] listeners = new SpriteListener[8];
	private Object value;

	/** Keeps the parent for world positions; it does not attach the sprite (callers use addChild). */
	public Sprite(Sprite parent) {
		this.parent = parent;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setBounds(float x, float y, int width, int height) {
		setPosition(x, y);
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getLocalX() {
		return x;
	}

	public float getLocalY() {
		return y;
	}

	/** Position on the screen: this position plus those of all parents. */
	public float getCenterX() {
		return parent == null ? x : x + parent.getCenterX();
	}

	public float getCenterY() {
		return parent == null ? y : y + parent.getCenterY();
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setRotation(float originX, float originY, float degrees) {
		setOrigin(originX, originY);
		rotation = degrees;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public float getScale() {
		return scaleX;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/** A topmost child is drawn above its siblings. */
	public void setTopmost(boolean topmost) {
		this.topmost = topmost;
	}

	/** The direct child of that name, or null. */
	public Sprite findChild(String name) {
		for (int i = 0; i < children.size; i++)
			if (name.equals(children.get(i).name))
				return children.get(i);
		return null;
	}

	/** Adds the child after the children of the same or a lower zOrder. */
	public void addChild(Sprite child) {
		int i = children.size;
		while (i > 0 && children.get(i - 1).zOrder > child.zOrder)
			i--;
		children.insert(i, child);
		child.parent = this;
	}

	public void removeChild(Sprite child) {
		children.removeValue(child, true);
	}

	/** Adds a copy of the given sprite on top of this one. */
	public void addOverlay(Sprite overlay) {
		Sprite copy = new Sprite(this);
		copy.copyFrom(overlay);
		copy.setPosition(0, 0);
		addChild(copy);
	}

	/** Sets the visual component (an image from SpriteFactory or a label); the size follows it. */
	public void setImage(Component component) {
		widget = component;
		if (component != null) {
			component.owner = this;
			width = component.getWidth();
			height = component.getHeight();
		}
	}

	/** Takes a copy of the other sprite's component. */
	public void setImage(Sprite other) {
		setImage(other.widget == null ? null : other.widget.copy());
	}

	/** Copies the component, position, size and look of the other sprite, but none of its children. */
	public void copyFrom(Sprite other) {
		setImage(other);
		x = other.x;
		y = other.y;
		width = other.width;
		height = other.height;
		originX = other.originX;
		originY = other.originY;
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		rotation = other.rotation;
		alpha = other.alpha;
		visible = other.visible;
		touchable = other.touchable;
		command = other.command;
		args = other.args;
	}

	/**
	 * Byte-coded command: 1 the label's number or text, 2 a value (an image index on a form), 3 a sub-command
	 * to the component ({4, n} show frame n, {2, 1} play once), 4 alpha.
	 */
	public void setAttribute(byte code, Object... args) {
		switch (code) {
			case 1:
			case 3:
				if (widget != null)
					widget.setAttribute(code, args);
				break;
			case 2:
				value = Short.valueOf(((Number) args[0]).shortValue());
				if (widget != null)
					widget.setAttribute(code, args);
				break;
			case 4:
				alpha = ((Number) args[0]).floatValue();
				break;
		}
	}

	/** 1: the label text, 2: the stored value (a Short). */
	public Object getAttribute(byte code) {
		if (code == 1)
			return widget == null ? null : widget.getText();
		return value;
	}

	public void setCallback(int slot, SpriteListener listener) {
		listeners[slot] = listener;
	}

	/** Fires the listener of the slot; one that returns true is removed. */
	public void fire(int slot) {
		SpriteListener listener = listeners[slot];
		if (listener != null && listener.act() && listeners[slot] == listener)
			listeners[slot] = null;
	}

	/** Frame shown by an image component, -1 without one (for a dump of the screen). */
	public int getFrame() {
		return widget == null ? -1 : widget.getFrame();
	}

	/** Label text, or null when the component is no label (for a dump of the screen). */
	public String getText() {
		return widget == null ? null : widget.getText();
	}

	/** Draws the component at (drawX, drawY), then the visible children relative to it, topmost ones last. */
	public void draw(SpriteBatch batch, float drawX, float drawY) {
		if (widget != null)
			widget.draw(batch, drawX, drawY);
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < children.size; i++) {
				Sprite child = children.get(i);
				if (child.visible && child.topmost == (pass == 1))
					child.draw(batch, child.x + drawX, child.y + drawY);
			}
	}

	public void draw(SpriteBatch batch) {
		draw(batch, x, y);
	}

	/** Per-frame hook. */
	public void update() {
	}

	public void dispose() {
	}

	/** Called when the sprite's form closes. */
	public void onHide() {
	}

	/** Runs once the layout and the children exist (children's init first). */
	protected void init() {
	}

	/** Runs init on the children, then on this sprite. */
	public final void initTree() {
		for (int i = 0; i < children.size; i++)
			children.get(i).initTree();
		init();
	}

	public boolean contains(float px, float py) {
		float left = getCenterX(), top = getCenterY();
		return px >= left && px < left + width && py >= top && py < top + height;
	}

	/**
	 * Hit test in screen coordinates: the topmost visible child hit (a child without a size passes the test on to
	 * its children), else this sprite if it takes touches, else null.
	 */
	public Sprite touchDown(float touchX, float touchY) {
		for (int pass = 1; pass >= 0; pass--)
			for (int i = children.size - 1; i >= 0; i--) {
				Sprite child = children.get(i);
				if (child.visible && child.topmost == (pass == 1)
						&& (child.width == 0 || child.height == 0 || child.contains(touchX, touchY))) {
					Sprite hit = child.touchDown(touchX, touchY);
					if (hit != null)
						return hit;
				}
			}
		return touchable ? this : null;
	}

	/** Release on the sprite the hit test returned: a button released over itself sends its command. */
	public boolean touchUp(float touchX, float touchY) {
		if (command != 0 && contains(touchX, touchY)) {
			FormManager.sendCommand(this);
			return true;
		}
		return false;
	}

	public boolean touchDragged(float touchX, float touchY) {
		return false;
	}

	// Other names the callers use for the members above.

	public void setShown(boolean visible) {
		setVisible(visible);
	}

	public boolean isShown() {
		return isVisible();
	}

	public void setActive(boolean touchable) {
		setTouchable(touchable);
	}

	public void setLabel(Component component) {
		setImage(component);
	}

	public void copyComponent(Sprite other) {
		copyFrom(other);
	}

	public void setData(byte code, Object... args) {
		setAttribute(code, args);
	}

	public void update(byte code, Object... args) {
		setAttribute(code, args);
	}

	public void addListener(int slot, SpriteListener listener) {
		setCallback(slot, listener);
	}

	public void runLater(int slot, SpriteListener listener) {
		setCallback(slot, listener);
	}

	public float getAbsoluteX() {
		return getCenterX();
	}

	public float getAbsoluteY() {
		return getCenterY();
	}

	public float getRelativeX() {
		return getLocalX();
	}

	public float getRelativeY() {
		return getLocalY();
	}

	/** Takes the given sprite out of the tree under this one. */
	public void remove(Sprite child) {
		if (!children.removeValue(child, true)) {
			for (int i = 0; i < children.size; i++) {
				children.get(i).remove(child);
			}
		}
	}

	public void refresh() {
		update();
	}
}
