/*
 * Serializable holder for a title and a content string; both stay null until set, and the getters
 * return whatever was last stored.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

public class AuthMessage implements Serializable {

    private String title;
    private String content;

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

}
