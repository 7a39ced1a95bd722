/*
 * Central server addresses: named host constants, a chosen host and ports that system properties
 * can override, and base URLs built from them.
 */
package com.bridafen.ekyc_sajag.connection;

public class Config {
    public final static String BASAN_BC_IP = "203.0.113.3";
    public final static String NARNOLIA_BC_IP = "portal-d.example";
    public final static String PRITHVI_LIVE_BC_IP = "203.0.113.12";
    public final static String BMA_BC_IP = "portal-b.example";
    public final static String ZEN_BC_IP = "203.0.113.20";
    public final static String JK_BC_IP = "203.0.113.8";
    public final static String PROFITMART_BC_IP = "portal-e.example";
    public final static String BHUMIKA_BC_IP = "203.0.113.6";
    public final static String KAYNET_BC_IP = "203.0.113.9";
    public final static String ACUMEN_BC_IP = "portal-a.example";
    public final static String R_WADIWALA_BC_IP = "203.0.113.14";
    public final static String SAJAG_BC_IP = "203.0.113.16";
    public final static String SHILPA_BC_IP = "203.0.113.17";
    public final static String PRITHVI_UAT_BC_IP = "203.0.113.13";
    public final static String BC_IP_LOCAL = "203.0.113.5";
    public final static String MARFATIA_BC_IP = "203.0.113.10";
    public final static String BASAN_UAT_BC_IP = "203.0.113.4";
    public final static String B_N_RATHI = "portal-c.example";
    public final static String SAFAL_BC_IP = "203.0.113.15";
    public final static String SHREE_TISAI_IP = "203.0.113.18";
    public final static String XTREMSOFT_BC_IP = "203.0.113.19";
    public final static String A_C_AGRAWAL_BC_IP = "203.0.113.2";
    public final static String ARCH_BC_IP = "203.0.113.1";
    public final static String PCS_BC_IP ="203.0.113.11";
    public final static String CONSORTIUM_BC_IP= "203.0.113.7";
    /**
     * The host comes from the ekyc.server.host property when it is set, otherwise from the
     * constant given as the default.
     */
    public static String BC_IP = System.getProperty("ekyc.server.host", B_N_RATHI);
    /**
     * HTTP_PORT is used only in the HTTP URLs below; the socket port is BC_PORT.
     */
    public static int HTTP_PORT = Integer.getInteger("ekyc.server.httpPort", 51528);
    /**
     * The URLs are built once, when the class initialises, from BC_IP and HTTP_PORT, which are
     * declared above and so already set; assigning BC_IP later does not change them. With no
     * properties set, HTTP_URL is the default host with port 51528 and the DocTransferServer path.
     */
    public static String HTTP_URL = "http://"+BC_IP+":"+HTTP_PORT+"/DocTransferServer/";

    public static String WEBAPI_HTTP_URL = "http://"+BC_IP+":"+HTTP_PORT+"/eKYCServer_WebAPIs/";

    public static String WEBAPI_HTTP_URL_POST_ESIGN = "http://"+BC_IP+":"+HTTP_PORT+"/eKYCServer_WebAPIs/ESignResWeb_postValidate";

    /**
     * Port of the TCP socket opened by ConnectTOServer and TCPClient, 46046 unless
     * ekyc.server.port is set.
     */
    public static int BC_PORT = Integer.getInteger("ekyc.server.port", 46046);

}
