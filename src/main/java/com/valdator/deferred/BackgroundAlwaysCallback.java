package com.valdator.deferred;

import org.jdeferred.android.AndroidAlwaysCallback;
import org.jdeferred.android.AndroidExecutionScope;

/**
 * Subclasses supply onAlways; jdeferred runs it off the main thread.
 */
public abstract class BackgroundAlwaysCallback<D, R> implements AndroidAlwaysCallback<D, R> {

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.BACKGROUND;//回调到异步线程
    }
}
