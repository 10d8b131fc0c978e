/*
 * Allocated once and zero-filled; other classes read and overwrite its rows in place.
 */
package com.velvitix.mremote_wifi;

/**
 * The key table: 4 pages (TV, STB, DVD, custom) x 60 rows x 300 bytes. Key k of a page uses rows
 * 2k and 2k+1, each one IR frame ending with 0xFF 0xC0.
 */
public class ir_raw_data {
	public byte[][][] IrRawData = new byte[4][60][300];
}
