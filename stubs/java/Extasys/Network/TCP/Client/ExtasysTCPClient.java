/*
 * A stand-in for the Extasys library's ExtasysTCPClient (no registry serves Extasys): a TCP client
 * over plain sockets. Each connector reads on its own thread and hands every read, in order, to
 * OnDataReceive; OnConnect and OnDisconnect report the connection's start and end.
 */
package Extasys.Network.TCP.Client;

import Extasys.DataFrame;
import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public abstract class ExtasysTCPClient {

    private final List<TCPConnector> connectors = new ArrayList<TCPConnector>();

    /**
     * The name, description and pool sizes are not used here: each connector reads on one thread
     * of its own, so that reads reach OnDataReceive in order.
     */
    public ExtasysTCPClient(String name, String description, int corePoolSize, int maximumPoolSize) {
    }

    public abstract void OnDataReceive(TCPConnector connector, DataFrame data);

    public abstract void OnConnect(TCPConnector connector);

    public abstract void OnDisconnect(TCPConnector connector);

    public synchronized TCPConnector AddConnector(String name, InetAddress remoteHostIP, int remoteHostPort,
            int readBufferSize) {
        TCPConnector connector = new TCPConnector(this, name, remoteHostIP, remoteHostPort, readBufferSize);
        connectors.add(connector);
        return connector;
    }

    /** Connects every connector; throws if one cannot connect. */
    public void Start() throws Exception {
        for (TCPConnector connector : getConnectors()) {
            connector.Start();
        }
    }

    /** Closes every connector; each then reports OnDisconnect once. */
    public void Stop() {
        for (TCPConnector connector : getConnectors()) {
            connector.Stop();
        }
    }

    /** Sends the bytes through every connector. */
    public void SendData(byte[] bytes, int offset, int length) throws Exception {
        for (TCPConnector connector : getConnectors()) {
            connector.SendData(bytes, offset, length);
        }
    }

    private synchronized List<TCPConnector> getConnectors() {
        return new ArrayList<TCPConnector>(connectors);
    }
}
