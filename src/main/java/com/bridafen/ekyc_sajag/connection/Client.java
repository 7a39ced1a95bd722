package com.bridafen.ekyc_sajag.connection;

import java.io.IOException;
import java.net.InetAddress;

import lib.BridafenClientHandler;
import lib.TCPClientProcess;

/**
 * The TCP link to the server: connects the handler and frames each message before the handler
 * sends it. Events come back through the subclass's TCPClientProcess methods.
 */
public abstract class Client implements TCPClientProcess {

    protected BridafenClientHandler client;
    protected boolean isManualDisconnected;

    /**
     * Resolves the host and connects. A host that does not resolve, or a handler that could not
     * be made, is reported as socketNotAvailable, like a failed connect. Runs off the UI thread.
     */
    public void connect(String ip, int port) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            client.connect("Server", address, port);
        } catch (Exception e) {
            createLog("connect failed: " + e);
            socketNotAvailable();
        }
    }

    /**
     * Sends one message as [length lo, length hi, code lo, code hi] + data, where the length
     * counts the 4 header bytes. For a 20-byte body and code 101 the header is 24, 0, 101, 0.
     */
    public void send(byte[] data, short msgCode) throws IOException {
        if (client == null) {
            throw new IOException("Not connected");
        }
        int total = data.length + 4;
        byte[] frame = new byte[total];
        frame[0] = (byte) total;
        frame[1] = (byte) (total >> 8);
        frame[2] = (byte) msgCode;
        frame[3] = (byte) (msgCode >> 8);
        System.arraycopy(data, 0, frame, 4, data.length);
        client.sendData(frame);
    }
}
