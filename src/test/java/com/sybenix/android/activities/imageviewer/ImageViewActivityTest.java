/*
 * Robolectric tests of ImageViewActivity, started with an image URL and an optional caption as
 * extras. Images are real 40×20 PNG temp files passed as file URIs, and startAndLoad waits for the
 * latest dialog to close before returning. The tests cover the up button, the caption, pinch-zoom
 * limits, and finishing on a cancelled dialog, an empty URL or a failed load.
 */
package com.sybenix.android.activities.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.sybenix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

	private ImageViewActivity start(String url, String desc) {
		Intent intent = new Intent().putExtra("IMAGE_VIEWER_URL", url).putExtra("IMAGE_VIEWER_DESC", desc);
		return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
	}

	private String image() throws Exception {
		File file = File.createTempFile("image", ".png");
		file.deleteOnExit();
		// Blank 40×20 RGB PNG, deleted when the JVM exits.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.toURI().toString();
	}

	private ImageViewActivity startAndLoad(String url) throws Exception {
		ImageViewActivity activity = start(url, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Up to 250 rounds of a real 20 ms sleep, which lets other threads work, and a 250 ms
		// looper idle, which delivers what they post.
		for (int i = 0; i < 250 && dialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertFalse(dialog.isShowing());
		return activity;
	}

	/**
	 * Sends two pointers span pixels apart around x = 160 and returns the matrix x scale,
	 * values[0], which is the fit scale times the current zoom.
	 */
	private float pinchTo(TouchImageView view, int action, float span) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		properties[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = 160 - span / 2;
		coords[1].x = 160 + span / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[0];
	}

	@Test
	public void showsImageUnderUpButton() throws Exception {
		ImageViewActivity activity = startAndLoad(image());
		assertFalse(activity.isFinishing());
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsCaption() throws Exception {
		ImageViewActivity activity = start(image(), "A caption");
		assertEquals("A caption", activity.findViewById(R.id.image_viewer).getContentDescription());
		assertEquals("A caption", ((TextView) activity.findViewById(R.id.image_desc)).getText().toString());
	}

	@Test
	public void pinchZoomStaysBetweenFittedSizeAndFourTimesIt() throws Exception {
		TouchImageView view = startAndLoad(image()).findViewById(R.id.image_viewer);
		// Pointer-down only starts the gesture, so this reads the fitted scale; above 1 means the
		// 40×20 image was enlarged.
		float fitted = pinchTo(view, MotionEvent.ACTION_POINTER_2_DOWN, 200);
		assertTrue(fitted > 1f);
		pinchTo(view, MotionEvent.ACTION_MOVE, 250);
		// From the 250 reference span, 500 is a factor of 2.
		assertEquals(2 * fitted, pinchTo(view, MotionEvent.ACTION_MOVE, 500), 0.01f);
		// 5000 asks for 20× but is capped at 4×.
		assertEquals(4 * fitted, pinchTo(view, MotionEvent.ACTION_MOVE, 5000), 0.01f);
		// 250 after 5000 asks for 0.2× but stops at 1, the fitted size.
		assertEquals(fitted, pinchTo(view, MotionEvent.ACTION_MOVE, 250), 0.01f);
	}

	@Test
	public void leavesOnCancelEmptyUrlAndFailedLoad() throws Exception {
		ImageViewActivity activity = start(image(), null);
		// Cancelling the dialog finishes the activity once the looper runs.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		// An empty URL finishes during setup.
		assertTrue(start("", null).isFinishing());

		// A missing file closes the dialog, finishes the activity and toasts a generic error.
		assertTrue(startAndLoad("file:///missing.png").isFinishing());
		assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
	}
}
