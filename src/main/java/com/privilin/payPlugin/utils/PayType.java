/*
 * Lists the payment methods, each with a backend index, display texts, image file name, two ids
 * and an amount limit. Static lists decide which methods appear where. initPayOrRechargeType, fed
 * with configuration rows, rebuilds payList, rechargeList and hidePayList, and addListType
 * overwrites each matched constant's limit, name, description and display. The getSorted methods
 * then return either those configured lists or a built-in default order. getSelectPayType maps an
 * id back to a constant through its lineId. Enum constants are singletons, so every setter and
 * every configuration pass changes the values all callers see.
 */
package com.privilin.payPlugin.utils;

import android.content.Context;

import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// 支付方式枚举
public enum PayType {
    /**
     * index:该参数为支付平台后台相应的参数
     * display:是否显示 0: 支付与充值方式中都显示 1:仅在支付方式中显示 2:仅在充值方式中显示 其他: 都不显示
     */

    PRIVILIN_COIN("", "海马币支付 (更多优惠)", "", "账户余额: ", "zh_haimabi_pay_type.png", 0x100004, 0x100019, Integer.MAX_VALUE),
    /**
     * Limits here are only starting values, which addListType replaces from a row's "limit". For
     * example, ALI becomes 3000 after a row with id "1" and limit "3000".
     */
    ALI("1", "支付宝支付", "支付宝", "推荐使用，方便快捷", "zh_ali_pay_type.png", 0x100005, 0x100020, Integer.MAX_VALUE),
    UNION("3", "银联手机支付", "银 联", "支持储蓄卡信用卡，无需开通网银", "zh_union_pay_type.png", 0x100006, 0x100021, 5000),
    CARD("4", "手机充值卡支付", "充值卡", "全面支持移动、联通和电信充值卡", "zh_card_pay_type.png", 0x100007, 0x100022, 500),
    WEI_XIN("5", "微信支付", "微信", "超级方便快捷", "zh_weixin_pay_type.png", 0x100016, 0x100023, 4000),
    MO9("6", "MO9支付", "MO9", "轻松付，放心玩，门槛低", "zh_mo9_pay_type.png", 0x100017, 0x100024, 50000),
    PP("7", "银行卡快捷支付", "银行卡快捷", "支持储蓄卡信用卡，无需开通网银", "zh_pp_pay_type.png", 0x100018, 0x100025, 2000),
    /**
     * VOUCHER and HAIYOU have no image or description. addListType and both default orders never
     * include them, so rows with ids "8" or "9" are ignored.
     */
    VOUCHER("8", "充值代金券", "充值代金券", "", "", 0x100040, 0x100041, Integer.MAX_VALUE),
    HAIYOU("9", "海游宝", "海游宝", "", "", 0x100042, 0x100043, 0),

    /**
     * Shares WEI_XIN's texts and image but has its own index and ids. addListType and the default
     * orders use exactly one of the two, chosen by whether the app is the login package.
     */
    HUI_YUAN_WEIXIN("10", "微信支付", "微信", "超级方便快捷", "zh_weixin_pay_type.png", 0x200016, 0x200023, 4000),
    ALI_MM("11", "支付宝支付", "支付宝", "推荐使用，方便快捷", "zh_ali_pay_type.png", 0x200005, 0x200020, 1000),
    ;

    private String index; // 对应后台相应的值的 index
    private String name;// 全称 在充值方式中显示
    private String simpleName;// 简称 在支付方式中显示
    private String description;// 描述
    /**
     * Starts as "0" for every constant and is overwritten with the raw "display" of the last
     * matching configuration row.
     */
    private String display = "0";// 是否显示  0: 支付与充值方式中都显示 1:仅在支付方式中显示 2:仅在充值方式中显示  其他: 都不显示
    private String imageName;// 图片名
    /**
     * Integer.MAX_VALUE, given to PRIVILIN_COIN, ALI and VOUCHER, sets no practical cap. HAIYOU
     * starts at 0.
     */
    private int limit; // 金额限制
    private int btnId;
    private int lineId;
    /**
     * All three lists stay null until initPayOrRechargeType or a setter runs. The getSorted
     * methods treat null and empty the same way.
     */
    private static ArrayList payList;// 支付的充值方式
    private static ArrayList rechargeList;// 纯充值方式
    private static ArrayList hidePayList;// 隐藏支付方式

