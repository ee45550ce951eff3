/*
 * Writes a bitmap as a PNG file into a folder, creating the folder first if needed, and does
 * nothing when external storage is not mounted.
 */
package com.altarel.cll_lib_sharelogin.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapFileUtil {
	
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Opening the stream creates the file even when bitmap is null. Stream errors are printed and
	 * the file is deleted, and the finally block closes the stream.
	 */
	public static void saveBitmap(Bitmap bitmap, String folder, String name) {
		if (!isExternalStorageMounted())
			return;
		
		File imagesDir = new File(folder);
		if (!imagesDir.exists()) {
			imagesDir.mkdirs();
		}
		
		File imageFile = new File(folder, name);
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			if (bitmap != null) {
				// PNG is lossless, so the quality value 100 has no effect; flush runs only if
				// compression succeeded.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
			}
		} catch (FileNotFoundException e) {
			imageFile.delete();
			e.printStackTrace();
		} catch (IOException e) {
			imageFile.delete();
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
