package com.zalrovex.lib.sprite;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.ui.LabelWidget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Images of named atlases under assets/atlas: NAME.png holds one row per image index, NAME.txt one line
 * "w h frames" per row (see the layout format notes).
 */
public final class SpriteFactory {
	private static final HashMap<String, SpriteComponent.Animation[]> atlases = new HashMap<String, SpriteComponent.Animation[]>();
	private static final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	private SpriteFactory() {
	}

	/** Image INDEX of atlas NAME, playing its frames once (then slot 2 fires) until a frame is fixed (setValues 4). */
	public static SpriteComponent load(String name, int index) {
		SpriteComponent image = new SpriteComponent(animation(name, index));
		image.setValues((byte) 2, null);
		return image;
	}

	/** A label from a spec such as "{i:fenshunumber:0:4}12". */
	public static LabelWidget parse(String spec) {
		return LabelWidget.parse(spec);
	}

	// Other names the callers use for load and parse.

	public static SpriteComponent getImage(String name, int index) {
		return load(name, index);
	}

	public static LabelWidget create(String spec) {
		return parse(spec);
	}

	public static LabelWidget fromSpec(String spec) {
		return parse(spec);
	}

	static SpriteComponent.Animation animation(String name, int index) {
		SpriteComponent.Animation[] atlas = atlases.get(name);
		if (atlas == null) {
			String[] lines = new String(read("atlas/" + name + ".txt")).trim().split("\\s*\n\\s*");
			Texture texture = texture("atlas/" + name + ".png");
			atlas = new SpriteComponent.Animation[lines.length];
			int top = 0;
			for (int i = 0; i < lines.length; i++) {
				String[] f = lines[i].trim().split("\\s+");
				int w = Integer.parseInt(f[0]), h = Integer.parseInt(f[1]);
				TextureRegion[] frames = new TextureRegion[Integer.parseInt(f[2])];
				for (int k = 0; k < frames.length; k++)
					frames[k] = new TextureRegion(texture, k * w, top, w, h);
				atlas[i] = new SpriteComponent.Animation(name, i, frames);
				top += h;
			}
			atlases.put(name, atlas);
		}
		return atlas[index];
	}

	/** A texture made from an image file of the assets (cached). */
	public static Texture texture(String path) {
		Texture texture = textures.get(path);
		if (texture == null) {
			byte[] bytes = read(path);
			Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
			texture = new Texture(pixmap);
			pixmap.dispose();
			textures.put(path, texture);
		}
		return texture;
	}

	/** The bytes of a file of the assets. */
	public static byte[] read(String path) {
		try {
			InputStream in = HualeActivity.instance.getAssets().open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("asset " + path, e);
		}
	}
}
