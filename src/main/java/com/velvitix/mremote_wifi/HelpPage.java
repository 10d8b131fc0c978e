/*
 * An activity that only inflates the help layout; it keeps no state and reads nothing from its
 * intent.
 */
package com.velvitix.mremote_wifi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text: what each menu item and the key pages do.
 */
public class HelpPage extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_page);
	}
}
