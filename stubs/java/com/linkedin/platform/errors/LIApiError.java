/*
 * Stand-in for LIApiError of the LinkedIn Mobile SDK, which no registry serves: why a request
 * failed.
 */
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

    public LIApiError(String message) {
        super(message);
    }
}
