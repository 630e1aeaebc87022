package com.qualerel.crypto;

/**
 * Auto generate package R file in intermediates dir.
 *
 */
public final class R {
    /**
     * Constructor
     */
    private R() {

    }
}
