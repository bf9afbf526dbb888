/*
 * Holds one image-and-text message as plain serializable fields, each with a getter and setter;
 * nothing here checks the values or links them.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

public class ImageAndTextMessage implements Serializable {

    private String id;
    private String title;
    /**
     * The accessors for vPictrueUrl and hPictrueUrl keep the lower-case letter after get and set,
     * so code that finds them by name must use these exact forms.
     */
    private String vPictrueUrl;
    private String hPictrueUrl;
    /**
     * This is an int, so it reads 0 until set, while the String fields read null.
     */
    private int displayType;
    private String content;
    private String clickUrl;
    private String clickType;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getvPictrueUrl() {
        return vPictrueUrl;
    }

    public void setvPictrueUrl(String vPictrueUrl) {
        this.vPictrueUrl = vPictrueUrl;
    }

    public String gethPictrueUrl() {
        return hPictrueUrl;
    }

    public void sethPictrueUrl(String hPictrueUrl) {
        this.hPictrueUrl = hPictrueUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

}
