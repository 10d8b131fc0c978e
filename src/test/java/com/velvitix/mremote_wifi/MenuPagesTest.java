/*
 * Tests the menu items for export, import and help. Export then import restores page 1 and saves
 * it, a missing export folder or unmounted storage each give a toast, and help shows its text.
 */
package com.velvitix.mremote_wifi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.velvitix.irlearn.IrRawData;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuPagesTest extends RemoteTestBase {

	@Test
	public void exportThenImportBringsThePageBackAndSavesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		byte[][] page = table(activity)[0];
		// Marks the first row and the page's last byte so the round trip covers both ends of the
		// file.
		System.arraycopy(new IrRawData().STB_VOL_UP, 0, page[0], 0, 95);
		page[59][299] = 7;
		byte[][] exported = new byte[60][];
		for (int j = 0; j < 60; j++)
			exported[j] = page[j].clone();
		shadowOf(activity).clickMenuItem(5);
		// 60 rows of 300 bytes.
		assertEquals(18000, new File(Environment.getExternalStorageDirectory(), "mRemote/Export/TV.remote").length());
		// Cleared before import so a restored page can only come from the file.
		Arrays.fill(page[0], (byte) 0);
		page[59][299] = 0;
		shadowOf(activity).clickMenuItem(4);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TV.remote", list.getListView().getAdapter().getItem(0));
		shadowOf(list).clickOnItem(0);
		idle();
		assertArrayEquals(exported, page);
		// A fresh Mremote reads the imported row, so import saved it.
		assertArrayEquals(exported[0], table(start())[0][0]);
	}

	@Test
	public void withNothingExportedImportSaysSoAndWithoutStorageExportSaysNoSdcard() throws Exception {
		// Storage state is left unset here, and export reports NoSdcard.
		start();
		shadowOf(activity).clickMenuItem(4);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.NoExported)));
		shadowOf(activity).clickMenuItem(5);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.NoSdcard)));
	}

	@Test
	public void helpShowsTheHelpText() {
		start();
		shadowOf(activity).clickMenuItem(6);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		HelpPage help = Robolectric.buildActivity(HelpPage.class, intent).setup().get();
		assertEquals(activity.getString(R.string.HelpText),
				((TextView) help.findViewById(R.id.HelpText)).getText().toString());
	}
}
