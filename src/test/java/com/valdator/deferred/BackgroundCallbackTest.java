/*
 * Checks that BackgroundFailCallback and BackgroundAlwaysCallback, attached to a promise from
 * AndroidDeferredManager, run on a thread other than the main looper's. The task blocks on a latch
 * until both callbacks are attached and only then throws, so both are dispatched by the rejection.
 * The test waits up to five seconds for both and then checks the threads they recorded.
 */
package com.valdator.deferred;

import android.app.Application;
import android.os.Looper;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundCallbackTest {

    @Test
    public void backgroundFailAndAlwaysCallbacksRunOffTheMainThread() throws Exception {
        final CountDownLatch registered = new CountDownLatch(1);
        // One count per callback; the wait ends only when both have run.
        final CountDownLatch called = new CountDownLatch(2);
        // The callbacks add to this list from worker threads while the test thread reads it, so a
        // copy-on-write list is used.
        final List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        new AndroidDeferredManager().when(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Blocking here keeps the rejection after both callbacks are attached, so they are
                // run by the failure and not at registration.
                registered.await();
                throw new IllegalStateException("offline");
            }
        }).fail(new BackgroundFailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                threads.add(Thread.currentThread());
                called.countDown();
            }
        }).always(new BackgroundAlwaysCallback<Object, Throwable>() {
            @Override
            public void onAlways(Promise.State state, Object resolved, Throwable rejected) {
                threads.add(Thread.currentThread());
                called.countDown();
            }
        });
        registered.countDown();

        // await returns false if both callbacks have not run within 5 s.
        assertTrue(called.await(5, TimeUnit.SECONDS));
        // Under Robolectric the test runs on the main looper's thread, so this check excludes both
        // that thread and the caller's.
        assertFalse(threads.contains(Looper.getMainLooper().getThread()));
    }
}
