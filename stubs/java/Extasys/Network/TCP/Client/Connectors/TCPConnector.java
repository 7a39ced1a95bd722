/*
 * A stand-in for the Extasys library's TCPConnector (no registry serves Extasys): one socket to
 * a remote host, read on its own thread, in raw mode (each read is handed over as it comes).
 */
package Extasys.Network.TCP.Client.Connectors;

import Extasys.DataFrame;
import Extasys.Network.TCP.Client.ExtasysTCPClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class TCPConnector {

    /** The connection's socket: null until Start connects, kept after it closes. */
    public volatile Socket fConnection;

    private final ExtasysTCPClient client;
    private final String name;
    private final InetAddress remoteHostIP;
    private final int remoteHostPort;
    private final int readBufferSize;
    private final Object sendLock = new Object();

    public TCPConnector(ExtasysTCPClient client, String name, InetAddress remoteHostIP, int remoteHostPort,
            int readBufferSize) {
        this.client = client;
        this.name = name;
        this.remoteHostIP = remoteHostIP;
        this.remoteHostPort = remoteHostPort;
        this.readBufferSize = readBufferSize;
    }

    public synchronized void Start() throws IOException {
        if (fConnection != null && !fConnection.isClosed()) {
            return;
        }
        final Socket socket = new Socket(remoteHostIP, remoteHostPort);
        socket.setTcpNoDelay(true);
        fConnection = socket;
        client.OnConnect(this);
        Thread reader = new Thread(new Runnable() {
            public void run() {
                read(socket);
            }
        }, "TCPConnector " + name);
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[readBufferSize];
        try {
            InputStream in = socket.getInputStream();
            int count;
            while ((count = in.read(buffer)) >= 0) {
                byte[] bytes = new byte[count];
                System.arraycopy(buffer, 0, bytes, 0, count);
                client.OnDataReceive(this, new DataFrame(bytes));
            }
        } catch (IOException e) {
            // closed by Stop or by the remote host
        }
        close(socket);
        client.OnDisconnect(this);
    }

    /** Closes the socket; the reader thread then reports OnDisconnect. */
    public void Stop() {
        Socket socket = fConnection;
        if (socket != null) {
            close(socket);
        }
    }

    public void SendData(byte[] bytes, int offset, int length) throws IOException {
        Socket socket = fConnection;
        if (socket == null || socket.isClosed()) {
            throw new IOException("Connector " + name + " is not connected");
        }
        synchronized (sendLock) {
            OutputStream out = socket.getOutputStream();
            out.write(bytes, offset, length);
            out.flush();
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
