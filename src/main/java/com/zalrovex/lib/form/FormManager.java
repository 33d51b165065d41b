package com.zalrovex.lib.form;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.sprite.SpriteComponent;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.ui.FormLogic;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.util.SoundPlayer;

import java.io.UnsupportedEncodingException;

/**
 * Opens forms from the layouts under assets/layout (NAME.json), keeps them bottom to top, updates and draws them
 * and hands the touches to the top one.
 */
public final class FormManager {
	/** The open forms, bottom to top. */
	public static final Array<Sprite> forms = FormLogic.root.children;
	private static FormLogic logic;
	private static BaseForm touchedForm;
	private static boolean noticeShown;

	private FormManager() {
	}

	/** A new logic starts the game over: no form is open. */
	public static void setLogic(FormLogic formLogic) {
		logic = formLogic;
		forms.clear();
		touchedForm = null;
		noticeShown = false;
	}

	public static Sprite openForm(String cls, String layout) {
		return openForm(cls, layout, false, new Object[0]);
	}

	public static Sprite openForm(String cls, String layout, Object[] args) {
		return openForm(cls, layout, false, args);
	}

	/**
	 * Opens the layout as a form of the class token cls (null: the layout's own token), in place of an open form
	 * with the same id and the forms above it, runs the init hooks
	 * (children first), then onEnter(args), and reports the form to the logic.
	 */
	public static Sprite openForm(String cls, String layout, boolean modal, Object[] args) {
		JsonValue json;
		try {
			json = new JsonReader().parse(new String(SpriteFactory.read("layout/" + layout + ".json"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		Sprite open = getForm((byte) json.getInt("id", 0));
		while (open != null && open.id != 0 && forms.contains(open, true))
			close(forms.peek());
		BaseForm form = (BaseForm) build(FormLogic.root, json, cls != null ? cls : json.getString("class", null), true);
		form.layout = layout;
		FormLogic.root.addChild(form);
		form.initTree();
		form.onEnter(args);
		FormLogic.activeForm = form;
		if (logic != null) {
			logic.onFormStateChanged(form);
			if (args.length > 0)
				logic.onFormEvent(form, args);
			if (!noticeShown) {
				noticeShown = true;
				logic.showNotice();
			}
		}
		return form;
	}

	public static Sprite showTip(String cls, String layout) {
		return openForm(cls, layout);
	}

	// Other names the callers use for openForm, getForm and closeForm.

	public static Sprite showPopup(String cls, String layout) {
		return openForm(cls, layout);
	}

	public static Sprite openForm(byte id) {
		return getForm(id);
	}

	public static void closeForms(int id) {
		closeForm(id);
	}

	private static Sprite build(Sprite parent, JsonValue json, String token, boolean isForm) {
		Sprite sprite = token != null && logic != null ? logic.createForm(parent, token) : null;
		if (sprite == null)
			sprite = isForm ? new BaseForm(parent) : new Sprite(parent);
		sprite.name = json.getString("name", null);
		sprite.id = (byte) json.getInt("id", 0);
		if (json.has("image")) {
			String[] image = json.getString("image").split(":");
			sprite.setImage(SpriteFactory.load(image[0], Integer.parseInt(image[1])));
			((SpriteComponent) sprite.widget).setValues((byte) 4, new short[] { (short) json.getInt("frame", 0) });
		}
		if (json.has("label"))
			sprite.setImage(LabelWidget.parse(json.getString("label")));
		sprite.setPosition(json.getFloat("x", 0), json.getFloat("y", 0));
		sprite.width = json.getInt("w", sprite.width);
		sprite.height = json.getInt("h", sprite.height);
		sprite.command = (byte) json.getInt("command", 0);
		sprite.setTouchable(sprite.command != 0);
		if (json.has("args"))
			sprite.args = json.get("args").asStringArray();
		sprite.setVisible(json.getBoolean("visible", true));
		sprite.setTopmost(json.getBoolean("topmost", false));
		if (json.has("children"))
			for (JsonValue child = json.get("children").child; child != null; child = child.next)
				sprite.addChild(build(sprite, child, child.getString("class", null), false));
		return sprite;
	}

	/** The open form with that id (the top one if several), or null. */
	public static Sprite getForm(byte id) {
		for (int i = forms.size - 1; i >= 0; i--)
			if (forms.get(i).id == id)
				return forms.get(i);
		return null;
	}

	/** Index of the open form of that layout, -1 when it is not open. */
	public static int indexOf(String layout) {
		for (int i = 0; i < forms.size; i++)
			if (layout.equals(forms.get(i).layout))
				return i;
		return -1;
	}

	/** Closes the open forms with that id. */
	public static void closeForm(int id) {
		for (int i = forms.size - 1; i >= 0; i--)
			if (i < forms.size && forms.get(i).id == id)
				close(forms.get(i));
	}

	/** Removes the form, runs its onHide and dispose hooks and fires its slot 4. */
	static void close(Sprite form) {
		if (!forms.removeValue(form, true))
			return;
		if (touchedForm == form)
			touchedForm = null;
		GameContext.onFormClosed();
		form.onHide();
		form.dispose();
		form.fire(4);
		FormLogic.activeForm = forms.size > 0 ? forms.peek() : null;
	}

	/** A button was tapped: -1 closes its form, -2 exits, other commands go to the logic. */
	public static void sendCommand(Sprite button) {
		Sprite form = button;
		while (form.parent != null && form.parent != FormLogic.root)
			form = form.parent;
		if (button.command == -1)
			close(form);
		else if (logic != null && button.command == -2)
			logic.exitGame();
		else if (logic != null) {
			FormLogic.activeForm = form;
			logic.runCommand(button, button.command, button.args);
		}
	}

	/** Per frame: animations, slot-2 listeners, then the forms' update hooks. */
	public static void update(float delta) {
		SpriteComponent.tick(delta);
		for (Sprite form : forms.toArray(Sprite.class))
			form.update();
	}

	/** Draws the open forms bottom to top (the host runs batch.begin/end around it). */
	public static void draw(SpriteBatch batch) {
		for (Sprite form : forms.toArray(Sprite.class))
			if (form.isVisible())
				form.draw(batch, form.x, form.y);
	}

	/** A touch in layout coordinates (480 x 800, y down): 0 down, 1 up, 2 drag; it goes to the top form. */
	public static void touch(int action, float x, float y) {
		if (action == 0) {
			touchedForm = forms.size > 0 ? (BaseForm) forms.peek() : null;
			if (touchedForm != null)
				touchedForm.touchDown(x, y, 0, 0);
		} else if (touchedForm != null) {
			if (action == 2)
				touchedForm.touchDragged(x, y, 0);
			else
				touchedForm.touchUp((int) x, (int) y, 0, 0);
		}
	}

	/** Plays the library's sound number id: the file ID.mp3 of the assets. */
	public static void playSound(int id) {
		SoundPlayer.play(id + ".mp3", false);
	}

	/** The host paused / resumed: the open forms' onPause / onResume hooks. */
	public static void pause() {
		for (Sprite form : forms.toArray(Sprite.class))
			((BaseForm) form).onPause();
	}

	public static void resume() {
		for (Sprite form : forms.toArray(Sprite.class))
			((BaseForm) form).onResume();
	}
}
