// Stand-in for com.huawei.hms.api.ConnectionResult (Huawei Mobile Services): the answers of
// HuaweiApiAvailability.
package com.huawei.hms.api;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
