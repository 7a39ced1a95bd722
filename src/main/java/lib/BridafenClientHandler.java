/*
 * Wraps a TCP client that frames outgoing payloads with ComprMsgPkt and passes incoming bytes
 * through ProcessReceivedData. Connection, data and error events are relayed to the
 * TCPClientProcess given at construction. Each received chunk goes from OnDataReceive to
 * processBytesRecd, where bytes left over from the previous chunk are put in front of it before
 * parsing. Parsed messages come back through onDataReceived(TCPConnector, ...) and are passed on
 * to the process. connect adds the single connector and starts the client.
 */
package lib;

import Extasys.DataFrame;
import Extasys.Network.TCP.Client.Connectors.TCPConnector;
import Extasys.Network.TCP.Client.ExtasysTCPClient;

import java.net.InetAddress;

import org.apache.mina.core.session.IoSession;

import structure.ComprMsgPkt;

public class BridafenClientHandler extends ExtasysTCPClient implements ProcessRecdDataEvents {

    /**
     * Unconsumed tail of earlier received data. It starts empty and, after every parse, is
     * replaced with whatever ProcessReceivedData returns.
     */
    private byte[] cfdBytes = null;
    private final Object cfdLock = new Object();
    private final String className = getClass().getName();
    private TCPClientProcess cp;

    public BridafenClientHandler(String name, String description,
            int corePoolSize, int maximumPoolSize, TCPClientProcess cp) {
        super(name, description, corePoolSize, maximumPoolSize);
        try {
            this.cp = cp;
            cfdBytes = new byte[0];
        } catch (Exception e) {
            cp.onError("Error in " + className, e);
        }
    }

    @Override
    public void OnDataReceive(TCPConnector connector, DataFrame receivedata) {
        processBytesRecd(connector, receivedata.getBytes());
    }

    @Override
    public void OnConnect(TCPConnector connector) {
        try {
            cp.socketConnected();
        } catch (Exception e) {
            cp.onError("Error in " + className, e);
        }
    }

    @Override
    public void OnDisconnect(TCPConnector connector) {

        try {
            disconnect();
            // socketDisconnected is reported only when the connector still holds a connection
            // object.
            if (connector.fConnection != null) {
                cp.socketDisconnected();
            }
        } catch (Exception e) {
            cp.onError("Error in OnDisconnect" + className, e);
        }

    }

    public void disconnect() {
        System.out.println("disconnect");
        this.Stop();
    }

    public void connect(String name, InetAddress remoteHostIP, int remoteHostPort) {
        try {
            // Registers the connector with a 10 * 1024 = 10240 byte buffer. A failure here or in
            // Start is reported as socketNotAvailable, not through onError.
            super.AddConnector(name, remoteHostIP, remoteHostPort, 10 * 1024);
            Start();
        } catch (Exception e) {
            cp.socketNotAvailable();
        }
    }

    public void sendData(byte[] data) {
        try {
            ComprMsgPkt msgPkt = new ComprMsgPkt();
            byte[] cData = msgPkt.getBytes(data);
            super.SendData(cData, 0, cData.length);
            // dataSent and dataSendingFailed receive the caller's unframed bytes, not the
            // compressed frame.
            cp.dataSent(data);
        } catch (Exception ex) {
            cp.onError("Error in sendData: " + className + "data length: " + data.length, ex);
            cp.dataSendingFailed(data);
        }
    }

    private void processBytesRecd(TCPConnector connector, byte[] data) {
        try {
            byte[] bytesRecd;
            // The lock keeps receive callbacks from interleaving their use of the leftover buffer.
            // For example, 3 leftover bytes and a 10-byte chunk are merged into one 13-byte
            // buffer, and the leftover is reset before parsing.
            synchronized (cfdLock) {
                if (cfdBytes.length > 0) {
                    bytesRecd = new byte[cfdBytes.length + data.length];
                    System.arraycopy(cfdBytes, 0, bytesRecd, 0, cfdBytes.length);
                    System.arraycopy(data, 0, bytesRecd, cfdBytes.length, data.length);
                    cfdBytes = new byte[0];
                } else {
                    bytesRecd = new byte[data.length];
                    System.arraycopy(data, 0, bytesRecd, 0, data.length);
                }
                ProcessReceivedData prd = new ProcessReceivedData(this);
                cfdBytes = prd.processBytesRecd(connector, bytesRecd);
            }
        } catch (Exception e) {
            cp.onError("Error in processBytesRecd: " + className + "data length: " + data.length, e);
        }
    }

    @Override
    public void onError(String message, Exception e) {
        cp.onError(message, e);
    }

    /**
     * Left empty; only the TCPConnector overload forwards messages to the process.
     */
    @Override
    public void onDataReceived(IoSession socket, byte[] bytes, int iMsgCode) {
    }

    @Override
    public void onDataReceived(TCPConnector socket, byte[] bytes, int iMsgCode) {
        cp.onDataReceived(bytes, iMsgCode);
    }

    @Override
    public void createLog(String message) {
        cp.createLog(message);
    }
}
