// Stand-in for the Android Market licensing callback interface: the licence
// server answers a check by calling verifyLicense on this listener.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {

    void verifyLicense(int responseCode, String signedData, String signature)
            throws RemoteException;

    // Base class for listeners the app implements.
    public static abstract class Stub extends Binder implements ILicenseResultListener {
        public IBinder asBinder() {
            return this;
        }
    }
}
