package com.zalrovex.lib.util;

/** Writes every stored value to storage at once (see DataStore.commit). */
public final class SaveManager {
	public static void save() {
		DataStore.commit();
	}
}
