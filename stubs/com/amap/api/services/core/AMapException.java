// Stand-in for AMap's AMapException (not served here): the outcome of a search, error code 0 on success.
package com.amap.api.services.core;

public class AMapException extends Exception {

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
