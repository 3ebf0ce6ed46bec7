// Stand-in for the in-app billing result: a store response code, where 0
// means OK and anything else is a failure.
package com.allevel.ADVSYSTEM.util;

public class IabResult {

    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isFailure() {
        return response != 0;
    }
}
