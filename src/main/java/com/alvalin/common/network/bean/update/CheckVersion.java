package com.alvalin.common.network.bean.update;

/**
 * Version check request: the installed version and where it runs.
 */
public class CheckVersion {

    private String appid;
    private String channel;
    private String language;
    private String platformType;
    private String softwareVersion;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
