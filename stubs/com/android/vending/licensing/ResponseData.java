// Stand-in for the Android Market licensing response parser: splits the signed
// data "responseCode|nonce|packageName|versionCode|userId|timestamp[:extra]"
// into its fields.
package com.android.vending.licensing;

public class ResponseData {

    public int responseCode;
    public long nonce;
    public String packageName;
    public String versionCode;
    public String userId;

    // Throws IllegalArgumentException if the string is not in the format above.
    public static ResponseData parse(String responseData) {
        if (responseData == null) {
            throw new IllegalArgumentException("no response data");
        }
        String main = responseData;
        int colon = responseData.indexOf(':');
        if (colon != -1) {
            main = responseData.substring(0, colon);
        }
        String[] fields = main.split("\\|", -1);
        if (fields.length != 6) {
            throw new IllegalArgumentException("wrong number of fields: " + responseData);
        }
        ResponseData data = new ResponseData();
        try {
            data.responseCode = Integer.parseInt(fields[0]);
            data.nonce = Long.parseLong(fields[1]);
            Long.parseLong(fields[5]); // timestamp: checked, not kept
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number in: " + responseData, e);
        }
        data.packageName = fields[2];
        data.versionCode = fields[3];
        data.userId = fields[4];
        return data;
    }
}
