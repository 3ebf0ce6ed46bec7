// Stand-in for the Android Market licensing service client interface: the app
// binds to the licence server and asks it to check this package's licence.
// This stand-in never reaches a server: every check is refused (NOT_LICENSED).
package com.android.vending.licensing;

import android.os.IBinder;
import android.os.RemoteException;

public interface ILicensingService {

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
            throws RemoteException;

    public static final class Stub {

        // Market licensing response code: the user holds no licence.
        private static final int NOT_LICENSED = 1;

        private Stub() {
        }

        // Whatever the binder (even null), the answer is a service that refuses.
        public static ILicensingService asInterface(IBinder binder) {
            return new RefusingService();
        }

        private static final class RefusingService implements ILicensingService {
            public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
                    throws RemoteException {
                if (listener != null) {
                    listener.verifyLicense(NOT_LICENSED, null, null);
                }
            }
        }
    }
}
