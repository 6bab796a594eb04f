package dolphin.qrshare.scanner.client;

import com.google.zxing.client.added.MainFunctionActivity;

/**
 * The add-on's screen inside the browser: the scanner's tabs.
 */
public class MainActivity extends MainFunctionActivity {
}
