/*
 * Holds five string settings as a plain bean (an image cache location, data and temp directories,
 * and web and ws host addresses), with one getter and one setter per field and no validation.
 */
package com.pelvitra.android.config;

public class Config {

    /**
     * 图片缓存
     */
    private String imagecache;

    /**
     * 程序数据目录
     */
    private String sdcard;

    /**
     * 临时缓存目录
     */
    private String sdcardtemp;

    /**
     * 后台web地址
     */
    private String webHost;

    /**
     * ws服务地址
     */
    private String wsHost;

    /**
     * No field is given a value at construction, so each getter returns null until its setter has
     * been called.
     */
    public String getImagecache() {
        return imagecache;
    }

    public void setImagecache(String imagecache) {
        this.imagecache = imagecache;
    }

    public String getSdcard() {
        return sdcard;
    }

    public void setSdcard(String sdcard) {
        this.sdcard = sdcard;
    }

    public String getSdcardtemp() {
        return sdcardtemp;
    }

    public void setSdcardtemp(String sdcardtemp) {
        this.sdcardtemp = sdcardtemp;
    }

    public String getWebHost() {
        return webHost;
    }

    public void setWebHost(String webHost) {
        this.webHost = webHost;
    }

    public String getWsHost() {
        return wsHost;
    }

    public void setWsHost(String wsHost) {
        this.wsHost = wsHost;
    }
}
