/*
 * Keeps a two-way, case-insensitive link between client codes and IMEIs in two maps, so either one
 * can be looked up from the other. Entries are stored lower-cased, and lookups lower-case their
 * argument.
 */
package handler;

import java.util.concurrent.ConcurrentHashMap;

public class ImeiHandler {

    private ConcurrentHashMap<String, String> clCodeImeiMap = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, String> imeiClCodeMap = new ConcurrentHashMap<String, String>();

    /**
     * Overwrites only the entries keyed by this code and this IMEI; an earlier partner of either
     * one stays in the opposite map.
     */
    public void setClientImeiAddress(String clCode, String imei) {
        try {
        	String lowerCode = clCode.toLowerCase();
        	String lowerImei = imei.toLowerCase();
            clCodeImeiMap.put(lowerCode.toLowerCase(), lowerImei);
            imeiClCodeMap.put(lowerImei.toLowerCase(), lowerCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImeiNo(String clCode) {
        return clCodeImeiMap.get(clCode.toLowerCase());
    }
    
    public String getClientCode(String imei) {
        return imeiClCodeMap.get(imei.toLowerCase());
    }

    /**
     * Looks up the code's IMEI first so that both directions are removed; a null or unknown code
     * does nothing.
     */
    public void remove(String clCode) {
    	if (clCode != null) {
    		try {
            	String lowerCode = clCode.toLowerCase();
				if (clCodeImeiMap.containsKey(lowerCode)) {
					String imei = clCodeImeiMap.get(lowerCode);
					imeiClCodeMap.remove(imei);
					clCodeImeiMap.remove(lowerCode);
				}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
}
