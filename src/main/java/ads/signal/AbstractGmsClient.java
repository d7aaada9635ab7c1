/*
 * Service-host client base that forwards its context, looper and both connection callbacks to
 * ServiceHost, adding the fixed value 116 and a null last argument.
 */
package ads.signal;

import android.content.Context;
import android.os.Looper;

import gms.ServiceHost;

public abstract class AbstractGmsClient extends ServiceHost {
    public AbstractGmsClient(Context context, Looper looper, ServiceHost.ConnectionCallbacks connectionCallbacks, ServiceHost.ConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 116, connectionCallbacks, onConnectionFailedListener, null);
    }
}
