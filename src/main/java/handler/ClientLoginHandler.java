/*
 * Keeps two maps keyed by the lower-cased IMEI string: one maps to the client code and the other
 * to the MINA session registered with it. setClientImeiAddress writes both entries together, and
 * both remove methods delete from both maps, so the maps hold the same keys as long as callers go
 * through this class. Lookups lower-case the given IMEI, so matching ignores case.
 */
package handler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class ClientLoginHandler {

    private ConcurrentHashMap<String, String> imeiClCodeMap = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, IoSession> imeiSocketMap = new ConcurrentHashMap<String, IoSession>();

    /**
     * A later call with the same IMEI replaces both the code and the session. A null argument
     * throws inside the try, and the exception is only printed.
     */
    public void setClientImeiAddress(String clCode, String imei, IoSession socket) {
        try {
            String lowerCode = clCode.toLowerCase();
            String lowerImei = imei.toLowerCase();
            imeiClCodeMap.put(lowerImei, lowerCode);
            imeiSocketMap.put(lowerImei, socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getClientCode(String imei) {
        String lowerImei = imei.toLowerCase();
        return imeiClCodeMap.get(lowerImei.toLowerCase());
    }

    public IoSession getSocket(String imei) {
        String lowerImei = imei.toLowerCase();
        return imeiSocketMap.get(lowerImei.toLowerCase());
    }

    /**
     * Scans every entry and collects the IMEIs whose code matches, ignoring case; it returns an
     * empty list when none match. The keys are taken as an array first, so the loop walks a fixed
     * set of keys.
     */
    public ArrayList<String> getImeiList(String clCode) {
        String lowerCode = clCode.toLowerCase();
        ArrayList<String> imeiList = new ArrayList<String>();
        Object[] keys = imeiClCodeMap.keySet().toArray();
        for (Object key : keys) {
            String imei = key.toString();
            String clientCode = imeiClCodeMap.get(imei);
            if (clientCode.equalsIgnoreCase(lowerCode)) {
                imeiList.add(imei);
            }
        }
        return imeiList;
    }

    public void remove(String imei) {
        try {
            String lowerImei = imei.toLowerCase();
            imeiClCodeMap.remove(lowerImei);
            imeiSocketMap.remove(lowerImei);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by identity, so every IMEI bound to this session is removed from both maps, not only
     * the first one found.
     */
    public void remove(IoSession socket) {
        try {
            Object[] keys = imeiSocketMap.keySet().toArray();
            for (Object key:keys) {
                String imei = key.toString();
                IoSession session = imeiSocketMap.get(imei);
                if (session != null && session == socket) {
                    imeiSocketMap.remove(imei);
                    imeiClCodeMap.remove(imei);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
