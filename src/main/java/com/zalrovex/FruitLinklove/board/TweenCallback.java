/*
 * Joins the outward and return phases of the shuffle through counters on the CollectForm:
 * arrivedCount rises once per finished tween and is compared with remaining. The final arrival
 * swaps fruit kinds under the fruits lock. It then queues one return tween per eligible fruit in
 * GameManager.tweens, with a done flag at the same position in GameManager.tweenDone.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.sprite.SpriteFactory;

/**
 * Runs once per outward tween. When arrivedCount reaches remaining, every fruit has moved, so
 * kinds are swapped and all eligible fruits tween back to their origins.
 */
final class TweenCallback implements aurelienribon.tweenengine.TweenCallback {

	TweenCallback(CollectForm parent, boolean[] done) {
		owner = parent;
		this.done = done;
	}
	
	final CollectForm owner;
	final boolean[] done;
	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		owner.arrivedCount++;
		done[0] = true;
				
		if (owner.arrivedCount == owner.remaining) {
			byte[] randomPair;
			// Holding the fruits lock keeps code synchronized on the same list from changing it
			// mid-swap. The loop makes size/4 attempts, so 20 fruits give 5, and a rejected pair
			// is not retried.
			synchronized (GameManager.fruits) {
			// swap the kinds of random pairs of idle fruits
			for (int j = 0; j < GameManager.fruits.size() / 4; j++)
			{
				randomPair = GameManager.randomDistinctBytes(GameManager.fruits.size()-1, 2);
				int firstIndex = randomPair[0];
				int secondIndex = randomPair[1];
				if (firstIndex != secondIndex) {
					FruitCell first = (FruitCell)GameManager.fruits.elementAt(firstIndex);
					FruitCell second = (FruitCell)GameManager.fruits.elementAt(secondIndex);
					// A pair is swapped only when both fruits are idle (state 0) and their kinds
					// differ.
					if( (firstIndex >= GameManager.fruits.size()) || (secondIndex >= GameManager.fruits.size()) 
							|| first.equals(second) || (first.state != 0) || (second.state != 0) || first.kind == second.kind )
						continue;
	                // Kind and action move together so each fruit's action stays paired with the
	                // image loaded for its kind.
	                byte kind = first.kind;
	                byte action = first.action;
	                first.kind = second.kind;
	                first.action = second.action;
	                second.kind = kind;
	                second.action = action;
	    			first.sprite.setImage(SpriteFactory.load( "shuiguo", first.kind));
	    			first.sprite.setAttribute( (byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
	                second.sprite.setImage(SpriteFactory.load("shuiguo", second.kind));
	                second.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
	                first.setAction(first.action);
	                second.setAction(second.action);
				}
		    }
			}
			
			// The counter restarts and remaining is recounted so ShuffleFinishCallback counts
			// return tweens from zero.
			owner.arrivedCount = 0;
			owner.remaining = GameManager.countActive(); 
			
			for (int i = 0; i < GameManager.fruits.size(); i++) {
				FruitCell cell = (FruitCell)GameManager.fruits.elementAt(i);
				 if ((cell.state != 1) && (cell.state != 3) && (cell.state != -1))
				 {
					boolean[] done = new boolean[1];
		             Tween tween = Actions.moveTo(cell.sprite, cell.originX, cell.originY, 0.5f).setCallback(new ShuffleFinishCallback(TweenCallback.this, done));

		             GameManager.tweens.addElement(tween);
		             done[0] = false;
		             GameManager.tweenDone.addElement(done);
		             
				 }
			}
				
		}
			
	}
}
