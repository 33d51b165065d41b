/*
 * Prefixes each key with a type letter, so one name written as an int and as a long makes two
 * separate entries. Shorts and bytes are kept as ints and narrowed on read; other objects are
 * Java-serialized and stored as Base64 text. Every put opens its own editor and ends with apply.
 */
package com.zalrovex.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalrovex.lib.HualeActivity;

/**
 * Typed key/value store over SharedPreferences: a key is read back with the type it was written with.
 * A put is visible at once; DataStore.commit writes everything to storage.
 */
public final class Prefs {
	static SharedPreferences store() {
		return HualeActivity.instance.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static boolean hasShort(String key) {
		return store().contains("s_" + key);
	}

	public static boolean hasByte(String key) {
		return store().contains("b_" + key);
	}

	public static boolean hasInt(String key) {
		return store().contains("i_" + key);
	}

	public static boolean hasLong(String key) {
		return store().contains("l_" + key);
	}

	public static boolean hasBoolean(String key) {
		return store().contains("z_" + key);
	}

	public static boolean hasObject(String key) {
		return store().contains("o_" + key);
	}

	public static short getShort(String key) {
		// A missing key reads as 0, and so does a read under another type: after put("x", (short)
		// 5), getInt("x") looks up "i_x" and returns 0.
		return (short) store().getInt("s_" + key, 0);
	}

	public static byte getByte(String key) {
		return (byte) store().getInt("b_" + key, 0);
	}

	public static int getInt(String key) {
		return store().getInt("i_" + key, 0);
	}

	public static long getLong(String key) {
		return store().getLong("l_" + key, 0);
	}

	public static boolean getBoolean(String key) {
		return store().getBoolean("z_" + key, false);
	}

	/** Arrays (boolean[], int[], int[][], String[][][]) come back as they were put. */
	public static Object getObject(String key) {
		// An absent key gives null.
		String text = store().getString("o_" + key, null);
		if (text == null) {
			return null;
		}
		try {
			return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
		} catch (IOException | ClassNotFoundException e) {
			// A stream that fails to deserialize or names a class not present becomes an
			// IllegalStateException naming the key.
			throw new IllegalStateException("Unreadable value for " + key, e);
		}
	}

	public static void put(String key, short value) {
		// apply updates the in-memory values at once and writes to disk later.
		store().edit().putInt("s_" + key, value).apply();
	}

	public static void put(String key, byte value) {
		store().edit().putInt("b_" + key, value).apply();
	}

	public static void put(String key, int value) {
		store().edit().putInt("i_" + key, value).apply();
	}

	public static void put(String key, long value) {
		store().edit().putLong("l_" + key, value).apply();
	}

	public static void put(String key, boolean value) {
		store().edit().putBoolean("z_" + key, value).apply();
	}

	public static void put(String key, Object value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// The value must be Serializable, or writeObject fails and the put throws
			// IllegalStateException without storing anything.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the stream so toByteArray holds the whole object.
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException("Unwritable value for " + key, e);
		}
		store().edit().putString("o_" + key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
	}
}
