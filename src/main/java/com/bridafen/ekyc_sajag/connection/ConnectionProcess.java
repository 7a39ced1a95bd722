/*
 * Callback pair through which TCPClient reports a successful connection or an unreachable server.
 */
package com.bridafen.ekyc_sajag.connection;

public interface ConnectionProcess {
    public void connected();
    public void serverNotAvailable();

}
