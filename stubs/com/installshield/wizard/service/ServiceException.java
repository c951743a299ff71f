/*
 * Stand-in for the installer runtime's ServiceException: a service could not do its work.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    private final int errorCode;

    public ServiceException(String message) {
        this(0, message);
    }

    public ServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
