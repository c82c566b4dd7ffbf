/*
 * Abstract jdeferred done callback that reports the BACKGROUND execution scope, so subclasses'
 * onDone runs off the main thread.
 */
package com.valdator.deferred;

import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

public abstract class BackgroundDoneCallback<D> implements AndroidDoneCallback<D> {

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.BACKGROUND;//回调到异步线程
    }
}
