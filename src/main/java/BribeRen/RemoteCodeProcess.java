/*
 * Packs stored remote-code files into a shorter form. Each pass reads a file, lays its first 18000
 * bytes out as 60 rows of 300, and copies each row only up to its FF C0 mark, adding FF FF after
 * the mark. The DVD and STB passes first turn adjacent FF FF pairs inside a row into FE FF.
 * Results go under /sdcard/Remotes/new with the input file name. Each file has its own try, so one
 * failing file is logged and the loop moves on. CheckRc5TV only reads and logs.
 */
package BribeRen;

import RemoteList.DVDCodeList;

import android.util.Log;

import com.velvitix.irlearn.FileOP;
import com.velvitix.mremote_wifi.CheckEncodeIc;

public class RemoteCodeProcess {
	/**
	 * Gates DBG; when false, the per-pair and per-file log lines are dropped.
	 */
	boolean DBGEN = true;
	final String tag = "RemoteCodeProcess";

	private void DBG(String Msg){
		if (DBGEN){
			Log.d(tag, Msg);
		}
	}
	
	public RemoteCodeProcess() {
	}

	private void ProcessAllDVD(){
		FileOP mFileOP = new FileOP();
		DVDCodeList mDVDCodeList = new DVDCodeList();

		for (int totaly = 0; totaly < mDVDCodeList.DvdCodeTable.length; totaly++) {		
			// Column 0 of each row is skipped; every later column names one file.
			for (int totalx = 1; totalx < mDVDCodeList.DvdCodeTable[totaly].length; totalx++) {
				try {
					// parseInt normalises the entry, so "007" gives 7.remote; a non-numeric entry
					// throws NumberFormatException and only that file is skipped.
					String DVDFileName = Integer.parseInt(mDVDCodeList.DvdCodeTable[totaly][totalx]) + ".remote";
					byte FileData[] = mFileOP.readFileByte("/sdcard/DVD/" + DVDFileName);

					int addr = 0;
					byte RawData[][] = new byte[60][300];
					// Only the first 18000 bytes are used and any trailing bytes are ignored; a
					// shorter file throws ArrayIndexOutOfBoundsException here and is skipped.
					for (int row = 0; row < 60; row++){
						for (int col = 0; col < 300; col++){
							RawData[row][col] =FileData[addr];
							addr++;
						}
					}

					byte[] ProcessedData = new byte[FileData.length];
					// Counts the valid output bytes; only this prefix is written.
					int ProcessedDataAddr = 0;
					for (int row = 0; row < 60; row++){
						// col stops at 298 so col+1 stays in the row. The left byte is rewritten
						// before the next step compares it, so a run of n FF becomes n-1 FE and
						// one FF (FF FF FF -> FE FE FF), and no two adjacent FF remain in a row.
						for (int col = 0; col < 299; col++){
							if ((RawData[row][col] == -1) && (RawData[row][col + 1] == -1)) { // check two -1-1 (0xFF)
								RawData[row][col] = -2;
								DBG(DVDFileName + "X =" + row + " Y=" + col);
							}
						}
					}

					//Copy each row until the FF C0 mark, then append FF FF
					for (int row = 0; row < 60; row++){
						for (int col = 0; col < 300; col++){
							// The byte is stored first and the last two output bytes are tested;
							// col > 0 keeps both in this row, since at col 0 the byte at addr-2 is
							// the previous row's last output byte.
							ProcessedData[ProcessedDataAddr++] = RawData[row][col];
							// In signed bytes, 0xFF is -1 and 0xC0 is -64. On a match within the
							// row, it keeps the mark, gets FF FF appended, and the rest of that row
							// is dropped. A row without the mark is copied whole.
							if ((col > 0) && 
								(ProcessedData[ProcessedDataAddr-2] == -1) &&
								(ProcessedData[ProcessedDataAddr-1] == -64)){
								ProcessedData[ProcessedDataAddr++] = -1; //Add 0xFF
								ProcessedData[ProcessedDataAddr++] = -1;
								break;
								
							}
						}
					}

					// The output keeps the input name in a separate directory.
					mFileOP.WriteFileByte(ProcessedData, ProcessedDataAddr, "/sdcard/Remotes/new/DVD/" + DVDFileName);

					DBG("ProcessRemotesData() " + DVDFileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void ProcessAllTV(){
		FileOP mFileOP = new FileOP();
		// Tries 0.remote through 439.remote in turn; a missing or short file is skipped by the
		// catch.
		for (int total = 0; total < 440; total++) {
			try {
				byte FileData[] = mFileOP.readFileByte("/sdcard/Remotes/TV/" + total + ".remote");

				int addr = 0;
				byte RawData[][] = new byte[60][300];
				for (int row = 0; row < 60; row++){
					for (int col = 0; col < 300; col++){
						RawData[row][col] =FileData[addr];
						addr++;
					}
				}

				byte[] ProcessedData = new byte[FileData.length];
				int ProcessedDataAddr = 0;

				// Unlike the DVD and STB passes, there is no FF FF rewrite first, so FF FF pairs
				// already in a row are copied unchanged.
				for (int row = 0; row < 60; row++){
					for (int col = 0; col < 300; col++){
						ProcessedData[ProcessedDataAddr++] = RawData[row][col];
						
						if ((col > 0) && 
							(ProcessedData[ProcessedDataAddr-2] == -1) &&
							(ProcessedData[ProcessedDataAddr-1] == -64)){
							ProcessedData[ProcessedDataAddr++] = -1; //Add 0xFF
							ProcessedData[ProcessedDataAddr++] = -1;
							break;
							
						}
						
					}
				}				

				mFileOP.WriteFileByte(ProcessedData, ProcessedDataAddr, "/sdcard/Remotes/new/TV/" + total + ".remote");

				DBG("ProcessRemotesData() " + total);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void ProcessAllStb(){
		FileOP mFileOP = new FileOP();
		// Reads files 0 to 205 from STB_MUTE_NEW and writes them under Remotes/new/STB.
		for (int total = 0; total < 206; total++) {
			try {
				byte FileData[] = mFileOP.readFileByte("/sdcard/STB_MUTE_NEW/" + total + ".remote");

				int addr = 0;
				byte RawData[][] = new byte[60][300];
				for (int row = 0; row < 60; row++){
					for (int col = 0; col < 300; col++){
						RawData[row][col] =FileData[addr];
						addr++;
					}
				}

				for (int row = 0; row < 60; row++){
					for (int col = 0; col < 299; col++){
						// Same rewrite as the DVD pass: FF FF FF becomes FE FE FF.
						if ((RawData[row][col] == -1) && (RawData[row][col + 1] == -1)) { // check two -1-1 (0xFF)
							RawData[row][col] = -2;
							DBG(total + ".remote  " + "X =" + row + " Y=" + col);
						}
					}
				}

				byte[] ProcessedData = new byte[FileData.length];
				int ProcessedDataAddr = 0;

				//Copy each row until the FF C0 mark, then append FF FF
				for (int row = 0; row < 60; row++){
					for (int col = 0; col < 300; col++){
						ProcessedData[ProcessedDataAddr++] = RawData[row][col];
						if ((col > 0) && 
							(ProcessedData[ProcessedDataAddr-2] == -1) &&
							(ProcessedData[ProcessedDataAddr-1] == -64)){
							ProcessedData[ProcessedDataAddr++] = -1; //Add 0xFF
							ProcessedData[ProcessedDataAddr++] = -1;
							break;
							
						}
					}
				}

				mFileOP.WriteFileByte(ProcessedData, ProcessedDataAddr, "/sdcard/Remotes/new/STB/" + total + ".remote");

				DBG("ProcessRemotesData() " + total);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void CheckRc5TV(){
		FileOP mFileOP = new FileOP();
		for (int total = 0; total < 440; total++) {
			try {
				byte FileData[] = mFileOP.readFileByte("/sdcard/Remotes/TV/" + total + ".remote");

				int addr = 0;
				byte RawData[][] = new byte[60][300];
				for (int row = 0; row < 60; row++){
					for (int col = 0; col < 300; col++){
						RawData[row][col] =FileData[addr];
						addr++;
					}
				}

				byte DinCheckRC5[] = new byte[300];
				// Only row 0, the first 300 bytes, is handed to the checks.
				System.arraycopy(RawData[0], 0, DinCheckRC5, 0, 300);
				CheckEncodeIc IcType = new CheckEncodeIc();
				// The two checks are independent, so a file can log both lines or neither; the
				// results are only logged.
				if (IcType.IsRC5(DinCheckRC5))DBG("RC-5 " + total + ".remote");
				if (IcType.IsRC6(DinCheckRC5))DBG("RC-6++++ " + total + ".remote");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Single-file variant: packs DVD/700.remote without the FF FF rewrite and writes
	 * Remotes/700_new.remote.
	 */
	private void Convert_MySTB(){
		FileOP op = new FileOP();
		// total never changes, so the closing log line always reports 0.
		int total = 0;

		try {
			byte FileData[] = op.readFileByte("/sdcard/DVD/700.remote");

			int addr = 0;
			byte RawData[][] = new byte[60][300];
			for (int row = 0; row < 60; row++){
				for (int col = 0; col < 300; col++){
					RawData[row][col] =FileData[addr];
					addr++;
				}
			}

			byte[] ProcessedData = new byte[FileData.length];
			int ProcessedDataAddr = 0;

			for (int row = 0; row < 60; row++){
				for (int col = 0; col < 300; col++){
					ProcessedData[ProcessedDataAddr++] = RawData[row][col];
					if ((col > 0) && 
						(ProcessedData[ProcessedDataAddr-2] == -1) &&
						(ProcessedData[ProcessedDataAddr-1] == -64)){
						ProcessedData[ProcessedDataAddr++] = -1; //Add 0xFF
						ProcessedData[ProcessedDataAddr++] = -1;
						break;					
					}
				}
			}

			op.WriteFileByte(ProcessedData, ProcessedDataAddr, "/sdcard/Remotes/700_new.remote");

			DBG("ProcessRemotesData() " + total);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
