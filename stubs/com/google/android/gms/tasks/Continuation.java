package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not served): what to do with a finished task. */
public interface Continuation<TResult, TContinuationResult> {

    TContinuationResult then(Task<TResult> task) throws Exception;
}
