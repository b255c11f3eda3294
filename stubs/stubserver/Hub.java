// Replacement server for the app's backend (a stand-in), in-memory: the SignalR hub at /SignalRConnect.
// Negotiate (POST /SignalRConnect/negotiate?negotiateVersion=1) offers WebSockets/Text; the socket
// speaks the JSON hub protocol: handshake {"protocol":"json","version":1} answered with {}, pings
// (type 6) both ways, and server invocations {"type":1,"target":..,"arguments":[..]}, each record
// ended by 0x1E. Connections carry no user, so every push goes to every connection; a client only
// handles the "<userId><suffix>" targets it registered.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

final class Hub extends WebSocketListener {
    private static final String RS = "\u001e";
    static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final Set<WebSocket> SOCKETS = ConcurrentHashMap.newKeySet();
    private static ScheduledExecutorService sPings;

    static MockResponse negotiate() {
        JsonObject transport = new JsonObject();
        transport.addProperty("transport", "WebSockets");
        JsonArray formats = new JsonArray();
        formats.add("Text");
        transport.add("transferFormats", formats);
        JsonArray transports = new JsonArray();
        transports.add(transport);
        JsonObject o = new JsonObject();
        o.addProperty("negotiateVersion", 1);
        o.addProperty("connectionId", StubServer.id());
        o.addProperty("connectionToken", StubServer.id());
        o.add("availableTransports", transports);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    static MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new Hub());
    }

    /** Invokes a client method with one string argument on every open connection. */
    static void push(String target, String argument) {
        LOG.add(target + " " + argument);
        JsonObject o = new JsonObject();
        o.addProperty("type", 1);
        o.addProperty("target", target);
        JsonArray args = new JsonArray();
        args.add(argument);
        o.add("arguments", args);
        for (WebSocket ws : SOCKETS) {
            ws.send(o + RS);
        }
    }

    static synchronized void startPings() {
        sPings = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-hub-pings");
            t.setDaemon(true);
            return t;
        });
        sPings.scheduleAtFixedRate(() -> {
            for (WebSocket ws : SOCKETS) {
                ws.send("{\"type\":6}" + RS);
            }
        }, 10, 10, TimeUnit.SECONDS);
    }

    static synchronized void stopPings() {
        if (sPings != null) {
            sPings.shutdownNow();
            sPings = null;
        }
        for (WebSocket ws : SOCKETS) {
            ws.close(1001, "server stopped");
        }
        SOCKETS.clear();
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        for (String m : text.split(RS)) {
            if (m.trim().isEmpty()) {
                continue;
            }
            JsonObject o = JsonParser.parseString(m).getAsJsonObject();
            if (o.has("protocol")) {
                ws.send("{}" + RS);
                SOCKETS.add(ws);
            } else if (o.has("type") && o.get("type").getAsInt() == 7) {
                SOCKETS.remove(ws);
                ws.close(1000, null);
            } else if (o.has("type") && o.get("type").getAsInt() == 1 && o.has("invocationId")) {
                // The app never invokes hub methods; answer any invocation with an error completion.
                ws.send("{\"type\":3,\"invocationId\":\"" + o.get("invocationId").getAsString()
                        + "\",\"error\":\"Method does not exist.\"}" + RS);
            }
        }
    }

    /** The Java client sends its records as binary frames. */
    @Override
    public void onMessage(WebSocket ws, ByteString bytes) {
        onMessage(ws, bytes.utf8());
    }

    @Override
    public void onClosing(WebSocket ws, int code, String reason) {
        SOCKETS.remove(ws);
        ws.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket ws, int code, String reason) {
        SOCKETS.remove(ws);
    }

    @Override
    public void onFailure(WebSocket ws, Throwable t, Response response) {
        SOCKETS.remove(ws);
    }
}
