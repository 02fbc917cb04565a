/*
 * Has fewer methods than the abstract Task class of Play services.
 */
package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not served): a call whose result comes later. */
public interface Task<TResult> {

    /** The result. */
    TResult getResult();

    /** A task that goes on from this one's result. */
    <TContinuationResult> Task<TContinuationResult> continueWithTask(Continuation<TResult, Task<TContinuationResult>> continuation);

    Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    Task<TResult> addOnFailureListener(OnFailureListener listener);
}
