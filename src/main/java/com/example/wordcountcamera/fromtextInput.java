/*
 * Lets the user edit a block of text and counts its words. Text passed in the words extra
 * pre-fills the box, Continue counts whatever the box holds and opens fromtextOutput with the
 * count as an int extra, and the cancel area closes the screen. The counting rule is the same as
 * the token count in fromcameraInput, so a speed-0 scan opened here unedited counts the same
 * again.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbetec.wordcountcamera.R;

public class fromtextInput extends ActionBarActivity {
	
	private ImageView fromcamera, fromtext;
	@SuppressLint("NewApi")
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fromtext_input);
	        
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        	getWindow().setNavigationBarColor(Color.parseColor("#d33b35"));
	            Window window = this.getWindow();
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            window.setStatusBarColor(Color.parseColor("#dbdbdb"));
	        }
	        
	        // With no extras, getExtras returns null and getString throws, and the catch swallows
	        // it. The box then keeps its layout text, and the show-me frame and tips button stay
	        // as the layout sets them.
	        try {
		        Bundle extras = getIntent().getExtras();
		        
		        String words = extras.getString("words");
		        
		        EditText fromtextEdit = (EditText) findViewById(R.id.fromtextEdit);
		        fromtextEdit.setText(words);
		        
	            FrameLayout fromtextShowMe = (FrameLayout) findViewById(R.id.showMe);
	            fromtextShowMe.setVisibility(View.VISIBLE);
	            
	            final Button tipsinc = (Button) findViewById(R.id.tipsinc);
	            tipsinc.setOnClickListener(new View.OnClickListener() {
			        @Override
			         public void onClick(View v) {
			        	 
				          Intent intent = new Intent(fromtextInput.this, tips.class);
				          startActivity(intent);
				         
			         }
		         });
	        } catch (Exception e) {
	        	//do nothing
	        }
	        
	        final Button fromtextContinue = (Button) findViewById(R.id.fromtextContinue);
	        fromtextContinue.setOnClickListener(new View.OnClickListener() {
		          @Override
		          public void onClick(View v) {
		        	  
		        	  EditText fromtextEdit = (EditText) findViewById(R.id.fromtextEdit);
		        	  // Reads the box at click time, so edits made after the screen opened are
		        	  // counted.
		        	  String massiveString = fromtextEdit.getText().toString();
		        	  
		        	  int wordCount = getWordCount(massiveString);
		        	  
		        	  	Intent intent = new Intent(fromtextInput.this, fromtextOutput.class);
		        	  	// Sent as a single int, which fromtextOutput reads with a default of 0.
		        	  	intent.putExtra("wordCount", wordCount);
		        	  	startActivity(intent);
		        	  	
		          }
	         });
	        
	        RelativeLayout fromtextCancel = (RelativeLayout) findViewById(R.id.fromtextCancel);  
	        fromtextCancel.setOnClickListener(new View.OnClickListener() {
		          @Override
		          public void onClick(View v) {
		        	  
		        	  	// Closes this screen without counting anything.
		        	  	finish();
		        	  	
		          }
	         });
	        
        
	    }
	/**
	 * Counts runs split on non-word characters, skipping those before the first word, and blank
	 * text gives 0. Example: "it's a test" splits into it, s, a, test, so 4.
	 */
	private int getWordCount(String s) {
	       int wordCount = 0;

	       String trim = s.trim();
	       // The lookahead strips leading non-word characters only when a word follows them. So
	       // "--hi there" becomes "hi there" and counts 2, while without the strip the split would
	       // yield a leading empty string and count 3.
	       if (trim.isEmpty())
	          wordCount = 0;
	       else
	          wordCount = trim.replaceFirst("^\\W+(?=\\w)", "").split("\\W+").length; // separate string around non-word characters
	       return wordCount;
	    }

}
