/*
 * Holds an app's name, link and version as strings, and hands the version back as a number.
 */
package com.bridafen.ekyc_sajag.Struct;

public class DownloadAppStruct {
    private String appName;
    private String appLink;
    private String appVersion;

    public DownloadAppStruct(String appname, String applink, String appversion) {
        this.appName = appname;
        this.appLink = applink;
        this.appVersion = appversion;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLink() {
        return appLink;
    }

    /**
     * Parses on each call, so a version that isn't a plain integer, or is null, throws
     * NumberFormatException here.
     */
    public int getAppVersion() {
        return (Integer.parseInt(appVersion));
    }

}
