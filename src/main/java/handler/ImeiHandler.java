package handler;

import java.util.concurrent.ConcurrentHashMap;

public class ImeiHandler {

    private ConcurrentHashMap<String, String> clCodeImeiMap = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, String> imeiCloCodeMap = new ConcurrentHashMap<String, String>();

    public void setClientImeiAddress(String clCode, String imei) {
        try {
        	String lowerCode = clCode.toLowerCase();
        	String lowerImei = imei.toLowerCase();
            clCodeImeiMap.put(lowerCode.toLowerCase(), lowerImei);
            imeiCloCodeMap.put(lowerImei.toLowerCase(), lowerCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImeiNo(String clCode) {
        return clCodeImeiMap.get(clCode.toLowerCase());
    }
    
    public String getClientCode(String imei) {
        return imeiCloCodeMap.get(imei.toLowerCase());
    }

    public void remove(String clCode) {
    	if (clCode != null) {
    		try {
            	String lowerCode = clCode.toLowerCase();
				if (clCodeImeiMap.containsKey(lowerCode)) {
					String imei = clCodeImeiMap.get(lowerCode);
					imeiCloCodeMap.remove(imei);
					clCodeImeiMap.remove(lowerCode);
				}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
}
