package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not served): hears that a task succeeded. */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
