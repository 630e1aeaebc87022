package com.qualerel.net;

/**
 * The text of an answer, read in full.
 */
public class RealResponseBody {
    private final String mString;

    public RealResponseBody(String string) {
        mString = string;
    }

    public String string() {
        return mString;
    }
}
