// Stand-in for com.huawei.agconnect.crash.AGConnectCrash (Huawei AppGallery Connect crash service):
// takes the crash collection switch; it keeps and sends nothing.
package com.huawei.agconnect.crash;

public class AGConnectCrash {
    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    private AGConnectCrash() {
    }

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void enableCrashCollection(boolean enable) {
    }
}
