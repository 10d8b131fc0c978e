package stubs;

import android.media.AudioRecord;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the microphone IR dongle: the dongle turns an IR code into a Manchester audio
 * signal that the phone records at 16 kHz. This shadow of AudioRecord serves that signal to the
 * app's reads once after Play(), then silence.
 */
@Implements(AudioRecord.class)
public class MicDongle {
	private static final int HALF = 5;		// samples per half-bit
	private static final int SILENCE = 400;	// samples before and after the code
	private static final short LEVEL = 0x688f;

	private static byte[] pcm = new byte[0];
	private static int pos;

	// a phone's minimum buffer, 640 samples per read (Robolectric's own gives 8000 bytes)
	@Implementation
	protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
		// This value is fixed for any rate, channel count and format, whereas the platform's
		// minimum depends on them.
		return 1280;
	}

	@Implementation
	protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
		synchronized (MicDongle.class) {
			int n = Math.max(0, Math.min(sizeInBytes, pcm.length - pos));
			System.arraycopy(pcm, pos, audioData, offsetInBytes, n);
			Arrays.fill(audioData, offsetInBytes + n, offsetInBytes + sizeInBytes, (byte) 0);
			pos += n;
		}
		if (isBlocking) {
			// real time, so the capture loop does not spin
			try {
				Thread.sleep(sizeInBytes / 2 * 1000L / 16000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Always reports the full size as read, even for non-blocking reads; the platform's read
		// can return fewer bytes or a negative error code.
		return sizeInBytes;
	}

	/** The next capture hears this IR code. */
	public static void Play(byte[] ir) {
		short[] s = Signal(ir);
		byte[] b = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			b[i * 2] = (byte) s[i];
			b[i * 2 + 1] = (byte) (s[i] >> 8);
		}
		synchronized (MicDongle.class) {
			pcm = b;
			pos = 0;
		}
	}

	/**
	 * The 16 kHz samples for an IR code. L is low (negative), H high. After silence: a preamble
	 * of 16 half-bits alternating from L, then L L H (the decoder's start, 0 0 1), then each byte
	 * LSB first with 1 = L H and 0 = H L, then three 0 bits so the code ends on L, not merged
	 * into the silence that follows.
	 */
	public static short[] Signal(byte[] ir) {
		StringBuilder h = new StringBuilder("LHLHLHLHLHLHLHLH" + "LLH");
		for (byte b : ir) {
			for (int i = 0; i < 8; i++) {
				h.append((b >> i & 1) == 1 ? "LH" : "HL");
			}
		}
		h.append("HLHLHL");
		short[] s = new short[SILENCE * 2 + h.length() * HALF];
		for (int i = 0; i < h.length() * HALF; i++) {
			s[SILENCE + i] = h.charAt(i / HALF) == 'L' ? -LEVEL : LEVEL;
		}
		return s;
	}
}
