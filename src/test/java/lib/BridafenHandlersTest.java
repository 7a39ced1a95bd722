/*
 * Tests the Bridafen TCP server and client handlers. Frames built from GetBytePacket and
 * ComprMsgPkt are sent over real loopback sockets, or fed straight into the receive methods. Both
 * handlers report to a Recorder, which turns each delivered message into "code:text" on a blocking
 * queue. The tests can then wait for messages coming from the I/O threads. The cases cover two-way
 * exchange, frames split or joined across reads, the six-byte HEARTBEAT being echoed, a heartbeat
 * cut across two reads, and leftover bytes kept per session. tearDown closes both handlers and
 * fails the test if either Recorder logged an error.
 */
package lib;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import Extasys.DataFrame;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Test;

import structure.ComprMsgPkt;
import structure.GetBytePacket;

public class BridafenHandlersTest {

    /**
     * 300 copies of a 16-character block joined by single spaces: 300 × 16 + 299 = 5099
     * characters, a payload far larger than the short messages.
     */
    private static final String LONG = String.join(" ", Collections.nCopies(300, "0123456789abcdef"));
    /**
     * The exact six bytes a heartbeat consists of; the tests expect these same six bytes echoed
     * back.
     */
    private static final byte[] HEARTBEAT = {(byte) 0xFF, 'H', 't', 'B', 't', 0};

    private final Recorder server = new Recorder();
    private final Recorder client = new Recorder();
    private BridafenServerHandler serverHandler;
    private BridafenClientHandler clientHandler;

    /**
     * Runs after every test, so a handler left open by a failed assertion is still shut down.
     */
    @After
    public void tearDown() {
        if (clientHandler != null) {
            clientHandler.disconnect();
        }
        if (serverHandler != null) {
            serverHandler.stopServer();
        }
        // Any onError, socketNotAvailable or dataSendingFailed callback during the test makes it
        // fail here, even if every other assertion passed.
        assertEquals(Collections.emptyList(), server.errors);
        assertEquals(Collections.emptyList(), client.errors);
    }

    @Test
    public void serverAndClientExchangeMessagesBothWaysOverLoopback() throws Exception {
        int port = startServer();
        clientHandler = new BridafenClientHandler("Client", "Connect to Server", 8, 24, client);
        clientHandler.connect("Client", InetAddress.getLoopbackAddress(), port);
        // The server reports the accepted session on its own thread; polling for up to 5 seconds
        // waits for it, and gives null on timeout.
        IoSession session = server.accepted.poll(5, SECONDS);
        assertNotNull(session);

        clientHandler.sendData(packet(101, "short"));
        clientHandler.sendData(packet(102, LONG));
        // Messages must arrive in the order they were sent, the long one whole.
        assertEquals("101:short", server.next());
        assertEquals("102:" + LONG, server.next());

        serverHandler.sendData(session, packet(201, "reply"));
        serverHandler.sendData(session, packet(202, LONG));
        assertEquals("201:reply", client.next());
        assertEquals("202:" + LONG, client.next());

        // After the client disconnects, the server records the closed session. The client-side
        // Recorder records itself, through the no-argument socketDisconnected.
        clientHandler.disconnect();
        assertEquals(session, server.closed.poll(5, SECONDS));
        assertEquals(client, client.closed.poll(5, SECONDS));
    }

    @Test
    public void splitAndJoinedReadsAreReassembledOnBothSides() throws Exception {
        byte[] first = wire(11, "first");
        byte[] second = wire(12, LONG);
        byte[] third = wire(13, "third message");
        // Two frames in one read, then the third cut inside its header and inside its payload.
        List<byte[]> reads = Arrays.asList(concat(first, second), Arrays.copyOfRange(third, 0, 2),
                Arrays.copyOfRange(third, 2, 7), Arrays.copyOfRange(third, 7, third.length));

        BridafenClientHandler reader = new BridafenClientHandler("Client", "Connect to Server", 8, 24, client);
        BridafenServerHandler acceptor = new BridafenServerHandler(server);
        DummySession session = new DummySession();
        // The session is announced with sessionCreated before any bytes are fed, as it would be on
        // a real accept.
        acceptor.sessionCreated(session);
        for (byte[] read : reads) {
            // The client receive path is called with a null connector; only the data frame is used
            // here.
            reader.OnDataReceive(null, new DataFrame(read));
            acceptor.messageReceived(session, IoBuffer.wrap(read));
        }
        // Each side must rebuild exactly the same three messages, in order, from the same four
        // reads.
        for (Recorder side : Arrays.asList(client, server)) {
            assertEquals("11:first", side.next());
            assertEquals("12:" + LONG, side.next());
            assertEquals("13:third message", side.next());
        }
    }

