/*
 * Checks where AsyncRunner runs its callback: from the Robolectric test thread, which is the main
 * thread, it runs on another thread, and from a plain background thread it runs on the caller
 * itself.
 */
package app.async.executor;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncRunnerTest {

    /**
     * Blocks up to ten seconds for the callback to report which thread ran it; a timeout throws
     * and fails the test.
     */
    private static Thread runOn(AsyncRunner runner) throws Exception {
        CompletableFuture<Thread> ranOn = new CompletableFuture<>();
        runner.execute(() -> ranOn.complete(Thread.currentThread()));
        return ranOn.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void runsOffTheMainThreadOnlyWhenCalledFromIt() throws Exception {
        AsyncRunner runner = AsyncRunner.getInstance();
        assertNotSame(Thread.currentThread(), runOn(runner));

        CompletableFuture<Thread[]> threads = new CompletableFuture<>();
        new Thread(() -> {
            try {
                threads.complete(new Thread[] {Thread.currentThread(), runOn(runner)});
            } catch (Exception e) {
                threads.completeExceptionally(e);
            }
        }).start();
        Thread[] callerAndRunner = threads.get(10, TimeUnit.SECONDS);
        assertSame(callerAndRunner[0], callerAndRunner[1]);
    }
}
