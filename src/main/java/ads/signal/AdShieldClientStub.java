/*
 * Handles incoming binder transactions for the client interface. dispatchTransaction reads each
 * numbered call's arguments from the request parcel and calls enforceFullyRead. It then forwards
 * the call to this object cast as AdShieldClientImpl, and writes a no-exception header followed by
 * any result to the reply parcel. Binder arguments are converted with
 * RemoteObject.Stub.asInterface and then WrappedObject.unwrap. Codes 2 and 5 store the host, path
 * and suffix list in the shared clickMatcher, and codes 3 and 4 later test URIs against those
 * stored values.
 */
package ads.signal;

import adid.AdIdClient;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import wrapper.RemoteObject;
import wrapper.WrappedObject;

import java.util.Objects;

public abstract class AdShieldClientStub extends BinderStub
    implements AdShieldClientApi {

    public AdShieldClientStub() {
        // Passes the interface descriptor string to BinderStub.
        super("com.google.android.gms.ads.adshield.internal.IAdShieldClient");
    }

    /**
     * Each handled code returns true after writing its reply. Codes 16 and above 20 have no case
     * and return false.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        switch (code) {
            // Code 1 reads no arguments and replies with the fixed string "ms".
            case 1: {
                parcel2.writeNoException();
                parcel2.writeString("ms");
                return true;
            }
            // Code 2 reads host and then path, in that order, and stores them as the exact-match
            // target used by code 3.
            case 2: {
                String host = parcel.readString();
                String path = parcel.readString();
                // The argument parcel is checked only after all arguments are read and before any
                // state changes.
                ParcelHelper.enforceFullyRead(parcel);
                ClickUrlMatcher matcher = ((AdShieldClientImpl) this).clickMatcher;
                matcher.host = host;
                matcher.path = path;
                parcel2.writeNoException();
                return true;
            }
            // Code 3 replies 1 only when both the URI host and the URI path equal the stored
            // values. For example, with stored host "x.test" and path "/c", the URI x.test/c gives
            // 1 and x.test/d gives 0. A null URI host or path throws NullPointerException, which
            // is caught and gives 0.
            case 3: {
                RemoteObject uriObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                AdShieldClientImpl client = (AdShieldClientImpl) this;
                Uri uri = (Uri) WrappedObject.unwrap(uriObject);
                ClickUrlMatcher matcher = client.clickMatcher;
                Objects.requireNonNull(matcher);
                Objects.requireNonNull(uri);
                boolean matches = false;
                try {
                    if (uri.getHost().equals(matcher.host) && uri.getPath().equals(matcher.path)) {
                        matches = true;
                    }
                } catch (NullPointerException unused) {
                }
                parcel2.writeNoException();
                parcel2.writeInt(matches ? 1 : 0);
                return true;
            }
            // Code 4 replies 1 if the URI host ends with any stored suffix, and stops at the first
            // hit. This is a plain string test: with suffixes ["ex.test"], both "a.ex.test" and
            // "aex.test" give 1. If no suffix list was ever stored, or the host is null, the
            // NullPointerException is caught and the reply is 0.
            case 4: {
                RemoteObject uriObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                AdShieldClientImpl client = (AdShieldClientImpl) this;
                Uri uri = (Uri) WrappedObject.unwrap(uriObject);
                ClickUrlMatcher matcher = client.clickMatcher;
                Objects.requireNonNull(matcher);
                Objects.requireNonNull(uri);
                boolean matches = false;
                try {
                    String host = uri.getHost();
                    String[] suffixes = matcher.domainSuffixes;
                    int length = suffixes.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        } else if (host.endsWith(suffixes[i])) {
                            matches = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                } catch (NullPointerException unused) {
                }
                parcel2.writeNoException();
                parcel2.writeInt(matches ? 1 : 0);
                return true;
            }
            // Code 5 replaces the suffix list by splitting on commas, so "a.test,b.test" becomes
            // two entries. An empty string becomes [""], and that matches every non-null host in
            // code 4.
            case 5: {
                String readString = parcel.readString();
                ParcelHelper.enforceFullyRead(parcel);
                ClickUrlMatcher matcher = ((AdShieldClientImpl) this).clickMatcher;
                Objects.requireNonNull(matcher);
                matcher.domainSuffixes = readString.split(",");
                parcel2.writeNoException();
                return true;
            }
            // Codes 6 and 10 pass the same two objects to transformWrapped and differ only in the
            // final flag: true for 6, false for 10. The result is returned as a binder.
            case 6: {
                RemoteObject first = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                RemoteObject second = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                RemoteObject transformed = ((AdShieldClientImpl) this).transformWrapped(first, second, true);
                parcel2.writeNoException();
                ParcelHelper.writeRemoteObject(parcel2, transformed);
                return true;
            }
            // Code 7 requests query signals with a null byte array. Code 12 makes the same request
            // with a byte array read from the parcel.
            case 7: {
                RemoteObject contextObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                String signals = ((AdShieldClientImpl) this).getQuerySignals(contextObject, null);
                parcel2.writeNoException();
                parcel2.writeString(signals);
                return true;
            }
            // Code 8 requests click signals with only a context and a string, passing null for the
            // view and the activity. Code 17 supplies all four.
            case 8: {
                RemoteObject contextObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                String readString = parcel.readString();
                ParcelHelper.enforceFullyRead(parcel);
                AdShieldClientImpl client = (AdShieldClientImpl) this;
                Context context = (Context) WrappedObject.unwrap(contextObject);
                SignalSource source = client.signalSource;
                String clickSignals = ((SignalCollector) source).getClickSignals(context, readString, null, null);
                parcel2.writeNoException();
                parcel2.writeString(clickSignals);
                return true;
            }
            // Code 9 passes the wrapped context to initialize and writes no result.
            case 9: {
                RemoteObject contextObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                ((AdShieldClientImpl) this).initialize(contextObject);
                parcel2.writeNoException();
                return true;
            }
            case 10: {
                RemoteObject first = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                RemoteObject second = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                RemoteObject transformed = ((AdShieldClientImpl) this).transformWrapped(first, second, false);
                parcel2.writeNoException();
                ParcelHelper.writeRemoteObject(parcel2, transformed);
                return true;
            }
            // Code 11 reads the ad ID and then an int, where any nonzero value means tracking is
            // limited. It replaces the ad-ID info only when signalState exists; otherwise the
            // values are dropped and the reply is 0.
            case 11: {
                String adId = parcel.readString();
                int tagValue = ParcelHelper.tag;
                boolean trackingLimited = parcel.readInt() != 0;
                ParcelHelper.enforceFullyRead(parcel);
                AdShieldClientImpl client = (AdShieldClientImpl) this;
                boolean applied = false;
                SignalState state = client.signalState;
                if (state != null) {
                    state.adIdInfo = new AdIdClient.AdIdInfo(adId, trackingLimited);
                    client.adIdOverridden = true;
                    applied = true;
                }
                parcel2.writeNoException();
                parcel2.writeInt(applied ? 1 : 0);
                return true;
            }
            case 12: {
                RemoteObject contextObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                byte[] createByteArray = parcel.createByteArray();
                ParcelHelper.enforceFullyRead(parcel);
                String signals = ((AdShieldClientImpl) this).getQuerySignals(contextObject, createByteArray);
                parcel2.writeNoException();
                parcel2.writeString(signals);
                return true;
            }
            case 13: {
                RemoteObject contextObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                SignalSource source = ((AdShieldClientImpl) this).signalSource;
                Context context = (Context) WrappedObject.unwrap(contextObject);
                String contextSignals = ((SignalCollector) source).getContextSignals(context);
                parcel2.writeNoException();
                parcel2.writeString(contextSignals);
                return true;
            }
            // Code 14 passes its three objects to getViewSignals in the order they were read.
            case 14: {
                RemoteObject first = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                RemoteObject second = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                RemoteObject third = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                String viewSignals = ((AdShieldClientImpl) this).getViewSignals(first, second, third);
                parcel2.writeNoException();
                parcel2.writeString(viewSignals);
                return true;
            }
            // Code 15 registers the unwrapped view with the signal source and replies with no
            // value.
            case 15: {
                RemoteObject viewObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                ((AdShieldClientImpl) this).signalSource.registerView((View) WrappedObject.unwrap(viewObject));
                parcel2.writeNoException();
                return true;
            }
            case 17: {
                RemoteObject contextObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                RemoteObject stringObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                RemoteObject viewObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                RemoteObject activityObject = RemoteObject.Stub.asInterface(parcel.readStrongBinder());
                ParcelHelper.enforceFullyRead(parcel);
                SignalSource source = ((AdShieldClientImpl) this).signalSource;
                Context context = (Context) WrappedObject.unwrap(contextObject);
                String clickString = (String) WrappedObject.unwrap(stringObject);
                View view = (View) WrappedObject.unwrap(viewObject);
                Activity activity = (Activity) WrappedObject.unwrap(activityObject);
                String clickSignals = ((SignalCollector) source).getClickSignals(context, clickString, view, activity);
                parcel2.writeNoException();
                parcel2.writeString(clickSignals);
                return true;
            }
            // Codes 18 and 19 read nothing and always reply 1.
            case 18: {
                parcel2.writeNoException();
                int tagValue = ParcelHelper.tag;
                parcel2.writeInt(1);
                return true;
            }
            case 19: {
                parcel2.writeNoException();
                int tagValue = ParcelHelper.tag;
                parcel2.writeInt(1);
                return true;
            }
            // Code 20 replies 1 when the signal source is a LiteSignalSource and -1 otherwise.
            case 20: {
                SignalSource source = ((AdShieldClientImpl) this).signalSource;
                int sourceKind = source instanceof LiteSignalSource ? 1 : -1;
                parcel2.writeNoException();
                parcel2.writeInt(sourceKind);
                return true;
            }
            default:
                return false;
        }
    }
}
