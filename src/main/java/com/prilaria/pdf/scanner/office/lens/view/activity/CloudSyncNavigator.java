package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import h.a.a.a.a_2;
import h.a.a.b.b_2;
import h.a.a.b.c_2;

import com.prilaria.pdf.scanner.office.lens.injection.IndexHolder;

class CloudSyncNavigator extends a_2 {
    CloudSyncNavigator(CloudSyncActivity activity, FragmentManager fm, int containerId) {
        super(fm, containerId);
        this.syncActivity = activity;
    }

    /**
     * Only the two sign-in strings and IndexHolder items are handled here and return early. Any
     * other item goes to super.
     */
    @Override
    public void a(b_2 item) {
        if (item instanceof c_2) {
            c_2 actionItem = (c_2) item;

            if (actionItem.a().equals("google_sign_in")) {
                syncActivity.startGoogleLogin();
                return;
            } else if (actionItem.a().equals("dropbox_sign_in")) {
                syncActivity.startDropboxLogin();
                return;
            }
        } else if (item instanceof IndexHolder) {
            // getIndex is used as a string resource id, and getString throws if no such resource
            // exists.
            b(syncActivity.getString(((IndexHolder) item).getIndex()));
            return;
        }
        super.a(item);
    }

    @Override
    protected void b(String message) {
        // Messages appear as a short toast tied to the activity's context.
        Toast.makeText(syncActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Fragment a(String fragKey, Object data) {
        switch (fragKey) {
        }
        return null;
    }

    /**
     * This is set once in the constructor and used for logins, strings and toasts.
     */
    final CloudSyncActivity syncActivity;
}
