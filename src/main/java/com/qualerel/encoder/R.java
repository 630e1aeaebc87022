package com.qualerel.encoder;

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

    public static final class string {

        private string() {

        }

        public static final int app_name = 0x7f0f001b;
    }
}
