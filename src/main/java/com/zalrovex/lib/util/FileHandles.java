/*
 * Wraps an asset name in an Internal FileHandle whose read opens that asset through the activity's
 * asset manager.
 */
package com.zalrovex.lib.util;

import java.io.IOException;
import java.io.InputStream;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.zalrovex.lib.HualeActivity;

/** Data files bundled with the game, read from the application's assets. */
public final class FileHandles {
	public static FileHandle open(final String name, byte type) {
		return new FileHandle(name, FileType.Internal) {
			@Override
			public InputStream read() {
				try {
					return HualeActivity.instance.getAssets().open(name);
				} catch (IOException e) {
					// read cannot throw IOException, so a missing asset surfaces as a
					// GdxRuntimeException.
					throw new GdxRuntimeException("Error reading asset: " + name, e);
				}
			}
		};
	}
}
