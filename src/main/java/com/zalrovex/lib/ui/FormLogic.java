package com.zalrovex.lib.ui;

import com.zalrovex.lib.form.FormManager;

/** The game's controller: makes the forms' classes, handles the buttons' commands and the forms' events. */
public abstract class FormLogic {
	/** The form on top, or the form of the button whose command runs. */
	public static Sprite activeForm;
	/** The button whose command runs; null for commands without a button. */
	public static Sprite pressedButton;
	/** The scene root: its children are the open forms, bottom to top. */
	public static final Sprite root = new Sprite(null);

	/** The newest logic is the one the forms report to. */
	public FormLogic() {
		FormManager.setLogic(this);
	}

	/** Runs a command with the button (or null) that raised it. */
	public final boolean runCommand(Sprite button, byte command, String[] args) {
		pressedButton = button;
		return onCommand(command, args);
	}

	/** True when the command was handled. */
	protected boolean onCommand(byte command, String[] args) {
		return false;
	}

	/** A form was opened and its children exist. */
	public void onFormStateChanged(Sprite sprite) {
	}

	/** A form was opened with arguments. */
	public void onFormEvent(Sprite sprite, Object... args) {
	}

	/** The sprite for a class token of a layout, or null for the plain type. */
	public Sprite createForm(Sprite parent, String s) {
		return null;
	}

	/** Shown once, when the first form opens. */
	public void showNotice() {
	}

	/** The exit form's confirm button. */
	public void exitGame() {
	}
}
