/*
 * Callback set that ProcessReceivedData uses to hand each decoded message and its code to either a
 * client connector or a server session, and to report errors and log lines.
 */
package lib;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import org.apache.mina.core.session.IoSession;

public interface ProcessRecdDataEvents {
	
	void onDataReceived(TCPConnector connector, byte[] dataRecd, int iMsgCode);
    
    void onDataReceived(IoSession socket, byte[] dataRecd, int iMsgCode);
    
    void onError(String errDescr, Exception e);  
    
    void createLog(String message);  
    
}
