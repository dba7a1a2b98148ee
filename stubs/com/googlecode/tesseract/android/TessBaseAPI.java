/*
 * Stand-in for tess-two's TessBaseAPI, whose native libraries are built for Android only: the
 * members the app calls, handing the recognition to Tesseract through org.bytedeco:tesseract.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import org.bytedeco.javacpp.BytePointer;

import java.nio.charset.StandardCharsets;

public class TessBaseAPI {

	private final org.bytedeco.tesseract.TessBaseAPI api = new org.bytedeco.tesseract.TessBaseAPI();

	public void setDebug(boolean enabled) {
	}

	/** Reads datapath + "tessdata/" + language + ".traineddata"; false when that fails. */
	public boolean init(String datapath, String language) {
		return api.Init(datapath + "tessdata/", language) == 0;
	}

	/** Hands Tesseract the bitmap's own pixels, three bytes (red, green, blue) each. */
	public void setImage(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] rgb = new byte[pixels.length * 3];
		for (int i = 0; i < pixels.length; i++) {
			rgb[3 * i] = (byte) (pixels[i] >> 16);
			rgb[3 * i + 1] = (byte) (pixels[i] >> 8);
			rgb[3 * i + 2] = (byte) pixels[i];
		}
		api.SetImage(rgb, width, height, 3, width * 3);
	}

	public String getUTF8Text() {
		BytePointer text = api.GetUTF8Text();
		try {
			return text.getString(StandardCharsets.UTF_8);
		} finally {
			text.deallocate();
		}
	}

	public void end() {
		api.End();
		api.close();
	}
}
