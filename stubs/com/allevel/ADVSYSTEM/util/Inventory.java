// Stand-in for the in-app billing inventory: the user owns nothing.
package com.allevel.ADVSYSTEM.util;

public class Inventory {

    public boolean hasPurchase(String sku) {
        return false;
    }
}
