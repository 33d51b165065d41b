/*
 * Draws a text with a bitmap font chosen by an optional leading "{...}" spec, which setText keeps
 * until another spec replaces it. The spec's second field names the font, and for an "f" spec the
 * fourth field gives the colour. Fonts load once per path into a static cache that all labels
 * share, and an empty or missing name falls back to default.fnt.
 */
package com.zalrovex.lib.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.sprite.Component;
import com.zalrovex.lib.sprite.SpriteFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A text in a font. The text may start with a spec: "{i:FONT:a:b}" an image-digit font, "{f:FONT:size:#RRGGBBAA::n}"
 * a text font; the font is assets/font/FONT.fnt, else assets/font/default.fnt. getText returns the text behind the spec.
 */
public class LabelWidget extends Component {
	private static final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();
	private String prefix = "";
	private String text = "";
	private BitmapFont font;
	private final Color color = new Color(Color.WHITE);

	public LabelWidget(String spec) {
		setText(spec);
	}

	public static LabelWidget parse(String spec) {
		return new LabelWidget(spec);
	}

	public static LabelWidget create(String spec) {
		return parse(spec);
	}

	/** Sets the text; a leading spec replaces the kept one. */
	public void setText(String spec) {
		// Example: "{i:fenshunumber:0:4}12" gives the prefix "{i:fenshunumber:0:4}" and the text
		// "12"; a text without a spec keeps the previous prefix, so its font and colour stay.
		if (spec.startsWith("{") && spec.indexOf('}') > 0) {
			prefix = spec.substring(0, spec.indexOf('}') + 1);
			text = spec.substring(prefix.length());
		} else
			text = spec;
		// A prefix of two characters or fewer, such as "{}", gives no fields; limit -1 keeps empty
		// fields, so "{f:FONT:size:#RRGGBBAA::n}" splits into six.
		String[] parts = prefix.length() > 2 ? prefix.substring(1, prefix.length() - 1).split(":", -1) : new String[0];
		font = font(parts.length > 1 ? parts[1] : "");
		// Resets first so the colour of an earlier f spec does not carry over.
		color.set(Color.WHITE);
		if (parts.length > 3 && parts[0].equals("f") && parts[3].startsWith("#"))
			color.set(Color.valueOf(parts[3]));
	}

	public String getText() {
		return text;
	}

	@Override
	public void setAttribute(byte code, Object... args) {
		// Only code 1 is handled; it replaces the text and leaves the prefix, font and colour.
		if (code == 1)
			text = String.valueOf(args[0]);
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y) {
		float alpha = owner == null ? 1f : owner.alpha;
		font.setColor(color.r, color.g, color.b, color.a * alpha);
		// The flipped y is the top edge of the text in libgdx coordinates.
		font.draw(batch, text, x, 800 - y);
	}

	@Override
	public Component copy() {
		return new LabelWidget(prefix + text);
	}

	@Override
	public int getWidth() {
		return (int) new GlyphLayout(font, text).width;
	}

	@Override
	public int getHeight() {
		return (int) font.getLineHeight();
	}

	private static BitmapFont font(String name) {
		String path = "font/" + (name.length() > 0 && exists("font/" + name + ".fnt") ? name : "default") + ".fnt";
		BitmapFont font = fonts.get(path);
		if (font == null) {
			final byte[] bytes = SpriteFactory.read(path);
			// BitmapFontData reads the .fnt through this handle, so the bytes come from the
			// activity's assets.
			FileHandle file = new FileHandle(path) {
				@Override
				public InputStream read() {
					return new ByteArrayInputStream(bytes);
				}
			};
			BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(file, false);
			font = new BitmapFont(data, new TextureRegion(SpriteFactory.texture(data.imagePaths[0])), true);
			fonts.put(path, font);
		}
		return font;
	}

	private static boolean exists(String path) {
		try {
			HualeActivity.instance.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
