/*
 * Game-over form. Construction saves a new best score for the current level and stops music; init
 * fills the level, best, chain and score labels and works out a per-draw step. Each draw raises
 * the shown score by that step until it reaches GameManager.score, then adds a burst on the score
 * label that ClosePopupCallback hides. A touch no child takes skips straight to the end with the
 * same burst. init must run before draw or touchDown, since it sets scoreLabel.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.audio.MusicPlayer;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;

public final class GameOverScreen extends BaseForm
{
    /**
     * Optional badge; every use checks it for null.
     */
    Sprite extraLabel;
    Double step;
    byte durationFrames;
    double shownScore;
    /**
     * Set by whichever of draw or touchDown ends the count-up first, so the burst effect is added
     * only once.
     */
    boolean finished;
    Sprite scoreLabel;
    
    public GameOverScreen(final Sprite sprite) {
        super(sprite);
        this.extraLabel = null;
        this.step = 0.0;
        this.durationFrames = 80;
        this.shownScore = 0.0;
        this.finished = false;
        this.scoreLabel = null;
        // levelStatus[level][2] holds the level's best score and is only overwritten by a higher
        // one, with the score narrowed to int.
        if (GameManager.score > SaveData.levelStatus[GameManager.level][2]) {
            SaveData.setLevelBestScore(GameManager.level, (int)GameManager.score);
        }
        MusicPlayer.stop();
    }
    
    @Override
    public final void draw(final com.badlogic.gdx.graphics.g2d.SpriteBatch batch, final float offsetX, final float offsetY) {
        super.draw(batch, offsetX, offsetY);
        if (this.extraLabel != null) {
            this.extraLabel.draw(batch, this.extraLabel.x, this.extraLabel.y);
        }
        // Once the badge reaches scale 2 from init's scaleTo, it is scaled back to 1.
        if (this.extraLabel != null && this.extraLabel.scaleX == 2.0f && this.extraLabel.scaleY == 2.0f) {
            SpriteEffects.scaleTo(this.extraLabel, 1.0f, 1.0f, 1.0f);
        }
        // Count the shown score up towards the final score
        if (!this.finished) {
            this.shownScore += this.step;
            // Clamping to the score keeps the last step from overshooting the label.
            if (this.shownScore >= GameManager.score) {
                this.finished = true;
                this.shownScore = GameManager.score;
                final Sprite effect = new Sprite(this);
                effect.setImage(SpriteFactory.load("Effect", 6));
                effect.setPosition(this.scoreLabel.getCenterX(), this.scoreLabel.getCenterY());
                effect.name = "anim";
                effect.zOrder = 1000;
                this.addChild(effect);
                effect.setCallback(2, new ClosePopupCallback(this, effect));
            }
            this.scoreLabel.setAttribute((byte)1, new Object[] { Long.valueOf((long)this.shownScore) });
        }
    }
    
    @Override
    public final void dispose() {
        super.dispose();
        if (this.extraLabel != null) {
            this.extraLabel.dispose();
        }
    }
    
    @Override
    public final Sprite touchDown(final float n, final float n2) {
        Sprite result = this;
        final Sprite hit = super.touchDown(n, n2);
        // A touch that a child takes goes to that child; otherwise the first touch jumps straight
        // to the final score.
        if (hit != null) {
            result = hit;
        }
        else if (!this.finished) {
            this.finished = true;
            this.scoreLabel.setAttribute((byte)1, new Object[] { Long.valueOf(GameManager.score) });
            final Sprite effect = new Sprite(this);
            effect.setImage(SpriteFactory.load("Effect", 6));
            effect.setPosition(this.scoreLabel.getCenterX(), this.scoreLabel.getCenterY());
            effect.name = "anim";
            effect.zOrder = 1000;
            this.addChild(effect);
            effect.setCallback(2, new ClosePopupCallbackB(this, effect));
        }
        return result;
    }
    
    @Override
    protected final void init() {
        super.init();
        GameContext.reset();
        FormHandler.animateFormIn(this);
        if (GameManager.heartbeatPlaying) {
            SoundPlayer.stop("yx_heart.mp3");
            GameManager.heartbeatPlaying = false;
        }
        // findChild results are used without null checks, so the layout must contain level,
        // maxrecord, maxchain and score.
        final Sprite levelLabel = this.findChild("level");
        final Sprite maxRecordLabel = this.findChild("maxrecord");
        final Sprite maxChainLabel = this.findChild("maxchain");
        final Sprite scoreText = this.findChild("score");
        // The 0-based level index is shown 1-based.
        levelLabel.setAttribute((byte)1, new Object[] { Integer.valueOf(GameManager.level + 1) });
        maxRecordLabel.setAttribute((byte)1, new Object[] { Integer.valueOf(SaveData.levelStatus[GameManager.level][2]) });
        maxChainLabel.setAttribute((byte)1, new Object[] { Byte.valueOf(GameManager.maxChain) });
        scoreText.setAttribute((byte)1, new Object[] { Long.valueOf(GameManager.score) });
        this.scoreLabel = scoreText;
        // Count-up over durationFrames draws: a score of 4000 gives a step of 50 and reaches 4000
        // on the 80th draw. A score of 0 gives step 0, and the first draw finishes at once because
        // 0 >= 0.
        this.step = GameManager.score / (double)this.durationFrames;
        if (this.extraLabel != null) {
            this.extraLabel.setImage(SpriteFactory.load("ui1", 11));
            this.extraLabel.setPosition(scoreText.x + 100.0f + this.x, scoreText.y + scoreText.height + this.y - 10.0f);
            SpriteEffects.scaleTo(this.extraLabel, 2.0f, 2.0f, 1.0f);
        }
        SoundPlayer.play("gameover.mp3", false);
    }
}
