// Stand-in for the Hyphenate chat SDK's HyphenateException (served SDK needs native code and the IM server).
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "HyphenateException(" + errorCode + "): " + getMessage();
    }
}
