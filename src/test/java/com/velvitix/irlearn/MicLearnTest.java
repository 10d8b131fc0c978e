package com.velvitix.irlearn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import com.velvitix.gd.R;
import com.velvitix.mremote_wifi.RemoteTestBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioTrack;

import stubs.MicDongle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MicLearnTest extends RemoteTestBase {
	IrRawData samples = new IrRawData();

	private byte[] captured(DrawActivity learn) {
		try {
			Field f = DrawActivity.class.getDeclaredField("RawData");
			f.setAccessible(true);
			return (byte[]) f.get(learn);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The dongle plays the code and the learn screen captures it. */
	private void hear(DrawActivity learn, byte[] code) {
		MicDongle.Play(code);
		waitFor(() -> Arrays.equals(code, captured(learn)), 8000);
	}

	@Test
	public void eachCapturedCodeIsDecodedAndTheLastAssignedToTheTappedKey() throws Exception {
		start();
		List<byte[]> played = new ArrayList<byte[]>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
		shadowOf(activity).clickMenuItem(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		DrawActivity learn = Robolectric.buildActivity(DrawActivity.class, started).setup().get();
		learn.findViewById(R.id.Learn).performClick();
		hear(learn, samples.STV_PDown);
		hear(learn, samples.STV_PUP);
		learn.findViewById(R.id.Learn).performClick();
		hear(learn, samples.TV_Signal_Source);
		learn.findViewById(R.id.Test).performClick();
		PCMGenerate pcm = new PCMGenerate();
		assertArrayEquals(pcm.DataToPCM(pcm.ConvertTime(samples.TV_Signal_Source)), played.get(0));
		learn.findViewById(R.id.Assign).performClick();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(learn).getResultIntent());
		assertTrue(drawView().IsLearning);
		tap(5);
		byte[] row = Arrays.copyOf(samples.TV_Signal_Source, 300);
		assertArrayEquals(row, table(activity)[0][10]);
		assertArrayEquals(row, table(activity)[0][11]);
		assertFalse(drawView().IsLearning);
		assertArrayEquals(row, table(start())[0][11]);
	}

	@Test
	public void testPlaysTheShownWaveAsPcmAndScalesRedraw() throws Exception {
		start();
		List<byte[]> played = new ArrayList<byte[]>();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
		DrawActivity learn = Robolectric.buildActivity(DrawActivity.class).setup().get();
		learn.findViewById(R.id.Test).performClick();
		PCMGenerate pcm = new PCMGenerate();
		assertArrayEquals(pcm.DataToPCM(pcm.ConvertTime(samples.STB_VOL_UP)), played.get(0));
		learn.findViewById(R.id.ScaleX2).performClick();
		assertEquals(2, ((irlearn_wav_view) learn.findViewById(R.id.drawView)).Scale);
		assertEquals(Color.RED, ((Button) learn.findViewById(R.id.ScaleX2)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((Button) learn.findViewById(R.id.ScaleX8)).getCurrentTextColor());
	}
}
