/*
 * Static bitmap helpers: PNG encoding to bytes, down-sampled decoding to a target size with
 * optional center crop, decoding from a path or an http URL, reading a byte range of a file, and
 * scaling a bitmap to fill a rectangle. Each method works on its own. decodeSampled and
 * scaleCropBitmap both keep the image's aspect ratio.
 */
package com.altarel.cll_lib_sharelogin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import junit.framework.Assert;

/***
 * 
 * bitmap的工具类
 * 
 */
public class BitmapUtils {
	
	/**
	 * Output config for scaleCropBitmap: 2 bytes per pixel and no alpha channel.
	 */
	private final static Bitmap.Config defaultConfig = Bitmap.Config.RGB_565;
	
	/***
	 * bitmap转byte数组
	 * 
	 * @param b
	 * @param recycle
	 *            是否回收bitmap
	 */
	public static byte[] toPngBytes(Bitmap b, boolean recycle) {
		// When recycle is true, the caller must not use b after this call.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		if (recycle)
			b.recycle();
		byte[] pngBytes = bytes.toByteArray();
		try {
			bytes.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pngBytes;
	}
	
	/**
	 * Pixel cap for decoding, 3600 * 768 = 2,764,800.
	 */
	private final static int PIXELS_THRESHOLD = 3600 * 768;
	
	/**
	 * 
	 * 读取图片
	 * 
	 * @param pathname
	 * 
	 * @param reqWidth
	 * 
	 * @param reqHeight
	 * 
	 * @param crop
	 * 
	 * 需要裁剪成指定长宽
	 */
	public static Bitmap decodeSampled(final String pathname,
			final int reqWidth, final int reqHeight, final boolean crop) {
		// junit's assertTrue throws AssertionFailedError for a null or empty path or a
		// non-positive size.
		Assert.assertTrue(pathname != null && !pathname.equals("")
				&& reqWidth > 0 && reqHeight > 0);
		
		Bitmap dst = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		try {
		    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
		    options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(pathname, options);
			if (bmp != null)
				bmp.recycle();
			double heightRatio = options.outHeight * 1.0 / reqHeight;
			double widthRatio = options.outWidth * 1.0 / reqWidth;
			double inSampleSize;
			// Crop takes the smaller ratio so the image covers the target, and fit takes the
			// larger ratio so it fits inside. For a 4000x3000 image and a 1000x1000 target,
			// heightRatio is 3 and widthRatio is 4, giving 3 for crop and 4 for fit.
			if (crop) {
				inSampleSize = heightRatio > widthRatio ? widthRatio
						: heightRatio;
			} else {
				inSampleSize = heightRatio < widthRatio ? widthRatio
						: heightRatio;
			}
			
            options.inSampleSize = (int)(inSampleSize);
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // Raises the sample size until the pixel count divided by it is within the cap. For
            // 8000x6000 (48,000,000 pixels), 17 gives 2,823,529 and 18 gives 2,666,666, so the
            // loop stops at 18.
            while (options.outHeight * options.outWidth / options.inSampleSize > PIXELS_THRESHOLD) {
                options.inSampleSize ++;
            }
            
			int scaledWidth;
			int scaledHeight;
			// The side with the smaller ratio is scaled to its requested length and the other side
			// follows the aspect ratio. Cropping 4000x3000 to 1000x1000 takes the else branch,
			// giving 1333x1000.
			if (crop) {
				if (heightRatio > widthRatio) {
					scaledWidth = reqWidth;
					scaledHeight = (int) ((reqWidth * 1.0 * options.outHeight)
							/ options.outWidth);
				} else {
					scaledWidth = (int) ((reqHeight * 1.0 * options.outWidth)
							/ options.outHeight);
					scaledHeight = reqHeight;
				}
			} else {
				if (heightRatio < widthRatio) {
					scaledWidth = reqWidth;
					scaledHeight = (int) ((reqWidth * 1.0 * options.outHeight)
							/ options.outWidth);
				} else {
					scaledWidth = (int) ((reqHeight * 1.0 * options.outWidth)
							/ options.outHeight);
					scaledHeight = reqHeight;
				}
			}
			
			// Second pass decodes the real pixels using the computed inSampleSize.
			options.inJustDecodeBounds = false;
			Bitmap b = BitmapFactory.decodeFile(pathname, options);
			if (b == null)
				return null;
			
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, scaledWidth,
					scaledHeight, true);
			if (scaledBitmap != null) {
				b.recycle();
				b = scaledBitmap;
			}
			
			// 按照指定大小裁剪，截取中间部分
			if (crop) {
				// The offsets center the window; for 1333x1000 cropped to 1000x1000 they are
				// (333>>1, 0) = (166, 0).
				Bitmap croppedBitmap = Bitmap.createBitmap(b, (b.getWidth()
						- reqWidth) >> 1, (b.getHeight() - reqHeight) >> 1,
						reqWidth, reqHeight);
				if (croppedBitmap != null) {
					b.recycle();
					dst = croppedBitmap;
				} else {
					dst = b;
				}
			} else {
				dst = b;
			}
			
		} catch (OutOfMemoryError e) {
			dst = null;
		}
		
		return dst;
	}
	
