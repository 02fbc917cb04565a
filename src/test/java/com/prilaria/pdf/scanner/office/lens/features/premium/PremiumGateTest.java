/*
 * Checks the free-document limit on the main screen. storeDocuments() saves a number of documents
 * through the repository, and open() builds the main screen and lets pending work run.
 * premiumDialog() asserts that the latest dialog is the premium prompt with the limit message.
 * Camera taps and images shared into the app are tried at four and five stored documents, with and
 * without the purchase flag, which tearDown clears again.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import static com.prilaria.pdf.scanner.office.lens.AppGraph.click;
import static com.prilaria.pdf.scanner.office.lens.AppGraph.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import billing.PurchaseStore;

import com.prilaria.pdf.scanner.office.lens.AppGraph;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;
import com.prilaria.pdf.scanner.office.lens.view.camera.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** The free limit: a new document past five stored ones asks for premium. */
@RunWith(RobolectricTestRunner.class)
public class PremiumGateTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppGraph.rebuild();
        // Frame callbacks wait for the clock here too, so the idle() calls in open() can finish.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        PurchaseStore.setPurchased(false);
    }

    private void storeDocuments(int count) {
        for (int i = 0; i < count; i++) {
            // Ids run from doc0 upwards on every call, so a second call reuses the first call's
            // ids; each document sits at the top level with an empty parent.
            Document document = new Document("doc" + i);
            document.name = "Scan " + i;
            document.parent = "";
            document.path = "scan" + i + ".jpg";
            DocumentRepository.getInstance().saveDocument(document);
        }
    }

    private MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets the work queued by the screen's setup finish, so each test taps on a settled
        // screen.
        idle();
        return main;
    }

    /** The premium dialog, checked to be showing and to tell why. */
    private AlertDialog premiumDialog() {
        // Throws ClassCastException if the latest dialog is not a support AlertDialog, and
        // NullPointerException if no dialog was shown at all.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.premium_limit_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void cameraAtFiveDocumentsShowsThePremiumDialogWhoseOkOpensThePremiumScreen() {
        storeDocuments(5);
        MainActivity main = open(null);
        click(main.findViewById(R.id.btn_camera));
        click(premiumDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BuyPremiumActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits of the request code are compared, so any bits set above them do not
        // affect the check.
        assertEquals(1012, started.requestCode & 0xffff);

        BuyPremiumActivity premium = Robolectric.buildActivity(BuyPremiumActivity.class, started.intent).setup().get();
        // Closing the premium screen finishes it with RESULT_CANCELED, the result the main
        // screen's request gets back.
        click(premium.findViewById(R.id.btn_close));
        assertTrue(premium.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(premium).getResultCode());
    }

    @Test
    public void cameraBelowTheLimitOrWithPremiumOpensTheCamera() {
        // The camera permission is granted up front so the camera tap can open the camera without
        // a permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        storeDocuments(4);
        MainActivity main = open(null);
        click(main.findViewById(R.id.btn_camera));
        // Four documents stay under the limit, so no dialog appears and the camera opens.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This call reuses ids doc0 to doc3 and adds doc4; with the purchase flag set, the camera
        // opens with no dialog.
        storeDocuments(5);
        PurchaseStore.setPurchased(true);
        click(main.findViewById(R.id.btn_camera));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShareIntoTheAppAtFiveDocumentsShowsThePremiumDialog() {
        storeDocuments(5);
        // The extras mark one image shared into the app; at five documents, opening the screen
        // with them shows the prompt without any tap.
        open(new Intent(app, MainActivity.class).putExtra("receive_image_type", 1).putParcelableArrayListExtra("image_list",
                new ArrayList<>(Collections.singletonList(Uri.parse("content://media/external/images/media/1")))));
        premiumDialog();
    }
}
