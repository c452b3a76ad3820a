package com.mm.android.mobilecommon.exception;

/**
 * Failure of a business call. errorCode is the mapped error code that the handlers receive as
 * arg1 of a what = 2 message (BaseRxOnSubscribe); 1 stands for an unknown error, which is also
 * the code of an exception built from a cause. expandCode travels as arg2 and errorDescription
 * holds the text the server gave, if any.
 */
public class BusinessException extends Exception {
    private static final long serialVersionUID = 1L;

    public int errorCode = 1;
    public int expandCode;
    public String errorDescription;

    public BusinessException() {
        super();
    }

    public BusinessException(int errorCode) {
        super("errorCode:" + errorCode);
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super("errorCode:" + errorCode + " " + errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }
}
