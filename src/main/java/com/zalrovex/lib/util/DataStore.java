package com.zalrovex.lib.util;

/** Writes every stored value to storage at once. */
public final class DataStore {
	public static void commit() {
		Prefs.store().edit().commit();
	}
}
