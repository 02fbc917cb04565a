package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not served): hears that a task failed. */
public interface OnFailureListener {

    void onFailure(Exception exception);
}
