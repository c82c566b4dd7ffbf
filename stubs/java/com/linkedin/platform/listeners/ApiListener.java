/*
 * Stand-in for ApiListener of the LinkedIn Mobile SDK, which no registry serves: the outcome of an
 * APIHelper request.
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {
    void onApiSuccess(ApiResponse apiResponse);

    void onApiError(LIApiError error);
}
