/*
 * Implements the future's atomic state updates by locking on the SettableFutureBase instance
 * itself, so each swap and compare-and-set on one future is serialized against the others on that
 * same future. Swaps return the previous value, while compare-and-set methods report success and
 * compare by reference. The next and thread links on a waiter are plain field writes, taken
 * without the lock.
 */
package ads.signal;

import javax.annotation.CheckForNull;

public final class AtomicReferenceHelper extends FutureStateHelper {
    @Override
    public final FutureListener swapListeners(SettableFutureBase future, FutureListener update) {
        synchronized (future) {
            FutureListener old = future.listeners;
            if (old != update) {
                future.listeners = update;
            }
            return old;
        }
    }

    @Override
    public final FutureWaiter swapWaiters(SettableFutureBase future, FutureWaiter update) {
        synchronized (future) {
            FutureWaiter old = future.waiters;
            if (old != update) {
                future.waiters = update;
            }
            return old;
        }
    }

    @Override
    public final void setNext(FutureWaiter waiter, @CheckForNull FutureWaiter next) {
        waiter.next = next;
    }

    @Override
    public final void setThread(FutureWaiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean compareAndSetValue(SettableFutureBase future, @CheckForNull Object expect, Object update) {
        synchronized (future) {
            // Identity check: an expected value that is equal but a different object fails and
            // leaves the field unchanged.
            if (future.value != expect) {
                return false;
            }
            future.value = update;
            return true;
        }
    }

    @Override
    public final boolean compareAndSetWaiters(SettableFutureBase future, @CheckForNull FutureWaiter expect, @CheckForNull FutureWaiter update) {
        synchronized (future) {
            if (future.waiters != expect) {
                return false;
            }
            future.waiters = update;
            return true;
        }
    }
}
