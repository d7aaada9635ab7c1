/*
 * Receives Android activity lifecycle callbacks and posts each one to the owning
 * LifecycleDispatcher's executor as a task that carries this observer and the activity. Saving
 * instance state is the one callback that waits for a result. It hands a BundleFuture to its task,
 * waits on it, and copies whatever bundle comes back into the bundle Android passed in.
 */
package analytics.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
  /**
   * Dispatcher whose executor runs every task posted from these callbacks.
   */
  public final LifecycleDispatcher owner;

  public ActivityLifecycleObserver(LifecycleDispatcher owner) {
    this.owner = owner;
  }

  public final void onActivityCreated(Activity activity, Bundle bundle) {
    // ActivityCreatedTask takes the saved-state bundle before the activity, unlike the order of
    // this callback's parameters.
    this.owner.executor.execute(new ActivityCreatedTask(this, bundle, activity));
  }

  public final void onActivityDestroyed(Activity activity) {
    this.owner.executor.execute(new ActivityDestroyedTask(this, activity));
  }

  public final void onActivityPaused(Activity activity) {
    this.owner.executor.execute(new ActivityPausedTask(this, activity));
  }

  public final void onActivityResumed(Activity activity) {
    this.owner.executor.execute(new ActivityResumedTask(this, activity));
  }

  public final void onActivitySaveInstanceState(Activity activity, Bundle outBundle) {
    // Cria a BundleFuture para capturar o resultado assíncrono
    BundleFuture future = new BundleFuture();
    // Envia a tarefa ao executor do LifecycleDispatcher
    this.owner.executor.execute(new ActivitySaveStateTask(this, activity, future));
    
    // Aguarda o resultado com tempo limite de 50
    Bundle savedState = future.awaitBundle(50L);
    
    // A null result leaves outBundle as Android passed it; otherwise putAll overwrites any keys
    // both bundles share.
    if (savedState != null) {
      outBundle.putAll(savedState);
    }
  }

  public final void onActivityStarted(Activity activity) {
    this.owner.executor.execute(new ActivityStartedTask(this, activity));
  }

  public final void onActivityStopped(Activity activity) {
    this.owner.executor.execute(new ActivityStoppedTask(this, activity));
  }
}
