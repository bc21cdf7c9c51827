// Stand-in for the IGAWorks Adpopcorn SDK (not served): the answer to an SDK request (body text, success, transport error).
package com.igaworks.adpopcorn.cores.model;

public class ApiResponse {
    private final String result;
    private final boolean succeeded;
    private final boolean error;

    public ApiResponse(String result, boolean succeeded, boolean error) {
        this.result = result != null ? result : "";
        this.succeeded = succeeded;
        this.error = error;
    }

    /** The response body ("" when there is none). */
    public String getResult() {
        return result;
    }

    /** The request failed to reach the server or the server answered with an error status. */
    public boolean hasError() {
        return error;
    }

    public boolean isSucceeded() {
        return succeeded;
    }
}
