/*
 * Slides a sprite across the screen with timers from TimerService and moves from Actions. start
 * saves the sprite, cancels any earlier timer and schedules a new one. When that timer fires,
 * onComplete checks the id, so a callback from a cancelled timer is ignored. It then either
 * restarts the slide from the right edge (reset) or moves from the saved point to the target
 * point.
 */
package com.zalrovex.FruitLinklove.board;

import android.util.Log;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.ui.Sprite;

public final class CirculationTranslate implements TimerListener {
    Sprite target = null;
    short timerId = 0;
    boolean running = false;
    float duration = 0.0f;
    float targetX, targetY;
    float savedX, savedY;
    boolean active = false;
    
    /**
     * A timerId of 0 means nothing is scheduled.
     */
    public void stop() {
        if (timerId != 0) {
            TimerService.cancel(new short[] {timerId});
            timerId = 0;
        }
    }
    
    public void setDuration(float seconds) {
        duration = seconds;
    }
    
    public void start(Sprite track) {
        target = track;
        stop();
        // duration is in seconds and the timer takes milliseconds, so 1.5 seconds gives 1500.
        timerId = TimerService.schedule(this, (int)(duration * 1000.0f), (byte)2, 1);
    }
    
    @Override
    public void onComplete(short id, int userParam) {
        if (timerId == id) {
        	// Ids are compared so that only the most recently scheduled timer acts.
        	if(!active) reset();
        	else {
	            if (target != null) {
	                target.setPosition(savedX, savedY);
	            	Actions.moveTo(target, targetX, targetY, duration);
	            }
        	}
        }
    }
    
    public void reset() {
    	active = false;
        if(target != null) {
	        try {
	        	// Starts the sprite at the screen width with its y unchanged. It then moves it to
	        	// minus its own width over duration, so it crosses the whole screen and ends just
	        	// off the left edge.
	        	target.setPosition(com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH, target.y);
	        	Actions.moveTo(target, -target.width, target.y, duration);
	        } catch(Exception e) {
	        	Log.e("FruitLink", "exception in CirculationTranslate");
	        }
        }
    }
}
