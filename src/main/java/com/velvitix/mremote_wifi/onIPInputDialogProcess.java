/*
 * Callback pair: confirm gets the entered address text, cancel gets nothing.
 */
package com.velvitix.mremote_wifi;

/**
 * What the IP input dialog's OK and Cancel call.
 */
interface onIPInputDialogProcess {
	 void onIPInputConfirm(String ip);
	 void onIPInputCancel();

}