	/**
	 * 根据一个imagepath来获取一个bitmap
	 * 
	 * @param imagePath
	 */
	public static Bitmap decodeFromPathOrUrl(String imagePath) {
		try {
			Bitmap bmp;
			if (!TextUtils.isEmpty(imagePath)
					&& (imagePath.startsWith("http") || imagePath
					.startsWith("https"))) {
				final URL requestURL = new URL(imagePath);
				final InputStream inputStream = requestURL.openStream();
				bmp = BitmapFactory.decodeStream(inputStream);
			} else {
				bmp = BitmapFactory.decodeFile(imagePath);
			}
			return bmp;
		} catch (Throwable t) {
			return null;
		}
	}
	
	/**
	 * A length of -1 means the whole file. Null is returned for a null or missing path, a negative
	 * start, a non-positive length, or a range past the end. For a 10-byte file, start 4 with
	 * length -1 gives 4 + 10 > 10, so the result is null.
	 */
	public static byte[] readFileBytes(String path, int startPos, int length) {
		byte[] buffer = null;
		if (path == null) {
			return null;
		}
		File f = new File(path);
		if (!f.exists()) {
			return null;
		}
		
		if (length == -1) {
			length = (int) f.length();
		}
		
		if (startPos < 0) {
			return null;
		}
		if (length <= 0) {
			return null;
		}
		if (startPos + length > (int) f.length()) {
			return null;
		}
		
		try {
			RandomAccessFile raf = new RandomAccessFile(path, "r");
			buffer = new byte[length];
			raf.seek(startPos);
			raf.readFully(buffer);
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	/**
	 * 实现图片等比充满
	 * 
	 * @param bitmap
	 * @param reqWidth
	 * @param reqHeight
	 */
	public static Bitmap scaleCropBitmap(Bitmap bitmap, int reqWidth,
			int reqHeight) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Uses the larger scale factor so the image covers the whole target; the overflow is
		// centered and clipped. For 200x100 into 100x100, f = max(0.5, 1.0) = 1.0 and x = -50, so
		// the destination is (-50, 0, 150, 100) and the middle 100 columns show.
		float f = Math.max(reqWidth / (float) w, reqHeight / (float) h);
		float x = (reqWidth - w * f) / 2.0f;
		float y = (reqHeight - h * f) / 2.0f;
		RectF dst = new RectF(x, y, w * f + x, h * f + y);
		Bitmap output = Bitmap.createBitmap(reqWidth, reqHeight, defaultConfig);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// A null source rect draws the whole bitmap into dst; the input bitmap is left unrecycled.
		canvas.drawBitmap(bitmap, null, dst, paint);
		return output;
	}
}
