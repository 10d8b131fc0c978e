/*
 * Copies one page of the key table, row after row, into one flat buffer and writes it as a single
 * file in the export folder; ExportRemotes does not call CheckDir, so the folder must exist first.
 */
package com.velvitix.mremote_wifi;

import android.os.Environment;

import com.velvitix.irlearn.FileOP;

import java.io.File;

/**
 * Writes one page of the key table to mRemote/Export on external storage, as 60 rows of 300 bytes
 * in row order, in a file named after the page.
 */
public class ExportRemote {
	final String[] PageName = { "TV", "STB", "DVD", "Custom" };
	File ExportDir = new File(Environment.getExternalStorageDirectory(), "mRemote/Export");

	public boolean IsExternStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public void CheckDir() {
		if (!ExportDir.exists())
			ExportDir.mkdirs();
	}

	public void ExportRemotes(byte[][][] IrRawData, int CurentPage) {
		byte[] Din = new byte[60 * 300];
		// CurentPage counts from 1, so page 1 is IrRawData[0]; row j starts at offset j * 300,
		// e.g. row 2 at 600.
		for (int j = 0; j < 60; j++)
			System.arraycopy(IrRawData[CurentPage - 1][j], 0, Din, j * 300, 300);
		FileOP mFileOP = new FileOP();
		mFileOP.WriteFileByte(Din, Din.length,
				new File(ExportDir, PageName[CurentPage - 1] + ".remote").getPath());
	}
}
