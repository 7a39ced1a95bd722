/*
 * Tracks logged-in clients by a trimmed, lower-cased client code. For each client it keeps the
 * MINA session, the login bytes it sent, and one stored message. setClientSocket also writes the
 * code into the session attribute "clientcode", and removeClientSocket later reads that attribute
 * to find which entries to drop when a session closes. Message entries are removed only through
 * removeOrderMsg, so they outlive the session.
 */
package handler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class RCSocketHandler {

    private ConcurrentHashMap<String, IoSession> clientSocketMap = new ConcurrentHashMap<String, IoSession>();
    private ConcurrentHashMap<String, byte[]> clientDataMap = new ConcurrentHashMap<String, byte[]>();
    private ConcurrentHashMap<String, StructStoreMsg> clientMsgMap = new ConcurrentHashMap<String, StructStoreMsg>();

    /**
     * Tagging the session with its code lets removeClientSocket work from the session alone. A
     * second login with the same code replaces the stored session.
     */
    public void setClientSocket(String clientCode, IoSession channel) {
        try {
            String code = clientCode.toLowerCase().trim();
            channel.setAttribute("clientcode", code);
            clientSocketMap.put(code, channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClientLoginData(String clientCode, byte[] data) {
        try {
            String code = clientCode.toLowerCase().trim();
            clientDataMap.put(code, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * At most one message is held per client; storing a new one replaces the previous one.
     */
    public void storeOrderMsg(String clientCode, StructStoreMsg storeMsg) {
        
            try {
                String code = clientCode.toLowerCase().trim();
                    clientMsgMap.put(code, storeMsg);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    
    public boolean containsOrderMsg(String clientCode) {
        String code = clientCode.toLowerCase().trim();
        return clientMsgMap.containsKey(code);
    }
    
    public StructStoreMsg restoreClientMsg(String clientCode) {
        String code = clientCode.toLowerCase().trim();
        return  clientMsgMap.get(code);
    }

    public void removeOrderMsg(String clientCode) {
        String code = clientCode.toLowerCase().trim();
            clientMsgMap.remove(code);
    }

    public byte[] getClientLoginData(String clientCode) {
        String code = clientCode.toLowerCase().trim();
        return clientDataMap.get(code);
    }

    private void chkSocket(String clientCode) {
        if (clientSocketMap.contains(clientCode)) {
            IoSession session = clientSocketMap.get(clientCode);
            clientSocketMap.remove(clientCode);
        }
    }

    public IoSession getClientSocket(String clientCode) {
        String code = clientCode.toLowerCase().trim();
        return clientSocketMap.get(code);
    }

    /**
     * Removes the session and login data only if the map still holds this exact session for the
     * code, so an old session that closes after the same client logged in again does not drop the
     * newer entry. Returns the code, or an empty string when the session carries none or an
     * exception is caught.
     */
    public String removeClientSocket(IoSession socket) {
        String clientCode = "";
        try {
            Object objClCode = socket.getAttribute("clientcode");
            if (socket != null && objClCode != null) {
                clientCode = objClCode.toString();
                if (clientSocketMap.remove(clientCode, socket)) {
                    clientDataMap.remove(clientCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientCode;
    }

    /**
     * Copies the current sessions into a new list, so the caller can change the list without
     * touching the map.
     */
    public ArrayList<IoSession> getClientSockets() {
        ArrayList<IoSession> clSocketList = new ArrayList<IoSession>();
        try {
            for (String k : clientSocketMap.keySet()) {
                clSocketList.add(clientSocketMap.get(k));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clSocketList;
    }

    /**
     * Lists the codes that have login data; removeClientSocket clears that data together with the
     * session entry.
     */
    public ArrayList<String> getConnectedClients() {
        ArrayList<String> clients = new ArrayList<String>(clientDataMap.keySet());
        if (clients == null) {
            clients = new ArrayList<String>();
        }
        return clients;
    }

    /**
     * Counts stored sessions, not login data entries.
     */
    public int getNumberOfClientConnected() {
        return clientSocketMap.size();
    }

}
