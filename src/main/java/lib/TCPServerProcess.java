/*
 * Callback set for a server-side TCP listener: per-session events such as received messages,
 * accepted and closed connections and sent data, plus listener start and stop, logs and errors.
 */
package lib;

import org.apache.mina.core.session.IoSession;

public interface TCPServerProcess {

	void onDataReceived(IoSession socket, byte[] dataRecd, int iMsgCode);
    
    void connectionAccepted(IoSession socket);
    
    void socketDisconnected(IoSession socket);
    
    void dataSent(IoSession socket, byte[] data);
    
    void listeningStarted();

    void listeningStopped();

    void createLog(IoSession socket, String message);  
    
    void onError(String errDescr, Exception e);  
    
}
