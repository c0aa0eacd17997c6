package app.media;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Various stream utils
 * 
 *
 */

public final class StreamUtils {
	/**
	 * Receives the bytes copied so far and the expected total; returning false asks copyStream to
	 * stop.
	 */
	public interface ContinueCheck {
		boolean shouldContinue(int bytesCopied, int max);
	}

	/**
	 * Accepts null, and any exception from close is swallowed.
	 */
	public static void closeQuietly(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception e) {
			/*
			 * Don't care to know if this failed for a reasonable reason.
			 */
		}
	}

	/**
	 * Copies bytes from {@link InputStream} to {@link OutputStream} with
	 * check whether {@link ContinueCheck#shouldContinue(int, int) copying should be
	 * continued}.<br>
	 * 
	 * @param is
	 *            {@link InputStream}
	 * @param os
	 *            {@link OutputStream}
	 * @param continueCheck
	 *            {@link ContinueCheck} object
	 * @param bufferSize
	 *            size of the copy buffer
	 * @return {@code boolean} false when copying was aborted, true when it completed
	 * @throws IOException
	 */
	public static boolean copyStream(InputStream is, OutputStream os, ContinueCheck continueCheck,
			int bufferSize) throws IOException {
		int current = 0;

		// available() is only an estimate; when it reports nothing, 512000 becomes the total
		// passed to the check.
		int total = is.available();
		if (total <= 0) {
			total = 512000;
		}

		// bufferSize must be at least 1; with 0 every read returns 0 and the loop never ends.
		final byte[] bytes = new byte[bufferSize];
		int count;
		// Checked before the first read so the caller can cancel before any bytes are written.
		if (shouldAbort(continueCheck, current, total))
			return false;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (shouldAbort(continueCheck, current, total))
				return false;
		}
		os.flush();
		return true;
	}

	/** @return <b>true</b> - if copying should be interrupted */
	public static boolean shouldAbort(ContinueCheck continueCheck, int current, int total) {
		// A stop request is honoured only below 75% copied; past that the copy finishes. total
		// must be non-zero, and above the estimated total the percentage exceeds 100, so the copy
		// is never stopped.
		return (continueCheck != null && !continueCheck.shouldContinue(current, total)
				&& 100 * current / total < 75); // Continue loading up to 75%
	}

	/**
	 * Reads and closes input stream
	 * 
	 */
	public static void drainStream(InputStream inputStream) {
		// Data is discarded; an IOException ends the read silently, and the stream is always
		// closed.
		byte[] buffer = new byte[32 * 1024];
		try {
			while (true) {
				int count = inputStream.read(buffer, 0, buffer.length);
				if (count == -1)
					break;
			}
		} catch (IOException e) {
		} finally {
			closeQuietly(inputStream);
		}
	}
}
