/*
 * Writes the advertising ID and its tracking-limit flag into a SignalsBuilder that other code can
 * also write to. It uses one of two paths: a reflected static method run through SignalTask, or an
 * AdIdClient held in SignalContext. runTask and call choose the path from the context flags, while
 * applyAdId chooses it from adIdClientEnabled alone. Every write to the builder happens while
 * holding the builder's monitor. fetchAdInfo waits up to two seconds for a pending client future
 * before it reads c.adIdClient.
 */
package ads.signal;

import adid.AdIdClient;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AdIdFetchTask extends SignalTask {

    public AdIdFetchTask(SignalContext c, SignalsBuilder setter, int n) {
        // SignalTask receives the two fixed strings, n and the constant 24 and decides what they
        // mean.
        super(c, "ysEnh8zkgcN8WwINs5FP7vGybZW2TtVSX36HO6emvdUrcCkVbC9hrF5Pe5ZSZx3i", "3LefK09sIPCOUz7NkL1WWSLfaBZRcpF19EF9PYnI7oZ=", setter, n, 24);
    }

    /**
     * When the client path is disabled, this invokes the inherited method field statically with
     * the Android context and stores the String it returns. Otherwise it delegates to fetchAdInfo.
     */
    @Override
    public final void applyAdId() throws IllegalAccessException, InvocationTargetException {
        if (!this.signalContext.adIdClientEnabled) {
            synchronized (this.builder) {
                this.builder.setAdId((String) this.method.invoke(null, signalContext.context));
            }
        } else fetchAdInfo();
    }

    /**
     * Reflection takes precedence over the client. If both flags are false, nothing is written and
     * null is returned.
     */
    @Override
    public final Void runTask() throws Exception {
        SignalContext c = this.signalContext;
        if (c.reflectionEnabled) {
            super.runTask();
        } else if (c.adIdClientEnabled) {
            fetchAdInfo();
        }
        return null;
    }

    /**
     * Has the same body as runTask, so submitting the task as a Callable behaves like calling
     * runTask directly.
     */
    @Override
    public final Object call() throws Exception {
        SignalContext c = this.signalContext;
        if (c.reflectionEnabled) {
            super.runTask();
        } else if (c.adIdClientEnabled) {
            fetchAdInfo();
        }
        return null;
    }

    /**
     * Does nothing when adIdClientAllowed is false, when no client becomes available, when getInfo
     * throws IOException, or when the formatted ID is null.
     */
    public final void fetchAdInfo() {
        AdIdClient adClient;
        SignalContext c = this.signalContext;

        boolean allowed = c.adIdClientAllowed;
        adClient = null;
        if (allowed) {
            if (c.adIdClient == null) {
                Future futureClient = c.adIdClientFuture;
                if (futureClient != null) {
                    try {
                        // The future's result is discarded and only c.adIdClient is read
                        // afterwards, so completing the future must also store the client in that
                        // field.
                        futureClient.get(2000L, TimeUnit.MILLISECONDS);
                        // The future is cleared only on success, so later calls skip the wait.
                        c.adIdClientFuture = null;
                    } catch (InterruptedException | ExecutionException unused) {
                    } catch (TimeoutException e) {
                        // On timeout the pending work is cancelled with interruption, and adClient
                        // stays null unless the field was already set.
                        c.adIdClientFuture.cancel(true);
                    }
                }
            }
            adClient = c.adIdClient;
        }

        if (adClient != null) {
            try {
                AdIdClient.AdIdInfo adInfo = adClient.getInfo(-1);
                String ad_id = AdIdFormat.format(adInfo.id);
                // A null formatted ID skips both the ID and the tracking flag, so either both are
                // written or neither is.
                if (ad_id != null) {
                    synchronized (this.builder) {
                        this.builder.setAdId(ad_id);
                        boolean trackingLimited = adInfo.trackingLimited;
                        // If the builder has already produced a message, its instance is copied
                        // before it is mutated, so the built message keeps its old values.
                        if (this.builder.built) {
                            this.builder.copyOnWrite();
                            this.builder.built = false;
                        }
                        SignalsMessage.setTrackingLimited((SignalsMessage) this.builder.instance, trackingLimited);
                        // The check is repeated before each mutation. After the first reset it is
                        // false, so no second copy is made.
                        if (this.builder.built) {
                            this.builder.copyOnWrite();
                            this.builder.built = false;
                        }
                        SignalsMessage.markAdIdFromClient((SignalsMessage) this.builder.instance);
                    }
                }
            } catch (IOException unused) {
            }
        }
    }
}
