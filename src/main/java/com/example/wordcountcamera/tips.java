/*
 * Shows the tips layout and, from Android 5.0 on, colours the system bars the way the other
 * screens do.
 */
package com.example.wordcountcamera;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.view.WindowManager;

import com.garbetec.wordcountcamera.R;

/**
 * Tips for a clean scan, opened from fromtextInput's tips button.
 */
public class tips extends ActionBarActivity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);

		// The bar-colour calls exist only from API 21, so they run behind this check, and the
		// NewApi suppression covers them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.parseColor("#d33b35"));
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The status bar colour takes effect only with the translucent-status flag cleared and
			// the bar-background flag set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#dbdbdb"));
		}
	}

}
