/*
 * Loads the SDK's bundled PNG icons as Bitmaps by finding a resource through the class loader,
 * opening the jar that holds it and decoding the entry. The public extractBitmap builds the entry
 * path from the Image flags. Themed images sit under a density prefix and the current theme,
 * density-only images under the density prefix alone, and the rest at the top level. The
 * density-scaled banner close bitmap is kept in one static field shared by all callers.
 */
package com.norlenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlenia.ads.AdStyleManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarUtils {
	
	/**
	 * Each constant names a file and two flags. Themed is checked before densited, so a themed
	 * constant uses the theme path whatever its density flag says.
	 */
	public enum Image {
		CLOSE_BANNER ("close.png", false, true), 
		CLOSE_VIEW("close.png", true, true), 
		BACK ("back.png", true, true),
		FORWARD ("forward.png", true, true), 
		FORWARD_DISABLED("forward_disabled.png", true, true), 
		REFRESH ("refresh.png", true, true), 
		EXTERNAL ("external.png", true, true), 
		BACKGROUND ("bkgrnd.png", true, true),
		OK ("ok.png", true, true),
		INTERSTITIAL_BACK ("fscr_back.png", false, false),;
		
		private final String mValue;
		private final boolean mThemed;
		private final boolean mDensited;
		
		Image(String value, boolean themed, boolean desited) {
			this.mValue = value;
			this.mThemed = themed;
			this.mDensited = desited;
		}

		final boolean isThemed() {
			return mThemed;
		}
		
		final String value() {
			return mValue;
		}

		public boolean isDensited() {
			return mDensited;
		}
	}
	
	private static final String TAG = "NORLENIA:JarUtils";
	
	
	public static Bitmap extractBitmap(Context context, Image image) {
		Bitmap bmp = null;
		String fileName = image.value();
			if (image.isThemed()) {
				bmp = extractThemeDensityBitmap(context, fileName);
			} else if (image.isDensited()) {
				// the banner close image is cached after the first load
				if (image == Image.CLOSE_BANNER) {
					// A failed load leaves the field null, so the next call tries again.
					if (mCloseBannerBitmap == null) {
						mCloseBannerBitmap = extractDensityBitmap(context, fileName);
					}
					bmp = mCloseBannerBitmap;
				} else {
					bmp = extractDensityBitmap(context, fileName);
				}
			} else {
				bmp = extractBitmap(fileName);
			}
		return bmp;
	}
	
	/**
	 * Returns null when the class loader cannot find the name, or when opening or reading the jar
	 * throws an IOException, which is logged; both streams are closed in the finally block.
	 */
	private static Bitmap extractBitmap(String fileName) {
		Bitmap bmp = null;
		InputStream is = null;
		JarFile jar = null;
		try {
			URL res = DeviceUtils.class.getClassLoader().getResource(fileName);
			if (res == null) return bmp;
			String filePath = res.getFile();
			if (filePath == null) return bmp;
			// For a resource inside a jar, the URL's file part looks like
			// file:/path/lib.jar!/entry. The scheme is dropped and everything from the '!' on is
			// cut, which leaves /path/lib.jar.
			if (filePath.startsWith("file:")) {
				filePath = filePath.substring(5);
			}
			int splitIdx = filePath.indexOf("!");
			if (splitIdx > 0) { // embeded in jar file
				filePath = filePath.substring(0, splitIdx);
			}
			jar = new JarFile(filePath);
			JarEntry entry = jar.getJarEntry(fileName);
			is = jar.getInputStream(entry);
			bmp = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			Log.error(TAG, "Cannot extract bitmap ''" + fileName + " " + e.getMessage());
		} finally { 
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (jar != null) {
				try {
					jar.close();
				} catch (IOException e) {
				}
			}
		}
		return bmp;
	}
	
	/**
	 * For example, CLOSE_BANNER resolves to the device density prefix, a slash, then close.png.
	 */
	private static Bitmap extractDensityBitmap(Context context, String fileName) {
		return extractBitmap(DeviceUtils.getDeviceDensityPrefix(context) + "/" + fileName);
	}
	
	private static Bitmap extractThemeDensityBitmap(Context context, String fileName) {
		return extractBitmap(DeviceUtils.getDeviceDensityPrefix(context) + "/" + 
				AdStyleManager.getCurrentTheme() + "/" + fileName);
		
	}
	
	private static Bitmap mCloseBannerBitmap = null;
		
}
