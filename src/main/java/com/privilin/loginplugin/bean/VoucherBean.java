/*
 * Serializable voucher record whose fields are all strings, including amount, begin and end times
 * and page number, so any number or time parsing happens in the callers. The two SEARCH_TYPE
 * constants are the values meant for search_type. CoinConsumeProtocol sends only id and
 * voucher_type from this record when it builds a consume request.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

public class VoucherBean implements Serializable {

    /** 查询可用的代金券 */
    public static final String SEARCH_TYPE_TO_USE = "1";
    /** 查询本游戏可用的代金券 */
    public static final String SEARCH_TYPE_GAME_TO_USE = "2";

    private String id;
    private String title;
    private String type;
    /**
     * A string such as "10"; this class never parses it.
     */
    private String amount;
    private String app_num;
    private String app_name;
    private String begin_time;
    private String end_time;
    private String voucher_type;
    /**
     * Meant to hold SEARCH_TYPE_TO_USE or SEARCH_TYPE_GAME_TO_USE, but the setter accepts any
     * string without checking it.
     */
    private String search_type;
    /**
     * Kept as a string like the other fields, so callers must convert it before doing any
     * arithmetic with it.
     */
    private String pagenum;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApp_num() {
        return app_num;
    }

    public void setApp_num(String app_num) {
        this.app_num = app_num;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getVoucher_type() {
        return voucher_type;
    }

    public void setVoucher_type(String voucher_type) {
        this.voucher_type = voucher_type;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

}
