/*
 * Defines banner sizes as width-height pairs, with sixteen shared preset instances and string keys
 * that parseDimension maps onto them. Callers either pass a key such as SIZE_728x90 to
 * parseDimension or use a preset directly. The "custom" key yields a new zero-sized instance for
 * the caller to fill through the setters. Instances are mutable, so any holder of a preset can
 * change its values.
 */
package com.norlenia.ads;

import com.norlenia.utils.Log;

import java.io.Serializable;

public final class Dimension implements Serializable {

	private static final String TAG = "NORLENIA:Dimension";

	/**
	 * Keys accepted by parseDimension are matched with String.equals, so case and spelling must be
	 * exact; for example, "mad_size_320x50" is rejected.
	 */
	static final String SIZE_320x50 = "MAD_SIZE_320x50";

	static final String SIZE_468x60 = "MAD_SIZE_468x60";

	static final String SIZE_120x600 = "MAD_SIZE_120x600";
	
	static final String SIZE_160x600 = "MAD_SIZE_160x600";
	
	static final String SIZE_728x90 = "MAD_SIZE_728x90";
	
	static final String SIZE_300x50 = "MAD_SIZE_300x50";

	static final String SIZE_300x75 = "MAD_SIZE_300x75";

	static final String SIZE_216x36 = "MAD_SIZE_216x36";

	static final String SIZE_216x54 = "MAD_SIZE_216x54";

	static final String SIZE_168x28 = "MAD_SIZE_168x28";

	static final String SIZE_168x42 = "MAD_SIZE_168x42";

	static final String SIZE_120x20 = "MAD_SIZE_120x20";

	static final String SIZE_120x30 = "MAD_SIZE_120x30";

	static final String SIZE_320x480 = "MAD_SIZE_320x480";
	
	static final String SIZE_300x250 = "MAD_SIZE_300x250";
	
	static final String SIZE_1024x90 = "MAD_SIZE_1024x90";

	/**
	 * Every parse returns the same preset object, so a setWidth or setHeigth call on one changes
	 * it for every caller that holds or later parses that key.
	 */
	public static final Dimension MAD_SIZE_320x50 = new Dimension(320, 50);
	public static final Dimension MAD_SIZE_468x60 = new Dimension(468, 60);
	public static final Dimension MAD_SIZE_120x600 = new Dimension(120, 600);
	public static final Dimension MAD_SIZE_160x600 = new Dimension(160, 600);
	public static final Dimension MAD_SIZE_728x90 = new Dimension(728, 90);
	public static final Dimension MAD_SIZE_300x50 = new Dimension(300, 50);
	public static final Dimension MAD_SIZE_300x75 = new Dimension(300, 75);
	public static final Dimension MAD_SIZE_216x36 = new Dimension(216, 36);
	public static final Dimension MAD_SIZE_216x54 = new Dimension(216, 54);
	public static final Dimension MAD_SIZE_168x28 = new Dimension(168, 28);
	public static final Dimension MAD_SIZE_168x42 = new Dimension(168, 42);
	public static final Dimension MAD_SIZE_120x20 = new Dimension(120, 20);
	public static final Dimension MAD_SIZE_120x30 = new Dimension(120, 30);
	public static final Dimension MAD_SIZE_320x480 = new Dimension(320, 480);
	public static final Dimension MAD_SIZE_300x250 = new Dimension(300, 250);
	public static final Dimension MAD_SIZE_1024x90 = new Dimension(1024, 90);

	private int heigth;
	private int width;

	/**
	 * Takes width first, then height, matching the key order: new Dimension(320, 50) is 320 wide
	 * and 50 high.
	 */
	public Dimension(int width, int heigth) {
		this.heigth = heigth;
		this.width = width;
	}

	/**
	 * Maps a size key to its shared constant. "custom" gets a fresh 0x0 instance each call, and
	 * any other string throws IllegalArgumentException. A null size throws NullPointerException at
	 * the first equals. SIZE_160x600 maps to MAD_SIZE_160x600 like the other keys.
	 */
	public static Dimension parseDimension(String size) {
		Log.info_(TAG, "Parsing dimension: " + size);
		Dimension dimension = null;
		if(size.equals(SIZE_320x50)){
			dimension = MAD_SIZE_320x50;
		}else if(size.equals(SIZE_468x60)){
			dimension = MAD_SIZE_468x60;
		}else if(size.equals(SIZE_120x600)){
			dimension = MAD_SIZE_120x600;
		}else if(size.equals(SIZE_160x600)){
			dimension = MAD_SIZE_160x600;
		}else if(size.equals(SIZE_728x90)){
			dimension = MAD_SIZE_728x90;			
		}else if(size.equals(SIZE_300x50)){
			dimension = MAD_SIZE_300x50;
		}else if(size.equals(SIZE_300x75)){
			dimension = MAD_SIZE_300x75;
		}else if(size.equals(SIZE_216x36)){
			dimension = MAD_SIZE_216x36;
		}else if(size.equals(SIZE_216x54)){
			dimension = MAD_SIZE_216x54;
		}else if(size.equals(SIZE_168x28)){
			dimension = MAD_SIZE_168x28;
		}else if(size.equals(SIZE_168x42)){
			dimension = MAD_SIZE_168x42;
		}else if(size.equals(SIZE_120x20)){
			dimension = MAD_SIZE_120x20;
		}else if(size.equals(SIZE_120x30)){
			dimension = MAD_SIZE_120x30;
		}else if(size.equals(SIZE_320x480)){
			dimension = MAD_SIZE_320x480;
		}else if(size.equals(SIZE_300x250)){
			dimension = MAD_SIZE_300x250;
		}else if(size.equals(SIZE_1024x90)){
			dimension = MAD_SIZE_1024x90;
		}else if(size.equals("custom")){
			// A new object keeps the caller's setter edits away from every shared preset.
			dimension = new Dimension(0, 0);
		}else{
			throw new IllegalArgumentException("Requested banner dimension \""
				+ size + "\" are not supported by NORLENIA"); 
		}
		// Logs through toString, so the 468x60 key logs "Parsed dimension is: 468x60".
		Log.info_(TAG, "Parsed dimension is: " + dimension);
		return dimension; 
	}

	public int getHeight() {
		return heigth;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Writes the same field that getHeight returns.
	 */
	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Prints width before height with no key prefix, so the 1024x90 preset gives "1024x90" and a
	 * new custom instance gives "0x0".
	 */
	public String toString(){
		return width + "x" + heigth;
	}
}
