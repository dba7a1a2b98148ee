/*
 * Stand-in for the Appodeal ad service, which is not rebuilt here: no ad is ever loaded, and
 * show shows nothing, so fromcameraInput goes on to the OCR.
 */
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {

	public static boolean isLoaded(int adTypes) {
		return false;
	}

	public static boolean show(Activity activity, int adTypes) {
		return false;
	}
}
