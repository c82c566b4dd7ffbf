/*
 * Stand-in for LIAuthError of the LinkedIn Mobile SDK, which no registry serves: why sign-in failed.
 */
package com.linkedin.platform.errors;

public class LIAuthError {

    private final String errorMsg;

    public LIAuthError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorMsg;
    }
}
