/*
 * Checks the string helpers that sort an account into a phone number or an e-mail address, and
 * checks that password hashing agrees across flows.
 */
package com.calsalio.hetloginbizsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.basic.utils.MD5;

import org.junit.Test;

public class HetLoginSDKStringUtilsTest {

    @Test
    public void tellsPhoneNumbersFromEmails() {
        // Eleven digits with a leading 13 pass, while one digit short or a leading 12 fails.
        assertTrue(HetLoginSDKStringUtils.isPhoneNum("13800000000"));
        assertFalse(HetLoginSDKStringUtils.isPhoneNum("1380000000"));
        assertFalse(HetLoginSDKStringUtils.isPhoneNum("12800000000"));
        assertTrue(HetLoginSDKStringUtils.isEmail("ann.lee@example.com"));
        assertFalse(HetLoginSDKStringUtils.isEmail("ann@"));
        assertFalse(HetLoginSDKStringUtils.isEmail("13800000000"));
    }

    /** The hash registration sends is the one reset, change and bind send, and login hashes it again with the secret. */
    @Test
    public void hashesThePasswordAlikeInEveryFlow() {
        // Login does not send the stored hash as it is: for a stored hash h and a secret s it
        // sends MD5.encode(h + s).
        String registered = SecurityUtils.encrypt("abc12345");
        assertEquals(MD5.encrypt("abc12345"), registered);
        assertEquals(MD5.encode(registered + "secret"), MD5.encrypt4login("abc12345", "secret"));
    }
}
