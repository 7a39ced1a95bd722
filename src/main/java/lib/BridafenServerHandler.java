/*
 * Runs a MINA socket server that gives each accepted session its own WorkerSocket, feeds received
 * bytes to it, and frames outgoing payloads with ComprMsgPkt. The session callbacks keep the
 * workerSockets map in step: an entry is added in sessionCreated and removed in sessionClosed, so
 * messageReceived can find the worker for its session. Errors, accepted and closed connections,
 * sent data and listening state are reported to the TCPServerProcess given at construction.
 * startServer must run before stopServer or sendToAll, since both use the acceptor it creates.
 */
package lib;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import structure.ComprMsgPkt;

public class BridafenServerHandler extends IoHandlerAdapter {

    private NioSocketAcceptor acceptor;
    private int port;
    private TCPServerProcess sp;
    private final String className;
    /**
     * Maps each IoSession to its WorkerSocket. The map is concurrent because MINA callbacks for
     * different sessions can run on different I/O processor threads.
     */
    private Map workerSockets;

    public BridafenServerHandler(TCPServerProcess sp) {
        this.sp = sp;
        className = this.getClass().getName();
        workerSockets = new ConcurrentHashMap();
    }

    public void startServer(int port) {
        try {
            this.port = port;
            // Creates 16 I/O processors. Reads use a 1024-byte buffer, and a session counts as
            // idle after 20 seconds without reads or writes, though sessionIdle takes no action.
            acceptor = new NioSocketAcceptor(16);
            acceptor.getFilterChain().addLast("logger",
                    new LoggingFilter());
            acceptor.setHandler(this);
            acceptor.getSessionConfig().setReadBufferSize(1024);
            acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 20);
            acceptor.bind(new InetSocketAddress(port));

            sp.listeningStarted();

        } catch (IOException ex) {
            sp.onError("Error in startServer " + className, ex);
        }
    }

    public void stopServer() {
        try {
            // Only sessions still connected and not already closing are closed, each at once
            // through closeConnection, before the acceptor is disposed and unbound.
            for (IoSession session : acceptor.getManagedSessions().values()) {
                if (session.isConnected()) {
                    if (!session.isClosing()) {
                        closeConnection(session);
                    }
                }
            }
            acceptor.dispose(true);
            acceptor.unbind();
            sp.listeningStopped();
        } catch (Exception ex) {
            sp.onError("Error in stopServer " + className, ex);
        }
    }

    public void closeConnection(IoSession session) {
        if (session != null) {
            try {

                // close(true) closes the session at once without waiting for queued writes to
                // flush.
                session.close(true);
            } catch (Exception ex) {
                sp.onError("Error in closeConnection " + className, ex);
            }
        }
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        try {
            if (message instanceof IoBuffer) {
                IoBuffer buff = (IoBuffer) message;
                // Copies the buffer's remaining bytes into a plain array for the worker, and the
                // MINA buffer is freed afterwards. If no worker is registered for the session, the
                // resulting exception is reported through onError.
                byte[] b = new byte[buff.remaining()];
                buff.get(b);
                WorkerSocket ws = ((WorkerSocket) workerSockets.get(session));
                ws.processData(session, b);
                buff.free();
            }
        } catch (Exception e) {
            sp.onError("Error in messageReceived " + className, e);
        }
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        try {
            if (message instanceof IoBuffer) {
                IoBuffer buff = (IoBuffer) message;
                byte[] b = new byte[buff.remaining()];
                buff.get(b);
                // Reports the framed bytes as they were written, not the caller's original
                // payload.
                sp.dataSent(session, b);
                buff.free();
            }
        } catch (Exception e) {
            sp.onError("Error in messageSent " + className, e);
        }
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        // The worker is registered before connectionAccepted, so it exists before any data for the
        // session is handled.
        workerSockets.put(session, new WorkerSocket(sp));
        sp.connectionAccepted(session);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        try {
            closeConnection(session);
            // Removing the entry keeps the map from holding closed sessions.
            workerSockets.remove(session);
            sp.socketDisconnected(session);
        } catch (Exception e) {
            sp.onError("Error in " + className, e);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        closeConnection(session);
    }

    @Override
    public void inputClosed(IoSession session) throws Exception {
        closeConnection(session);
    }

    public void sendData(IoSession session, byte[] data) {
        try {
            ComprMsgPkt msgPkt = new ComprMsgPkt();
            IoBuffer newBuffer = IoBuffer.wrap(msgPkt.getBytes(data));
            session.write(newBuffer);
            newBuffer.free();
        } catch (Exception e) {
            sp.onError("Error in sendData " + className + " data length " + data.length, e);
        }
    }

    public void sendDataToMultipleClients(byte[] data, ArrayList<IoSession> sockets) {
        try {
            for (int i = 0; i < sockets.size(); i++) {
                IoSession socket = sockets.get(i);
                if (socket != null) {
                    // Null entries are skipped. Each session gets its own frame, because sendData
                    // compresses again on every call.
                    sendData(socket, data);
                }
            }
        } catch (Exception e) {
            sp.onError("Error in sendDataToMultipleClients " + className + " data length: " + data.length, e);
        }
    }

    public void sendToAll(byte[] data) {
        try {
            ComprMsgPkt msgPkt = new ComprMsgPkt();
            IoBuffer newBuffer = IoBuffer.wrap(msgPkt.getBytes(data));
            // Compresses once and writes the same frame to every session the acceptor manages.
            acceptor.broadcast(newBuffer);
        } catch (Exception e) {
            sp.onError("Error in sendToAll " + className + " data length " + data.length, e);
        }
    }
}