    /**
     * The arguments run index, name, simpleName, description, imageName, btnId, lineId, limit,
     * which is not the order the fields are declared in. display is not a parameter.
     */
    private PayType(String index, String name, String simpleName, String description, String imageName, int btnId,
                    int lineId, int limit) {
        this.index = index;
        this.name = name;
        this.simpleName = simpleName;
        this.description = description;
        this.imageName = imageName;
        this.btnId = btnId;
        this.lineId = lineId;
        this.limit = limit;
    }


    /**
     * 去除海马币的排序列表
     */
    public static List getSortedPayTypeListWithoutPrivilinCoin(boolean isLogin) {
        // Reads rechargeList, not payList. The default order has five entries and includes CARD,
        // unlike getSortedPayTypeList. A new list is built on each call, so callers may change it
        // without touching rechargeList.
        List payTypeList = new LinkedList();
        if (rechargeList != null && rechargeList.size() > 0) {
            payTypeList.addAll(rechargeList);

        } else {

            // isLogin picks WEI_XIN or HUI_YUAN_WEIXIN for the first slot. The remaining four
            // entries are the same in both branches.
            if (isLogin) {
                // 微信 第一位排序
                payTypeList.add(PayType.WEI_XIN);
                // 支付宝支付
                payTypeList.add(PayType.ALI);
                // 银联手机支付
                payTypeList.add(PayType.UNION);
                //银行快捷支付
                payTypeList.add(PayType.PP);
                // 手机充值卡支付
                payTypeList.add(PayType.CARD);
            } else {
                payTypeList.add(PayType.HUI_YUAN_WEIXIN);
                // 支付宝支付
                payTypeList.add(PayType.ALI);
                // 银联手机支付
                payTypeList.add(PayType.UNION);
                //银行快捷支付
                payTypeList.add(PayType.PP);
                // 手机充值卡支付
                payTypeList.add(PayType.CARD);
            }
        }


        return payTypeList;
    }

    /**
     * 获取支付列表
     */


    public static List getSortedPayTypeList(boolean isCurrentActivity, boolean hasCoin, boolean isLoginPackage) {
        // The configured payList replaces the default order as a whole when it is non-empty.
        // PRIVILIN_COIN is added on top of either one.
        List payTypeList = new LinkedList();

        // PRIVILIN_COIN goes first only when the caller is not the current activity and has coin.
        // Otherwise it is left out entirely.
        if (!isCurrentActivity && hasCoin) {
            // 海马币放在首位排序
            payTypeList.add(PayType.PRIVILIN_COIN);
        }

        if (payList != null && payList.size() > 0) {
            payTypeList.addAll(payList);
        } else {
            // The default order never includes CARD, MO9 or ALI_MM. Those appear only through a
            // configured payList.
            if (isLoginPackage) {
                // 微信 第一位排序
                payTypeList.add(PayType.WEI_XIN);
            } else {
                payTypeList.add(PayType.HUI_YUAN_WEIXIN);
            }
            // 支付宝支付
            payTypeList.add(PayType.ALI);
            // 银联手机支付
            payTypeList.add(PayType.UNION);
            //银行快捷支付
            payTypeList.add(PayType.PP);
        }

        // For example, with arguments (false, true, true) and no payList, the result is
        // PRIVILIN_COIN, WEI_XIN, ALI, UNION, PP.
        return payTypeList;
    }

    /**
     * Returns "0" until configuration sets it, after which it returns the configured string
     * verbatim, even if it is outside 0 to 2.
     */
    public final String getDisplay() {
        return display;
    }

    public final void setDisplay(String display) {
        this.display = display;
    }

    /**
     * Creates an empty list lazily if initialization never ran. The returned list is the live
     * static one, so a caller's changes persist until the next initPayOrRechargeType.
     */
    public static List getHideList() {
        if (hidePayList == null) {
            hidePayList = new ArrayList();

        }
        return hidePayList;
    }


    /**
     * 根据配置初始化显示的列表
     */
    @SuppressWarnings("unchecked")
    public static void initPayOrRechargeType(List list, Context context) {
        // New lists replace the old ones, so lists fetched earlier keep their old contents.
        // Per-constant fields are not reset: a method missing from the new rows keeps its earlier
        // limit, name and display.
        payList = new ArrayList();
        rechargeList = new ArrayList();
        hidePayList = new ArrayList();
        for (Iterator item = list.iterator(); item.hasNext(); ) {
            Map row = (Map) item.next();
            // Scanning the entries for "id" gives the same value as a direct lookup, and a row
            // without "id" adds nothing. Keys and values must be Strings or the casts throw. A
            // repeated id adds its constant to the lists again.
            for (Iterator column = row.entrySet().iterator(); column.hasNext(); ) {
                Map.Entry entry = (Map.Entry) column.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (key.equals("id")) {
                    addListType(value, row, context);
                    break;
                }
            }
        }
    }

