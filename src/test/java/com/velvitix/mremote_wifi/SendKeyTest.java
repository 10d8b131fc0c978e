/*
 * Robolectric tests that start the Mremote activity, tap keys, drag between pages and use the
 * address dialog, then check what reaches the local IrBox server, the vibration pattern, the
 * encode-type rules of CheckEncodeIc and pixels of the drawn screen. Most tests first edit the
 * array from table(activity) and only then connect, so a tap sends the edited rows. The tests go
 * through box, the server that the RemoteTestBase helpers use.
 */
package com.velvitix.mremote_wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.widget.EditText;

import com.velvitix.irlearn.IrRawData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.IrBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendKeyTest extends RemoteTestBase {
	/**
	 * Holds the recorded IR rows STV_PUP, STV_PDown and STB_VOL_UP that the tests copy into the
	 * table or check.
	 */
	IrRawData samples = new IrRawData();

	@Test
	public void tappedKeySendsItsTwoRowsInTurnToTheBox() throws Exception {
		start();
		byte[][][] t = table(activity);
		// Only the first bytes of each row are replaced; the rest of the 300-byte row stays as it
		// was.
		System.arraycopy(samples.STV_PUP, 0, t[0][0], 0, samples.STV_PUP.length);
		System.arraycopy(samples.STV_PDown, 0, t[0][1], 0, samples.STV_PDown.length);
		connectBox(null);
		tap(0);
		List<byte[]> sent = frames(1);
		assertArrayEquals(frame(t[0][1]), sent.get(0));
		Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 10, 100 }, shadowOf(vibrator).getPattern());
		tap(1); // no key there
		Thread.sleep(300);
		tap(0);
		// The list holds exactly two frames, so the tap on the empty spot sent nothing. The second
		// frame is row 0, so one key sends row 1 and then row 0 on its next tap.
		sent = frames(2);
		assertEquals(2, sent.size());
		assertArrayEquals(frame(t[0][0]), sent.get(1));
	}

	@Test
	public void keysReachTheBoxOnlyOnceWifiIsJoinedToMremote() throws Exception {
		start();
		openBox(null);
		// This is the only tap in the test, so the frame that arrives after joining comes from a
		// tap made while the box could not be reached.
		tap(0);
		Thread.sleep(500);
		assertTrue(box.Frames.isEmpty());
		joinMremote();
		assertArrayEquals(frame(table(activity)[0][1]), frames(1).get(0));
	}

	@Test
	public void keysReachTheBoxAgainAfterItResetsTheConnection() throws Exception {
		start();
		connectBox(null);
		tap(0);
		frames(1);
		// Reset closes with linger 0 and waits for the accept thread to end, so the new IrBox can
		// bind port 8000 again at once.
		box.Reset();
		box = new IrBox(null);
		box.start();
		Thread.sleep(500); // the app connects again
		tap(0);
		frames(1);
	}

	private static long socketThreads() {
		// Counts live threads whose class is declared inside DrawView.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getEnclosingClass() == DrawView.class).count();
	}

	@Test
	public void aRecreatedScreenEndsTheOldSocketThreads() throws Exception {
		ActivityController<Mremote> screen = Robolectric.buildActivity(Mremote.class).setup();
		activity = screen.get();
		connectBox(null);
		tap(0);
		frames(1);
		// ActivityController is kept so that the same screen can be recreated. The test passes
		// once the count of DrawView threads is back to what it was before recreate, within 3000.
		Thread.sleep(300); // the receive thread is reading the socket by now
		long threads = socketThreads();
		wifi().setWifiEnabled(false); // the new screen has the default box address
		screen.recreate();
		waitFor(() -> socketThreads() == threads, 3000);
	}

	@Test
	public void rc5AndRc6RowsAreSentWithEncodeType36() throws Exception {
		start();
		byte[][][] t = table(activity);
		// Bytes 0 to 13 of row 13 alternate 45 and 90. Because the first tap sends the second row,
		// as in the first test, the frame carries 36 at index 5.
		for (int i = 0; i < 14; i++)
			t[0][13][i] = (byte) ((i % 2 == 0) ? 45 : 90);
		connectBox(null);
		tap(6); // key "2": rows 12, 13
		assertEquals(36, frames(1).get(0)[5]);
	}

	@Test
	public void encodeTypeRules() {
		// IsRC5 accepts fourteen bytes of 57 and also a last byte of 86, but not 58. IsRC6 accepts
		// 0x81 followed by ten bytes of 17, but refuses 0x80, and refuses 0x9F when byte 10 is 40.
		CheckEncodeIc ic = new CheckEncodeIc();
		byte[] rc5 = new byte[300];
		java.util.Arrays.fill(rc5, 0, 14, (byte) 57);
		assertTrue(ic.IsRC5(rc5));
		rc5[13] = 58;
		assertFalse(ic.IsRC5(rc5));
		rc5[13] = 86;
		assertTrue(ic.IsRC5(rc5));
		byte[] rc6 = new byte[300];
		java.util.Arrays.fill(rc6, 1, 11, (byte) 17);
		rc6[0] = (byte) 0x81;
		assertTrue(ic.IsRC6(rc6));
		rc6[0] = (byte) 0x80;
		assertFalse(ic.IsRC6(rc6));
		rc6[0] = (byte) 0x9F;
		rc6[10] = 40;
		assertFalse(ic.IsRC6(rc6));
		assertFalse(ic.IsRC5(samples.STB_VOL_UP) || ic.IsRC6(samples.STB_VOL_UP));
	}

	@Test
	public void addressDialogFiltersTypingAndOkSetsTheBoxAddress() throws Exception {
		start();
		// Each pair gives the text typed and the text the field keeps. For example, the 6 that
		// would make 256 and the letter a are left out, and a trailing dot stays.
		String[][] typed = { { "192.168.256.1", "192.168.25.1" }, { "1..2", "1" },
				{ "10.a0.0.1.5", "10.0.0.1" }, { "12.", "12." } };
		for (String[] t : typed) {
			AlertDialog dialog = typeAddress(t[0]);
			assertEquals(t[1], ((EditText) shadowOf(dialog).getView()).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
		}
		// Four cancelled dialogs leave the default address unchanged.
		assertEquals("192.168.11.254", drawView().ServerIp);
		typeAddress("127.0.0.1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("127.0.0.1", drawView().ServerIp);
	}

	@Test
	public void swipesMoveToTheNextOrPreviousPageAndWrap() throws Exception {
		start();
		for (int page = 2; page <= 4; page++) {
			swipe();
			assertEquals(page, drawView().CurentPage);
			Bitmap screen = draw();
			// the indicator bar highlights page 1 at the right end, page 4 at the left
			int w = screen.getWidth();
			// For page p the pixel is the middle of quarter 4 - p from the left, so page 2 gives
			// 3w/8. That quarter is dark, while the page-1 quarter at the right end stays light.
			assertTrue(Color.red(screen.getPixel((4 - page) * w / 4 + w / 8, 2)) < 100);
			assertTrue(Color.red(screen.getPixel(w - w / 8, 2)) > 150);
		}
		swipe();
		assertEquals(1, drawView().CurentPage);
		swipe(40, 4); // a drag to the right goes back, from page 1 to page 4
		swipe(40, 3);
	}
}
