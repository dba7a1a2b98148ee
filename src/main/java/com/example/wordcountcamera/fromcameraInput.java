/*
 * Shows a preview of the image to scan and, after the user confirms the dialog, recognizes its
 * text with Tesseract on a background thread and opens fromcameraOutput with the results. The
 * image is the static fromcameraOutput.bitmap when the Image extra is 1 and MainActivity.bitmap
 * otherwise, for both the preview and the scan. startOCR fills the wordCount field, and the worker
 * thread then reads that field to build the output intent, so the two must run in that order on
 * the same thread. getWordCount turns the text into a two-slot array: a word count and the percent
 * of tokens that are letter-only words.
 */
package com.example.wordcountcamera;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garbetec.wordcountcamera.R;
import com.appodeal.ads.Appodeal;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class fromcameraInput extends ActionBarActivity {

private ImageView fromcamera, fromtext;
ProgressDialog barProgressDialog;
Handler updateBarHandler;
/**
 * Sent on as the words extra. It keeps the placeholder from onCreate unless a non-blank scan runs
 * with a speed other than 1.
 */
private String words;
private int fromWhere;
/**
 * Set by startOCR on the worker thread as {count, percent}, and null until a scan finishes.
 */
private int[] wordCount;

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fromcamera_input);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	getWindow().setNavigationBarColor(Color.parseColor("#d33b35"));
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#dbdbdb"));
        }
        
        words = "Unknown words";
        
        final Intent intent = getIntent();
        // 1 means the image came from fromcameraOutput. A missing extra gives 0 and falls back to
        // MainActivity's bitmap.
        fromWhere = intent.getIntExtra("Image", 0);
        
        updateBarHandler = new Handler();
        
        //Adjusting size of bitmap to fit on ImageView
    	ImageView pict = (ImageView) findViewById(R.id.pict);
    	Bitmap d;
    	if (fromWhere == 1) {
    		d = fromcameraOutput.bitmap;
    	} else {
    		d = MainActivity.bitmap;
    	}

    	//Scaling Image
    	int nh = (int) ( d.getHeight() * (512.0 / d.getWidth()) );
    	// Width is fixed at 512 and height keeps the aspect ratio, so a 1024x768 bitmap gives nh =
    	// 768 * 0.5 = 384. The scaled copy is only for display, and OCR reads the full bitmap.
    	Bitmap scaled = Bitmap.createScaledBitmap(d, 512, nh, true);
    	pict.setImageBitmap(scaled);
        
      //Fast from camera option
      	final Button fromcameraFast = (Button) findViewById(R.id.fromcameraFast);
      	fromcameraFast.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          	
      		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(fromcameraInput.this);
      		alertDialogBuilder.setTitle("OCR Image Scan");
      		
      		alertDialogBuilder.setMessage("Scans the text in the background. The completion time varies depending on the complexity of the image and the processing power of your phone. It's usually ~ 10-30 seconds. If you click away, don't worry as the scanning process will continue in the background.").setCancelable(false)
      			.setPositiveButton("Start",new DialogInterface.OnClickListener() {
      				public void onClick(DialogInterface dialog,int id) {
      					
      					// Speed 0 is the branch in launchRingDialog that runs the scan and opens
      					// the results.
      					launchRingDialog(0);
      					
      				}
      			})
      			.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
      					public void onClick(DialogInterface dialog,int id) {
      					dialog.cancel();
      					}
      			});
      	    	 
      	    	 // create alert dialog
      	    	android.app.AlertDialog alertDialog = alertDialogBuilder.create();
      	    	 
      	    	// show it
      	    	alertDialog.show();
          }
      	});
      	
	}
	
	/**
	 * Blocks until Tesseract finishes, which is why launchRingDialog calls it on its worker thread
	 * rather than the UI thread.
	 */
	private void startOCR(int speed) {
		
		Log.v("bob", "check 6");
		
		TessBaseAPI baseApi = new TessBaseAPI();
        baseApi.setDebug(true);
        // Expects eng training data under MainActivity.DATA_PATH, and init must come before
        // setImage and getUTF8Text.
        baseApi.init(MainActivity.DATA_PATH, "eng");
        
        if (fromWhere == 1) {
        	baseApi.setImage(fromcameraOutput.bitmap);
        } else {
        	baseApi.setImage(MainActivity.bitmap);
        }
        
        Log.v("bob", "check 7");
        
        String recognizedText = baseApi.getUTF8Text();
      
        Log.v("bob", "check 8");
 
        // Releases the engine once the text has been read out, so each scan builds a new
        // TessBaseAPI.
        baseApi.end();
        
        Log.v("bob", "check 9");
 
        Log.v("bob", "OCRED TEXT: " + recognizedText);
        
        wordCount = getWordCount(recognizedText, speed);
        
        Log.v("bob", "oh noes 1: " + wordCount[0] + ", " + wordCount[1]);
       
	}
	
	//Count words in OCR'd text.
	private int[] getWordCount(String s, int speed) {
		
    String trim = s.trim();
    // Both slots stay 0 for blank text, and words then keeps its placeholder.
    int[] results = new int[2];
    
    if (!trim.isEmpty()) {
    	
    	Log.v("bob", "dem bonz: " + trim.split("\\W+"));
    	
    	// Letter-only words come from a whitespace split, stripped to a-z and A-Z, lowercased,
    	// with empties dropped. For "it's a test, 42" this gives its, a, test (3), while the token
    	// split below gives it, s, a, test, 42 (5).
    	List<String> passage = inputValidator(trim.split("\\s+"));
    	// Non-word characters before the first word make no token.
    	int tokens = trim.replaceFirst("^\\W+(?=\\w)", "").split("\\W+").length;
        
        Log.v("bob", "dem bonz elitist: " + passage + "\nlength: " + passage.size());
        
        // Speed 1 averages the two counts with integer division, so 3 and 5 give 4. Any other
        // speed uses the token count and keeps the trimmed text for the output screen.
        if (speed == 1) {
    		results[0] = (passage.size() + tokens)/2;
    	} else {
    		results[0] = tokens;
    		words = trim;
    	}
        
        // The cast to double keeps the share from truncating to 0. With 3 letter words over 5
        // tokens, results[1] is (int) 60.0 = 60, and fromcameraOutput shows an extra view when
        // this is below 50.
        double letterWordShare = (double) passage.size() / tokens;
        Log.v("bob", "letterWordShare: " + letterWordShare + ", " + ((int) (100*letterWordShare)) + ", " + 100*letterWordShare);
        results[1] = (int) (100 * letterWordShare);
    
    }
    
    return results;
		
	}
	
	/**
	 * Rewrites the given array in place before copying it into a new list. removeAll drops every
	 * empty string, not just the first.
	 */
	static List<String> inputValidator(String[] line){
       
       for(int i=0;i<line.length;i++)
       {line[i]= line[i].replaceAll("[^a-zA-Z]", "").toLowerCase();}
       
       List<String> list = new ArrayList<String>(Arrays.asList(line));
       list.removeAll(Arrays.asList("",null));
       return list;
    }

	/**
	 * Shows a cancelable spinner. Work starts only for speed 0, and the worker thread dismisses
	 * the spinner when it ends.
	 */
	public void launchRingDialog(final int speed) { 
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "OCR Progress", "Scanning Image...", true);
		ringProgressDialog.setCancelable(true);
		
		// Ad type 128 is shown only for speed 1, and only if one has already loaded.
		if (speed == 1 && Appodeal.isLoaded(128)) {
		   	Appodeal.show(this, 128);
		}
		
		if (speed == 0) {
			new Thread(new Runnable() { 
				public void run() { 
					try { 
						showInterstitial();

						// Runs after the interstitial call and fills wordCount before the intent
						// below reads it.
						startOCR(speed);

						Intent intent = new Intent(fromcameraInput.this, fromcameraOutput.class);
						intent.putExtra("wordCount", wordCount);
						// fromcameraOutput reads these back as the wordCount int array and the
						// words string.
						intent.putExtra("words", words);
						startActivity(intent);
						
					} catch (Exception e) {
						Log.e("bob", "Couldn't scan the image: " + e.toString());
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(fromcameraInput.this, "Couldn't scan the image", Toast.LENGTH_LONG).show();
							}
						});
					}

					// Runs whether OCR finished or threw. After an exception no result screen is
					// started, and a message says so.
					ringProgressDialog.dismiss(); 
				} 
			}).start(); 
		}
	}
	
  /**
   * Shows the type 1 interstitial only if one has already loaded, and otherwise only logs.
   */
  private void showInterstitial() {
     if (Appodeal.isLoaded(1)) {
     	Appodeal.show(this, 1);
     }
     else {
   	Log.v("bob", "NOT LOADED MAAAAAN");
     }
 }

}
