package com.example.wordcountcamera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbetec.wordcountcamera.R;

import java.io.File;
import java.io.IOException;

/**
 * Result screen for a scanned page. It also takes the next page's image, from camera or gallery,
 * and sends it back to fromcameraInput.
 */
public class fromcameraOutput extends ActionBarActivity {
	
	private ImageView fromcamera, fromtext;
	
    protected String _path;
    protected boolean _taken;
    /**
     * Static so fromcameraInput can read it directly. fromcameraInput picks this bitmap when its
     * "Image" extra is 1.
     */
    static Bitmap bitmap;
	
	protected static final String PHOTO_TAKEN = "photo_taken";
	
 
    /**
     * Tesseract language and the data path for its training files.
     */
    public static final String lang = "eng";
    /**
     * Computed once, when the class loads.
     */
    public static final String DATA_PATH = Environment.getExternalStorageDirectory().toString() + "/WordCountCamera/";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.fromcamera_output);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	getWindow().setNavigationBarColor(Color.parseColor("#d33b35"));
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#dbdbdb"));
        }
	    
	    //Load results from previous activity
    	final Intent intent = this.getIntent();
    	final Bundle extras = intent.getExtras();
        
        //Pass and Display word count.
        final int[] results = extras.getIntArray("wordCount");
        final String words = extras.getString("words");
        
        Log.v("bob", "oh noes 2: " + results[0] + ", " + results[1]);
           
	    TextView fromcameraWordCount3 = (TextView) findViewById(R.id.fromcameraWordCount3);
	    TextView fromcameraWordCount5 = (TextView) findViewById(R.id.fromcameraWordCount5);
	    
	    // results comes from fromcameraInput: [0] is the word count and [1] the percent of tokens
	    // that were letter-only words.
	    final int wordCount = results[0];
	    
	    // Below 50 percent, fromcameraWordCount5 is shown, and on API 21+ the status bar is
	    // recolored.
	    if (results[1] < 50) {
	    	fromcameraWordCount5.setVisibility(View.VISIBLE);
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            Window window = this.getWindow();
	            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            window.setStatusBarColor(Color.parseColor("#ED8D00"));
	        }
	    } else {
	    	fromcameraWordCount5.setVisibility(View.GONE);
	    }
	    
	    // nextPage holds the words from earlier pages, and this page is added for display, e.g.
	    // 120 + 80 shows "200 total words so far".
	    final int earlierPages = MainActivity.nextPage;
	    if (MainActivity.nextPage != 0) {
	    	fromcameraWordCount3.setVisibility(View.VISIBLE);
	    	int totalWordsSoFar = MainActivity.nextPage + wordCount;
	    	fromcameraWordCount3.setText(totalWordsSoFar + " total words so far");
	    }
	    
	    TextView fromcameraWordCount = (TextView) findViewById(R.id.fromcameraWordCount);
	    fromcameraWordCount.setText("" + wordCount);
	    
	    // Singular label when exactly one word was counted.
	    if (wordCount == 1) {
	    	TextView fromcameraWordCount2 = (TextView) findViewById(R.id.fromcameraWordCount2);
	    	fromcameraWordCount2.setText("final word");
	    }
	    
		//View details of text input
		final Button sourceText = (Button) findViewById(R.id.sourceText);
		sourceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
			    Intent intent = new Intent(fromcameraOutput.this, fromtextInput.class);
			    // Sends the OCR text to fromtextInput, where it can be edited and counted again.
			    intent.putExtra("words", words);
			    startActivity(intent);
			    
			}
		});
		
		final Button fromcameraDone = (Button) findViewById(R.id.fromcameraDone);
		fromcameraDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
			    Intent intent = new Intent(fromcameraOutput.this, MainActivity.class);
			    startActivity(intent);
			    
			}
	     });
		
		final Button fromcameraNextPage = (Button) findViewById(R.id.fromcameraNextPage);
		fromcameraNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Sets the running total to the earlier pages and this one before the next image is
				// chosen, so pressing again, or coming back to this page, doesn't add it twice.
				MainActivity.nextPage = earlierPages + wordCount;
			    
    		    createAlertDialog();
			    
			}
	    });
		
		// The camera writes its picture to this path, and onPhotoTaken reads EXIF from it.
		_path = MainActivity.getPath();
		
	}
	
    /**
     * Item 0 starts the camera with request code 0. Item 1 opens the gallery with request code 2
     * and sets fromFileBool.
     */
    public void createAlertDialog() {
    	
    	final String[] items = new String[] {"Camera", "Gallery / SD Card"};
	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle( "Count words from" );
	    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int item) { //pick from
	    	
	    	if(item==0) { //camera
	    	
	    		startCameraActivity();
	    		dialog.cancel();
	    	
	    	} else { //file
	    		
	    		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    		fromFileBool = true;
	    		startActivityForResult(i, 2);
	    		
	    	}
	    	
	    	
	    	}
	    } );
	    
	    final AlertDialog dialog = builder.create();
	    dialog.show();//show the popup menu
	    
        
    }
    
    /**
     * onActivityResult branches on this flag, not on requestCode. It is true only while a gallery
     * pick is pending.
     */
    public boolean fromFileBool = false;

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

    	Log.v("bob", "resultCode: " + resultCode);
    	
    	if (fromFileBool) { //Gallery

    	    // Any result but RESULT_OK, or no data, clears the flag and returns.
    	    if (resultCode != RESULT_OK || data == null) {
    	        fromFileBool = false;
    	        Log.v("bob", "User cancelled");
    	        return;
    	    }

            Uri selectedImage = data.getData();
    	    // Turns the content URI into a file path through the DATA column, because decodeFile
    	    // and ExifInterface both take a path.
    	    String[] filePathColumn = {MediaStore.Images.Media.DATA};
     
    	    Cursor cursor = getContentResolver().query(selectedImage,
    	            filePathColumn, null, null, null);
    	    cursor.moveToFirst();
     
    	    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    	    _path = cursor.getString(columnIndex);
    	    cursor.close();
           
    	    fromFileBool = false;
    	    // Camera images are decoded at 1/4 scale below.
    	    bitmap = decodeGallery(_path);
    	    // An item with no local file, or one that can't be decoded, gives no bitmap.
    	    if (bitmap == null) {
    	        Toast.makeText(this, "Couldn't open that image", Toast.LENGTH_LONG).show();
    	        return;
    	    }
 			onPhotoTaken();
 			
	    } else if (resultCode == RESULT_OK) { //Camera
             _taken = true;
             
             final BitmapFactory.Options options = new BitmapFactory.Options();

             //Decrease sample size. Reduces quality.
             options.inSampleSize = 4;
             
             // inSampleSize 4 divides each side by 4, e.g. 4000x3000 decodes to 1000x750, one
             // sixteenth of the pixels.
             bitmap = BitmapFactory.decodeFile(_path, options);
             fromFileBool = false;
            
             onPhotoTaken();
	    } else {
    		 Log.v("bob", "User cancelled");
	    }
    }
    
    /**
     * Decodes a gallery image at full size, or halved until the longer side is at most 2048 px, so
     * a large photo and its ARGB copy fit in memory. MainActivity's gallery pick uses it too.
     */
    static Bitmap decodeGallery(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
        return BitmapFactory.decodeFile(path, options);
    }
    
    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
     String[] proj = { MediaStore.Images.Media.DATA };
     Cursor cursor = managedQuery(contentUri, proj, null, null, null);
     if(cursor != null) {
         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
         cursor.moveToFirst();
         res = cursor.getString(column_index);
     }
     
     return res;
    } 
    
    /**
     * EXTRA_OUTPUT makes the camera save the full image at _path, and onActivityResult decodes it
     * from there. _path is set back to MainActivity.getPath() first, so a gallery pick's photo is
     * never written over.
     */
    protected void startCameraActivity() {
	    _path = MainActivity.getPath();
	    File file = new File( _path );
	    Uri outputFileUri = Uri.fromFile( file );

	    Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
	    intent.putExtra( MediaStore.EXTRA_OUTPUT, outputFileUri );

	    startActivityForResult( intent, 0 );
	}
    
    private Uri mImageCaptureUri;
    
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // _taken and fromFileBool are saved. bitmap is static and is not part of the bundle.
        outState.putBoolean( fromcameraOutput.PHOTO_TAKEN, _taken );
        outState.putBoolean( "fromFileBool", fromFileBool );
    }
    
 	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
	    // A gallery pick still pending is answered as one. _taken is true only until onPhotoTaken
	    // has handled the photo, so a handled page is not turned or scanned again.
	    fromFileBool = savedInstanceState.getBoolean( "fromFileBool" );
	    if( savedInstanceState.getBoolean( fromcameraOutput.PHOTO_TAKEN ) ) {
	        onPhotoTaken();
	    }
	}

	/**
	 * Rotates bitmap to match its EXIF orientation and makes a mutable ARGB_8888 copy, then opens
	 * fromcameraInput with Image = 1. If EXIF reading throws, the bitmap stays as decoded, but
	 * fromcameraInput is still started.
	 */
	protected void onPhotoTaken() {
        Log.v("bob", "path: " + _path);
        
        try {
            ExifInterface exif = new ExifInterface(_path);
            int exifOrientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Log.v("bob", "Orient: " + exifOrientation);
        	
            int rotate = 0;

            // Only the three plain rotations are handled. Mirrored or unknown orientations keep
            // rotate at 0.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            
            Log.v("bob", "Rotation: " + rotate);

            if (rotate != 0) {
            	Log.v("bob", "check 1");
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Log.v("bob", "check 2");

                // Setting pre rotate
                Matrix mtx = new Matrix();
                // createBitmap with this matrix swaps width and height for 90 and 270, e.g.
                // 1000x750 becomes 750x1000.
                mtx.preRotate(rotate);
                Log.v("bob", "check 3");

                // Rotating Bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
                
                }
            Log.v("bob", "check 4");
            // Convert to ARGB_8888
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        
        
        } catch (IOException e) {
        	Log.e("bob", "Couldn't correct orientation: " + e.toString());
        }
        
        Log.v("bob", "check 5");
 
        Intent outputImage = new Intent(this, fromcameraInput.class);
		outputImage.putExtra("Image",1);
		startActivity(outputImage);
		_taken = false;
	}
	

}
