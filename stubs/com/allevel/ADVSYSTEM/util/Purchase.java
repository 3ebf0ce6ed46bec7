// Stand-in for an in-app billing purchase. The billing stand-in never hands
// one out; it exists for the purchase listener's signature.
package com.allevel.ADVSYSTEM.util;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
