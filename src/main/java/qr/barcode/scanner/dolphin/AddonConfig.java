/*
 * Registers one extension entry, naming the Addon class and the two extension type names it
 * implements, for getAllExtensionInfo to hand out.
 */
package qr.barcode.scanner.dolphin;

import com.mimeren.browser.extensions.ExtensionInfo;
import com.mimeren.browser.extensions.IBaseExtension;

import dolphin.qrshare.scanner.Addon;

final public class AddonConfig {

	private static final String APPLICATION_NAME = "DolphinHD";

    private static final ExtensionInfo[] sExtensionInfos = new ExtensionInfo[]{
            new ExtensionInfo(APPLICATION_NAME,
                    Addon.class.getName(),
                    new String[]{ "IAddonBarExtention", IBaseExtension.TYPE_NAME }, 0, Integer.MAX_VALUE),
    };

	private AddonConfig() {
	}

	/**
	 * Returns the shared array itself, so callers must not modify it.
	 */
	public static ExtensionInfo[] getAllExtensionInfo() {
		return sExtensionInfos;
	}

}
