/*
 * Tests the Load Remote dialog with the asset remote files: Set copies a file's rows into the
 * page's keys and saves them, Test sends one key to the box as a frame, and a code with no file
 * leaves the table zero.
 */
package com.velvitix.mremote_wifi;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadRemoteTest extends RemoteTestBase {

	/** Load Remote (menu 2): picks the list rows in turn, then presses Test or Set. */
	private void load(int button, int... picks) {
		shadowOf(activity).clickMenuItem(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.RemoteList);
		// Each pick is a row position, also passed as the row id.
		for (int pick : picks)
			list.performItemClick(null, pick, pick);
		dialog.findViewById(button).performClick();
		idle();
	}

	@Test
	public void setImportsTheRemoteFileIntoThePagesKeysAndSaves() throws Exception {
		start();
		byte[][][] t = table(activity);
		load(R.id.RemoteSet, 0); // TV code 0
		byte[][] tv = rows("TV/0.remote");
		assertArrayEquals(tv[0], t[0][0]); // Power
		assertArrayEquals(tv[1], t[0][1]);
		// File key and table key differ, e.g. file key 12 lands in key 15, so rows are placed by
		// key rather than copied in file order.
		assertArrayEquals(tv[12 * 2 + 1], t[0][15 * 2 + 1]); // RECAL
		swipe();
		// Row 0 opens the first maker, whose row 1 is its first code; row 0 of a code list goes
		// back.
		load(R.id.RemoteSet, 0, 1); // ShanXi, code 095
		byte[][] stb = rows("STB/95.remote");
		assertArrayEquals(stb[17 * 2], t[1][22 * 2]); // Right
		assertArrayEquals(stb[17 * 2 + 1], t[1][23 * 2 + 1]);
		assertArrayEquals(stb[20 * 2], t[1][27 * 2]); // Back
		swipe();
		load(R.id.RemoteSet, 0, 1); // TCL, code 000
		byte[][] dvd = rows("DVD/0.remote");
		assertArrayEquals(dvd[1 * 2], t[2][0]); // POWER
		assertArrayEquals(dvd[25 * 2 + 1], t[2][22 * 2 + 1]); // RIGHT
		assertTrue(ShadowToast.showedToast("DVD Set Success!!\r\nPath= DVD/0.remote"));
		assertArrayEquals(t[2][0], table(start())[2][0]);
	}

	@Test
	public void testSendsTheRemotesTestKeyThroughTheBox() throws Exception {
		start();
		connectBox(null);
		swipe();
		load(R.id.RemoteTest, 0, 1);
		// The test frame carries the first row of file key 17.
		assertArrayEquals(frame(rows("STB/95.remote")[17 * 2]), frames(1).get(0)); // Right
	}

	@Test
	public void aCodeWithoutARemoteFileLeavesTheTable() throws Exception {
		start();
		load(R.id.RemoteSet, 1); // no TV/1.remote
		for (byte[] row : table(activity)[0])
			assertArrayEquals(new byte[300], row);
	}
}
