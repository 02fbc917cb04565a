/*
 * Base activity that applies LanguageManager's context wrapper, shows at most one non-cancelable
 * progress dialog at a time, hides it on pause, and reports start and stop to ScanApplication's
 * activity tracker.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.language.LanguageManager;

public class ProgressBaseActivity extends AppCompatActivity {

    protected ProgressDialog progressDialog;

    /**
     * Does nothing while a dialog is showing, so a new message is ignored until hideProgress runs,
     * and nothing is created once the activity is finishing.
     */
    public void showProgress(String msg) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(ProgressBaseActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here runs before onCreate, so resources loaded later come through the language
        // manager's context.
        super.attachBaseContext(LanguageManager.getInstance().wrapContext(base));
    }

    /**
     * The dialog is dismissed, also while finishing, and the field cleared, so the next
     * showProgress builds a fresh dialog.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding on pause means a dialog shown earlier is gone after resume unless showProgress is
        // called again.
        hideProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The tracker is told after the framework's onStart completes and after the framework's
        // onStop in onStop below.
        ScanApplication.activityTracker.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        ScanApplication.activityTracker.onActivityStopped(this);
    }

}
