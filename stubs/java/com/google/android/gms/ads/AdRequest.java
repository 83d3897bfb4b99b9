/*
 * Stand-in for the ads SDK's ad request (Google Play services ads), which no registry here serves.
 * Nothing is sent anywhere.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final int GENDER_MALE = 1;
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static final class Builder {

		public Builder setGender(int gender) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
