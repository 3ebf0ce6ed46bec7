// Stand-in for the Android Market licensing library's Base64 error: thrown
// when a string is not valid Base64.
package com.android.vending.licensing.util;

public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
