package app.media;

import image.Dimensions;
import image.ScaleMode;

import target.ImageTarget;

import android.opengl.GLES10;

/**
 * Computes inSampleSize / inSizeScale values for bitmap decoding based on
 * desired size and scale type.
 *
 */

public final class BitmapSampler {
	/**
	 * Largest bitmap size: the GL max texture size, but at least 2048
	 */
	public static Dimensions maxSize;

	static {
		 // The query needs a current GL context on this thread; if it leaves 0 in the array, the
		 // floor of 2048 still gives a usable bound.
		 final int[] maxTextureSize = new int[1];
	        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        int maxBitmapSize = Math.max(maxTextureSize[0], 2048);
        maxSize = new Dimensions(maxBitmapSize, maxBitmapSize);
}

	/**
	 * @param srcSize
	 *            Original (image) size
	 * @param targetSize
	 *            Target (image view) size
	 * @param scaleType
	 *            Scale type CROP,FIT
	 * @param powerOf2Scale
	 *            Whether to adjust sample size value to the nearest power of 2
	 */
	public static int calculateSampleSize(Dimensions srcSize, Dimensions targetSize, ScaleMode scaleType,
			boolean powerOf2Scale) {
		
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		// Example: 4000x3000 into 1000x1000 gives 2 with powerOf2Scale, 4 for FIT_INSIDE and 3 for
		// CROP without it.
		int scale = 1;
		switch (scaleType) {

		case FIT_INSIDE:
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				// Comparing halves stops one doubling early: 4000x3000 into 1000x1000 halves to
				// 2000x1500 and ends at scale 2, decoding 2000x1500.
				while ((halfWidth / scale) > targetWidth || (halfHeight / scale) > targetHeight) {
					scale *= 2;
				}
			} else {
				// Integer division, so both target sides must be non-zero or this throws
				// ArithmeticException.
				scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight); // max
			}
			break;

		case CROP:
			if (powerOf2Scale) {
				final int halfWidth = srcWidth / 2;
				final int halfHeight = srcHeight / 2;
				// && stops as soon as either side would drop to the target, so CROP keeps both
				// sides at least target-sized to fill it.
				while ((halfWidth / scale) > targetWidth && (halfHeight / scale) > targetHeight) {
					scale *= 2;
				}
			} else {
				scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight); // min
			}
			break;
		}

		// Integer division yields 0 when the source is smaller than the target; 1 means no
		// subsampling.
		if (scale < 1)
			scale = 1;
		// The size is then raised further until neither side exceeds maxSize.
		return adjustSampleSize(srcWidth, srcHeight, scale, powerOf2Scale);
	}

	public static float calculateScale(Dimensions srcSize, Dimensions targetSize, ScaleMode scaleType,
			boolean powerOf2Scale) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();

		final float widthScale = (float) srcWidth / targetWidth;
		final float heightScale = (float) srcHeight / targetHeight;

		final int destWidth;
		final int destHeight;
		// FIT_INSIDE fits the side with the larger ratio and CROP the smaller; 2000x1000 into
		// 500x500 with FIT_INSIDE gives 500x250.
		if ((scaleType == ScaleMode.FIT_INSIDE && widthScale >= heightScale)
				|| (scaleType == ScaleMode.CROP && widthScale < heightScale)) {
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}

		// For that 500x250 example without powerOf2Scale, the result is 500/2000 = 0.25; when the
		// condition fails the result stays 1.
		boolean upscale = (!powerOf2Scale && destWidth < srcWidth && destHeight < srcHeight)
				|| (powerOf2Scale && (destWidth != srcWidth && destHeight != srcHeight));
		float scale = 1;
		if (upscale) {
			scale = (float) destWidth / srcWidth;
		}

		return scale;
	}

	public static int sampleSizeForMax(Dimensions srcSize) {
		int srcWidth = srcSize.getWidth();
		int srcHeight = srcSize.getHeight();

		int maxWidth = maxSize.getWidth();
		int maxHeight = maxSize.getHeight();

		// Rounds up so no side stays over the limit: 5000x3000 with a 2048 limit gives max(3, 2) =
		// 3.
		return Math.max((int) Math.ceil((float) srcWidth / maxWidth), (int) Math.ceil((float) srcHeight / maxHeight));
	}

	public static int adjustSampleSize(int srcWidth, int srcHeight, int sampleSize,
			boolean powerOf2Scale) {
		int maxWidth = maxSize.getWidth();
		int maxHeight = maxSize.getHeight();

		// sampleSize must be at least 1, as 0 divides by zero; 9000 wide with a 4096 limit and
		// start 2 ends at 4 (power of 2) or 3.
		while ((srcWidth / sampleSize) > maxWidth || (srcHeight / sampleSize) > maxHeight) {
			if (powerOf2Scale)
				sampleSize *= 2;
			else
				sampleSize++;
		}

		return sampleSize;
	}

	/**
	 * Returns the size of the target, falling back to the default size for
	 * each dimension that is not positive.
	 * 
	 * @param imageView
	 *            target whose size is used
	 * @param defaultSize
	 *            size used where the target has none
	 */
	public static Dimensions resolveTargetSize(ImageTarget imageView, Dimensions defaultSize) {
		int width = imageView.getWidth();
		if (width <= 0)
			width = defaultSize.getWidth();

		int height = imageView.getHeight();

		if (height <= 0)
			height = defaultSize.getHeight();

		return new Dimensions(width, height);
	}
}
