/*
 * Lets the platform default factory create each thread, then names it gads-1, gads-2 and so on
 * from an atomic counter, so names stay unique under concurrent calls.
 */
package ads.signal;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate = Executors.defaultThreadFactory();
    public final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.delegate.newThread(runnable);
        newThread.setName("gads-" + this.threadCount.getAndIncrement());
        return newThread;
    }
}