    /**
     * 获取指定id对应的支付枚举类型 没有匹配时返回 PRIVILIN_COIN
     */
    public static PayType getSelectPayType(int typeId) {

        // Any id not listed here falls through to PRIVILIN_COIN, including the lineIds of VOUCHER,
        // HAIYOU and PRIVILIN_COIN itself.
        if (typeId == PayType.ALI.getLineId()) {

            // The current lineIds are compared in this order. As declared they are all distinct,
            // so the order does not change the result unless setLineId makes two equal.
            return PayType.ALI;

        } else if (typeId == PayType.UNION.getLineId()) {

            return PayType.UNION;

        } else if (typeId == PayType.CARD.getLineId()) {

            return PayType.CARD;

        } else if (typeId == PayType.PP.getLineId()) {

            return PayType.PP;

        } else if (typeId == PayType.WEI_XIN.getLineId()) {

            return PayType.WEI_XIN;

        } else if (typeId == PayType.MO9.getLineId()) {

            return PayType.MO9;

        } else if (typeId == PayType.HUI_YUAN_WEIXIN.getLineId()) {

            return PayType.HUI_YUAN_WEIXIN;

        } else if (typeId == PayType.ALI_MM.getLineId()) {

            return PayType.ALI_MM;

        }

        return PayType.PRIVILIN_COIN;
    }

    /**
     * 把对应的传过来的id类型放入到对应的list中
     */
    public static void addListType(String key, Map item, Context context) {

        // Each block compares the id with a constant's current index. With the declared indices,
        // which are distinct, at most one block matches. An id of "", "8", "9" or one that is
        // unknown matches none.
        if (key.equals(ALI.getIndex())) {
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                // Integer.valueOf throws NumberFormatException on a value such as "50.5". The
                // exception leaves initPayOrRechargeType, and the lists stay partly filled.
                ALI.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                ALI.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                ALI.description = (String) item.get("desc");
            }
            // The row must carry "display"; without it, equals is called on null and throws
            // NullPointerException. Any other value, such as "3" or "", puts the constant in
            // hidePayList only.
            if (((String) item.get("display")).equals("0")) { // payList中 0和1
                // rechargeList中 0 和2
                payList.add(ALI);
                rechargeList.add(ALI);

            } else if (((String) item.get("display")).equals("1")) {
                payList.add(ALI);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(ALI);

            } else {
                hidePayList.add(ALI);
            }
            // Stored verbatim, so getDisplay returns the raw configured string.
            ALI.display = (String) item.get("display");
        }

