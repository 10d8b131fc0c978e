package com.velvitix.mremote_wifi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the store's purchase screen, which is not rebuilt here: it only says that the
 * purchase is not available, so the app stays unpaid.
 */
public class Purchase extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.PurchaseUnavailable);
		setContentView(text);
	}
}
