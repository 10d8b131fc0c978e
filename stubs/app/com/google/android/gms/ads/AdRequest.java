package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request: carries nothing, since the stand-in AdView loads nothing.
 */
public class AdRequest {

	/**
	 * No options, unlike the SDK's builder.
	 */
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
