/*
 * Immutable value: every field is final and set once by the constructor.
 */
package com.selteto.common.exception;

/**
 * One error log for HttpClient.errorReport.
 */
public class BambooLog {

    /**
     * ERROR is the only constant, and ErrorReporter always uses it.
     */
    public enum ErrorType {
        ERROR
    }

    private final String model;
    private final String tag;
    private final ErrorType errorType;
    /**
     * Free text; ErrorReporter puts a full stack trace here.
     */
    private final String logs;

    public BambooLog(String model, String tag, ErrorType errorType, String logs) {
        this.model = model;
        this.tag = tag;
        this.errorType = errorType;
        this.logs = logs;
    }

    public String getModel() {
        return model;
    }

    public String getTag() {
        return tag;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getLogs() {
        return logs;
    }
}
