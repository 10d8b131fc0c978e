/*
 * Tests learning through the IR box. IrBox records each frame it receives and replies with a set
 * answer, menu 3 starts learning, and each accepted reply fills the next key of the page and is
 * saved. Replies without an end mark, Cancel and silence are each checked.
 */
package com.velvitix.mremote_wifi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.velvitix.irlearn.IrRawData;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LearnRemoteTest extends RemoteTestBase {
	IrRawData samples = new IrRawData();

	private AlertDialog waitForDialog(int title, long ms) {
		String text = activity.getString(title);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getTitle()));
		}, ms);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Counts frames with 0x05 at index 4; a rising count shows learning asked the box again.
	 */
	private int learnCommands() {
		return (int) box.Frames.stream().filter(f -> f[4] == 0x05).count();
	}

	@Test
	public void learnedCodesGoIntoTheNextKeysAndIrdata() throws Exception {
		start();
		connectBox(samples.STV_PUP);
		shadowOf(activity).clickMenuItem(3);
		assertTrue(drawView().ShakeEN);
		AlertDialog wave = waitForDialog(R.string.LearnReceiveAkeyTitle, 5000);
		Bitmap shown = ((BitmapDrawable) ((ImageView) wave.findViewById(R.id.CurrentWav)).getDrawable()).getBitmap();
		// The first entry is high and drawn from x 0, so pixel 1 on the middle row is red.
		assertTrue(Color.red(shown.getPixel(1, shown.getHeight() / 2)) > 150); // the first high entry
		wave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		byte[] row = Arrays.copyOf(samples.STV_PUP, 300);
		// OK stores the code in both rows of key 0, power.
		assertArrayEquals(row, table(activity)[0][0]);
		assertArrayEquals(row, table(activity)[0][1]);
		assertTrue(drawView().LearnedTable[0]);
		// A new wave dialog shows learning went on to the next key and asked again.
		AlertDialog next = waitForDialog(R.string.LearnReceiveAkeyTitle, 5000);
		assertNotSame(wave, next);
		next.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertArrayEquals(row, table(activity)[0][3 * 2]); // Mute, the next key of page 1
		// Back is consumed and ends learning.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(drawView().ShakeEN);
		wifi().setWifiEnabled(false); // the new screen has the default box address
		assertArrayEquals(row, table(start())[0][3 * 2 + 1]);
	}

	@Test
	public void noiseAndAnswersWithoutEndMarkAreAskedAgain() throws Exception {
		start();
		// A 40-byte answer lacks the end mark, so no wave dialog appears and learning keeps
		// asking.
		connectBox(Arrays.copyOf(samples.STV_PUP, 40));
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(activity).clickMenuItem(3);
		waitFor(() -> learnCommands() >= 3, 5000);
		assertEquals(address, ShadowAlertDialog.getLatestAlertDialog()); // no wave dialog
		box.Answer = samples.STV_PUP;
		AlertDialog wave = waitForDialog(R.string.LearnReceiveAkeyTitle, 5000);
		int asked = learnCommands();
		// Cancel discards the wave: learning asks again and key 0 stays zero.
		wave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		waitFor(() -> learnCommands() > asked, 3000);
		assertArrayEquals(new byte[300], table(activity)[0][0]);
		swipe(); // a page switch ends learning
		waitFor(() -> !drawView().ShakeEN, 2000);
	}

	@Test
	public void noAnswerShowsTheTimeoutDialogWhoseEndStopsLearning() throws Exception {
		start();
		// With no answer set, the box never replies, so the timeout dialog must appear within 9 s.
		connectBox(null);
		shadowOf(activity).clickMenuItem(3);
		AlertDialog timeout = waitForDialog(R.string.LearnTimeOutTitle, 9000);
		// Its negative button ends learning.
		timeout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(drawView().ShakeEN);
	}
}
