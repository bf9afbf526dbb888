/*
 * Describes one pushed item: an int type, a push time, and three payload slots for props, a
 * voucher or an image-and-text message.
 */
package com.privilin.loginplugin.bean;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

public final class PushItem {

    /**
     * Nothing here ties type to which payload is set, so any mix of the three slots can be stored,
     * including none.
     */
    private int type;
    private PropsInfo props;
    private VoucherBean voucher;
    private ImageAndTextMessage imageAndTextMessage;
    /**
     * This is a long, so it reads 0 until set.
     */
    private long pushTime;

    public final long getPushTime() {
        return this.pushTime;
    }

    public final void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final ImageAndTextMessage getImageAndTextMessage() {
        return this.imageAndTextMessage;
    }

    public final void setImageAndTextMessage(ImageAndTextMessage imageAndTextMessage) {
        this.imageAndTextMessage = imageAndTextMessage;
    }

    public final VoucherBean getVoucher() {
        return this.voucher;
    }

    public final void setVoucher(VoucherBean voucher) {
        this.voucher = voucher;
    }

    public final PropsInfo getProps() {
        return this.props;
    }

    public final void setProps(PropsInfo props) {
        this.props = props;
    }

}
