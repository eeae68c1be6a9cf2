/*
 * Destroys processes, running the destroy of a Spawner process on a daemon thread so the call
 * returns without waiting, and destroying any other process inline. Each destroy thread sits in a
 * concurrent set until it finishes, so awaitPending can join the outstanding ones within one
 * overall timeout.
 */
package org.eclipse.terminal.connector.process.internal;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.utils.spawner.Spawner;

public final class ProcessDestroyer {

    private static final Set<Thread> PENDING = ConcurrentHashMap.newKeySet();

    private ProcessDestroyer() {
    }

    public static void destroy(Process process) {
        if (process instanceof Spawner) {
            // Spawner processes are destroyed on a daemon thread tracked in PENDING
            Thread thread = new Thread(() -> {
                try {
                    process.destroy();
                } finally {
                    PENDING.remove(Thread.currentThread());
                }
            }, "Terminal Process Destroy Thread");
            thread.setDaemon(true);
            // The thread is added before it starts, so its own removal in the finally block cannot
            // run first and leave a finished thread in the set.
            PENDING.add(thread);
            thread.start();
        } else {
            process.destroy();
        }
    }

    // Waits for pending destroy threads until the shared deadline has passed
    static void awaitPending(long timeout, TimeUnit unit) {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        try {
            for (Thread thread : PENDING) {
                // The budget is recomputed for each thread: with a 1000 ms timeout and a first
                // join taking 700 ms, the next join gets about 300 ms. Truncation to milliseconds
                // can give 0, which returns here instead of calling join(0), which would wait
                // without limit.
                long remaining = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
                if (remaining <= 0) {
                    return;
                }
                thread.join(remaining);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interrupted join cleared.
            Thread.currentThread().interrupt();
        }
    }
}
