package qr.barcode.scanner.dolphin;

public final class BuildConfig {
   public static final boolean DEBUG = true;
}
