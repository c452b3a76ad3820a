/*
 * An unchecked exception type whose four constructors pass the message and cause straight to
 * RuntimeException.
 */
package com.mm.android.eventcollectionmodule.JJEvent.exception;

public class EventException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public EventException() {
        super();
    }

    public EventException(String message) {
        super(message);
    }

    public EventException(Throwable cause) {
        super(cause);
    }

    public EventException(String message, Throwable cause) {
        super(message, cause);
    }
}
