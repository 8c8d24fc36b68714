// Stand-in for com.huawei.hmf.tasks.Task (Huawei HMF tasks): the outcome of an asynchronous call.
// Listeners run on the main looper, once the task is complete.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
