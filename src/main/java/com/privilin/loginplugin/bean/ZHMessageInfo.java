/*
 * Serializable message record pairing an id, an int type code and a long push time with an
 * optional ImageAndTextMessage body; it only stores these values and checks none of them.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

public class ZHMessageInfo implements Serializable {

    private int id;
    private int type;
    private long pushTime;
    /**
     * Null until set; the getter returns the object as stored.
     */
    private ImageAndTextMessage imageAndTextMessage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public ImageAndTextMessage getImageAndTextMessage() {
        return imageAndTextMessage;
    }

    public void setImageAndTextMessage(ImageAndTextMessage imageAndTextMessage) {
        this.imageAndTextMessage = imageAndTextMessage;
    }

}
