/*
 * Stand-in for ApiResponse of the LinkedIn Mobile SDK, which no registry serves: an answer's
 * status code and body.
 */
package com.linkedin.platform.listeners;

public class ApiResponse {

    private final int statusCode;
    private final String responseData;

    public ApiResponse(int statusCode, String responseData) {
        this.statusCode = statusCode;
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        return statusCode + " " + responseData;
    }
}
