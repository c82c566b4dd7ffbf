package com.valdator.deferred;

import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.android.AndroidFailCallback;

/**
 * Subclasses supply onFail; jdeferred runs it off the main thread.
 */
public abstract class BackgroundFailCallback<D> implements AndroidFailCallback<D> {

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.BACKGROUND;//回调到异步线程
    }
}
