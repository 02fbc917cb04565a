/*
 * Drives the barcode result screen with text that has passed through the scanner, using
 * BarcodeScannerActivityTest.scan to get the Intent the scanner starts. Mail, phone and SMS
 * payloads hide the open button, show send with a matching label and fire a sendto or dial Intent.
 * Plain text shows neither button; it is copied to the clipboard and shared through a chooser.
 * setUp rebuilds AppGraph and installs QrCamera before any activity is created.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.QrCamera;
import com.prilaria.pdf.scanner.office.lens.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarcodeResultActivityTest {

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // QrCamera must be in place before scanned() opens the scanner, since scan feeds it a
        // camera frame.
        QrCamera.install();
    }

    private static BarcodeResultActivity scanned(String text) throws Exception {
        // The Intent the scanner started is handed to the result screen, as the system would
        // deliver it.
        return Robolectric.buildActivity(BarcodeResultActivity.class, BarcodeScannerActivityTest.scan(text)).setup().get();
    }

    /** Send is shown with its label for an address, a number or an SMS, and starts the matching Intent. */
    private static Intent send(String text, int label) throws Exception {
        BarcodeResultActivity result = scanned(text);
        assertEquals(View.GONE, result.btnOpen.getVisibility());
        assertEquals(View.VISIBLE, result.btnSend.getVisibility());
        assertEquals(result.getString(label), result.textSend.getText().toString());
        AppGraph.click(result.btnSend);
        // Returns the Intent started by the send button, for the caller to check its action and
        // data.
        return shadowOf(result).getNextStartedActivity();
    }

    @Test
    public void mailPhoneAndSmsAreSent() throws Exception {
        Intent mail = send("mailto:a@example.org", R.string.qr_send_email);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@example.org", mail.getDataString());

        // A tel: payload goes to ACTION_DIAL with its data unchanged.
        Intent call = send("tel:+4912345", R.string.qr_call);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+4912345", call.getDataString());

        // An smsto:number:body payload is rewritten as sms:number?body=text: +4912345 and hello
        // become sms:+4912345?body=hello.
        Intent sms = send("smsto:+4912345:hello", R.string.qr_send_sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:+4912345?body=hello", sms.getDataString());
    }

    @Test
    public void plainTextIsCopiedAndShared() throws Exception {
        BarcodeResultActivity result = scanned("some text");
        assertEquals(View.GONE, result.btnOpen.getVisibility());
        assertEquals(View.GONE, result.btnSend.getVisibility());

        AppGraph.click(result.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also shows the qr_copied toast.
        assertEquals(result.getString(R.string.qr_copied), ShadowToast.getTextOfLatestToast());

        AppGraph.click(result.findViewById(R.id.btn_share));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        // Share wraps an ACTION_SEND in a chooser; the inner Intent is read from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("some text", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
