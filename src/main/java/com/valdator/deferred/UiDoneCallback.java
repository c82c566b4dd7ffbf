/*
 * Abstract jdeferred done callback that reports the UI scope, so subclasses' onDone runs on the
 * Android main thread.
 */
package com.valdator.deferred;

import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

public abstract class UiDoneCallback<D> implements AndroidDoneCallback<D> {

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.UI;//回调到主线程
    }
}
