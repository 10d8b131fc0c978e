/*
 * start keeps every Mremote it builds so stopBox can, after each test, turn off their Wi-Fi, close
 * the box and end any learning still on. Touch helpers aim at key cells by recomputing the layout
 * from the view's drawn size. waitFor pumps the main looper while polling so work posted from
 * other threads runs, and reflection gives live access to an activity's key table.
 */
package com.velvitix.mremote_wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.IrBox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives Mremote as a user does: starts it, draws the remote, taps and swipes it, uses its menu
 * and dialogs, with the IR box stand-in on 127.0.0.1:8000.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTestBase {
	protected Mremote activity;
	protected IrBox box;
	private List<Mremote> started = new ArrayList<Mremote>();

	protected Mremote start() {
		activity = Robolectric.buildActivity(Mremote.class).setup().get();
		started.add(activity);
		return activity;
	}

	protected DrawView drawView() {
		return (DrawView) activity.findViewById(R.id.drawView);
	}

	/** Draws the remote as the screen does; taps need the size it was drawn at. */
	protected Bitmap draw() {
		DrawView v = drawView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The point inside a key cell, as DrawButtom lays the cells out. */
	protected int[] cell(int cell) {
		int w = drawView().getWidth(), h = drawView().getHeight();
		int xOffset = w / 30, xGap = (w - xOffset * 2) / 4, yGap = h / 8;
		int bar = Math.min(h * 5 / 100, 30);
		// For a 480 x 800 view: xOffset 16, xGap 112, yGap 100, bar 30; cell 5 (row 1, column 1)
		// gives x 16 + 11 + 112 + 33 = 172 and y 30 + 15 + 100 + 30 = 175.
		return new int[] { xOffset + xGap / 10 + (cell % 4) * xGap + xGap * 3 / 10,
				bar + bar / 2 + (cell / 4) * yGap + yGap * 3 / 10 };
	}

	protected void tap(int cell) {
		draw();
		int[] p = cell(cell);
		// Down and up at one point, then idle so the tap's posted work runs.
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		idle();
	}

	/** Drags the strip 200 px to the left from an empty row and waits for the next page. */
	protected void swipe() {
		// Pages wrap: 4 % 4 + 1 = 1, and 2 % 4 + 1 = 3.
		swipe(-40, drawView().CurentPage % 4 + 1);
	}

	/** Drags the strip in five steps of dx and waits until it settles on the page. */
	protected void swipe(int dx, int page) {
		int y = drawView().getHeight() - 5;
		touch(MotionEvent.ACTION_DOWN, 200, y);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, 200 + i * dx, y);
		touch(MotionEvent.ACTION_UP, 200 + 5 * dx, y);
		// Fails if the page does not change within 3 s.
		waitFor(() -> drawView().CurentPage == page, 3000);
	}

	protected void touch(int action, float x, float y) {
		drawView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		// Each round runs queued main-looper work, then sleeps 20 ms so background threads get
		// time; the test fails once ms has passed.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The box stand-in, its address typed into the address dialog, and Wi-Fi joined to mremote. */
	protected IrBox connectBox(byte[] answer) throws Exception {
		openBox(answer);
		joinMremote();
		return box;
	}

	protected void openBox(byte[] answer) throws Exception {
		box = new IrBox(answer);
		box.start();
		typeAddress("127.0.0.1").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected void joinMremote() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Reports a Wi-Fi connection whose SSID is mremote.
		shadowOf(info).setSSID("mremote");
		shadowOf(wifi()).setConnectionInfo(info);
	}

	/** Opens the address dialog (menu 7) and types into it. */
	protected AlertDialog typeAddress(String typed) {
		shadowOf(activity).clickMenuItem(7);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(typed);
		return dialog;
	}

	protected WifiManager wifi() {
		return (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
	}

	/** The frames the box received, in order, waiting until there are at least count. */
	protected List<byte[]> frames(int count) {
		waitFor(() -> box.Frames.size() >= count, 5000);
		// A copy, so frames arriving later don't change the returned list.
		return new ArrayList<byte[]>(box.Frames);
	}

	protected static byte[] frame(byte[] row) {
		// 200 bytes: a fixed 6-byte header, then the first 194 bytes of the row; the rest of the
		// row is dropped.
		byte[] f = new byte[200];
		System.arraycopy(new byte[] { (byte) 0xAA, 0x55, 0x72, 0x00, (byte) 0xC0, 38 }, 0, f, 0, 6);
		System.arraycopy(row, 0, f, 6, 194);
		return f;
	}

	/** Mremote's key table. */
	protected byte[][][] table(Mremote remote) throws Exception {
		Field f = Mremote.class.getDeclaredField("mIr_raw_data");
		f.setAccessible(true);
		// The live array, so writes here change the activity's table.
		return ((ir_raw_data) f.get(remote)).IrRawData;
	}

	/** The rows of a remote file in assets, each padded to 300 bytes. */
	protected byte[][] rows(String path) throws Exception {
		InputStream in = activity.getAssets().open(path);
		byte[] data = in.readAllBytes();
		List<byte[]> rows = new ArrayList<byte[]>();
		ByteArrayOutputStream row = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i++) {
			// A pair of 0xFF bytes ends a row and is skipped, while a lone 0xFF stays in the row.
			// For example, 5, 6, -1, -1, 7, -1, -1 gives rows 5 6 and 7, each padded or cut to
			// 300; bytes after the last pair are dropped.
			if (data[i] == -1 && i + 1 < data.length && data[i + 1] == -1) {
				rows.add(java.util.Arrays.copyOf(row.toByteArray(), 300));
				row.reset();
				i++;
			} else
				row.write(data[i]);
		}
		return rows.toArray(new byte[0][]);
	}

	@After
	public void stopBox() throws Exception {
		// Wi-Fi goes off before the box closes.
		for (Mremote remote : started)
			((WifiManager) remote.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		if (box != null) {
			box.close();
			Thread.sleep(600); // an answer still under way arrives in this test
			idle();
		}
		// Back ends learning still on, for every started screen.
		for (Mremote remote : started)
			if (((DrawView) remote.findViewById(R.id.drawView)).ShakeEN)
				remote.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
	}
}
