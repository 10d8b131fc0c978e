/*
 * Works in two passes over the caller's bitmap: it first turns the bytes into durations and their
 * sum, then scales each duration to pixels and draws, returning the same bitmap it drew on.
 */
package com.velvitix.mremote_wifi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a received IR code as a wave on a mutable bitmap. Entries alternate high and low, starting
 * high: a byte in units of 16 us, or 0xFF and a 3-byte time in us, up to the 0xFF 0xC0 end mark.
 * The whole code is fitted to the bitmap's width and high entries are drawn as bars.
 */
public class ShowCurrentView {
	private byte[] din;
	private Bitmap mBitmap;

	public ShowCurrentView(byte[] din, Bitmap b) {
		this.din = din;
		mBitmap = b;
	}

	public Bitmap TransleteToBitmap() {
		int[] Times = new int[din.length];
		int Len = 0, Total = 0;
		for (int i = 0; (i < din.length - 1)
				&& !((din[i] == (byte) 0xFF) && (din[i + 1] == (byte) 0xC0)); Len++) {
			if (din[i] == (byte) 0xFF) {
				// Long form: the 3 bytes after 0xFF are one big-endian time, so FF 00 10 00 gives
				// 4096 us and the index moves on by 4.
				Times[Len] = ((din[i + 1] & 0xff) << 16) | ((din[i + 2] & 0xff) << 8)
						| (din[i + 3] & 0xff);
				i += 4;
			} else {
				// Short form: 0x40 is 64 units of 16 us, i.e. 1024 us.
				Times[Len] = (din[i] & 0xff) << 4;
				i++;
			}
			Total += Times[Len];
		}
		Canvas canvas = new Canvas(mBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(200, 3, 19));
		float x = 0;
		// Math.max keeps an empty code, with Total 0, from dividing by zero.
		float scale = (float) mBitmap.getWidth() / Math.max(Total, 1);
		int top = mBitmap.getHeight() / 5;
		int bottom = mBitmap.getHeight() * 4 / 5;
		for (int i = 0; i < Len; i++) {
			// Even entries are high; each bar is at least 1 px wide so very short pulses stay
			// visible.
			if (i % 2 == 0)
				canvas.drawRect(x, top, x + Math.max(Times[i] * scale, 1), bottom, paint);
			x += Times[i] * scale;
		}
		return mBitmap;
	}
}
