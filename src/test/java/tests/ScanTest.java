/*
 * Runs the scanning paths end to end with native graphics: camera preview frames fed to the
 * capture screen, picture files given to the picture decoder, and the three buttons on the scan
 * tab. Frames and pictures carry QR codes made by Codes. A found code must open the detail screen,
 * finish the scanner and add a history row, and assertShownAndSaved checks all three. Outcomes are
 * polled with Codes.waitFor rather than read straight after the call that causes them.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.client.added.DecodeSelectedPicActivity;
import com.google.zxing.client.added.ManualKeyInActivity;
import com.google.zxing.client.added.ScanActivity;
import com.google.zxing.client.added.generator.HistoryDetailActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import qr.barcode.scanner.dolphin.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	/**
	 * The preview size used for every frame. The frame and the camera code must both use it.
	 */
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;

	/**
	 * An NV21 preview frame: the luminance plane, then neutral colour.
	 */
	private static byte[] frame(BitMatrix code) {
		// NV21 is a full-size luminance plane of WIDTH*HEIGHT bytes followed by chroma at half
		// that size, so 640x480 needs 460800 bytes. The whole buffer is filled first so the chroma
		// part keeps the fill value.
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// Each luminance byte is 0 for a set module and 255 otherwise. A null matrix gives
				// an all-white frame with no code.
				nv21[y * WIDTH + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	private static void assertShownAndSaved(Activity scanner, String text) throws Exception {
		Intent detail = Codes.waitFor(() -> shadowOf(scanner).getNextStartedActivity());
		assertEquals(HistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(scanner.isFinishing());
		// The newest history row must hold the text, QR_CODE and "0", the value the history tests
		// show with the scan icon.
		assertEquals(Arrays.asList(text, "QR_CODE", "0"), Arrays.asList(Codes.lastHistoryRow()));
		// Building the detail screen from that same intent checks that the intent alone carries
		// enough to show the text and the format.
		HistoryDetailActivity shown = Robolectric.buildActivity(HistoryDetailActivity.class, detail).setup().get();
		assertEquals(text, ((TextView) shown.findViewById(R.id.contents_text_view)).getText().toString());
		assertEquals("QR_CODE", ((TextView) shown.findViewById(R.id.format_text_view)).getText().toString());
	}

	@Test
	public void cameraFramesAreDecodedUntilACodeIsFound() throws Exception {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// The fake surface holder does not call its callbacks by itself. Each callback the
		// activity registered is therefore told the surface was created, after which the camera
		// must be previewing.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
		}
		// The activity's private camera field is read by reflection to reach its shadow.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		ShadowCamera shadowCamera = shadowOf(camera);
		assertTrue(shadowCamera.isPreviewing());

		// A blank frame comes first, and nothing may be started from it.
		shadowCamera.invokePreviewCallback(frame(null));
		// A real camera forgets a one-shot callback once it has delivered a frame.
		ReflectionHelpers.setField(shadowCamera, "previewCallback", null);
		// Waiting until a callback is set again shows the activity has finished with the blank
		// frame and asked for another.
		Codes.waitFor(() -> ReflectionHelpers.getField(shadowCamera, "previewCallback"));
		assertNull(shadowOf(capture).getNextStartedActivity());

		// The second frame carries a QR code drawn at the full preview size.
		shadowCamera.invokePreviewCallback(frame(Codes.qr("camera code", WIDTH, HEIGHT)));
		assertShownAndSaved(capture, "camera code");
		// After a code is found, the camera must also be released.
		assertTrue(shadowCamera.isReleased());
	}

	private static File picture(Bitmap bitmap) throws Exception {
		// Each call overwrites the same picture.png in the cache directory. PNG is lossless, so
		// the quality value 100 has no effect.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static DecodeSelectedPicActivity decode(File file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DecodeSelectedPicActivity.class);
		// The decoder receives the file path under the extra decode_selected_pic.
		intent.putExtra("decode_selected_pic", file.getPath());
		return Robolectric.buildActivity(DecodeSelectedPicActivity.class, intent).setup().get();
	}

	@Test
	public void aPictureWithACodeIsDecodedSavedAndShown() throws Exception {
		assertShownAndSaved(decode(picture(Codes.qrBitmap("picture code"))), "picture code");
	}

	@Test
	public void aPictureWithoutACodeIsToldAndCloses() throws Exception {
		// A 200x200 all-white bitmap holds no code, so the decoder must show a toast and finish
		// without writing history.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xFFFFFFFF);
		DecodeSelectedPicActivity activity = decode(picture(blank));
		Codes.waitFor(activity::isFinishing);
		assertEquals("No barcode found in this picture", ShadowToast.getTextOfLatestToast());
		assertNull(Codes.lastHistoryRow());
	}

	@Test
	public void scanTabButtonsStartTheThreeWays() throws Exception {
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// The camera and keyIn buttons each start their screen directly.
		scan.findViewById(R.id.camera).performClick();
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
		scan.findViewById(R.id.keyIn).performClick();
		assertEquals(ManualKeyInActivity.class.getName(),
				shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

		scan.findViewById(R.id.image).performClick();
		Intent pick = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/code.jpg")));
		Intent decode = shadowOf(scan).getNextStartedActivity();
		assertEquals(DecodeSelectedPicActivity.class.getName(), decode.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/code.jpg", decode.getStringExtra("decode_selected_pic"));
	}
}
