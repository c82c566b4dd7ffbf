/*
 * Abstract jdeferred fail callback that reports the UI scope, so subclasses' onFail runs on the
 * Android main thread.
 */
package com.valdator.deferred;

import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.android.AndroidFailCallback;

public abstract class UiFailCallback<D> implements AndroidFailCallback<D> {

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.UI;//回调到主线程
    }
}
