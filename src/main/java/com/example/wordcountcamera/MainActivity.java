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
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.garbetec.wordcountcamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's start. It takes the first page's image, from camera or gallery, for fromcameraInput,
 * or opens fromtextInput for typed text.
 */
public class MainActivity extends ActionBarActivity {

	private ImageView fromcamera, fromtext;

	protected String _path;
	/**
	 * The first page. fromcameraInput picks this bitmap when its "Image" extra is not 1.
	 */
	static Bitmap bitmap;
	/**
	 * Words of the earlier pages, set by fromcameraOutput's Next page. A new count starts at 0.
	 */
	static int nextPage;

	public static final String lang = fromcameraOutput.lang;
	public static final String DATA_PATH = fromcameraOutput.DATA_PATH;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.parseColor("#d33b35"));
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#dbdbdb"));
		}

		nextPage = 0;

		// TessBaseAPI.init reads DATA_PATH/tessdata/eng.traineddata, so the asset is copied there once.
		File traineddata = new File(DATA_PATH + "tessdata/" + lang + ".traineddata");
		if (!traineddata.exists()) {
			traineddata.getParentFile().mkdirs();
			try {
				InputStream in = getAssets().open("tessdata/" + lang + ".traineddata");
				OutputStream out = new FileOutputStream(traineddata);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				Log.e("bob", "Couldn't copy " + lang + " traineddata: " + e.toString());
			}
		}

		fromcamera = (ImageView) findViewById(R.id.fromcamera);
		fromcamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createAlertDialog();
			}
		});

		fromtext = (ImageView) findViewById(R.id.fromtext);
		fromtext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, fromtextInput.class));
			}
		});
	}

	/**
	 * The file the camera writes its picture to, for the first page and the next ones.
	 */
	static String getPath() {
		return DATA_PATH + "ocr.jpg";
	}

	/**
	 * Item 0 starts the camera with request code 0. Item 1 opens the gallery with request code 2.
	 */
	public void createAlertDialog() {

		final String[] items = new String[] {"Camera", "Gallery / SD Card"};

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle( "Count words from" );
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) { //pick from

			if(item==0) { //camera

				File file = new File( getPath() );
				Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
				intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( file ) );
				startActivityForResult( intent, 0 );
				dialog.cancel();

			} else { //file

				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, 2);

			}

			}
		} );

		builder.create().show();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

		// Branches on the request code, which a recreated screen still gets.
		if (requestCode == 2) { //Gallery

			if (resultCode != RESULT_OK || data == null) {
				Log.v("bob", "User cancelled");
				return;
			}

			// The DATA column gives the picked image's file path.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
			cursor.moveToFirst();
			_path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();

			// Camera images are decoded at 1/4 scale below.
			bitmap = fromcameraOutput.decodeGallery(_path);
			// An item with no local file, or one that can't be decoded, gives no bitmap.
			if (bitmap == null) {
				Toast.makeText(this, "Couldn't open that image", Toast.LENGTH_LONG).show();
				return;
			}
			onPhotoTaken();

		} else if (resultCode == RESULT_OK) { //Camera

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			// The camera always writes to getPath(), even after a gallery pick changed _path.
			_path = getPath();
			bitmap = BitmapFactory.decodeFile(_path, options);
			onPhotoTaken();

		} else {
			Log.v("bob", "User cancelled");
		}
	}

	/**
	 * Rotates bitmap to match its EXIF orientation and makes a mutable ARGB_8888 copy, then opens
	 * fromcameraInput without the "Image" extra.
	 */
	protected void onPhotoTaken() {
		try {
			int exifOrientation = new ExifInterface(_path).getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			int rotate = 0;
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

			if (rotate != 0) {
				Matrix mtx = new Matrix();
				mtx.preRotate(rotate);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, false);
			}
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		} catch (IOException e) {
			Log.e("bob", "Couldn't correct orientation: " + e.toString());
		}

		startActivity(new Intent(this, fromcameraInput.class));
	}

}
