/*
 * The constructor lists the export folder, sorts the names and shows them in a picker. A pick
 * reads that file, copies it row by row into the current page of the caller's table in place, and
 * posts a save message. An empty or missing folder gives only a toast.
 */
package com.velvitix.mremote_wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velvitix.irlearn.FileOP;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the files in mRemote/Export; the one picked is loaded into the current page of the key
 * table (60 rows of 300 bytes, as ExportRemote writes them), and StorageRemotes tells the handler
 * to save it.
 */
public class ImportRemote {
	final int StorageRemotes = 0x12;

	public ImportRemote(Context context, Display display, final int CurentPage, final Handler handler,
			final ir_raw_data Ir_raw_data) {
		// Same folder as export; building an ExportRemote here creates no directory.
		final File ExportDir = new ExportRemote().ExportDir;
		final String[] Files = ExportDir.list();
		if (Files == null || Files.length == 0) {
			Toast.makeText(context, R.string.NoExported, Toast.LENGTH_LONG).show();
			return;
		}
		Arrays.sort(Files);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.ImportCfg)
				.setItems(Files, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							byte[] FileData = new FileOP().readFileByte(new File(ExportDir, Files[which]).getPath());
							// A file under 18000 bytes makes a copy throw partway: rows copied so
							// far stay overwritten, the exception is only printed, and no save
							// message is sent.
							for (int j = 0; j < 60; j++)
								System.arraycopy(FileData, j * 300, Ir_raw_data.IrRawData[CurentPage - 1][j], 0, 300);
							handler.sendEmptyMessage(StorageRemotes);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
		dialog.getWindow().setLayout(display.getWidth() * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
