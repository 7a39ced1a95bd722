/*
 * A stand-in for the app's back-end server, which cannot be had here: a plain Java program (no
 * Android) that answers the app's framed JSON messages over TCP, through the project's own
 * lib.BridafenServerHandler, and its form posts over HTTP (com.sun.net.httpserver). Its state is
 * kept in memory and seeded from the data files in stubs/data (see State).
 *
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=ekycserver.EkycServer [-Dexec.args="TCP HTTP"]
 * Tests: EkycServer.startLocal() starts it once per JVM on free ports and points Config at it.
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.BridafenServerHandler;
import lib.TCPServerProcess;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

import structure.GetBytePacket;

public class EkycServer implements TCPServerProcess {

    /** Answers one TCP message: a JSON array of elements, or a bare object (304, 307, 309). */
    interface Message {
        JsonElement answer(JsonObject req);
    }

    /** Answers one HTTP servlet's form post with the reply body. */
    interface Servlet {
        String answer(Map<String, String> form);
    }

    /** Largest inner packet ([len][code][body]) a frame may carry. */
    private static final int MAX_PACKET = 32767;
    private static EkycServer local;

    final State state;
    final Map<Integer, Message> messages = new HashMap<>();
    final Map<String, Servlet> servlets = new HashMap<>();
    private final BridafenServerHandler handler;
    private HttpServer http;
    private int tcpPort, httpPort;
    private volatile boolean listening;

    private EkycServer(Path dataDir) throws IOException {
        state = new State(dataDir);
        new Startup(state).register(messages);
        new Accounts(state).register(messages);
        new Holders(state).register(messages);
        new Identity(state).register(messages, servlets);
        new Esign(state).register(messages, servlets);
        new Disclosures(state).register(messages);
        new Forms(state).register(messages);
        // Last: it wraps the DocumentMaster servlet that an earlier part may have registered.
        new Brokerage(state).register(messages, servlets);
        handler = new BridafenServerHandler(this) {
            @Override
            public void messageReceived(IoSession session, Object message) throws Exception {
                // The client echoes any heartbeat it gets; the library's receiver would echo that
                // echo back again, so it is swallowed here.
                if (message instanceof IoBuffer && isHeartbeat((IoBuffer) message, session)) {
                    ((IoBuffer) message).skip(6);
                    if (!((IoBuffer) message).hasRemaining()) {
                        return;
                    }
                }
                super.messageReceived(session, message);
            }
        };
    }

    private static boolean isHeartbeat(IoBuffer b, IoSession session) {
        byte[] carry = (byte[]) session.getAttribute("cfdByte");
        int p = b.position();
        return (carry == null || carry.length == 0) && b.remaining() >= 6 && b.get(p) == (byte) 0xFF
                && b.get(p + 1) == 0x48 && b.get(p + 2) == 't' && b.get(p + 3) == 'B' && b.get(p + 4) == 't';
    }

    /** Starts the server on these ports (TCP through the library, HTTP on 127.0.0.1). */
    public static EkycServer start(int tcpPort, int httpPort, Path dataDir) throws IOException {
        EkycServer s = new EkycServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        s.http.createContext("/DocTransferServer/", s::serve);
        s.http.createContext("/eKYCServer_WebAPIs/", s::serve);
        s.http.createContext("/pdf/", Esign::serve);
        s.http.start();
        s.httpPort = s.http.getAddress().getPort();
        s.tcpPort = tcpPort;
        s.handler.startServer(tcpPort);
        if (!s.listening) {
            s.http.stop(0);
            throw new IOException("TCP port " + tcpPort + " could not be bound");
        }
        return s;
    }

    /**
     * Starts the server once per JVM on free ports, with the data in stubs/data, and sets the
     * properties Config reads (ekyc.server.host, ekyc.server.port, ekyc.server.httpPort) to it.
     * Call it before Config is first used. Later calls return the same server.
     */
    public static synchronized EkycServer startLocal() throws IOException {
        if (local == null) {
            int tcp;
            try (ServerSocket free = new ServerSocket(0)) {
                tcp = free.getLocalPort();
            }
            local = start(tcp, 0, Paths.get("stubs", "data"));
            System.setProperty("ekyc.server.host", "127.0.0.1");
            System.setProperty("ekyc.server.port", String.valueOf(local.tcpPort));
            System.setProperty("ekyc.server.httpPort", String.valueOf(local.httpPort));
        }
        return local;
    }

    public int tcpPort() {
        return tcpPort;
    }

    public int httpPort() {
        return httpPort;
    }

    public void stop() {
        handler.stopServer();
        http.stop(0);
        synchronized (EkycServer.class) {
            if (local == this) {
                local = null;
            }
        }
    }

    /** Arguments: [tcpPort [httpPort]]; otherwise ekyc.server.port and ekyc.server.httpPort. */
    public static void main(String[] args) throws IOException {
        int tcp = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ekyc.server.port", 46046);
        int web = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("ekyc.server.httpPort", 51528);
        EkycServer s = start(tcp, web, Paths.get("stubs", "data"));
        System.out.println("eKYC stand-in server: TCP port " + s.tcpPort + ", HTTP http://127.0.0.1:" + s.httpPort + "/");
    }

    @Override
    public void onDataReceived(IoSession session, byte[] data, int code) {
        JsonElement reply;
        synchronized (state) {
            JsonObject req = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            Message m = messages.get(code);
            reply = m != null ? m.answer(req) : Startup.one(Startup.status(0, "Message " + code + " is not served"));
        }
        if (reply.isJsonObject()) {
            send(session, code, reply.toString());
            return;
        }
        // Elements go into packets of at most MAX_PACKET bytes, each closed by {"dc":0}, the last
        // by {"dc":1}. A packet's size is 4 (header) + its elements and commas + 10 ("[", ",{"dc":n}]").
        List<String> part = new ArrayList<>();
        int size = 14;
        for (JsonElement e : reply.getAsJsonArray()) {
            String text = e.toString();
            int n = text.getBytes(StandardCharsets.UTF_8).length + 1;
            if (!part.isEmpty() && size + n > MAX_PACKET) {
                send(session, code, packet(part, 0));
                part.clear();
                size = 14;
            }
            part.add(text);
            size += n;
        }
        send(session, code, packet(part, 1));
    }

    private static String packet(List<String> elements, int dc) {
        StringBuilder b = new StringBuilder("[");
        for (String e : elements) {
            b.append(e).append(',');
        }
        return b.append("{\"dc\":").append(dc).append("}]").toString();
    }

    /** Frames the body as the inner packet [len][code][body]; the handler adds the outer frame. */
    private void send(IoSession session, int code, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        GetBytePacket packet = new GetBytePacket(bytes.length, (short) code);
        System.arraycopy(bytes, 0, packet.getData(), 4, bytes.length);
        handler.sendData(session, packet.getData());
    }

    /** Routes a post by the last segment of its path to its servlet; unknown servlets get 404. */
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Servlet servlet = servlets.get(path.substring(path.lastIndexOf('/') + 1));
        Map<String, String> form = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        String body;
        int status = 200;
        if (servlet == null) {
            status = 404;
            body = "No servlet at " + path;
        } else {
            synchronized (state) {
                body = servlet.answer(form);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String encoded, Map<String, String> form) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void listeningStarted() {
        listening = true;
    }

    @Override
    public void listeningStopped() {
        listening = false;
    }

    @Override
    public void connectionAccepted(IoSession session) {
    }

    @Override
    public void socketDisconnected(IoSession session) {
    }

    @Override
    public void dataSent(IoSession session, byte[] data) {
    }

    @Override
    public void createLog(IoSession session, String message) {
        System.out.println("ekycserver: " + message);
    }

    @Override
    public void onError(String errDescr, Exception e) {
        System.err.println("ekycserver: " + errDescr + ": " + e);
    }
}
