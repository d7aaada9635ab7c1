/*
 * Queues HttpRequests and runs each through an ordered list of Transforms before sending it.
 * processQueue drains the current queue. A request is dropped if it meets a transform in state 3
 * or one that reaches state 2 after apply. It is held for a later pass when a transform reports it
 * as blocking, and otherwise it is executed. Each enqueue and each transform's done event start
 * another pass, which is how held requests are retried.
 */
package network;

import monitoring.Monitoring;
import core.Utils;

import options.Options;

import transform.Transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestDispatcher {
    public final Options config;
    public List<Transform> transforms = new ArrayList<>();
    public Queue<HttpRequest> pending = new ConcurrentLinkedQueue<>();

    public RequestDispatcher(Options config) {
        this.config = config;
    }

    public void addTransform(Transform transform) {
        if (transform != null) {
            // A finished transform restarts queue processing, so requests it blocked are
            // reconsidered.
            Transform.Listener listener = new Transform.Listener() {
                @Override
                public void onTransformDone(Transform t) {
                    processQueue();
                }
            };
            transform.listeners.add(listener);
            transforms.add(transform);
        } else {
            Monitoring.Logger.warn("Transform is null");
        }
    }

    public final void processQueue() {
        // Swapping in a fresh queue first sends requests re-queued during this pass to the new
        // queue, so a blocked request is not polled again in the same loop.
        Queue<HttpRequest> current = pending;
        pending = new ConcurrentLinkedQueue<>();

        int transformReturn;
        while (!current.isEmpty()) {
            HttpRequest request = current.poll();
            if (request != null) {
                transformReturn = 1;
                // Transforms are checked in list order; with no transforms every request is sent.
                for (Transform transform : transforms) {
                    if (transform.getState() == 3) {
                        transformReturn = 3;
                        break;
                    }

                    if (transform.isBlocking(request)) {
                        transformReturn = 0;
                        break;
                    }

                    transformReturn = 1;
                    transform.apply(request);

                    if (transform.getState() == 2) {
                        transformReturn = 2;
                        break;
                    }
                }

                // 0 = re-queue, 1 = send, 2 and 3 = drop
                switch (transformReturn) {
                    case 0 -> pending.add(request);
                    case 1 -> {
                        // POST requests other than /offlineEvents move all parameters into the
                        // body and keep only timemark, code, sessionRoot and sessionId in the URL.
                        // Example: {timemark=5, code=7, data=x} puts all three in the body and
                        // timemark and code in the query.
                        if (java.util.Objects.equals(request.method, "POST") && !request.path.equals("/offlineEvents")) {
                            request.body = Utils.stringifyMap(request.queryParams);
                            Map<String, Object> allowedKeys = request.queryParams;

                            Map<String, Object> temporary = new HashMap<>();
                            if (allowedKeys.containsKey("timemark")) {
                                temporary.put("timemark", allowedKeys.get("timemark"));
                            }
                            if (allowedKeys.containsKey("code")) {
                                temporary.put("code", allowedKeys.get("code"));
                            }
                            if (allowedKeys.containsKey("sessionRoot")) {
                                temporary.put("sessionRoot", allowedKeys.get("sessionRoot"));
                            }
                            if (allowedKeys.containsKey("sessionId")) {
                                temporary.put("sessionId", allowedKeys.get("sessionId"));
                            }
                            request.queryParams = temporary;
                        }
                        // execute resets the retry budget and posts the first attempt.
                        request.execute();
                    }
                }
            }
        }
    }

    /**
     * A null request is ignored. extras replaces the request's map only when a success callback is
     * also given, and callbacks are appended, so enqueueing a request twice adds them twice.
     */
    public void enqueue(HttpRequest request, HttpRequest.SuccessCallback success, Map<String, Object> extras, HttpRequest.FailureCallback failure) {
        if (request != null) {
            if (success != null) {
                if (extras != null) {
                    request.extras = extras;
                }

                request.successCallbacks.add(success);
            }
            if (failure != null) {
                request.failureCallbacks.add(failure);
            }
            // Fails with NullPointerException when the dispatcher has a null config, before the
            // request is queued.
            Objects.requireNonNull(this.config);
            pending.add(request);
            // Processes the queue at once, so with no blocking transform the request is executed
            // during this call.
            processQueue();
        }
    }

}
