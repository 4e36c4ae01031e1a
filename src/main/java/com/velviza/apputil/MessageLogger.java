package com.velviza.apputil;

/**
 * This class is the logging hook of the application.
 * Its methods currently do nothing, so the logs are disabled.
 */
public class MessageLogger {

    /**
     * Lazily created and unsynchronized; both methods are no-ops, so calls cost only argument
     * evaluation.
     */
    static MessageLogger logger = null;

    /**
     * Factory method for the Logger.
     *
     * @return
     */
    public static MessageLogger getLoggerInstance() {
        if (logger == null) {
            logger = new MessageLogger();
        }
        return logger;
    }

    /**
     * Receives a log message. Currently does nothing.
     * @param className
     * @param methodName
     * @param message
     */
    public void log(String className, String methodName, String message) {
    }

    public void logAPIDetails(String url, long startTime, long endTime, String requestType,
        String currentDateandTime, String length) {
    }
}
