// Stand-in for com.huawei.agconnect.crash.AGConnectCrash (Huawei AppGallery Connect crash service):
// keeps whether crash collection is on. Nothing is sent.
package com.huawei.agconnect.crash;

public class AGConnectCrash {
    private static final AGConnectCrash INSTANCE = new AGConnectCrash();
    private volatile boolean collectionEnabled = true;

    private AGConnectCrash() {
    }

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void enableCrashCollection(boolean enable) {
        collectionEnabled = enable;
    }

    public boolean isCrashCollectionEnabled() {
        return collectionEnabled;
    }
}
