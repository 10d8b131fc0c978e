package com.qk;

import android.content.Context;

/**
 * Stand-in for a third-party SDK hook that the app calls at start: it does nothing.
 */
public class Tl {
	public static void a(Context context) {
	}
}
