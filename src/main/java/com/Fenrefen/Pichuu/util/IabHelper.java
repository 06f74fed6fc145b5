package com.Fenrefen.Pichuu.util;

/**
 * Billing helper. IabResult takes from it the description of a response code.
 */
public class IabHelper {
    // Play Billing response codes 0 to 8
    static final String[] RESPONSE_DESC = {
        "0:OK",
        "1:User Canceled",
        "2:Service Unavailable",
        "3:Billing Unavailable",
        "4:Item unavailable",
        "5:Developer Error",
        "6:Error",
        "7:Item Already Owned",
        "8:Item not owned"
    };

    /**
     * Returns a human-readable description for the given response code.
     */
    public static String getResponseDesc(int response) {
        if (response < 0 || response >= RESPONSE_DESC.length)
            return response + ":Unknown";
        return RESPONSE_DESC[response];
    }
}
