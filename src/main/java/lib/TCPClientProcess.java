/*
 * Callback set for a client-side TCP connection: received messages with their code, connection
 * state changes, sent or failed data, errors and log lines.
 */
package lib;

public interface TCPClientProcess {
	
	void onDataReceived(byte[] dataRecd, int iMsgCode);
    
    void socketConnected();
    
    void socketDisconnected();

    void dataSent(byte[] dataSent);
    
    void onError(String errDescr, Exception e);    
        
    void socketNotAvailable();

    void dataSendingFailed(byte[] revertedData);
    
    void createLog(String message);  
}
