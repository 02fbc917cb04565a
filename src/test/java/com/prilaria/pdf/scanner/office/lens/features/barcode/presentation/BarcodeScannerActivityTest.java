/*
 * Exercises the QR scanner screen with a camera supplied by QrCamera: openScanner builds the
 * screen and QrCamera.showFrame feeds it a frame holding a given text. A decoded frame is saved as
 * a QrResult, and the scanner finishes with RESULT_OK and starts the result screen, whose buttons
 * depend on the kind of text. A frame without a code starts nothing and saves nothing. Other tests
 * toggle the torch through camera parameters and open the history with request code 1025. scan is
 * shared with BarcodeResultActivityTest.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.QrCamera;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.QrResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerActivityTest {

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        QrCamera.install();
    }

    /** The scanner as the camera screen starts it (its btn_qr, request 1023). */
    static BarcodeScannerActivity openScanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarcodeScannerActivity.class);
        // setup() runs the lifecycle through resume, so the scanner is ready for frames.
        return Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup().get();
    }

    /** Shows the scanner a frame with the QR code of text and returns the screen it opened. */
    static Intent scan(String text) throws Exception {
        BarcodeScannerActivity scanner = openScanner();
        // With a code in the frame the scanner starts the result screen; with null text nothing is
        // started and this returns null.
        QrCamera.showFrame(scanner, text);
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void aWebAddressIsStoredShownAndOpened() throws Exception {
        BarcodeScannerActivity scanner = openScanner();
        QrCamera.showFrame(scanner, "https://example.org/a");

        // The store gains exactly one result, named by the decoded text.
        List<QrResult> stored = DocumentRepository.getInstance().getQrResults().blockingGet();
        assertEquals(1, stored.size());
        assertEquals("https://example.org/a", stored.get(0).getName());
        assertTrue(scanner.isFinishing());
        // The scanner reports RESULT_OK to its caller and finishes after starting the result
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        Intent next = shadowOf(scanner).getNextStartedActivity();
        BarcodeResultActivity result = Robolectric.buildActivity(BarcodeResultActivity.class, next).setup().get();
        assertEquals("https://example.org/a", result.textView.getText().toString());
        // An https address shows open and hides send; open then fires ACTION_VIEW on the same
        // address.
        assertEquals(View.VISIBLE, result.btnOpen.getVisibility());
        assertEquals(View.GONE, result.btnSend.getVisibility());
        AppGraph.click(result.btnOpen);
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
    }

    @Test
    public void aFrameWithoutCodeStoresNothing() throws Exception {
        // A null text means a frame with no code: nothing is started and the store stays empty.
        assertNull(scan(null));
        assertTrue(DocumentRepository.getInstance().getQrResults().blockingGet().isEmpty());
    }

    @Test
    public void flashTogglesTheTorchAndItsIcon() throws Exception {
        BarcodeScannerActivity scanner = openScanner();
        // start returns the camera the scanner uses, so its flash parameters can be set before the
        // toggle.
        Camera camera = QrCamera.start(scanner);
        Camera.Parameters parameters = camera.getParameters();
        // Flash starts off with torch among the supported modes, so the first click can switch to
        // torch.
        parameters.set("flash-mode", "off");
        parameters.set("flash-mode-values", "off,torch");
        camera.setParameters(parameters);

        AppGraph.click(scanner.btnFlash);
        assertEquals("torch", camera.getParameters().getFlashMode());
        // The icon follows the mode: icFlashOn while in torch, icFlashOff after the second click.
        assertSame(scanner.icFlashOn, scanner.btnFlash.getDrawable());
        AppGraph.click(scanner.btnFlash);
        assertEquals("off", camera.getParameters().getFlashMode());
        assertSame(scanner.icFlashOff, scanner.btnFlash.getDrawable());
    }

    @Test
    public void listOpensTheHistoryAndBackCloses() throws Exception {
        BarcodeScannerActivity scanner = openScanner();
        AppGraph.click(scanner.findViewById(R.id.btn_list));
        ShadowActivity.IntentForResult history = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(BarcodeHistoryActivity.class.getName(), history.intent.getComponent().getClassName());
        // The history is started for a result, with request code 1025.
        assertEquals(1025, history.requestCode);

        AppGraph.click(scanner.findViewById(R.id.btn_back));
        assertTrue(scanner.isFinishing());
    }
}
