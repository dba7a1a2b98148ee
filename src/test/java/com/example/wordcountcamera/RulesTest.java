/*
 * Checks the rules under the jobs one at a time, building single screens instead of walking the
 * whole app. ocrCount reaches the private getWordCount through reflection, and cameraResult builds
 * fromcameraOutput directly with a "wordCount" extra of {words, percent}. Only these small inputs
 * are used, so each expected number can be worked out by hand.
 */
package com.example.wordcountcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garbetec.wordcountcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The rules the jobs rest on: the OCR count and its percent, the cleaning of OCR words, and the
 * lines of the result screens.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static int[] ocrCount(String text) throws Exception {
		// getWordCount is private, so it is looked up by its (String, int) signature and made
		// accessible; the int is passed as 0.
		Method getWordCount = fromcameraInput.class.getDeclaredMethod("getWordCount", String.class, int.class);
		getWordCount.setAccessible(true);
		return (int[]) getWordCount.invoke(new fromcameraInput(), text, 0);
	}

	private static Activity cameraResult(int words, int percent) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), fromcameraOutput.class);
		intent.putExtra("wordCount", new int[] {words, percent});
		return Robolectric.buildActivity(fromcameraOutput.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void ocrCountsTokensAndTheShareOfLetterWords() throws Exception {
		// Three tokens; 66 is two of three as a whole percent, truncated from 66.7.
		assertArrayEquals(new int[] {3, 66}, ocrCount("Hello, w0rld 42"));
		// Whitespace alone gives no tokens, and the percent is then 0.
		assertArrayEquals(new int[] {0, 0}, ocrCount(" \n "));
	}

	@Test
	public void inputValidatorKeepsLowercaseLetterWords() {
		// Punctuation and digits are stripped and letters lowercased; "42" and the empty string
		// leave nothing and are dropped.
		assertEquals(Arrays.asList("dont", "wrld"), fromcameraInput.inputValidator(new String[] {"Don't,", "42", "w0rld", ""}));
	}

	@Test
	public void lowAccuracyLineShowsBelowHalf() {
		// The low-accuracy line shows at 49 percent and hides from 50.
		assertEquals(View.VISIBLE, cameraResult(10, 49).findViewById(R.id.fromcameraWordCount5).getVisibility());
		assertEquals(View.GONE, cameraResult(10, 50).findViewById(R.id.fromcameraWordCount5).getVisibility());
	}

	@Test
	public void oneWordTakesTheSingularLabel() {
		// Both result screens take the singular label for a count of exactly 1.
		assertEquals("final word", text(cameraResult(1, 100), R.id.fromcameraWordCount2));
		assertEquals("final words", text(cameraResult(2, 100), R.id.fromcameraWordCount2));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), fromtextOutput.class).putExtra("wordCount", 1);
		assertEquals("word in source", text(Robolectric.buildActivity(fromtextOutput.class, intent).setup().get(), R.id.fromtextWordCount2));
	}
}
