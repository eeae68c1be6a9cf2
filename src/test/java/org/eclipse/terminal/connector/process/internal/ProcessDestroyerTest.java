/*
 * Tests that ProcessDestroyer ends a plain process, runs a Spawner's destroy on a named daemon
 * thread, and that awaitPending waits no longer than its timeout and keeps the caller's interrupt
 * flag.
 */
package org.eclipse.terminal.connector.process.internal;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.concurrent.Semaphore;

import org.eclipse.cdt.utils.spawner.Spawner;
import org.junit.Test;

public class ProcessDestroyerTest {

    @Test
    public void destroy() throws Exception {
        Process plain = new ProcessBuilder("sleep", "60").start();
        ProcessDestroyer.destroy(plain);
        assertTrue(plain.waitFor(5, SECONDS));

        Thread[] destroyThread = new Thread[1];
        // The subclass records which thread calls destroy, so the test can check that thread's
        // name, daemon flag and that it has finished.
        ProcessDestroyer.destroy(new Spawner(new String[] {"sleep", "60"}) {
            public void destroy() {
                destroyThread[0] = Thread.currentThread();
                super.destroy();
            }
        });
        ProcessDestroyer.awaitPending(5, SECONDS);
        assertEquals("Terminal Process Destroy Thread", destroyThread[0].getName());
        assertTrue(destroyThread[0].isDaemon());
        assertFalse(destroyThread[0].isAlive());
    }

    @Test
    public void awaitPending() throws Exception {
        Semaphore release = new Semaphore(0);
        try {
            for (int i = 0; i < 2; i++) {
                ProcessDestroyer.destroy(new Spawner(new String[] {"true"}) {
                    public void destroy() {
                        // Each destroy blocks until the finally block releases two permits, so
                        // pending work outlasts the timeout.
                        release.acquireUninterruptibly();
                    }
                });
            }
            long start = System.nanoTime();
            ProcessDestroyer.awaitPending(1, SECONDS);
            long millis = (System.nanoTime() - start) / 1_000_000;
            // A 1 second timeout must give an elapsed time from 900 to 1799 ms, allowing for timer
            // slack.
            assertTrue(millis >= 900 && millis < 1800);

            // The interrupt flag is set before the call, and the assertion after it checks that
            // the flag is still set.
            Thread.currentThread().interrupt();
            ProcessDestroyer.awaitPending(5, SECONDS);
            assertTrue(Thread.interrupted());
        } finally {
            // Unblocks both destroy calls even if an assertion fails.
            release.release(2);
        }
    }
}
