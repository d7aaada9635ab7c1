/*
 * One class with several roles, set by its constructor. It can be an ArrayList builder fed by add
 * and spread (kinds 0 and 4), or a wrapper whose toString prints a Field (kind 3). It also works
 * as a Consumer that makes a binder call, and as a task that loads a content query into a string
 * map. Each role casts target to the type it expects, so calling a method meant for another role
 * fails with ClassCastException.
 */
package registry;

import android.database.Cursor;
import android.os.Parcel;

import analytics.internal.CallbackTask;
import analytics.internal.CursorQuery;

import calls.Consumer;

import clients.ServiceHost;

import collection.ArrayMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import request.CallRequest;

import service.ResultStub;
import service.ServiceClient;
import service.ServiceCodes;
import service.ServiceProxy;

import tasks.ResultCallback;

public class ResultCollector implements Consumer, CallbackTask {
    public final int kind;
    public final Object target;

    public ResultCollector(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public void add(Object e) {
        ((ArrayList) this.target).add(e);
    }

    @Override
    public void accept(Object input, Object callbackInput) {
        try {
            // input must be a ServiceClient whose service is a ServiceProxy, and callbackInput the
            // ResultCallback that ResultStub wraps to receive the result.
            ServiceHost host = (ServiceClient) input;
            ResultCallback callback = (ResultCallback) callbackInput;
            ServiceProxy proxy = (ServiceProxy) host.getService();
            CallRequest arg = new CallRequest(null, null);
            ResultStub result = new ResultStub(callback);
            Objects.requireNonNull(proxy);
            Parcel data = Parcel.obtain();
            // Parcel order is the interface token, then int 1 marking a present CallRequest, then
            // the request, then the callback binder; the receiving side reads in this order.
            data.writeInterfaceToken(proxy.descriptor);
            int code = ServiceCodes.code;
            data.writeInt(1);
            arg.writeToParcel(data, 0);
            data.writeStrongBinder(result);
            Parcel reply = Parcel.obtain();
            try {
                // Transaction code 1 with flags 0 is a two-way call, and readException rethrows
                // any exception the remote side wrote into the reply.
                proxy.binder.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves accept unchanged; rethrow never
            // returns, and its return type only lets this be written as a throw.
            throw rethrow(thrown);
        }
    }

    public void spread(Object value) {
        // Null is ignored. Arrays, collections, iterables and iterators are flattened into the
        // list, and anything else throws; spread(new Object[]{a, b}) appends a and b.
        if (value != null) {
            if (value instanceof Object[]) {
                Object[] array = (Object[]) value;
                if (array.length > 0) {
                    ArrayList builder = (ArrayList) this.target;
                    // Capacity is grown once before the bulk add, instead of step by step.
                    builder.ensureCapacity(builder.size() + array.length);
                    Collections.addAll((ArrayList) this.target, array);
                }
            } else if (value instanceof Collection) {
                ((ArrayList) this.target).addAll((Collection) value);
            } else if (value instanceof Iterable) {
                for (Object element : (Iterable) value) {
                    ((ArrayList) this.target).add(element);
                }
            } else if (value instanceof Iterator) {
                Iterator it = (Iterator) value;
                while (it.hasNext()) {
                    ((ArrayList) this.target).add(it.next());
                }
            } else {
                throw new UnsupportedOperationException(new StringBuilder("Don't know how to spread ")
                        .append(value.getClass()).toString());
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 3:
                return ((Field) this.target).toString();
            default:
                return super.toString();
        }
    }

    public ResultCollector() {
        this.kind = 0;
        this.target = new ArrayList();
    }

    public ResultCollector(int capacity) {
        this.kind = 4;
        this.target = new ArrayList(capacity);
    }

    public ResultCollector(Field field) {
        this.kind = 3;
        this.target = field;
    }

    @Override
    public Object call() {
        // The query uses CursorQuery.PROJECTION with no selection or sort order, and a null cursor
        // yields an empty map.
        Cursor it = ((CursorQuery) this.target).resolver.query(((CursorQuery) this.target).uri, CursorQuery.PROJECTION, null, null, null);
        if (it == null) {
            return Collections.emptyMap();
        }
        try {
            int size = it.getCount();
            if (size == 0) {
                return Collections.emptyMap();
            }
            Map<String, String> map;
            // Up to 256 rows go into an ArrayMap; more go into a HashMap sized to the row count
            // with load factor 1.0. Column 0 is the key and column 1 the value, and a later row
            // with the same key overwrites the earlier one.
            if (size <= 256) {
                map = new ArrayMap<>(size);
            } else {
                map = new HashMap<>(size, 1.0f);
            }
            while (it.moveToNext()) {
                map.put(it.getString(0), it.getString(1));
            }
            return map;
        } finally {
            // Once the query returns a cursor, it is closed on every path, including the
            // empty-count return.
            it.close();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged even when it is
        // checked.
        throw (T) thrown;
    }
}
