package com.drateto.variable.utility;

import android.content.Context;
import android.media.AudioManager;

/**
 * Phone-level helpers: screen density captured at start-up and the current stream volume.
 */
public class PhoneUtility {
	/** 螢幕密度 (set by init) */
	public static float density = 1f;

	public static void init(Context context) {
		// Call this before reading density; until then density stays 1.
		density = context.getResources().getDisplayMetrics().density;
	}

	/** Current volume index of the stream (0 when there is no audio service). */
	public static int getPhoneVolume(Context context, int streamType) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return 0;
		}
		// This is a volume index from 0 to the stream's maximum, not a percentage.
		return am.getStreamVolume(streamType);
	}
}
