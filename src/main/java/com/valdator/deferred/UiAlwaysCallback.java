/*
 * Abstract jdeferred always callback that reports the UI execution scope, so subclasses' onAlways
 * is delivered on the Android main thread.
 */
package com.valdator.deferred;

import org.jdeferred.android.AndroidAlwaysCallback;
import org.jdeferred.android.AndroidExecutionScope;

public abstract class UiAlwaysCallback<D, R> implements AndroidAlwaysCallback<D, R> {

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.UI;//回调到主线程
    }
}
