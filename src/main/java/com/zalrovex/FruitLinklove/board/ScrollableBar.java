/*
 * Time bar sprite whose child bar slides left as the level's counter falls, drawn clipped to this
 * sprite's bounds under its frame. scrollBar turns GameForm's counter (level type 0) or
 * CollectForm's countdown (type 2) into a pixel offset clamped to 0..limit, and setLimit puts it
 * back at 0. animateBack stops scrolling and tweens the bar to a fixed spot; its callback adds
 * time and turns scrolling back on.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.ui.Sprite;

public final class ScrollableBar extends Sprite
{
    /**
     * Child named "bar", found in init; every other method uses it, so init must come first.
     */
    private Sprite bar;
    private int limit;
    private int offset;
    /**
     * Cleared by animateBack and set again by the extend-time callback when its tween ends.
     */
    boolean enabled = true;
    
    public ScrollableBar(final Sprite sprite) {
        super(sprite);
    }
    
    /**
     * pixelsPerUnit is pixels per counter unit. With a cap of 60, 45 left and pixelsPerUnit of 2,
     * the offset is 30. A counter of 0 pushes the bar fully to limit. Ignored while animateBack
     * runs.
     */
    public final void scrollBar(final float pixelsPerUnit) {
        if (this.enabled) {
            switch (GameConfig.currentLevelType) {
                case 0: {
                    this.offset = (int)((GameForm.counterCap - GameForm.counters[1]) * pixelsPerUnit);
                    if (this.offset > this.limit || GameForm.counters[1] == 0) {
                        this.offset = this.limit;
                    }
                    if (this.offset < 0) {
                        this.offset = 0;
                    }
                    // The bar's x is this sprite's x minus the offset, so it moves left as the
                    // counter drops.
                    this.bar.setPosition(this.x - this.offset, this.bar.y);
                    break;
                }
                case 2: {
                    this.offset = (int)((CollectForm.maxCount - CollectForm.countdown[1]) * pixelsPerUnit);
                    if (this.offset > this.limit || CollectForm.countdown[1] == 0) {
                        this.offset = this.limit;
                    }
                    if (this.offset < 0) {
                        this.offset = 0;
                    }
                    this.bar.setPosition(this.x - this.offset, this.bar.y);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    public final void setLimit(final int limit) {
        this.limit = limit;
        this.offset = 0;
        this.bar.setPosition(this.x, this.bar.y);
    }
    
    @Override
    public final void draw(final com.badlogic.gdx.graphics.g2d.SpriteBatch batch, final float offsetX, final float offsetY) {
        // The bar is clipped to this sprite's bounds
        GameContext.beginClip(batch, this.x, this.y, this.x + this.width, this.y + this.height);
        // bar.y is added to this.y, so it is relative, while bar.x is absolute as set by scrollBar
        // and setLimit.
        this.bar.widget.draw(batch, this.bar.x, this.y + this.bar.y);
        GameContext.endClip(batch);
        this.widget.draw(batch, this.x, this.y);
    }
    
    @Override
    public final void init() {
        this.bar = this.findChild("bar");
    }
    
    public final void animateBack() {
        this.enabled = false;
        switch (GameConfig.currentLevelType) {
            case 0: {
                // With a width of 300 and counterCap of 60, one unit is 5 px, and the bar tweens
                // to x - 25 over 1 s.
                final float unitWidth = (float)this.width / GameForm.counterCap;
                Actions.moveTo(this.bar, this.x - unitWidth * 5.0f, this.bar.y, 1.0f).setCallback(new ExtendTimeCallback(this));
                break;
            }
            case 2: {
                final float unitWidth = (float)this.width / CollectForm.maxCount;
                Actions.moveTo(this.bar, this.x - unitWidth * 5.0f, this.bar.y, 1.0f).setCallback(new ExtendTimeWithResetCallback(this));
                break;
            }
        }
    }
}
