// Stand-in for the Android Market licensing library's Base64 helper: decodes
// standard Base64 (whitespace ignored) by handing on to java.util.Base64.
package com.android.vending.licensing.util;

public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        if (s == null) {
            throw new Base64DecoderException("nothing to decode");
        }
        try {
            return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
