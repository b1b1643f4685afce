/*
 * Bound service that keeps one BleManager for the whole life of the service. Clients take the
 * service object from the binder that onBind returns and reach the manager through getBleManager.
 */
package com.solvefen.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by the update screen; owns the {@link BleManager} of the link to the device.
 */
public class BleService extends Service {

    private final IBinder binder = new LocalBinder();
    private final BleManager bleManager = new BleManager();

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public BleManager getBleManager() {
        return bleManager;
    }

    public void setServiceListener(BleServiceListener serviceListener) {
    }

    @Override
    public void onDestroy() {
        // The manager is closed before super.onDestroy(), so the link is released while the
        // service still exists.
        bleManager.close();
        super.onDestroy();
    }
}
