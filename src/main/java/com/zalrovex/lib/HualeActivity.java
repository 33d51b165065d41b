package com.zalrovex.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zalrovex.lib.form.FormManager;
import com.zalrovex.stubs.AdStandIn;
import com.zalrovex.stubs.GdxStandIn;

/** The host activity: wires libgdx, runs the frame loop on the main looper and hands touches to the forms. */
public class HualeActivity extends Activity {
	public static HualeActivity instance;
	protected final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == 6) {
				Toast.makeText(HualeActivity.this, String.valueOf(message.obj), message.arg1).show();
			} else {
				AdStandIn.onCommand(message.what);
			}
			return true;
		}
	});
	private long lastFrame;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float delta = (now - lastFrame) / 1000f;
			lastFrame = now;
			GameContext.tweenManager.update(delta);
			FormManager.update(delta);
			GameContext.batch.begin();
			FormManager.draw(GameContext.batch);
			GameContext.batch.end();
			handler.postDelayed(this, 16);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		GdxStandIn.start();
		GameContext.init();
		View view = new View(this);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int action = e.getActionMasked() == MotionEvent.ACTION_DOWN ? 0
						: e.getActionMasked() == MotionEvent.ACTION_UP ? 1 : 2;
				FormManager.touch(action, e.getX() * GameConfig.CONF_SCREEN_WIDTH / v.getWidth(),
						e.getY() * GameConfig.CONF_SCREEN_HEIGHT / v.getHeight());
				return true;
			}
		});
		setContentView(view);
		onGameStart();
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, 16);
	}

	/** A byte command to the host: it is handled on the main looper. */
	public static void sendCommand(byte command) {
		instance.handler.sendEmptyMessage(command);
	}

	/** what 6 shows obj as a notice for duration arg1 (a Toast length). */
	public void postMessage(Message message) {
		handler.sendMessage(message);
	}

	public static void exit() {
		instance.finish();
	}

	/** Called once the context exists: the game loads its data and opens its first form. */
	protected void onGameStart() {
	}

	@Override
	public void onBackPressed() {
		GameContext.onBackKey();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FormManager.pause();
		GameContext.onHostPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FormManager.resume();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(frame);
		super.onDestroy();
	}
}
