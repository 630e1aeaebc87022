package com.qualerel.netframe.exception;

import com.qualerel.net.exception.HttpException;

/**
 * An answer that cannot be read; keeps its text.
 */
public class ParseException extends HttpException {
    private final String mContent;

    public ParseException(int errorCode, String content, String message) {
        super(errorCode, message);
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
