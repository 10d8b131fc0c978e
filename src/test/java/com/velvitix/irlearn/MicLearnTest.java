/*
 * End-to-end tests of the DrawActivity learn screen. MicDongle.Play feeds it audio, private state
 * is read by reflection to see what was captured, and a ShadowAudioTrack listener collects what
 * Test plays so it can be matched with PCMGenerate's output. They cover learning a code and
 * assigning it to a Mremote key, the scale buttons, dragging the wave view, and ending the capture
 * thread when the screen is left.
 */
package com.velvitix.irlearn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Button;

import com.velvitix.gd.R;
import com.velvitix.mremote_wifi.RemoteTestBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import stubs.MicDongle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MicLearnTest extends RemoteTestBase {
	IrRawData samples = new IrRawData();

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones; a
	 * missing field fails the test as a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private byte[] captured(DrawActivity learn) {
		return field(learn, "RawData");
	}

	/** The learn screen's capture thread. */
	private Thread capture(DrawActivity learn) {
		return field(field(learn, "ARFM"), "RecordThread");
	}

	/** How many pixels of a row through the wave's bars are drawn in the wave's red. */
	private int redPixels(irlearn_wav_view wave) {
		Bitmap b = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
		wave.draw(new Canvas(b));
		int red = 0;
		// Only row 50 is sampled, so the wave view must be taller than 50 px and its bars must
		// cross that row; a pixel counts when red is above 150 and green under 100.
		for (int x = 0; x < b.getWidth(); x++)
			if (Color.red(b.getPixel(x, 50)) > 150 && Color.green(b.getPixel(x, 50)) < 100)
				red++;
		return red;
	}

	/** The dongle plays the code and the learn screen captures it. */
	private void hear(DrawActivity learn, byte[] code) {
		MicDongle.Play(code);
		// Waits up to 8 s until the captured bytes equal the code exactly, else fails.
		waitFor(() -> Arrays.equals(code, captured(learn)), 8000);
	}

	@Test
	public void eachCapturedCodeIsDecodedAndTheLastAssignedToTheTappedKey() throws Exception {
		start();
		List<byte[]> played = new ArrayList<byte[]>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
		shadowOf(activity).clickMenuItem(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Built from the started intent so its result can be handed back to Mremote.
		DrawActivity learn = Robolectric.buildActivity(DrawActivity.class, started).setup().get();
		learn.findViewById(R.id.Learn).performClick();
		hear(learn, samples.STV_PDown);
		hear(learn, samples.STV_PUP);
		learn.findViewById(R.id.Learn).performClick();
		hear(learn, samples.TV_Signal_Source);
		// Two codes were heard after the first Learn and one after the second; the first sound
		// Test plays is the last code captured.
		learn.findViewById(R.id.Test).performClick();
		PCMGenerate pcm = new PCMGenerate();
		assertArrayEquals(pcm.DataToPCM(pcm.ConvertTime(samples.TV_Signal_Source)), played.get(0));
		learn.findViewById(R.id.Assign).performClick();
		// The result is delivered by hand, which puts Mremote in learning mode until a key is
		// tapped.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(learn).getResultIntent());
		assertTrue(drawView().IsLearning);
		// Cell 5 is key 5, whose two rows are 10 and 11; each holds the code padded with zeros to
		// 300 bytes.
		tap(5);
		byte[] row = Arrays.copyOf(samples.TV_Signal_Source, 300);
		assertArrayEquals(row, table(activity)[0][10]);
		assertArrayEquals(row, table(activity)[0][11]);
		assertFalse(drawView().IsLearning);
		// A fresh Mremote reads the saved table, so the assignment was stored.
		assertArrayEquals(row, table(start())[0][11]);
	}

	@Test
	public void testPlaysTheShownWaveAsPcmAndScalesRedraw() throws Exception {
		start();
		List<byte[]> played = new ArrayList<byte[]>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
		// With nothing captured, Test plays STB_VOL_UP, the screen's default wave.
		ActivityController<DrawActivity> screen = Robolectric.buildActivity(DrawActivity.class).setup();
		DrawActivity learn = screen.get();
		learn.findViewById(R.id.Test).performClick();
		PCMGenerate pcm = new PCMGenerate();
		assertArrayEquals(pcm.DataToPCM(pcm.ConvertTime(samples.STB_VOL_UP)), played.get(0));
		// ScaleX2 sets Scale to 2 and turns its button red, leaving the others black.
		learn.findViewById(R.id.ScaleX2).performClick();
		assertEquals(2, ((irlearn_wav_view) learn.findViewById(R.id.drawView)).Scale);
		assertEquals(Color.RED, ((Button) learn.findViewById(R.id.ScaleX2)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((Button) learn.findViewById(R.id.ScaleX8)).getCurrentTextColor());
		screen.destroy();
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void dragsStopWithTheWaveEndOnScreenAndAWaveShorterThanTheScreenDraws() {
		start();
		ActivityController<DrawActivity> screen = Robolectric.buildActivity(DrawActivity.class).setup();
		irlearn_wav_view wave = (irlearn_wav_view) screen.get().findViewById(R.id.drawView);
		// Forty moves of 40 px drag the wave far to the left; it must stop with its end still
		// drawn.
		wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 300, 0));
		for (int i = 1; i <= 40; i++) // each step of 40 px moves the wave 100 px on
			wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1000 - i * 40, 300, 0));
		assertTrue(redPixels(wave) > 0);
		hear(screen.get(), samples.STV_PDown); // 783 px at x8
		assertTrue(redPixels(wave) > 0);
		screen.destroy();
	}

	@Test
	public void leavingTheLearnScreenEndsItsCaptureEvenWithACodeStillToShow() throws Exception {
		start();
		ActivityController<DrawActivity> home = Robolectric.buildActivity(DrawActivity.class).setup();
		// Kept before the screen is destroyed so its end can be awaited.
		Thread left = capture(home.get());
		home.pause().stop().destroy(); // neither Assign nor Back
		waitFor(() -> !left.isAlive(), 2000);
		DrawActivity learn = Robolectric.buildActivity(DrawActivity.class).setup().get();
		Thread assigned = capture(learn);
		Handler ui = field(learn, "uiHandler");
		MicDongle.Play(samples.STV_PUP);
		// Waits up to 8 s for the UI handler to hold a message with what 1, so Assign runs while a
		// captured code is still queued.
		for (long end = System.currentTimeMillis() + 8000; !ui.hasMessages(1); Thread.sleep(20))
			assertTrue(System.currentTimeMillis() < end);
		learn.findViewById(R.id.Assign).performClick();
		idle(); // the code that came while Assign ran
		waitFor(() -> !assigned.isAlive(), 2000);
	}
}
