package com.drateto.function.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drateto.core.QuoteItem;
import com.drateto.variable.object.CommonInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import standin.TestSupport;

/** A price change of a voiced watch-list stock joins the clips of its text into one wave and plays it. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

	/** A 44-byte wave header (data length at 40) followed by the samples. */
	private static byte[] wave(byte... samples) {
		// Example: 3 samples give 47 bytes, a RIFF size of 39 (36 + 3) and a data length of 3. The
		// format is PCM, mono, 8000 Hz, 8000 bytes/s, 1-byte frames, 8 bits.
		ByteBuffer b = ByteBuffer.allocate(44 + samples.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples.length).put("WAVEfmt ".getBytes()).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes()).putInt(samples.length).put(samples);
		return b.array();
	}

	@Test
	public void joinsTheClipsOfTheSpokenTextIntoOneWave() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// clips for the first character of the name and for the closing mark of every text
		for (String[] clip : new String[][] { { "pu.wav", "1" }, { "end.wav", "2" } }) {
			FileOutputStream out = app.openFileOutput(clip[0], Context.MODE_PRIVATE);
			out.write(clip[1].equals("1") ? wave((byte) 1, (byte) 2, (byte) 3) : wave((byte) 7, (byte) 8));
			out.close();
		}
		// Replaces the shared map, so only these two characters have clips.
		CommonInfo.soundMap = new HashMap<Character, String>();
		CommonInfo.soundMap.put('浦', "pu.wav");
		CommonInfo.soundMap.put('\u03b5', "end.wav");

		QuoteItem pufa = new QuoteItem();
		pufa.id = "600000.sh";
		pufa.name = "浦发银行";
		pufa.lastPrice = "10.12";
		pufa.change = "+0.12";
		pufa.upDownFlag = "+";
		// Both flags are set. The player clears soundOn once it has played, which the wait below
		// relies on.
		pufa.hasSoundPlay = true;
		pufa.soundOn = true;
		ArrayList<QuoteItem> items = new ArrayList<QuoteItem>();
		items.add(pufa);

		SoundPlayer player = new SoundPlayer(app);
		player.setData(items);
		player.start();
		File joined = new File(app.getFilesDir(), "tmpWaveFile");
		try {
			// Stops the player in finally so its thread does not outlive the test, even on
			// timeout.
			TestSupport.waitFor("joined wave", () -> !pufa.soundOn && joined.length() > 0, 10000);
		} finally {
			player.stop();
		}

		// every clip but the last loses its final sample: 1,2 then 7,8 behind one header
		byte[] bytes = Files.readAllBytes(joined.toPath());
		ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		// 3 + 2 samples with one dropped leave 4 bytes, so the RIFF size is 40 and the data length
		// is 4.
		assertEquals(44 + 4, bytes.length);
		assertEquals(36 + 4, b.getInt(4));
		assertEquals(4, b.getInt(40));
		assertArrayEquals(new byte[] { 1, 2, 7, 8 }, java.util.Arrays.copyOfRange(bytes, 44, 48));
	}
}
