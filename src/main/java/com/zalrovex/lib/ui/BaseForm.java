package com.zalrovex.lib.ui;

/** A form: the root sprite of a layout opened by FormManager. It receives the raw pointer events. */
public class BaseForm extends Sprite {
	private Sprite touched;

	public BaseForm(Sprite parent) {
		super(parent);
	}

	/** Runs after init with the arguments the form was opened with. */
	public void onEnter(Object... params) {
	}

	/** Runs the hit test; the sprite hit gets the drag and the release. */
	public boolean touchDown(float x, float y, int pointer, int button) {
		touched = touchDown(x, y);
		return touched != null;
	}

	public boolean touchDragged(float x, float y, int pointer) {
		return touched != null && touched.touchDragged(x, y);
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		Sprite sprite = touched;
		touched = null;
		return sprite != null && sprite.touchUp(x, y);
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
