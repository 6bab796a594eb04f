/*
 * Fixed key names for the phones and e-mails in the contact Bundle; EncodeActivity reads them in
 * array order into the MECARD text.
 */
package com.google.zxing.client.android;

/**
 * Keys of the contact Bundle that is handed to the ENCODE screen.
 */
public final class Contents {

	private Contents() {
	}

	public static final String[] PHONE_KEYS = {
			"phone", "secondary_phone", "tertiary_phone"
	};

	public static final String[] EMAIL_KEYS = {
			"email", "secondary_email", "tertiary_email"
	};
}
