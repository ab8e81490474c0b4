package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalmeDex install tracker (com.talmedex.Constants.SEND_URL, property
 * talmedex.url), under /talmedex. A ping is kept (its query parameters) and answered 200 "OK".
 * Set failing to answer every ping with 500.
 */
public class TalmeDexPing {

    static final String PREFIX = "/talmedex";

    /** The accepted pings, oldest first. */
    public static final List<Map<String, String>> pings = new ArrayList<Map<String, String>>();
    /** While true every ping is answered 500 and not kept. */
    public static volatile boolean failing = false;

    public static void register(StubServer stub) {
        stub.handle(PREFIX + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (failing) {
                    StubServer.send(exchange, 500, "text/plain", "failing");
                } else {
                    synchronized (pings) {
                        pings.add(StubServer.query(exchange));
                    }
                    StubServer.send(exchange, 200, "text/plain", "OK");
                }
            }
        });
    }

}
