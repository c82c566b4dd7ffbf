package com.valdator.deferred;

import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.android.AndroidFailCallback;

/**
 * Subclasses supply onFail; jdeferred runs it in the scope returned below.
 */
public abstract class BackgroundFailCallback<D> implements AndroidFailCallback<D> {

    @Override
    public AndroidExecutionScope getExecutionScope() {
        return AndroidExecutionScope.UI;//回调到主线程
    }
}
