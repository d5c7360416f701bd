/*
 * Exercises several small helpers under Robolectric: a toString builder, a listener queue and a
 * failure latch, a per-file config cache client whose file read runs on an executor, value
 * equality and hashing of installation responses, the sign-in result path from handler to
 * listener, and a billing disconnect reset. Most tests build their objects directly and set fields
 * by hand instead of going through a running service. The config test shares one single-thread
 * executor between the client's read and a blocking gate task, so it can look at a task while it
 * is still pending.
 */
package com.talvalia;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.signin.internal.zak;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GmsTasksTest {
    /**
     * JUnit creates this directory before each test and deletes it afterwards, so the config files
     * written here never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Empty on purpose: only its simple name matters, because the helper starts its output with
     * it, as the expected "Foo{...}" shows.
     */
    static final class Foo {
    }

    @Test
    public void toStringHelperListsPairsInOrder() {
        // Pairs come out in the order they were added, joined by ", " inside braces after the
        // simple class name; with no pairs the braces stay empty.
        assertEquals("Foo{a=1, b=2}", new ToStringHelper(new Foo(), null).add("a", 1).add("b", 2).toString());
        assertEquals("Foo{}", new ToStringHelper(new Foo(), null).toString());
        // A null value is printed as the text null rather than skipped.
        assertEquals("Foo{x=null}", new ToStringHelper(new Foo(), null).add("x", null).toString());
    }

    @Test
    public void queuedListenersRunOnceInOrder() {
        // Runnable::run is an executor that runs the callable on the calling thread, and the
        // expected "L2:true" shows the task is already successful when the queue drains.
        Task<Integer> task = Tasks.call(Runnable::run, () -> 1);
        TaskListenerQueue<Integer> queue = new TaskListenerQueue<>();
        List<String> runs = new ArrayList<>();
        // L1 enqueues L3 during the drain; the expected list shows L3 still runs in that same
        // drain, after L2, and the second drain at 62 runs none of them again.
        queue.enqueue(t -> {
            runs.add("L1");
            queue.enqueue(t2 -> runs.add("L3"));
        });
        queue.enqueue(t -> runs.add("L2:" + t.isSuccessful()));
        queue.drain(task);
        queue.drain(task);
        assertEquals(List.of("L1", "L2:true", "L3"), runs);

        FailureLatch latch = new FailureLatch();
        latch.onFailure(new Exception("a"));
        latch.onFailure(new Exception("b"));
        // Two failures in a row leave the count at zero; a CountDownLatch never goes below zero,
        // so the second call changes nothing.
        assertEquals(0, latch.latch.getCount());
    }

    @Test
    public void configClientIsOnePerFileAndRereadsOnlyAfterAFailure() throws Exception {
        File dir = folder.getRoot();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Clients are shared per storage file: the same directory and name return the same client
        // even with a different executor, while another file name gets its own client.
        ConfigCacheClient client = ConfigCacheClient.getInstance(executor, new ConfigStorage(dir, "gms_a.json"));
        assertSame(client, ConfigCacheClient.getInstance(Executors.newSingleThreadExecutor(), new ConfigStorage(dir, "gms_a.json")));
        assertNotSame(client, ConfigCacheClient.getInstance(executor, new ConfigStorage(dir, "gms_b.json")));

        // a folder under the file's name makes the read fail
        File file = new File(dir, "gms_a.json");
        assertTrue(file.mkdir());
        CountDownLatch gate = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Task<ConfigContainer> pending = client.getTask();
        assertSame(pending, client.getTask());
        gate.countDown();
        // Waiting for an empty task on the single-thread executor means every task queued before
        // it, including the read, has finished.
        executor.submit(() -> { }).get();
        assertTrue(pending.isComplete());
        assertFalse(pending.isSuccessful());

        assertTrue(file.delete());
        Files.write(file.toPath(), "{\"k\":1}".getBytes(StandardCharsets.UTF_8));
        // After a failed read, getTask starts a new read instead of handing back the failed task;
        // once that read succeeds, later calls return the cached task.
        Task<ConfigContainer> retried = client.getTask();
        assertNotSame(pending, retried);
        executor.submit(() -> { }).get();
        assertTrue(retried.isSuccessful());
        assertSame(retried, client.getTask());
        // read returns an object whose text is the file's contents, and null for a file that does
        // not exist.
        assertEquals("{\"k\":1}", new ConfigStorage(dir, "gms_a.json").read().text);
        assertNull(new ConfigStorage(dir, "missing.json").read());
        executor.shutdown();
    }

    @Test
    public void installationResponsesCompareByValue() {
        AuthToken token = new AuthToken("t", 3600);
        InstallationResponse a = new InstallationResponse("u", "f", "r", token, InstallationResult.ResponseCode.OK);
        // b is built with a separate but equal AuthToken, so equality and hashCode compare field
        // values rather than identity.
        InstallationResponse b = new InstallationResponse("u", "f", "r", new AuthToken("t", 3600), InstallationResult.ResponseCode.OK);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new InstallationResponse("u", "f", "r", token, InstallationResult.ResponseCode.BAD_CONFIG));
        assertEquals("InstallationResponse{uri=u, fid=f, refreshToken=r, authToken=" + token + ", responseCode=OK}", a.toString());

        int h = "u".hashCode();
        int m = 1000003;
        // The expected value implies the hash starts at 1, multiplies by 1000003 before each of
        // the five fields and XORs in that field's hash, with a null field adding 0. With only uri
        // set this gives (1000003 ^ "u".hashCode()) multiplied by 1000003 four more times, in
        // wrapping int arithmetic.
        assertEquals((h ^ m) * m * m * m * m, new InstallationResponse("u", null, null, null, null).hashCode());
    }

    /**
     * Records the account and scopes it receives, so the test can check what the listener
     * forwarded.
     */
    static final class Service implements SignInCoordinator.RemoteServiceClient {
        AccountInfo account;
        Set<Scope> scopes;

        @Override
        public void getRemoteService(AccountInfo account, Set<Scope> scopes) {
            this.account = account;
            this.scopes = scopes;
        }
    }

    @Test
    public void signInResultReachesTheListenerThenDisconnects() {
        ConnectionResult ok = new ConnectionResult(ConnectionResult.SUCCESS);
        Set<Scope> scopes = Collections.singleton(new Scope("email"));
        AccountInfo account = new AccountInfo();

        Service service = new Service();
        SignInCoordinator.SignInCoordinatorListener listener = new SignInCoordinator.SignInCoordinatorListener(service);
        // ready and connected are set by hand; the check at 151 shows the handler disconnects the
        // sign-in client after delivering a successful result.
        listener.ready = true;
        BaseClient signIn = new BaseClient();
        signIn.connected = true;
        // Both results succeed and carry an account, so the account reaches the service, the
        // listener keeps the very same scopes set, and no failure is recorded.
        new SignInResultHandler(new ApiClient(listener, scopes, signIn),
                new zak(ok, new ResolveAccountResponse(ok, account))).run();
        assertSame(account, service.account);
        assertSame(scopes, listener.scopes);
        assertNull(listener.failure);
        assertFalse(signIn.connected);

        // The outer result succeeds but the inner one does not; the listener stores that inner
        // ConnectionResult instance as its failure.
        ConnectionResult denied = new ConnectionResult(13);
        SignInCoordinator.SignInCoordinatorListener failed = new SignInCoordinator.SignInCoordinatorListener(new Service());
        new SignInResultHandler(new ApiClient(failed, scopes, new BaseClient()),
                new zak(ok, new ResolveAccountResponse(denied, account))).run();
        assertSame(denied, failed.failure);

        SignInCoordinator.SignInCoordinatorListener noAccount = new SignInCoordinator.SignInCoordinatorListener(new Service());
        new SignInResultHandler(new ApiClient(noAccount, scopes, new BaseClient()),
                new zak(ok, new ResolveAccountResponse(ok, null))).run();
        // A successful response without an account is still a failure, with error code 4, and no
        // account is stored.
        assertEquals(4, noAccount.failure.getErrorCode());
        assertNull(noAccount.accountInfo);
    }

    @Test
    public void disconnectResetsTheConnectionAndTellsTheListener() {
        // State 2 with a service object set; the reset puts the state back to 0, drops the
        // service, and reports SERVICE_DISCONNECTED exactly once to the callback.
        BillingConnector connector = new BillingConnector();
        connector.connectionState = 2;
        connector.service = new Object();
        List<Integer> results = new ArrayList<>();
        new ResetRunnable(new BillingConnector.ConnectionListener(connector, results::add)).run();
        assertEquals(0, connector.connectionState);
        assertNull(connector.service);
        assertEquals(List.of(BillingResultCodes.SERVICE_DISCONNECTED), results);
    }
}
