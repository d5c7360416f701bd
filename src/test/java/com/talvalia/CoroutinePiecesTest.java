package com.talvalia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.ThreadContextElementKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoroutinePiecesTest {
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void cancelHandlerRunsOnce() {
        Job job = JobKt.Job(null);
        List<Throwable> seen = new ArrayList<>();
        InvokeOnCancelling handler = new InvokeOnCancelling(job, cause -> {
            seen.add(cause);
            return Unit.INSTANCE;
        });
        job.invokeOnCompletion((Function1) handler);
        job.cancel(null);
        handler.onCancel(new IllegalStateException("again"));
        handler.invoke(null);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0) instanceof java.util.concurrent.CancellationException);
    }

    @Test
    public void asyncHandlerMarksItsMessages() {
        Handler async = MainHandlerFactory.INSTANCE.createHandler(Looper.getMainLooper(), true);
        Handler plain = MainHandlerFactory.INSTANCE.createHandler(Looper.getMainLooper(), false);
        Message first = async.obtainMessage(1);
        Message second = plain.obtainMessage(1);
        async.sendMessageDelayed(first, 60_000);
        plain.sendMessageDelayed(second, 60_000);
        assertTrue(first.isAsynchronous());
        assertFalse(second.isAsynchronous());
        async.removeMessages(1);
        plain.removeMessages(1);
    }

    @Test
    public void rootExceptionReachesTheThreadHandler() {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler old = thread.getUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        thread.setUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            IllegalStateException root = new IllegalStateException("root");
            CoroutineExceptionHandlers.handleCoroutineException(EmptyCoroutineContext.INSTANCE, root);
            assertEquals(1, seen.size());
            assertSame(root, seen.get(0));
        } finally {
            thread.setUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void threadContextIsSetAndRestored() {
        ThreadLocal<String> a = new ThreadLocal<>();
        ThreadLocal<String> b = new ThreadLocal<>();
        a.set("a0");
        b.set("b0");
        CoroutineContext one = ThreadContextElementKt.asContextElement(a, "a1");
        CoroutineContext both = one.plus(ThreadContextElementKt.asContextElement(b, "b1"));
        Object state = CoroutineContextHelper.INSTANCE.updateThreadContext(both, null);
        assertEquals("a1", a.get());
        assertEquals("b1", b.get());
        CoroutineContextHelper.INSTANCE.restoreThreadContext(both, state);
        assertEquals("a0", a.get());
        assertEquals("b0", b.get());

        state = CoroutineContextHelper.INSTANCE.updateThreadContext(one, null);
        assertEquals("a1", a.get());
        CoroutineContextHelper.INSTANCE.restoreThreadContext(one, state);
        assertEquals("a0", a.get());
        Object none = CoroutineContextHelper.INSTANCE.updateThreadContext(EmptyCoroutineContext.INSTANCE, null);
        CoroutineContextHelper.INSTANCE.restoreThreadContext(EmptyCoroutineContext.INSTANCE, none);
        assertEquals("a0", a.get());
    }
}
