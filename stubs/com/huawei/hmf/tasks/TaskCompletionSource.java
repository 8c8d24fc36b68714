// Stand-in for com.huawei.hmf.tasks.TaskCompletionSource (Huawei HMF tasks): makes a Task and
// completes it with a result or an exception; the task's listeners then run on the main looper.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    private final class TaskImpl extends Task<TResult> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<Runnable> waiting = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult result, Exception exception) {
            if (complete) throw new IllegalStateException("Task is already complete");
            this.complete = true;
            this.result = result;
            this.exception = exception;
            for (Runnable runnable : waiting) mainHandler.post(runnable);
            waiting.clear();
        }

        private synchronized void whenComplete(Runnable runnable) {
            if (complete) mainHandler.post(runnable);
            else waiting.add(runnable);
        }

        private synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
            whenComplete(() -> {
                if (isSuccessful()) listener.onSuccess(result);
            });
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            whenComplete(() -> {
                if (exception != null) listener.onFailure(exception);
            });
            return this;
        }
    }
}
