/*
 * Shows the word count received as the wordCount int extra, switches the label under it to a
 * singular phrase when the count is 1, and starts MainActivity when Done is pressed.
 */
package com.example.wordcountcamera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbetec.wordcountcamera.R;

public class fromtextOutput extends ActionBarActivity {

	private ImageView fromcamera, fromtext;

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fromtext_output);
        
        // Recolors the navigation and status bars only on API 21 and up, where these Window calls
        // exist, so older versions keep the theme colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	getWindow().setNavigationBarColor(Color.parseColor("#d33b35"));
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#dbdbdb"));
        }
        
        final Intent intent = this.getIntent();
        
        // A missing extra shows 0 rather than failing.
        int wordCount = intent.getIntExtra("wordCount", 0);
	    TextView fromtextWordCount = (TextView) findViewById(R.id.fromtextWordCount);
	    fromtextWordCount.setText("" + wordCount);
	    
	    // Only a count of exactly 1 changes the label, so 0 and larger counts keep the layout's
	    // text.
	    if (wordCount == 1) {
	    	TextView fromtextWordCount2 = (TextView) findViewById(R.id.fromtextWordCount2);
	    	fromtextWordCount2.setText("word in source");
	    }
	    
	    
	    
        final Button fromtextDone = (Button) findViewById(R.id.fromtextDone);
        fromtextDone.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  
	        	  	// Starts MainActivity through a new intent rather than calling finish on this
	        	  	// screen.
	        	  	Intent intent = new Intent(fromtextOutput.this, MainActivity.class);
	        	  	startActivity(intent);
	        	  	
	          }
         });
        
    }

}
