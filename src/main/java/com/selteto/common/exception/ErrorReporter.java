/*
 * Turns a caught exception into a BambooLog and hands it to HttpClient.errorReport.
 */
package com.selteto.common.exception;

import android.util.Log;

import com.selteto.common.net.HttpClient;

public class ErrorReporter {

    /**
     * Sends the exception's stack trace as an error log; nobody waits for the answer.
     */
    public static void reportException(String module, String tag, Exception e) {
        // Log.getStackTraceString renders the trace, with its causes, as the log text.
        HttpClient.errorReport(new BambooLog(module, tag, BambooLog.ErrorType.ERROR, Log.getStackTraceString(e)), null);
    }
}
