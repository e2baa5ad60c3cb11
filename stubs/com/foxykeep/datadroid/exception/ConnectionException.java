/*
 * Stand-in for DataDroid (com.foxykeep.datadroid), which no registry serves: written from the
 * app's callers. The connection to the server failed; the HTTP status code, or -1 when no answer
 * came.
 */
package com.foxykeep.datadroid.exception;

public final class ConnectionException extends Exception {

    private final int statusCode;

    public ConnectionException(String message, Throwable cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
