/*
 * Keeps a grid of icon resource ids for each page, and on construction decodes every non-zero id
 * into a bitmap at the same page and cell, so icons load once and are later read by page and cell
 * index. Cell i sits at row i / 4, column i % 4, so key_ok at index 21 is row 5, column 1.
 */
package com.velvitix.mremote_wifi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The key layout of each page: 32 cells, 4 per row, holding the drawable id of the key icon or 0
 * for an empty cell. Page 4 (custom, learn-only) uses page 1's layout. bnt and BntIco are indexed
 * by page number 1 to 4, as CurentPage is.
 */
public class DrawButton {

	public int[] page1 = new int[] {
			R.drawable.key_power, 0, 0, R.drawable.key_mute,
			R.drawable.key_0, R.drawable.key_1, R.drawable.key_2, R.drawable.key_3,
			R.drawable.key_4, R.drawable.key_5, R.drawable.key_6, R.drawable.key_7,
			R.drawable.key_8, R.drawable.key_9, R.drawable.key_menu, R.drawable.key_recall,
			0, R.drawable.key_up, 0, 0,
			R.drawable.key_left, R.drawable.key_ok, R.drawable.key_right, 0,
			0, R.drawable.key_down, 0, 0,
			0, 0, 0, 0 };

	public int[] page2 = new int[] {
			R.drawable.key_power, 0, 0, R.drawable.key_mute,
			R.drawable.key_0, R.drawable.key_1, R.drawable.key_2, R.drawable.key_3,
			R.drawable.key_4, R.drawable.key_5, R.drawable.key_6, R.drawable.key_7,
			R.drawable.key_8, R.drawable.key_9, R.drawable.key_menu, R.drawable.key_return,
			0, R.drawable.key_up, 0, R.drawable.key_ch_up,
			R.drawable.key_left, R.drawable.key_ok, R.drawable.key_right, R.drawable.key_vol_up,
			0, R.drawable.key_down, 0, R.drawable.key_back,
			0, 0, 0, 0 };

	public int[] page3 = new int[] {
			R.drawable.key_power, 0, 0, R.drawable.key_open,
			R.drawable.key_rew, R.drawable.key_ff, R.drawable.key_prev, R.drawable.key_next,
			R.drawable.key_play, R.drawable.key_pause, R.drawable.key_stop, R.drawable.key_back,
			R.drawable.key_setup, R.drawable.key_pause, R.drawable.key_pause, R.drawable.key_pause,
			0, R.drawable.key_up, 0, 0,
			R.drawable.key_left, R.drawable.key_ok, R.drawable.key_right, 0,
			0, R.drawable.key_down, 0, 0,
			0, 0, 0, 0 };

	/**
	 * This is the same array object as page1, not a copy, so a change to either grid shows in
	 * both; the constructor still decodes the two pages' bitmaps separately.
	 */
	public int[] page4 = page1;

	/**
	 * Slot 0 is null so the page number indexes directly; the constructor starts at 1 and never
	 * reads it.
	 */
	public int[][] bnt = new int[][] { null, page1, page2, page3, page4 };

	public Bitmap[][] BntIco = new Bitmap[5][32];

	public DrawButton(Context context) {
		for (int page = 1; page < bnt.length; page++) {
			for (int i = 0; i < bnt[page].length; i++) {
				// A 0 id is skipped, so empty cells and all of row 0 stay null.
				if (bnt[page][i] != 0)
					BntIco[page][i] = BitmapFactory.decodeResource(
							context.getResources(), bnt[page][i]);
			}
		}
	}
}
