// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services base): the
// outcome of a call made through a GoogleApiClient. The stand-in calls finish at once, so the
// result is there from the start; a callback set on it is called on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R extends Result> {
    public abstract R await();

    public abstract void setResultCallback(ResultCallback<? super R> callback);

    public abstract boolean isCanceled();

    public abstract void cancel();

    /** A pending result that already holds {@code result}. */
    public static <R extends Result> PendingResult<R> completed(final R result) {
        return new PendingResult<R>() {
            private boolean canceled;

            @Override
            public R await() {
                return result;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!canceled) callback.onResult(result);
                });
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public void cancel() {
                canceled = true;
            }
        };
    }
}
