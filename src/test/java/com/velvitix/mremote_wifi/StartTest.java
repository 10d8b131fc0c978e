/*
 * Starts Mremote and checks that irdata.txt exists and that page one is drawn. It then edits the
 * first and last bytes of the table, saves it, and checks that a second start reads back the
 * edited rows.
 */
package com.velvitix.mremote_wifi;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends RemoteTestBase {

	@Test
	public void startShowsPageOneKeysAndKeepsTheTableInIrdata() throws Exception {
		start();
		assertTrue(activity.getFileStreamPath("irdata.txt").exists());
		Thread.sleep(2500); // the keys fade in
		idle();
		Bitmap screen = draw();
		int[] power = cell(0), empty = cell(1);
		assertTrue(Color.red(screen.getPixel(power[0], power[1])) < 100);
		// An empty cell has a red value of exactly 0x90, while the power key is darker.
		assertEquals(0x90, Color.red(screen.getPixel(empty[0], empty[1])));

		byte[][][] saved = table(activity);
		// The two edits touch index [0][0][0] and index [3][59][299], the two ends of the table.
		saved[0][0][0] = 0x42;
		saved[3][59][299] = (byte) 0xC0;
		drawView().MremoteHandler.sendEmptyMessage(0x12); // StorageRemotes saves the table
		idle();
		Mremote second = start();
		assertArrayEquals(saved[0][0], table(second)[0][0]);
		assertArrayEquals(saved[3][59], table(second)[3][59]);
	}
}
