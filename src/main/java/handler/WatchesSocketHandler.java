/*
 * Keeps a many-to-many index between lower-cased keys and MINA sessions: watchesMap lists the
 * sessions for each key, and socketMap lists the keys for each session. setSocketList updates both
 * directions, and remove uses a session's key list to take that session out of every key's session
 * list. A separate map stores one byte array per key, and its keys are used as given, not
 * lower-cased.
 */
package handler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class WatchesSocketHandler {

    /**
     * For each key, the sessions registered to it, with no duplicates. The lists are ArrayLists
     * changed in place and handed out by getSocketList.
     */
    private ConcurrentHashMap<String, ArrayList<IoSession>> watchesMap = new ConcurrentHashMap<String, ArrayList<IoSession>>();
    private ConcurrentHashMap<IoSession, ArrayList<String>> socketMap = new ConcurrentHashMap<IoSession, ArrayList<String>>();
    
    private ConcurrentHashMap<String, byte[]> watchesData = new ConcurrentHashMap<String, byte[]>();

    public byte[] getData(String key) {
        return watchesData.get(key); 
    }
    
    public void setData(String key, byte[] data) {
    	watchesData.put(key,data);
    }
    
    /**
     * Adds the session to the key's list if it is absent, then records the key against the
     * session, so repeating a call changes nothing.
     */
    public void setSocketList(String key, IoSession channel) {
        try {
        	String lowerKey = key.toLowerCase();
            ArrayList<IoSession> socketList = watchesMap.get(lowerKey);
            if (socketList != null) {
                if (!socketList.contains(channel)) {
                    socketList.add(channel);
                }
            } else {
                ArrayList<IoSession> newSocketList = new ArrayList<IoSession>();
                newSocketList.add(channel);
                watchesMap.put(lowerKey, newSocketList);
            }
            setList(channel, lowerKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<IoSession> getSocketList(String key) {
    	String lowerKey = key.toLowerCase();
        return watchesMap.get(lowerKey);
    }

    public boolean contains(String key) {
    	String lowerKey = key.toLowerCase();
        return watchesMap.containsKey(lowerKey);
    }

    public boolean containsSocket(IoSession channel) {
        return socketMap.containsKey(channel);
    }

    /**
     * Applies the same duplicate check as setSocketList, in the reverse direction.
     */
    private void setList(IoSession channel, String key) {
        try {
        	String lowerKey = key.toLowerCase();
            ArrayList<String> scripList = socketMap.get(channel);
            if (scripList != null) {
                if (!scripList.contains(lowerKey)) {
                    scripList.add(lowerKey);
                }
            } else {
                ArrayList<String> newScripList = new ArrayList<String>();
                newScripList.add(lowerKey);
                socketMap.put(channel, newScripList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getScripList(IoSession channel) {
        return socketMap.get(channel);
    }

    /**
     * Walks the session's keys and removes the session from each key's list, going backwards so
     * removals do not shift entries not yet visited. Key entries stay in watchesMap even when
     * their list becomes empty, so contains still returns true for them.
     */
    public void remove(IoSession channel) {
        try {
            ArrayList<String> scripList = socketMap.get(channel);
            if (scripList != null) {
                for (int k = 0; k < scripList.size(); k++) {
                    String scrip = scripList.get(k);
                    ArrayList<IoSession> socketList = watchesMap.get(scrip);
                        for (int i = socketList.size() - 1; i >= 0; i--) {
                            IoSession socket = socketList.get(i);
                            if (socket == channel) {
                                socketList.remove(socket);
                            }
                        }
                }
                socketMap.remove(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
