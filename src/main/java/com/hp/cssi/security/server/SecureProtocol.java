package com.hp.cssi.security.server;

/**
 * The block format of the encrypted socket streams. Each block is a header tag with two fields, a
 * data tag with the size of the encrypted data, the data, and an end-of-block tag; every number is
 * 32 bits, most significant byte first.
 */
public interface SecureProtocol {

    public static final int HEADER_TAG = 1;
    public static final int DATA_TAG = 2;
    public static final int END_TAG = 3;

    public static final int VERSION = 1;

    /**
     * The most plain bytes in one block. Encrypted, with its initialization vector and padding, a
     * block stays under 128 bytes, which is what SecureInputStream reads.
     */
    public static final int MAX_PLAIN_BLOCK = 104;
}
