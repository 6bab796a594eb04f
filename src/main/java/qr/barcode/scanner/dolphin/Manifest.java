/*
 * Holds the full names of two permission groups, one for sharing and one for Wi-Fi, as string
 * constants.
 */
package qr.barcode.scanner.dolphin;

public final class Manifest {

	public static final class permission_group {

		public static final String SHARE_PERMISSIONS = "com.google.zxing.client.android.SHARE_PERMISSIONS";
		public static final String WIFI_PERMISSIONS = "com.google.zxing.client.android.WIFI_PERMISSIONS";

	}
}
