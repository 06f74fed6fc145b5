/*
 * Checks how IabResult chooses its message and its success from a response code.
 */
package com.Fenrefen.Pichuu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The billing result's message and success. */
public class IabResultTest {

    @Test
    public void blankMessageTakesTheCodesDescriptionAndOnlyZeroSucceeds() {
        // A null or blank message is replaced by IabHelper's description of the code, and only
        // code 0 succeeds.
        IabResult ok = new IabResult(0, null);
        assertTrue(ok.isSuccess());
        assertEquals(IabHelper.getResponseDesc(0), ok.getMessage());

        IabResult notOwned = new IabResult(8, "  ");
        assertTrue(notOwned.isFailure());
        assertEquals(IabHelper.getResponseDesc(8), notOwned.getMessage());
        assertFalse(IabHelper.getResponseDesc(8).equals(IabHelper.getResponseDesc(0)));
        // Codes outside 0 to 8 fail IabHelper's range check and become "<code>:Unknown", which
        // keeps the number.
        assertTrue(IabHelper.getResponseDesc(-1002).contains("-1002"));

        IabResult given = new IabResult(-1, "Store closed");
        assertFalse(given.isSuccess());
        assertEquals("Store closed", given.getMessage());
    }
}
