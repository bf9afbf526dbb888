/*
 * Serializable notice record of five strings: title, content, button text, type and url. It has
 * plain getters and setters and validates no field, so an empty or null url reaches whoever reads
 * it.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

public class ZHNoticeBean implements Serializable {

    private String title;
    private String content;
    private String button;
    /**
     * A free string code, not an enum, so any value can be stored here.
     */
    private String type;
    private String url;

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

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
