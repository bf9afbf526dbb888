/*
 * Shows the user's props in a pull-to-refresh list whose pages come from PropsListManager, which
 * reports back through onGetPropsSuccess or onGetPropsFailed on this activity. onCreate builds the
 * whole screen in code: a title bar with help, a content area holding the list and a hidden
 * confirm button, and an empty-state tip stacked over the same area. Then it requests the first
 * page. The shared pageIndex field decides how a result is used: at 1 it replaces the list and
 * chooses between the content area and the empty tip, above 1 it is appended. Lifecycle events go
 * to a MyPropsBaseDialog page manager. The confirm button either hands the selected prop back to
 * the caller or opens the recharge screen with it.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.manager.PropsListManager;
import com.privilin.loginplugin.views.MessageDialog;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.messages.PropsAdapter;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZHMyPropsActivity extends BaseActivity implements
        OnClickListener, OnGetPropsListener {
    /**
     * Page manager that receives this activity's resume, destroy, back and activity-result events.
     */
    private PageManager lifecycleHelper;
    private PropsAdapter propsAdapter;
    private PayAndRechargeViewComponent payViewComponent;

    /**
     * The heights and padding below are dp values, converted with PayUtils.dpToPx where they are
     * used.
     */
    private int titleBarHeight = 50;

    private int bottomBarHeight = 50;
    private int employButtonHeight = 35;
    private int employButtonPadding = 22;
    /**
     * 底部按钮的容器
     */
    private View employButtonContainer;

    private MessageDialog helpDialog;
    private LinearLayout emptyTipLayout;
    private LinearLayout contentLayout;
    private PullToRefreshListView propsListView;
    /**
     * Backing list handed to the adapter in onCreate; later contents arrive through the adapter's
     * replaceData and appendData.
     */
    private List propsList = new ArrayList();

    private PropsListManager propsManager;

    /**
     * Page to request; onGetPropsSuccess treats 1 as a fresh load and anything higher as
     * load-more.
     */
    int pageIndex = 1;
    /**
     * Page size; a page returning fewer items than this, for example 7 of 10, means there are no
     * more pages.
     */
    int limit = 10;
    /**
     * Value of the "from" extra; "BaseRechargeView" makes the confirm button return the prop
     * instead of opening the recharge screen.
     */
    private String fromSource;
    // 当前选中的道具
    PropsInfo selectedProp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 获取传递过来的数据 */
        Bundle bundle;
        // With no extras, fromSource and selectedProp stay null.
        if ((bundle = this.getIntent().getExtras()) != null) {
            this.fromSource = bundle.getString("from");
            this.selectedProp = (PropsInfo) bundle.get("prop");
        }
        payViewComponent = new PayAndRechargeViewComponent(this);
        propsManager = new PropsListManager(this);
        lifecycleHelper = new MyPropsBaseDialog(this, this);
        helpDialog = new MessageDialog(this,
                PayUtils.getLocalizedString(this, "prop_help"));
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(0xffefefef);
        rootLayout.setLayoutParams(params);

        // 空数据提示，位于标题栏(id 1048579)下方
        this.emptyTipLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(100, this));
        emptyTipParams.addRule(RelativeLayout.BELOW, 1048579);
        emptyTipParams.setMargins(PayUtils.dpToPx(10, this),
                PayUtils.dpToPx(10, this), PayUtils.dpToPx(10, this),
                PayUtils.dpToPx(10, this));
        this.emptyTipLayout.setPadding(PayUtils.dpToPx(10, this),
                PayUtils.dpToPx(0, this), PayUtils.dpToPx(10, this),
                PayUtils.dpToPx(0, this));
        this.emptyTipLayout.setLayoutParams(emptyTipParams);
        this.emptyTipLayout.setGravity(Gravity.CENTER);
        this.emptyTipLayout.setOrientation(LinearLayout.VERTICAL);
        this.emptyTipLayout.setBackgroundDrawable(PayUtils
                .createRoundedGradient(1, 0,
                        0xffffffff, PayUtils.dpToPx(6, this)));
        TextView tipText = new TextView(this);
        tipText.setTextSize(PayUtils.spToPx(10, this));
        String src = PayUtils.getLocalizedString(this,
                "zh_vip_privilege_layout");
        SpannableString spannnable = new SpannableString(src);
        // The URLSpan only gives the phrase link styling; tipText gets no link movement method, so
        // taps land on the layout's VipPrivilegeClickListener set below.
        spannnable.setSpan(new URLSpan(""), 0, src.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannnable.setSpan(new ForegroundColorSpan(0xffc5051b), 0,
                src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipText.setTextColor(0xff666666);
        // The tip reads as three localized pieces: a prefix, the red linked phrase, then a suffix.
        tipText.setText(PayUtils.getLocalizedString(this,
                "upgrade_vip_get_props1"));
        tipText.append(spannnable);
        tipText.append(PayUtils.getLocalizedString(this,
                "upgrade_vip_get_props2"));
        this.emptyTipLayout.addView(tipText);
        this.emptyTipLayout.setOnClickListener(new VipPrivilegeClickListener(
                this));

        this.contentLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams completeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fills the area below the title bar; the empty tip covers the same spot, and only one of
        // the two is shown at a time.
        completeParams.addRule(RelativeLayout.BELOW, 1048579);
        this.contentLayout.setBackgroundColor(0x00000000);
        // 设置整体的布局方式
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.setLayoutParams(completeParams);

        this.propsListView = new PullToRefreshListView(this);
        LinearLayout.LayoutParams propsListParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        propsListParams.weight = 1;
        this.propsListView.setVerticalScrollBarEnabled(true);
        this.propsListView.setSelector(new ColorDrawable(0x00000000));
        this.propsListView.setBackgroundColor(0x00000000);
        this.propsListView.setLayoutParams(propsListParams);
        this.propsListView.setDivider(null);
        // setDivider(null) resets the divider height, so setting 30 px after it keeps transparent
        // 30 px gaps between rows.
        this.propsListView.setDividerHeight(30);

        // 底部“确认使用”按钮 (id 1048580)
        LinearLayout employLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams employParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.dpToPx(this.bottomBarHeight, this));
        employParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        employLayout.setOrientation(LinearLayout.VERTICAL);
        employLayout.setGravity(Gravity.CENTER);
        employLayout.setLayoutParams(employParams);
        employLayout.setBackgroundDrawable(PayUtils.createRoundedGradient(1,
                0xffeeeeee, 0xddfff3f3, 0));
        TextView employButton = new TextView(this);
        employButton.setId(1048580);
        employButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                PayUtils.dpToPx(this.employButtonHeight, this)));
        employButton.setGravity(Gravity.CENTER);
        employButton.setPadding(PayUtils.dpToPx(this.employButtonPadding, this),
                PayUtils.dpToPx(0, this),
                PayUtils.dpToPx(this.employButtonPadding, this),
                PayUtils.dpToPx(0, this));
        employButton.setBackgroundDrawable(PayUtils.createRoundRectStateDrawable(
                0xffdb7a00, 0xfffe7200));
        employButton.setTextColor(0xffffffff);
        employButton.setTextSize(PayUtils.spToPx(11, this));
        employButton.setText(PayUtils.getLocalizedString(this, "sure_employ"));
        employButton.setOnClickListener(this);
        employLayout.addView(employButton);
        this.employButtonContainer = employLayout;
        // Stays hidden until a first page arrives containing a prop whose state is "1".
        this.employButtonContainer.setVisibility(View.GONE);

        this.contentLayout.addView(this.propsListView);
        this.contentLayout.addView(this.employButtonContainer);

        // This activity is the click listener for the title bar's buttons, whose ids are handled
        // in onClick.
        rootLayout.addView(payViewComponent.createTitleBarWithHelp(
                "zh_my_props_layout",
                this.titleBarHeight, this));
        rootLayout.addView(contentLayout);
        // Added after the content area, so the empty tip is drawn above it when visible.
        rootLayout.addView(emptyTipLayout);
        this.setContentView(rootLayout);
        contentLayout.setVisibility(View.VISIBLE);
        emptyTipLayout.setVisibility(View.GONE);
        propsAdapter = new PropsAdapter(this, propsList);
        propsListView.setAdapter(propsAdapter);
        // First request uses page 1 with 10 items per page.
        loadProps(pageIndex, limit);
        propsAdapter.setSelectionListener(new PropsSelectListener(this));
        this.propsListView.setOnRefreshListener(new MyPropsPageListener(this));

    }

    final void loadProps(int pageIndex, int limit) {
        // Passes this activity as the callback, so results come back to onGetPropsSuccess or
        // onGetPropsFailed.
        this.propsManager.fetchProps(this, pageIndex, limit);
    }

    /**
     * The next load asks for the first page again, which then replaces the list.
     */
    final void resetData() {
        this.pageIndex = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        lifecycleHelper.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here, and the event is still passed on to the default
        // handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            this.finish();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 标题栏左侧按钮
        case 1048577:
            this.finish();
            break;
        // 标题栏帮助按钮
        case 1048624:
            this.helpDialog.show();
            break;
        // 底部“确认使用”按钮
        case 1048580:
            // When opened from the recharge view, the prop goes back to the caller with result
            // code 999 and this screen closes.
            if ("BaseRechargeView".equals(this.fromSource)) {
                Intent intent = new Intent();
                this.selectedProp.setCount(this.selectedProp.getCount());
                intent.putExtra("prop", this.selectedProp);
                this.setResult(999, intent);
                this.finish();
            } else {
                // Otherwise the recharge screen is started with the prop, and this screen stays
                // open beneath it.
                Intent intent = new Intent(this, ZHReChargeActivity.class);
                intent.putExtra("prop", this.selectedProp);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onGetPropsSuccess(List props) {
        // Load-more path: appends the page, then ends paging if the page is short, e.g. 4 items
        // with limit 10 calls noMore.
        if (this.pageIndex > 1) {
            this.propsAdapter.appendData(props);
            if (props.size() < limit) {
                this.propsListView.noMore();
            } else {
                this.propsListView.onLoadmoreFinish();
            }
        } else {
            // First-page path: an empty result hides the list area and shows the tip that points
            // to VIP privileges.
            boolean isEmpty = props.size() == 0;
            if (isEmpty) {
                this.contentLayout.setVisibility(View.GONE);
                this.emptyTipLayout.setVisibility(View.VISIBLE);
            } else {
                this.contentLayout.setVisibility(View.VISIBLE);
                this.emptyTipLayout.setVisibility(View.GONE);
            }

            // The button is shown as soon as one prop has state "1", and the loop then stops; on
            // an empty page the loop body never runs, so the button keeps its earlier visibility.
            for (Iterator iterator = props.iterator(); iterator.hasNext();) {
                PropsInfo p = (PropsInfo) iterator.next();
                if ("1".equals(p.getState())) {
                    this.employButtonContainer.setVisibility(View.VISIBLE);
                    break;
                } else {
                    this.employButtonContainer.setVisibility(View.GONE);
                }
            }
            this.propsAdapter.replaceData(props);
            this.propsListView.onRefreshFinish();
        }
    }

    @Override
    public void onGetPropsFailed(ZHErrorInfo errorInfo) {
        // Both the refresh and the load-more indicators are ended, since either kind of request
        // may have been pending.
        this.propsListView.onRefreshFinish();
        this.propsListView.onLoadmoreFinish();
        Toast.makeText(this, errorInfo.desc, Toast.LENGTH_SHORT).show();
    }

}