    @Test
    public void heartbeatIsEchoedBackAndTheFrameAfterItDelivered() throws Exception {
        byte[] heartbeatThenFrame = concat(HEARTBEAT, wire(21, "after heartbeat"));

        int port = startServer();
        // A raw socket stands in for the client, so the test controls the exact bytes sent.
        try (Socket peer = new Socket(InetAddress.getLoopbackAddress(), port)) {
            peer.getOutputStream().write(heartbeatThenFrame);
            // The server must echo the heartbeat before the test closes the socket; readSix fails
            // after 5 seconds if it does not.
            assertArrayEquals(HEARTBEAT, readSix(peer));
        }
        // The frame written straight after the heartbeat must still be delivered, not swallowed
        // with it.
        assertEquals("21:after heartbeat", server.next());

        // Port 0 with backlog 1 on loopback: a free local port, where the test plays the server
        // for the client handler.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            clientHandler = new BridafenClientHandler("Client", "Connect to Server", 8, 24, client);
            clientHandler.connect("Client", InetAddress.getLoopbackAddress(), listener.getLocalPort());
            try (Socket peer = listener.accept()) {
                peer.getOutputStream().write(heartbeatThenFrame);
                assertArrayEquals(HEARTBEAT, readSix(peer));
            }
        }
        assertEquals("21:after heartbeat", client.next());
    }

    @Test
    public void heartbeatCutAfterItsFourthByteIsKeptForTheNextRead() throws Exception {
        BridafenServerHandler acceptor = new BridafenServerHandler(server);
        DummySession session = new DummySession();
        acceptor.sessionCreated(session);
        // Only the first four heartbeat bytes arrive. The handler has to hold them rather than try
        // to read them as the start of a frame.
        acceptor.messageReceived(session, IoBuffer.wrap(Arrays.copyOf(HEARTBEAT, 4)));
        // The last two heartbeat bytes complete the held prefix, and the frame after them is then
        // decoded normally.
        acceptor.messageReceived(session, IoBuffer.wrap(concat(Arrays.copyOfRange(HEARTBEAT, 4, 6), wire(31, "after"))));
        assertEquals("31:after", server.next());
    }

    @Test
    public void leftoverBytesOfOneSessionStayOutOfAnother() throws Exception {
        byte[] frame = wire(41, "other session");
        WorkerSocket worker = new WorkerSocket(server);
        // A 3-byte prefix goes to one session; the complete frame then goes to a second, new
        // session.
        worker.processData(new DummySession(), Arrays.copyOf(frame, 3));
        worker.processData(new DummySession(), frame);
        // The frame decodes only if the first session's leftover bytes are kept apart and not
        // prepended to the second session's data.
        assertEquals("41:other session", server.next());
    }

    private int startServer() throws Exception {
        int port;
        // Binding port 0 and closing again yields a port number for the server to bind next.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        serverHandler = new BridafenServerHandler(server);
        serverHandler.startServer(port);
        return port;
    }

    /** The inner packet [length][code][body] that callers hand to sendData. */
    private static byte[] packet(int code, String text) {
        // The length given is the text's character count, and setData writes that many bytes of
        // text after the header.
        GetBytePacket packet = new GetBytePacket(text.length(), (short) code);
        packet.setData(text, text.length());
        return packet.getData();
    }

    /** The packet as it goes on the wire. */
    private static byte[] wire(int code, String text) throws Exception {
        // ComprMsgPkt adds the wire framing that both handlers strip on receipt.
        return new ComprMsgPkt().getBytes(packet(code, text));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static byte[] readSix(Socket peer) throws Exception {
        // With the 5000 ms timeout, readFully throws if six bytes do not arrive, instead of
        // blocking the test.
        peer.setSoTimeout(5000);
        byte[] bytes = new byte[6];
        new DataInputStream(peer.getInputStream()).readFully(bytes);
        return bytes;
    }

    /**
     * One class serves both roles: the server calls the IoSession overloads, and the client calls
     * the ones without a session.
     */
    static class Recorder implements TCPServerProcess, TCPClientProcess {
        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        final BlockingQueue<IoSession> accepted = new LinkedBlockingQueue<IoSession>();
        final BlockingQueue<Object> closed = new LinkedBlockingQueue<Object>();
        /**
         * A synchronized list, because callbacks arrive on network threads while tearDown reads it
         * on the test thread.
         */
        final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

        String next() throws InterruptedException {
            // Returns null after 5 seconds, so a missing message fails the assertEquals instead of
            // hanging.
            return received.poll(5, SECONDS);
        }

        public void onDataReceived(IoSession socket, byte[] data, int code) {
            // Decodes with the platform default charset, which the ASCII payloads here survive
            // unchanged.
            received.add(code + ":" + new String(data));
        }

        public void onDataReceived(byte[] data, int code) {
            received.add(code + ":" + new String(data));
        }

        public void connectionAccepted(IoSession socket) {
            accepted.add(socket);
        }

        public void socketDisconnected(IoSession socket) {
            closed.add(socket);
        }

        public void socketDisconnected() {
            // Adding this, rather than a session, lets the test tell the client's disconnect apart
            // from the server's.
            closed.add(this);
        }

        public void onError(String message, Exception e) {
            errors.add(message + ": " + e);
        }

        public void socketNotAvailable() {
            errors.add("socketNotAvailable");
        }

        public void dataSendingFailed(byte[] data) {
            errors.add("dataSendingFailed");
        }

        public void socketConnected() {
        }

        public void dataSent(IoSession socket, byte[] data) {
        }

        public void dataSent(byte[] data) {
        }

        public void listeningStarted() {
        }

        public void listeningStopped() {
        }

        public void createLog(IoSession socket, String message) {
        }

        public void createLog(String message) {
        }
    }
}
