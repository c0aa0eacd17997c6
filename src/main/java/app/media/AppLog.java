/*
 * Sends every message through log(), which formats any arguments, appends a throwable's stack
 * trace and writes to LogCat under the loader's tag; loggingEnabled mutes all output, while
 * debugEnabled gates only debug().
 */
package app.media;

import android.util.Log;

import loader.LoaderCore;

public final class AppLog {

	/**
	 * Whether debug logs will be written to LogCat. Error and warning logs will
	 * be displayed anyway.
	 */
	public static volatile boolean debugEnabled;

	public static volatile boolean loggingEnabled = true;

	public static void debug(String message, Object... a) {
		if (debugEnabled) {
			log(Log.DEBUG, null, message, a);
		}
	}

	public static void error(String message, Object... a) {
		log(Log.ERROR, null, message, a);
	}

	public static void logError(Throwable t) {
		log(Log.ERROR, t, null);
	}

	public static void info(String message, Object... a) {
		log(Log.INFO, null, message, a);
	}

	public static void log(int priority, Throwable tr, String message, Object... a) {
		if (!loggingEnabled)
			return;
		// Formatting runs only when arguments are passed, so argument-free messages containing %
		// are printed as written.
		if (a.length > 0)
			message = String.format(message, a);

		if (tr != null) {
			// logError passes no message, so the throwable's own message heads the stack trace.
			if (message == null)
				message = tr.getMessage();
			message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(tr));
		}

		Log.println(priority, LoaderCore.TAG, message);
	}

	public static void warn(String message, Object... a) {
		log(Log.WARN, null, message, a);
	}

	public static void setDebugEnabled(boolean debugEnabled) {
		AppLog.debugEnabled = debugEnabled;
	}
}