        if (key.equals(UNION.getIndex())) {
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                UNION.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                UNION.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                UNION.description = (String) item.get("desc");
            }
            if (((String) item.get("display")).equals("0")) {
                payList.add(UNION);
                rechargeList.add(UNION);
            } else if (((String) item.get("display")).equals("1")) {
                payList.add(UNION);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(UNION);

            } else {
                hidePayList.add(UNION);
            }
            UNION.display = (String) item.get("display");
        }

        if (key.equals(CARD.getIndex())) {
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                CARD.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                CARD.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                CARD.description = (String) item.get("desc");
            }
            if (((String) item.get("display")).equals("0")) {
                payList.add(CARD);
                rechargeList.add(CARD);
            } else if (((String) item.get("display")).equals("1")) {
                payList.add(CARD);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(CARD);

            } else {
                hidePayList.add(CARD);
            }
            CARD.display = (String) item.get("display");
        }

        if (key.equals(PP.getIndex())) {
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                PP.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                PP.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                PP.description = (String) item.get("desc");
            }
            if (((String) item.get("display")).equals("0")) {
                payList.add(PP);
                rechargeList.add(PP);

            } else if (((String) item.get("display")).equals("1")) {
                payList.add(PP);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(PP);

            } else {
                hidePayList.add(PP);
            }
            PP.display = (String) item.get("display");
        }

        if (key.equals(MO9.getIndex())) {
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                MO9.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                MO9.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                MO9.description = (String) item.get("desc");
            }
            if (((String) item.get("display")).equals("0")) {
                payList.add(MO9);
                rechargeList.add(MO9);
            } else if (((String) item.get("display")).equals("1")) {
                payList.add(MO9);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(MO9);

            } else {
                hidePayList.add(MO9);
            }
            MO9.display = (String) item.get("display");
        }
        if (key.equals(WEI_XIN.getIndex())) {
            // Outside the login package, a WEI_XIN row is ignored entirely. Its fields stay
            // unchanged, and it enters no list, not even hidePayList.
            if (!PayUtils.isLoginPackage(context)) {
                return;
            }
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                WEI_XIN.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                WEI_XIN.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                WEI_XIN.description = (String) item.get("desc");
            }
            if (((String) item.get("display")).equals("0")) {
                payList.add(WEI_XIN);
                rechargeList.add(WEI_XIN);
            } else if (((String) item.get("display")).equals("1")) {
                payList.add(WEI_XIN);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(WEI_XIN);

            } else {
                hidePayList.add(WEI_XIN);
            }
            WEI_XIN.display = (String) item.get("display");
        }
        if (key.equals(HUI_YUAN_WEIXIN.getIndex())) {
            // This mirrors the WEI_XIN check: inside the login package a row with id "10" changes
            // nothing and lists nothing.
            if (PayUtils.isLoginPackage(context)) {
                return;
            }
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                HUI_YUAN_WEIXIN.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                HUI_YUAN_WEIXIN.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                HUI_YUAN_WEIXIN.description = (String) item.get("desc");
            }
            if (((String) item.get("display")).equals("0")) {
                payList.add(HUI_YUAN_WEIXIN);
                rechargeList.add(HUI_YUAN_WEIXIN);
            } else if (((String) item.get("display")).equals("1")) {
                payList.add(HUI_YUAN_WEIXIN);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(HUI_YUAN_WEIXIN);

            } else {
                hidePayList.add(HUI_YUAN_WEIXIN);
            }
            HUI_YUAN_WEIXIN.display = (String) item.get("display");
        }

        // ALI_MM, like MO9, reaches a list only through this configuration step, because the
        // default orders never add it.
        if (key.equals(ALI_MM.getIndex())) {
            if (item.get("limit") != null && !"".equals(item.get("limit"))) {
                ALI_MM.limit = Integer.valueOf((String) item.get("limit"));
            }
            if (item.get("name") != null && !"".equals(item.get("name"))) {
                ALI_MM.name = (String) item.get("name");
            }
            if (item.get("desc") != null && !"".equals(item.get("desc"))) {
                ALI_MM.description = (String) item.get("desc");
            }
            if (((String) item.get("display")).equals("0")) { // payList中 0和1
                // rechargeList中 0 和2
                payList.add(ALI_MM);
                rechargeList.add(ALI_MM);

            } else if (((String) item.get("display")).equals("1")) {
                payList.add(ALI_MM);

            } else if (((String) item.get("display")).equals("2")) {
                rechargeList.add(ALI_MM);

            } else {
                hidePayList.add(ALI_MM);
            }
            ALI_MM.display = (String) item.get("display");
        }

    }

    /**
     * Returns the live static list, or null before initialization. Whatever is here or set through
     * setPayList replaces the whole default order in getSortedPayTypeList.
     */
    public static ArrayList getPayList() {
        return payList;
    }

    public static void setPayList(ArrayList payList) {
        PayType.payList = payList;
    }

    public static ArrayList getRechargeList() {
        return rechargeList;
    }

    public static void setRechargeList(ArrayList rechargeList) {
        PayType.rechargeList = rechargeList;
    }

    /**
     * 根据相应的index 返回对应的支付类型
     */
    public static PayType getPayTypeByIndex(String index) {
        // A linear scan in declaration order, where the first match wins. "" returns
        // PRIVILIN_COIN, "8" returns VOUCHER, and an unknown or null index returns null.
        for (PayType pt : PayType.values()) {
            if (pt.getIndex().equals(index)) {
                return pt;
            }
        }
        return null;
    }

    public final String getIndex() {
        return index;
    }

    /**
     * Changing an index changes which configuration rows addListType applies to this constant and
     * what getPayTypeByIndex finds.
     */
    public final void setIndex(String index) {
        this.index = index;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getImageName() {
        return imageName;
    }

    public final void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public final int getBtnId() {
        return btnId;
    }

    public final void setBtnId(int btnId) {
        this.btnId = btnId;
    }

    public final String getSimpleName() {
        return simpleName;
    }

    public final void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public final int getLineId() {
        return lineId;
    }

    public final void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

}
