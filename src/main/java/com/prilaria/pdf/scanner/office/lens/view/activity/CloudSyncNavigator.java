/*
 * A Cicerone navigator for the cloud sync screen. Forward commands with the two sign-in keys start
 * the activity's Google or Dropbox login, and ShowMessageCommand becomes a toast of its string.
 * Everything else goes to SupportFragmentNavigator, which places fragments in containerId using
 * createFragment. createFragment knows no screen keys and returns null for all of them.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import ru.terrakok.cicerone.android.SupportFragmentNavigator;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;

import com.prilaria.pdf.scanner.office.lens.injection.ShowMessageCommand;

class CloudSyncNavigator extends SupportFragmentNavigator {
    CloudSyncNavigator(CloudSyncActivity activity, FragmentManager fm, int containerId) {
        super(fm, containerId);
        // The activity is kept for the login calls, string lookup and toasts in the methods below.
        this.syncActivity = activity;
    }

    /**
     * Only the two sign-in strings and ShowMessageCommand items are handled here and return early. Any
     * other item goes to super.
     */
    @Override
    public void applyCommand(Command item) {
        if (item instanceof Forward) {
            Forward actionItem = (Forward) item;

            // equals is called on the key, so a Forward without a screen key throws here instead
            // of reaching super.
            if (actionItem.getScreenKey().equals("google_sign_in")) {
                syncActivity.startGoogleLogin();
                return;
            } else if (actionItem.getScreenKey().equals("dropbox_sign_in")) {
                syncActivity.startDropboxLogin();
                return;
            }
        } else if (item instanceof ShowMessageCommand) {
            // getMessageRes is used as a string resource id, and getString throws if no such resource
            // exists.
            showSystemMessage(syncActivity.getString(((ShowMessageCommand) item).getMessageRes()));
            return;
        }
        // Forward commands with other keys fall through here as well, to the fragment navigator.
        super.applyCommand(item);
    }

    @Override
    protected void showSystemMessage(String message) {
        // Messages appear as a short toast tied to the activity's context.
        Toast.makeText(syncActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Fragment createFragment(String fragKey, Object data) {
        // The switch has no cases, so every key, including those of Forward commands passed to
        // super, gets null.
        switch (fragKey) {
        }
        return null;
    }

    /**
     * This is set once in the constructor and used for logins, strings and toasts.
     */
    final CloudSyncActivity syncActivity;
}
