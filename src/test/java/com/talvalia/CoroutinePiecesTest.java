/*
 * Drives the app's small coroutine building blocks directly from Java, without launching
 * coroutines through a scope. The pieces covered are cancel handlers, main-thread handler
 * creation, exception routing, thread-context saving, block runners, an AbstractCoroutine subclass
 * and an EventLoopImplBase subclass. Results are observed through recorder continuations, which
 * store every raw Result object they are resumed with, and assertFailure unpacks those objects.
 * The event-loop tests reach into fields such as _queue, _delayed and ThreadLocalEventLoop.ref, so
 * they depend on those names staying accessible.
 */
package com.talvalia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.ThreadContextElementKt;
import kotlinx.coroutines.internal.DispatchedContinuation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
        // The cast to a raw Function1 lets the handler be registered as the job's completion
        // callback, so job.cancel delivers the first cause.
        job.invokeOnCompletion((Function1) handler);
        job.cancel(null);
        // Further calls through either entry point after the cancellation must not reach the
        // lambda; only the CancellationException from cancel is recorded.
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
        // The one-minute delay keeps both messages queued while their flags are read, and
        // removeMessages drops them afterwards so they never run.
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
            // An empty context holds no CoroutineExceptionHandler, so the exception falls through
            // to the current thread's uncaught-exception handler. The finally block puts the old
            // handler back for later tests.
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
        // updateThreadContext returns the state that restoreThreadContext needs, so both calls
        // must use the same context and the returned object.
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
        // With no elements in the context there is nothing to set, and restoring with the returned
        // state leaves the earlier value a0 in place.
        Object none = CoroutineContextHelper.INSTANCE.updateThreadContext(EmptyCoroutineContext.INSTANCE, null);
        CoroutineContextHelper.INSTANCE.restoreThreadContext(EmptyCoroutineContext.INSTANCE, none);
        assertEquals("a0", a.get());
    }

    /**
     * Records each Result passed to resumeWith as-is, so a failure arrives as a boxed failure
     * object and not as a thrown exception.
     */
    private static Continuation<Object> recorder(List<Object> done) {
        return new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                done.add(result);
            }
        };
    }

    /**
     * fail() throws an AssertionError that the catch also receives, but it is not an instance of
     * the expected type, so a success result still fails the test.
     */
    private static void assertFailure(Object result, Class<?> type) {
        try {
            ResultKt.throwOnFailure(result);
            fail();
        } catch (Throwable e) {
            assertTrue(type.isInstance(e));
        }
    }

    @Test
    public void blockRunsOnceThenTheResumedValuePasses() {
        List<Object> done = new ArrayList<>();
        CoroutineBlockRunner runner = new CoroutineBlockRunner(null, recorder(done), (receiver, cont) -> "got " + receiver, "x");
        // The first resume runs the block once with receiver x and forwards its value. The second
        // resume passes "second" straight through, and the third is delivered as an
        // IllegalStateException failure.
        runner.resumeWith(Unit.INSTANCE);
        runner.resumeWith("second");
        runner.resumeWith("third");
        assertEquals("got x", done.get(0));
        assertEquals("second", done.get(1));
        assertFailure(done.get(2), IllegalStateException.class);

        List<Object> suspended = new ArrayList<>();
        CoroutineBlockContinuation continuation = new CoroutineBlockContinuation(null, null, recorder(suspended), null,
                (receiver, cont) -> IntrinsicsKt.getCOROUTINE_SUSPENDED(), "y");
        // The block returns COROUTINE_SUSPENDED, so nothing reaches the completion until the next
        // resume, which forwards "later" unchanged.
        continuation.resumeWith(Unit.INSTANCE);
        assertTrue(suspended.isEmpty());
        continuation.resumeWith("later");
        assertEquals("later", suspended.get(0));

        List<Object> failed = new ArrayList<>();
        List<Object> ran = new ArrayList<>();
        new CoroutineBlockRunner(null, recorder(failed), (receiver, cont) -> ran.add(receiver), "z")
                .resumeWith(ResultKt.createFailure(new java.io.IOException()));
        assertTrue(ran.isEmpty());
        assertFailure(failed.get(0), java.io.IOException.class);
    }

    private static class Recorded extends AbstractCoroutine<Object> {
        final List<Object> results = new ArrayList<>();

        Recorded(CoroutineContext context) {
            super(context, true);
            // Attaching in the constructor makes the coroutine a child of the Job found in its
            // context, which is what the parent-child assertions below depend on.
            attachToParent();
        }

        @Override
        public void onResult(Object result) {
            results.add(result);
        }
    }

    @Test
    public void coroutineWaitsForChildrenAndRoutesHandlerFailures() {
        List<Throwable> handled = new ArrayList<>();
        Job parent = JobKt.Job(null);
        Recorded coroutine = new Recorded(parent.plus(CoroutineExceptionHandlerKt.CoroutineExceptionHandler((c, e) -> {
            handled.add(e);
            return Unit.INSTANCE;
        })));
        // The coroutine is itself the Job of its own context, and attachToParent has made it the
        // parent job's only child.
        assertSame(coroutine, coroutine.getContext().get(Job.Key));
        assertSame(coroutine, parent.getChildren().iterator().next());
        Recorded child = new Recorded(coroutine.getContext());
        IllegalStateException boom = new IllegalStateException();
        coroutine.invokeOnCompletion(cause -> {
            throw boom;
        });
        // The coroutine cannot finish while its child is active: resumeWith stores "done", but
        // onResult is not called yet.
        coroutine.resumeWith("done");
        assertTrue(coroutine.results.isEmpty());
        assertFalse(coroutine.isCompleted());
        child.resumeWith("child");
        assertEquals("child", child.results.get(0));
        // Completing the child lets the coroutine complete. The completion handler's exception
        // reaches the context's CoroutineExceptionHandler wrapped with boom as its cause, and the
        // finished coroutine leaves the parent's children.
        assertTrue(coroutine.isCompleted());
        assertSame(boom, handled.get(0).getCause());
        assertFalse(parent.getChildren().iterator().hasNext());

        Recorded cancelled = new Recorded(parent);
        // A coroutine attached to a cancelled parent is cancelled along with it.
        parent.cancel(null);
        assertTrue(cancelled.isCancelled());
    }

    @Test
    public void suspendBlockGivesItsValueThrowsOrSuspends() {
        assertEquals("got r", HelperUtils.runSuspendBlock(new Recorded(EmptyCoroutineContext.INSTANCE), "r", (r, c) -> "got " + r));
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        assertSame(suspended, HelperUtils.runSuspendBlock(new Recorded(EmptyCoroutineContext.INSTANCE), "r", (r, c) -> suspended));
        Recorded waiting = new Recorded(EmptyCoroutineContext.INSTANCE);
        new Recorded(waiting.getContext());
        // waiting still has an unfinished child, so even a block that returns a value yields
        // COROUTINE_SUSPENDED.
        assertSame(suspended, HelperUtils.runSuspendBlock(waiting, "r", (r, c) -> "early"));
        try {
            HelperUtils.runSuspendBlock(new Recorded(EmptyCoroutineContext.INSTANCE), "r", (r, c) -> {
                throw new IllegalArgumentException(r);
            });
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("r", e.getMessage());
        }
        List<Object> done = new ArrayList<>();
        // startCoroutine does not throw the block's exception to the caller; it hands it to the
        // completion as a failure result.
        HelperUtils.startCoroutine((r, c) -> {
            throw new IllegalStateException();
        }, "x", recorder(done));
        assertFailure(done.get(0), IllegalStateException.class);
    }

    private static class Loop extends EventLoopImplBase {
        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
            // Every dispatched block is put on the unconfined queue, so tasks run only when
            // processNextUnconfined is called.
            enqueueUnconfined((kotlinx.coroutines.DispatchedTask<?>) block);
        }
    }

    @Test
    public void unconfinedTasksRunInOrderWhileTheBufferGrows() {
        Loop loop = new Loop();
        assertFalse(loop.isUnconfinedLoopActive());
        // The unconfined loop counts as active only after an unconfined use has been registered.
        loop.incrementUseCount(true);
        assertTrue(loop.isUnconfinedLoopActive());
        List<Object> done = new ArrayList<>();
        List<Object> expected = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Each resume goes through Loop.dispatch and is queued, not run, until
            // processNextUnconfined takes it.
            new DispatchedContinuation<>(loop, recorder(done)).resumeWith(i);
            expected.add(i);
            // five taken early, so the buffer wraps and grows with its head in the middle
            if (i == 9) {
                for (int j = 0; j < 5; j++) {
                    loop.processNextUnconfined();
                }
            }
        }
        // Drains the rest; processNextUnconfined returns false once the queue is empty, and the
        // recorded order must match insertion order across the wrap and growth.
        while (loop.processNextUnconfined()) {
        }
        assertEquals(expected, done);
    }

    @Test
    public void lastSharedUseShutsTheLoopDown() throws InterruptedException {
        Loop loop = new Loop();
        List<String> ran = new ArrayList<>();
        loop._queue = (Runnable) () -> ran.add("queued");
        CountDownLatch delayedRan = new CountDownLatch(1);
        EventLoopImplBase.DelayedTaskQueue delayed = new EventLoopImplBase.DelayedTaskQueue();
        // The delayed task falls due one millisecond after creation, so it can run only after the
        // loop has been shut down below.
        delayed.tasks.add(new EventLoopImplBase.DelayedTask(System.nanoTime() + 1_000_000) {
            @Override
            public void run() {
                delayedRan.countDown();
            }
        });
        loop._delayed = delayed;
        ThreadLocalEventLoop.ref.set(loop);
        // One shared and one unconfined use are registered, so dropping the unconfined one leaves
        // the loop alive and the queued task unrun.
        loop.incrementUseCount(false);
        loop.incrementUseCount(true);
        loop.decrementUseCount(true);
        assertTrue(ran.isEmpty());
        // Dropping the last shared use runs the queued task, sets _isCompleted to 1 and clears the
        // thread-local loop, and the delayed task still runs within five seconds.
        loop.decrementUseCount(false);
        assertEquals(Arrays.asList("queued"), ran);
        assertEquals(1, loop._isCompleted);
        assertNull(ThreadLocalEventLoop.ref.get());
        assertTrue(delayedRan.await(5, TimeUnit.SECONDS));
    }
}
