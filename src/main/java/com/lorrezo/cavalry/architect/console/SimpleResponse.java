package com.lorrezo.cavalry.architect.console;

/**
 * Response body that tells the caller whether the call succeeded.
 */
public class SimpleResponse {

    private boolean success;
    private String message;

    /**
     * No factory sets success to true. The tests read success false from the body of a thrown
     * /c/fail call.
     */
    public static SimpleResponse fail(String message) {
        SimpleResponse response = new SimpleResponse();
        response.success = false;
        response.message = message;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
