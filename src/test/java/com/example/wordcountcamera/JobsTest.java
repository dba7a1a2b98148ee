/*
 * Drives the app through its screens under Robolectric, one test a job, starting from
 * StartApp.launch. Each step clicks a view and hands the started intent to next, which builds the
 * screen it names with the same intent, so extras pass on as the app sends them. Pages are drawn
 * with Java AWT into JPEG files and reach the app either at MainActivity.getPath(), as the
 * camera's output, or through the Gallery provider. The tests share static state:
 * MainActivity.bitmap and nextPage, fromcameraOutput.bitmap, and Gallery.picked, which must be set
 * before the picture is picked.
 */
package com.example.wordcountcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbetec.wordcountcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * One test a job, through the app's screens as it joins them, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/** The phone's gallery: MediaStore's DATA column of any picked image is {@link #picked}. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set to null, the row's DATA value is null, which countsAPictureFromTheGallery expects to
		 * start no scan.
		 */
		static String picked;
		@Override public boolean onCreate() { return true; }
		/**
		 * The uri, selection and order are ignored; addRow needs one value per column, so this
		 * answers the one-column DATA query MainActivity makes.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] {picked});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Draws a printed page of one line, black on white, as a JPEG. A turned page lies a quarter
	 * turn left, with the EXIF orientation that turns it upright.
	 */
	private static void page(String path, String line, int size, boolean turned) throws Exception {
		// For size 160 and a 25-letter line this is 4000 by 480; a turned page swaps these, giving
		// a 480-wide, 4000-high image.
		int width = size * line.length(), height = size * 3;
		BufferedImage image = turned ? new BufferedImage(height, width, BufferedImage.TYPE_INT_RGB)
				: new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		if (turned) {
			// Rotating by -90 degrees and then translating by -width maps a page point (x, y) to
			// (y, width - x), so the line fits the swapped image and reads bottom to top.
			g.rotate(-Math.PI / 2);
			g.translate(-width, 0);
		}
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
		// The baseline sits two sizes down and half a size in, leaving a margin above and below
		// the letters.
		g.drawString(line, size / 2, size * 2);
		new File(path).getParentFile().mkdirs();
		ImageIO.write(image, "jpg", new File(path));
		// The tag is added to the written JPEG, whose own writer sets no orientation; onPhotoTaken
		// reads it and turns the bitmap upright.
		if (turned) {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
			exif.saveAttributes();
		}
	}

	/** Waits for the screen that the given one starts, and starts it. */
	private static Activity next(Activity from) throws Exception {
		ShadowActivity shadow = shadowOf(from);
		Intent intent = shadow.getNextStartedActivity();
		// Polls up to 600 times 100 ms, about a minute, idling the main looper each time so work
		// posted to it can run and start the next screen; a null intent after that fails at
		// getComponent.
		for (int i = 0; intent == null && i < 600; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			intent = shadow.getNextStartedActivity();
		}
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return next(screen);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Chooses "Count words from" item 0 (Camera) or 1 (Gallery), and answers the request. */
	private static Activity pick(Activity screen, int item, int result, Intent data) throws Exception {
		// The chooser's item starts a request, which is taken and answered with the given result,
		// so the screen's onActivityResult runs as it would on a phone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent request = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(request, result, data);
		return next(screen);
	}

	/** Presses the scan button and Start, and waits for the result screen. */
	private static Activity scan(Activity input) throws Exception {
		// The scan button opens a dialog, and its positive button, Start, begins the count.
		input.findViewById(R.id.fromcameraFast).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return next(input);
	}

	/** Photographs a page from the given screen, which offers "Count words from", and scans it. */
	private static Activity camera(Activity screen, int button, String line) throws Exception {
		// The page is written to the camera's output file before the click, because the request is
		// answered without a real camera; it is turned so the EXIF rotation is exercised.
		page(MainActivity.getPath(), line, 160, true);
		screen.findViewById(button).performClick();
		return scan(pick(screen, 0, Activity.RESULT_OK, null));
	}

	@Test
	public void launcherStartsTheMainScreen() throws Exception {
		Activity main = StartApp.launch();
		assertTrue(main instanceof MainActivity);
		assertTrue(main.findViewById(R.id.fromcamera).isShown());
		assertTrue(main.findViewById(R.id.fromtext).isShown());
	}

	@Test
	public void countsTypedText() throws Exception {
		Activity main = StartApp.launch();
		Activity input = click(main, R.id.fromtext);
		// The text input opened from the main screen starts empty and hides showMe, unlike the one
		// opened from a scan result.
		assertEquals("", text(input, R.id.fromtextEdit));
		assertEquals(View.GONE, input.findViewById(R.id.showMe).getVisibility());
		Activity empty = click(input, R.id.fromtextContinue);
		// An empty text counts as 0 words.
		assertEquals("0", text(empty, R.id.fromtextWordCount));

		((EditText) input.findViewById(R.id.fromtextEdit)).setText("Count these four words");
		Activity output = click(input, R.id.fromtextContinue);
		assertEquals("4", text(output, R.id.fromtextWordCount));
		assertEquals("words in source", text(output, R.id.fromtextWordCount2));
		((EditText) input.findViewById(R.id.fromtextEdit)).setText("\"Quoted, three words");
		assertEquals("3", text(click(input, R.id.fromtextContinue), R.id.fromtextWordCount));
		assertTrue(click(output, R.id.fromtextDone) instanceof MainActivity);

		input.findViewById(R.id.fromtextCancel).performClick();
		assertTrue(input.isFinishing());
	}

	@Test
	public void countsAPhotographedPage() throws Exception {
		Activity main = StartApp.launch();
		main.findViewById(R.id.fromcamera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A cancelled camera request must start no screen.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		String line = "The quick brown fox jumps";
		Activity output = camera(main, R.id.fromcamera, line);
		assertEquals("5", text(output, R.id.fromcameraWordCount));
		// Decoded at a quarter of each side, and turned upright.
		assertEquals(160 * line.length() / 4, MainActivity.bitmap.getWidth());
		// At a high enough accuracy the low-accuracy line stays hidden.
		assertEquals(View.GONE, output.findViewById(R.id.fromcameraWordCount5).getVisibility());
		assertTrue(click(output, R.id.fromcameraDone) instanceof MainActivity);
	}

	@Test
	public void countsAPictureFromTheGallery() throws Exception {
		// Gallery.picked must be set before the provider is registered and the image picked,
		// because query reads it.
		Gallery.picked = File.createTempFile("gallery", ".jpg").getPath();
		page(Gallery.picked, "Pictures from the gallery count", 48, false);
		Robolectric.setupContentProvider(Gallery.class, "media");
		Activity main = StartApp.launch();
		main.findViewById(R.id.fromcamera).performClick();
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		Activity output = scan(pick(main, 1, Activity.RESULT_OK, picked));
		assertEquals("5", text(output, R.id.fromcameraWordCount));

		// After a gallery pick, the camera still writes to getPath(), not over the picked photo.
		output.findViewById(R.id.fromcameraNextPage).performClick();
		// A second gallery pick changes _path in MainActivity before the camera is chosen below.
		pick(output, 1, Activity.RESULT_OK, picked);
		output.findViewById(R.id.fromcameraNextPage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri saved = shadowOf(output).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(MainActivity.getPath(), saved.getPath());

		// A picked item with no file path starts no scan.
		Gallery.picked = null;
		output.findViewById(R.id.fromcameraNextPage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(output).receiveResult(shadowOf(output).getNextStartedActivity(), Activity.RESULT_OK, picked);
		assertNull(shadowOf(output).getNextStartedActivity());
	}

	@Test
	public void countsSeveralPages() throws Exception {
		Activity first = camera(StartApp.launch(), R.id.fromcamera, "One page of words");
		// On the first page the running-total line is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.fromcameraWordCount3).getVisibility());
		first.findViewById(R.id.fromcameraNextPage).performClick();
		// Cancelling the chooser starts nothing, so the same button can be pressed again by
		// camera.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Activity second = camera(first, R.id.fromcameraNextPage, "And two more");
		assertEquals("3", text(second, R.id.fromcameraWordCount));
		// The total adds the first page's 4 words to the second page's 3.
		assertEquals("7 total words so far", text(second, R.id.fromcameraWordCount3));

		// Recreated, the screen that took the page neither turns it again nor scans it again.
		Bitmap page = fromcameraOutput.bitmap;
		// The first result screen is saved and rebuilt from its own intent and that state, as on a
		// configuration change.
		Bundle state = new Bundle();
		((fromcameraOutput) first).onSaveInstanceState(state);
		assertNull(shadowOf(Robolectric.buildActivity(fromcameraOutput.class, first.getIntent()).setup(state).get()).getNextStartedActivity());
		// The shared bitmap must be the same object, so the page was neither rotated nor copied
		// again.
		assertSame(page, fromcameraOutput.bitmap);

		StartApp.launch();
		// A fresh main screen resets the carried word count to 0.
		assertEquals(0, MainActivity.nextPage);
	}

	@Test
	public void recountsTheScannedTextAndOpensTips() throws Exception {
		Activity output = camera(StartApp.launch(), R.id.fromcamera, "Scanned words to edit");
		Activity input = click(output, R.id.sourceText);
		EditText edit = (EditText) input.findViewById(R.id.fromtextEdit);
		assertEquals("Scanned words to edit", edit.getText().toString().trim());
		// Opened from a scan result, the text input shows the scanned text and the showMe view.
		assertEquals(View.VISIBLE, input.findViewById(R.id.showMe).getVisibility());

		edit.append(" and more");
		// Appending two words to the four scanned ones gives 6.
		assertEquals("6", text(click(input, R.id.fromtextContinue), R.id.fromtextWordCount));
		assertTrue(click(input, R.id.tipsinc) instanceof tips);
	}
}
