/*
 * Stand-in for AuthListener of the LinkedIn Mobile SDK, which no registry serves: the outcome of
 * LISessionManager.init.
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
