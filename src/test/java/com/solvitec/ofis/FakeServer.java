package com.solvitec.ofis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.facebook.FacebookSdk;
import com.solvitec.ofis.helper.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The tests' server: a MockWebServer that answers "METHOD path" (the path after /api/v1/, or
 * "v2/..." after /api/) with the reply given for it, and whose address is saved as the app's base
 * URL. Requests it received are kept in order.
 */
public class FakeServer extends Dispatcher implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Function<RecordedRequest, MockResponse>> routes = new LinkedHashMap<>();
    public final List<RecordedRequest> requests = new ArrayList<>();

    public FakeServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences("Constant", Context.MODE_PRIVATE).edit()
                .putString(Constant.BASE_URL, server.url("/api/v1/").toString()).commit();
        // the SDK's own background requests would go to Facebook's servers
        FacebookSdk.setExecutor(command -> { });
    }

    /** Answers "METHOD path" (query left out) with status 200 and this JSON. */
    public FakeServer on(String request, String json) {
        return on(request, 200, json);
    }

    public FakeServer on(String request, int status, String json) {
        return on(request, r -> new MockResponse().setResponseCode(status).setBody(json));
    }

    public FakeServer on(String request, Function<RecordedRequest, MockResponse> reply) {
        routes.put(request, reply);
        return this;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getPath().split("\\?")[0].replaceFirst("^/api/v1/", "").replaceFirst("^/api/", "");
        Function<RecordedRequest, MockResponse> reply = routes.get(request.getMethod() + " " + path);
        return reply != null ? reply.apply(request)
                : new MockResponse().setResponseCode(404).setBody("{\"error\": true, \"detail\": \"Not found.\"}");
    }

    /** The requests received for "METHOD path". */
    public synchronized List<RecordedRequest> received(String request) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest r : requests) {
            String path = r.getPath().split("\\?")[0].replaceFirst("^/api/v1/", "").replaceFirst("^/api/", "");
            if ((r.getMethod() + " " + path).equals(request)) found.add(r);
        }
        return found;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
