package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not served): a call whose result comes later. */
public interface Task<TResult> {

    /** The result. */
    TResult b();

    /** A task that goes on from this one's result. */
    <TContinuationResult> Task<TContinuationResult> b(Continuation<TResult, Task<TContinuationResult>> continuation);

    Task<TResult> a(OnSuccessListener<? super TResult> listener);

    Task<TResult> a(OnFailureListener listener);
}
