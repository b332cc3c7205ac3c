/*
 * A static wrapper around android.util.Log that sends messages either under the fixed tag
 * "shop_manager" or under a caller-supplied tag. Every method first checks isLogEnable, which
 * always returns true. Only the three-argument overloads also compare the requested level against
 * the static threshold debugLevel. That threshold is VERBOSE, the highest level, so every level
 * currently passes.
 */
package com.dorrato.communitymanager.utils;

public class Log {
	/**
	 * The tag used by the overloads that take no tag parameter.
	 */
	private static final String debugTag = "shop_manager";
	/**
	 * The threshold that isDebuggable compares against. VERBOSE is the last constant, so no level
	 * is filtered out while it holds this value.
	 */
	private static DebugLevel debugLevel = DebugLevel.VERBOSE;

	private Log() {
	}

	/**
	 * The order of the constants is significant: compareTo uses declaration order, so NONE is
	 * lowest (0) and VERBOSE is highest (5).
	 */
	public static enum DebugLevel implements Comparable<DebugLevel> {
		NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;

		public static DebugLevel ALL = VERBOSE;

		/**
		 * Is current debugLevel debuggable with the DebugLevel for parameter?
		 * 
		 * @param givenDebugLevel
		 *            Compared DebugLevel
		 * @return <code>true</code> if current log level allows logging
		 */
		private boolean isDebuggable(DebugLevel givenDebugLevel) {
			// Passes when this threshold is at or above the requested level. For example, with the
			// threshold at VERBOSE (5) and ERROR (1) requested, 5 - 1 >= 0 and the message is
			// logged. With the threshold at WARNING (2) and DEBUG (4) requested, the result is
			// negative and the message is dropped.
			return compareTo(givenDebugLevel) >= 0;
		}
	}

	public static void d(String message) {
		if (isLogEnable()) {
			android.util.Log.d(debugTag, message, null);
		}
	}

	public static void d(String message, Throwable error) {
		if (isLogEnable()) {
			android.util.Log.d(debugTag, message, error);
		}
	}

	public static void d(String tag, String message) {
		if (isLogEnable()) {
			android.util.Log.d(tag, message, null);
		}
	}

	/**
	 * The level is checked first. A null error then selects the two-argument android.util.Log.d
	 * rather than passing null through.
	 */
	public static void d(String tag, String message, Throwable error) {
		if (isDebuggable(DebugLevel.DEBUG)) {
			if (error == null) {
				if (isLogEnable()) {
					android.util.Log.d(tag, message);
				}
			} else {
				if (isLogEnable()) {
					android.util.Log.d(tag, message, error);
				}
			}
		}
	}

	public static void i(String message) {
		if (isLogEnable()) {
			android.util.Log.i(debugTag, message, null);
		}
	}

	public static void i(String message, Throwable error) {
		if (isLogEnable()) {
			android.util.Log.i(debugTag, message, error);
		}
	}

	public static void i(String tag, String message) {
		if (isLogEnable()) {
			android.util.Log.i(tag, message, null);
		}
	}

	public static void i(String tag, String message, Throwable error) {
		if (isDebuggable(DebugLevel.INFO)) {
			if (error == null) {
				if (isLogEnable()) {
					android.util.Log.i(tag, message);
				}
			} else {
				if (isLogEnable()) {
					android.util.Log.i(tag, message, error);
				}
			}
		}
	}

	public static void w(String message) {
		if (isLogEnable()) {
			android.util.Log.w(debugTag, message, null);
		}
	}

	public static void w(Throwable throwable) {
		if (isLogEnable()) {
			android.util.Log.w(debugTag, "", throwable);
		}
	}

	public static void w(String tag, String message) {
		if (isLogEnable()) {
			android.util.Log.w(tag, message, null);
		}
	}

	public static void w(String tag, String message, Throwable errorStack) {
		if (isDebuggable(DebugLevel.WARNING)) {
			if (errorStack == null) {
				if (isLogEnable()) {
					// With no error given, a fresh Exception is passed so the log still shows a
					// stack trace that leads to this call.
					android.util.Log.w(tag, message, new Exception());
				}
			} else {
				if (isLogEnable()) {
					android.util.Log.w(tag, message, errorStack);
				}
			}
		}
	}

	public static void e(String message) {
		if (isLogEnable()) {
			android.util.Log.e(debugTag, message, null);
		}
	}

	public static void e(Throwable throwable) {
		if (isLogEnable()) {
			android.util.Log.e(debugTag, "", throwable);
		}
	}

	public static void e(String tag, String message) {
		// A null or empty message is logged as the literal text "null" instead.
		if (message == null || message.isEmpty()) {
			if (isLogEnable()) {
				android.util.Log.e(tag, "null", null);
			}
		} else {
			if (isLogEnable()) {
				android.util.Log.e(tag, message, null);
			}
		}
	}

	public static void e(String tag, String message, Throwable errorStack) {
		if (isDebuggable(DebugLevel.ERROR)) {
			if (errorStack == null) {
				if (isLogEnable()) {
					android.util.Log.e(tag, message);
				}
			} else {
				if (isLogEnable()) {
					android.util.Log.e(tag, message, errorStack);
				}
			}
		}
	}

	/**
	 * Returns <code>true</code> if logging is enabled .
	 */
	public static boolean isLogEnable() {
		// Because this is constant, the level check in the three-argument overloads is the only
		// thing that can suppress output.
		return true;
	}

	/**
	 * Returns <code>true</code> if given debugLevel is allowed.
	 * 
	 * @param givenDebugLevel
	 *            Compared level
	 */
	public static boolean isDebuggable(final DebugLevel givenDebugLevel) {
		// Delegates to the enum's private comparison, using the static threshold as the receiver.
		return debugLevel.isDebuggable(givenDebugLevel);
	}

}
