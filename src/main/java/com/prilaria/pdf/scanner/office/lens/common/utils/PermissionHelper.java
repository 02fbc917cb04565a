/*
 * Runs an action behind runtime permissions. runWithPermissions runs it at once when all the
 * permissions are granted. Otherwise it adds a view-less RequestFragment that asks for them and
 * runs the action only if every one was granted. The fragment holds the action and the permissions
 * in fields that are set before it is added.
 */
package com.prilaria.pdf.scanner.office.lens.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUIRED_PERMISSIONS = PERMISSIONS;

    /** Runs the action now when every permission is granted; else asks for them and runs it once granted. */
    public static void runWithPermissions(FragmentActivity activity, Runnable action, String[] permissions) {
        if (allGranted(activity, permissions)) {
            action.run();
            return;
        }
        RequestFragment request = new RequestFragment();
        request.action = action;
        request.permissions = permissions;
        // commitNow adds the fragment at once, so its onCreate runs and sends the request.
        activity.getSupportFragmentManager().beginTransaction().add(request, "permission_request").commitNow();
    }

    private static boolean allGranted(FragmentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions and hands the answer back, as the activity does not. */
    public static class RequestFragment extends Fragment {
        Runnable action;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so the fragment and its action survive a configuration change while the
            // dialog is open, and onCreate is not called again for it.
            setRetainInstance(true);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // Removed first so it does not linger; a denial just drops the action without any
            // callback.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (allGranted(getActivity(), permissions)) {
                action.run();
            }
        }
    }
}
