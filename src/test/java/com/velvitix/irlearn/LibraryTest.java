/*
 * Robolectric tests of the shared library parts: key-name lookup, the STB and DVD code lists,
 * FileOP's sample, byte and asset I/O, and ConvertTime. They also test ManCodeDecode, which is fed
 * signals built by MicDongle.Signal and must decode them to the original bytes.
 */
package com.velvitix.irlearn;

import RemoteList.ButtonOrder;
import RemoteList.CN_StbCodesList;
import RemoteList.CN_StbManufacturersList;
import RemoteList.DVDCodeList;
import RemoteList.DVDManList;

import com.velvitix.gd.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MicDongle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void buttonOrderFindsKeysIgnoringCaseElse255() {
		ButtonOrder order = new ButtonOrder();
		assertEquals(0, order.GetKeyIndex(1, "power"));
		assertEquals(17, order.GetKeyIndex(1, "Right"));
		assertEquals(21, order.GetKeyIndex(2, "VOL+"));
		assertEquals(26, order.GetKeyIndex(2, "xxxxx"));
		assertEquals(25, order.GetKeyIndex(3, "RIGHT"));
		// 255 means the name has no key on that page; page 4 finds none.
		assertEquals(255, order.GetKeyIndex(1, "VOL+"));
		assertEquals(255, order.GetKeyIndex(2, "Return"));
		assertEquals(255, order.GetKeyIndex(3, "Return"));
		assertEquals(255, order.GetKeyIndex(4, "POWER"));
	}

	@Test
	public void codeListsGiveTheMakersLabelThenPrefixedCodesInTheMakersOrder() {
		CN_StbCodesList stb = new CN_StbCodesList();
		String[] stbMakers = new CN_StbManufacturersList().Cn_StbMenufactureList;
		assertEquals(stbMakers.length, stb.ChinaStbCodesList.length);
		for (int i = 0; i < stbMakers.length; i++) {
			// Both sides are trimmed, so labels that differ only in spaces still match; row 0 of
			// every code list is its maker's name.
			assertEquals(stbMakers[i].trim(), stb.GetStbCodeList(i).get(0).get("list_priority_value").toString().trim());
			assertEquals(stb.GetLenth(i), stb.GetStbCodeList(i).size());
		}
		// Codes keep their list prefix, which myDialog strips.
		assertEquals("2095", stb.GetStbCodeList(0).get(1).get("list_priority_value"));
		assertEquals(R.drawable.priority_important, stb.GetStbCodeList(0).get(1).get("list_priority_img"));
		DVDCodeList dvd = new DVDCodeList();
		String[] dvdMakers = new DVDManList().DVDManTable;
		assertEquals(dvdMakers.length, dvd.DvdCodeTable.length);
		for (int i = 0; i < dvdMakers.length; i++) {
			assertEquals(dvdMakers[i], dvd.GetDVDCodeList(i).get(0).get("list_priority_value"));
			assertEquals(dvd.GetLenth(i), dvd.GetDVDCodeList(i).size());
		}
		assertEquals("1000", dvd.GetDVDCodeList(0).get(1).get("list_priority_value"));
	}

	@Test
	public void fileOpWritesAndReadsSamplesBytesAndAssets() throws Exception {
		FileOP op = new FileOP();
		String path = File.createTempFile("irraw", ".raw").getPath();
		// Each int is kept as its low 16 bits, low byte first: 70000 is 0x11170, stored as 0x70
		// 0x11 and read back as 4464, while -204 keeps its sign.
		op.WriteFileInt(new int[] { 70000, -204, 5 }, path);
		assertArrayEquals(new byte[] { 0x70, 0x11, 0x34, (byte) 0xFF, 5, 0 }, op.readFileByte(path));
		// readFile gives one trailing 0 after the three samples.
		assertArrayEquals(new int[] { 4464, -204, 5, 0 }, op.readFile(path));
		// Only the first 2 bytes are written, and they replace the earlier 6-byte file.
		op.WriteFileByte(new byte[] { 1, 2, 3 }, 2, path);
		assertArrayEquals(new byte[] { 1, 2 }, op.readFileByte(path));
		FileOP assets = new FileOP(RuntimeEnvironment.getApplication());
		assertEquals(4957, assets.ReadAssets("TV/0.remote").length);
		assertNull(assets.ReadAssets("TV/1.remote"));
		// Without a Context, assets cannot be read and the result is null, as it is for a missing
		// asset.
		assertNull(op.ReadAssets("TV/0.remote"));
	}

	@Test
	public void convertTimeScalesTheShortAndBothLongForms() {
		// The short byte 0x40 becomes 69, each 24-bit long time after 0xFF is rewritten in place,
		// and the end mark -1, -64 is copied unchanged.
		byte[] in = { 0x40, -1, 0x00, 0x10, 0x00, -1, 0x01, 0x00, 0x00, -1, -64 };
		byte[] out = { 69, -1, 0x00, 0x11, 0x5C, -1, 0x01, 0x22, (byte) 0xB8, -1, -64 };
		assertArrayEquals(out, new PCMGenerate().ConvertTime(in));
	}

	/**
	 * Widens the 16-bit signal to the int samples FindStart takes.
	 */
	private static int[] samples(short[] signal) {
		int[] s = new int[signal.length];
		for (int i = 0; i < s.length; i++)
			s[i] = signal[i];
		return s;
	}

	@Test
	public void manchesterDecoderGivesTheSamplesBackAndNullWithoutEndMark() {
		IrRawData data = new IrRawData();
		for (byte[] code : new byte[][] { data.STB_VOL_UP, data.STB_VOL_Down, data.STV_PUP, data.STV_PDown, data.TV_Signal_Source }) {
			int[] decoded = new ManCodeDecode().FindStart(samples(MicDongle.Signal(code)));
			byte[] bytes = new byte[decoded.length];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) decoded[i];
			assertArrayEquals(code, bytes);
			// Dropping the last byte removes the end mark, so decoding gives null.
			assertNull(new ManCodeDecode().FindStart(samples(MicDongle.Signal(Arrays.copyOf(code, code.length - 1)))));
		}
		int[] noise = new int[1000]; // the sign flips at every sample
		for (int i = 0; i < noise.length; i++)
			noise[i] = (i % 2 == 0) ? 9000 : -9000;
		assertNull(new ManCodeDecode().FindStart(noise));
	}
}
