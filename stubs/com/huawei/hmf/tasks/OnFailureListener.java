// Stand-in for com.huawei.hmf.tasks.OnFailureListener (Huawei HMF tasks): told the exception of a
// task that failed.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
