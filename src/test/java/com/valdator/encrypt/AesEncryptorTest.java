/*
 * Checks that AesEncryptor.getHmac returns a keyed digest of a message as a lower-case hex string
 * equal to a fixed expected value.
 */
package com.valdator.encrypt;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AesEncryptorTest {

    @Test
    public void hmacIsTheDigestInHex() {
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                AesEncryptor.getHmac("key", "The quick brown fox jumps over the lazy dog"));
    }
}
