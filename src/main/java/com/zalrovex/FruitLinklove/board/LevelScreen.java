/*
 * Results screen shown when a level ends. The constructor records progress in SaveData: it unlocks
 * the next level, keeps the best score and stores stars if they beat the old record. It also works
 * out the 1 to 3 stars shown. init finds the labels and builds the rotating sprite and particles.
 * draw counts the score up frame by frame, and a tap can skip straight to the final value. onEnter
 * lights star 0, and a chain of sprite callbacks (TwoStarSound, TwoStarThenThree, ThreeStarSound)
 * lights the later stars one after another.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.audio.MusicPlayer;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.ui.BaseForm;

public final class LevelScreen extends BaseForm {
    Sprite scoreTag = null;
	Sprite[] stars = new Sprite[3];
	/**
	 * Number of stars earned this level (1 to 3), set in the constructor and read by onEnter and
	 * init.
	 */
	byte phase = 0;
    
    byte starLevel = 0;
    byte targetStars = 0;
    
    /**
     * Score added per frame, set in init to score / timeScale. For example, a score of 4000 with
     * timeScale 80 gives 50 per frame, so the count ends after 80 frames.
     */
    Double scorePerFrame = 0.0;
    byte timeScale = 80;
    double shownScore = 0.0;
    /**
     * Set once the count-up reaches the score, either in draw or by a tap in touchDown. After
     * that, draw stops updating the score.
     */
    boolean finished = false;
    Sprite scoreLabel = null;
    public Sprite rotator = null;
    /**
     * Rotation in degrees, advanced 5 per frame in draw and wrapped back below 360.
     */
    public int angle = 0;
    
    public final int maxStars = 5;
    public int highScoreLimit = 0;
    public int midScoreLimit = 0;
    

	//-----------------------------------------------------------------------------------------------------
	public LevelScreen(Sprite parent) {
		// All SaveData writes happen here, when the form is constructed, before init or onEnter
		// run.
		super(parent);
		
        // Levels below 107 unlock the next level. Level 107 unlocks nothing, and init hides its
        // next-level button.
        if(GameManager.level < 107) {
            SaveData.unlockLevel((short)(GameManager.level + 1));
        }
        
        // levelStatus[level][2] holds the best score; it is overwritten only by a strictly higher
        // score.
        if(GameManager.score > SaveData.levelStatus[GameManager.level][2]) {
            SaveData.setLevelBestScore(GameManager.level, (int)GameManager.score);
        }
        
        // Levels 0 to 2 use lower score thresholds (2000 and 3000) than later levels (3000 and
        // 6500).
        if(GameManager.level <= 2) {
	        highScoreLimit = 3000;
	        midScoreLimit = 2000;
        } else {
        	highScoreLimit = 6500;
        	midScoreLimit = 3000;
        }
        
        // 1 to 3 stars, depending on the score and the counter thresholds
        int starCount = 0;
        // Either the score or counters[1] can earn a star tier. For example, on level 5 a score of
        // 5000 beats 3000 but not 6500, which gives 2 stars. A score of 1000 with counters[1] at
        // 50 gives 3.
        if(GameManager.score > highScoreLimit || GameForm.counters[1] > 45) {
            starCount = 3;
        } else if(GameManager.score > midScoreLimit || GameForm.counters[1] > 20) {
            starCount = 2;
        } else {
            starCount = 1;
        }
        
        // levelStatus[level][0] holds the star record, so a worse result never lowers it.
        if(starCount > SaveData.levelStatus[GameManager.level][0]) {
            SaveData.setLevelStars(GameManager.level, (short)starCount);
        }
        
        // Repeats the tier test above so the stars shown match the stars saved.
        if(GameManager.score > highScoreLimit || GameForm.counters[1] > 45) {
            starLevel = targetStars = 3;
        } else if(GameManager.score > midScoreLimit || GameForm.counters[1] > 20) {
            starLevel = targetStars = 2;
        } else {
            starLevel = targetStars = 1;
        }
        
        MusicPlayer.stop();
	}

    @Override
	public void draw(SpriteBatch batch, float posX, float posY) {
        super.draw(batch, posX, posY);
        
        angle += 5;
        // 360 is kept as is; the first value that wraps is 365, which becomes 5.
        if(angle > 360) angle %= 360;
        // Rotates around the sprite's centre (half width and half height); the angle is negated so
        // the turn goes the other way.
        rotator.setRotation(rotator.width >> 1, rotator.height >> 1, -angle);
        
        if(scoreTag != null) {
        	scoreTag.draw(batch, scoreTag.x, scoreTag.y);
        }
        
        // Once the tag reaches the scale of 2 set in init, it is eased back to 1.
        if(scoreTag != null &&
        		scoreTag.scaleX == 2.0f &&
        		scoreTag.scaleY == 2.0f) {
        	SpriteEffects.scaleTo(scoreTag, 1.0f, 1.0f, 1.0f);
        }
        
        if(!finished) {
            shownScore += scorePerFrame;
            // Clamps the last step so the shown score never passes the real score. The burst
            // effect is created once, at the moment the count-up ends.
            if (shownScore >= GameManager.score) {
                finished = true;
                shownScore = GameManager.score;
                
                Sprite effect = new Sprite(this);
                effect.setImage(SpriteFactory.load("Effect", 6));
                effect.setPosition(scoreLabel.getCenterX(), scoreLabel.getCenterY());
                effect.name = "anim";
                effect.zOrder = 1000;
                addChild(effect);

                effect.setCallback(2, new TimedEffectEndHide(this, effect));
            }
            
            // The cast to long drops the fraction, so the label shows whole numbers while
            // counting.
            scoreLabel.setAttribute((byte)1, new Object[] {(long) shownScore});
        }
    }

	//-----------------------------------------------------------------------------------------------------

    @Override
	public void onEnter(Object... args) {
		super.onEnter(args);
		
		// Star 0 is lit for every result from 1 to 3. For 2 and 3 stars, callback slot 2 on star 0
		// starts the chain that lights the next stars.
		if(starLevel == 1) {
        	SoundPlayer.play("1star.mp3", false);
            stars[0].setImage(SpriteFactory.load("ui1", 71));
            stars[0].setAttribute((byte)3, new Object[] {(byte)2, 1});
        } else if(starLevel == 2) {
        	SoundPlayer.play("1star.mp3", false);
            stars[0].setImage(SpriteFactory.load("ui1", 71));
            stars[0].setAttribute((byte)3, new Object[] {(byte)2, 1});
            stars[0].setCallback(2, new TwoStarSound(this));
        } else if(starLevel == 3) {
        	SoundPlayer.play("1star.mp3", false);
            stars[0].setImage(SpriteFactory.load("ui1", 71));
            stars[0].setAttribute((byte)3, new Object[] {(byte)2, 1});
            stars[0].setCallback(2, new TwoStarThenThree(this));
        }
	}
	
	//-----------------------------------------------------------------------------------------------------
    @Override
	public void onHide() {
		super.onHide();
		if(scoreTag != null) scoreTag.onHide();
		
		for(int i = 0; i < stars.length; ++i) {
			if(stars[i] != null) stars[i].onHide();
		}
	}

	//-----------------------------------------------------------------------------------------------------

    @Override
	public Sprite touchDown(float mx, float my) {
        // Child sprites such as buttons get the touch first. Only a touch on empty space can end
        // the count-up.
        Sprite child = super.touchDown(mx, my);
        if (child != null) {
        	return child;
        } else if (!finished) {
            // Skips the count-up: it jumps the label to the final score and shows the same burst
            // draw would show.
            finished = true;
            scoreLabel.setAttribute((byte)1, new Object[] {GameManager.score});

            Sprite effect = new Sprite(this);
            effect.setImage(SpriteFactory.load("Effect", 6));
            effect.setPosition(scoreLabel.getCenterX(), scoreLabel.getCenterY());
            effect.name = "anim";
            effect.zOrder = 1000;
            addChild(effect);
            effect.setCallback(2, new ChainEffectEndHide(this, effect));
        }

        // Returns this even after the count-up has ended, so the form always takes the touch.
        return this;
	}
    
	//-----------------------------------------------------------------------------------------------------
    
    @Override
    protected void init() {
		super.init();
		
		GameContext.reset();
		FormHandler.animateFormIn(this);
		
        // Sets form attribute 2 to a different value for each star result, with 69 for any value
        // outside 1 to 3.
        if(starLevel == 3) {
            setAttribute((byte)2, new Object[] {(short) 66});
        } else if(starLevel == 2) {
            setAttribute((byte)2, new Object[] {(short) 67});
        } else if(starLevel == 1) {
            setAttribute((byte)2, new Object[] {(short) 68});
        } else {
            setAttribute((byte)2, new Object[] {(short) 69});
        }
        
        // Stops the heartbeat sound if it is still looping and clears its flag so other code sees
        // it stopped.
        if(GameManager.heartbeatPlaying) {
        	SoundPlayer.stop("yx_heart.mp3");
        	GameManager.heartbeatPlaying = false;
        }
        
        SoundPlayer.play("win.mp3", false);

        Sprite levelLabel = findChild("level");
        Sprite recordLabel = findChild("maxrecord");
        Sprite chainLabel = findChild("maxchain");
        Sprite scoreSprite = findChild("score");
        
        // Levels are stored from 0, so the label shows level + 1.
        levelLabel.setAttribute((byte)1, new Object[] {Integer.valueOf(GameManager.level+1)});
        recordLabel.setAttribute((byte)1, new Object[] {Integer.valueOf(SaveData.levelStatus[GameManager.level][2])});
        chainLabel.setAttribute((byte)1, new Object[] {Byte.valueOf(GameManager.maxChain)});
        scoreSprite.setAttribute((byte)1, new Object[] {Integer.valueOf(0)});
        
        // draw relies on scorePerFrame, scoreLabel and rotator, which are all set in this method.
        scorePerFrame = (double)GameManager.score / timeScale;
        scoreLabel = scoreSprite;
        
        if(scoreTag != null) {
	        scoreTag.setImage(SpriteFactory.load("ui1", 11));
	        // Places the tag 100 px right of the score label and 10 px below its top edge. The
	        // form's x and y are added because scoreTag is drawn by hand in draw, not as a child.
	        scoreTag.setPosition(scoreSprite.x + 100.0f + x, scoreSprite.y + scoreSprite.height + y - 10.0f);
	        SpriteEffects.scaleTo(scoreTag, 2.0f, 2.0f, 1.0f);
        }
        
		// Stars start with the frames from ui1 entries 78 and 77, and the star callbacks
		// (TwoStarSound, TwoStarThenThree, ThreeStarSound) replace them as they are earned.
		for(int i = 0; i < 3; ++i) {
			stars[i] = findChild("star" + i);
			// Stars 0 and 1 share one frame and star 2 gets another.
			if(i == 0 || i == 1) {
				stars[i].setImage(SpriteFactory.load("ui1", 78));
			} else {
				stars[2].setImage(SpriteFactory.load("ui1", 77));
			}
		}
		
		// 107 is the last level, so its next-level button is hidden and the main button takes its
		// place.
		if(GameManager.level == 107) {
			Sprite nextLevel = findChild("nextlevel");
			nextLevel.setVisible(false);
			
			Sprite mainLabel = findChild("main");
			mainLabel.setPosition(nextLevel.x, nextLevel.y);
		}
		
        rotator = new Sprite(null);
        rotator.setImage(SpriteFactory.load("ui1", 56));
        rotator.setPosition(scoreLabel.getCenterX(), scoreLabel.getCenterY());
        // Kept one layer above the form's own zOrder so it draws over the form's background.
        rotator.zOrder = this.zOrder + 1;
        addChild(rotator);
        
        Sprite particles[] = new Sprite[2];
        // Expects children named label_particle0 and label_particle1 in the form layout.
        for(int i = 0; i < particles.length; ++i) {
        	particles[i] = findChild("label_particle" + i);
        	particles[i].setImage(SpriteFactory.load("Particle", 0));
        	particles[i].setAttribute((byte)3, new Object[] {(byte)2, 1});
        }
	}
}
