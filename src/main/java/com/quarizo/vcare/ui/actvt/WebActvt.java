/*
 * Shows a web page inside a WebView with a toolbar, pull-to-refresh, a reload overlay for failed
 * loads and optional share, "more" and doctor buttons, all chosen from the launching Intent's
 * extras. initStage reads the extras and configures the views, and the web client callbacks keep
 * the close button, the refresh state and the overlay in line with each load. The report, profile
 * and doctor held in mRpt, mPrf and mDct drive a consult flow. That flow can be entered from
 * onActivityResult or from a bus event, and it either fetches the profile asynchronously, sends
 * the user to complete the profile, or opens the consult screen.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.constant.DataConsts;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.listener.SimplePtrHandler;
import com.quarizo.vcare.listener.SingleClickListener;
import com.quarizo.vcare.net.DataCenter;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.net.RqsCenter;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.frag.DoctorDFrag;
import com.quarizo.vcare.ui.frag.ShareFrag;
import com.quarizo.vcare.umeng.ShareContent;
import com.quarizo.vcare.umeng.ShareListener;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.JudgeUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.sys.webview.SimpleChromeClient;
import com.quarizo.vcare.widget.sys.webview.SimpleWebClient;
import com.quarizo.vcare.widget.sys.webview.WebviewUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class WebActvt extends BaseActivityV1 implements DoctorDFrag.DctConsultBox,ShareListener{


    private HashMap<String,String> titleMap = new HashMap<>();
    /**
     * These views are filled by WebActvt$$ViewInjector before initStage uses them; the injector
     * still treats iv_left as required despite the Optional mark here.
     */
    @InjectView(R.id.iv_left) @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid) @Optional
    TextView  tvMid;
    @InjectView(R.id.iv_right) @Optional
    ImageView ivRight;
    @InjectView(R.id.tv_right) @Optional
    TextView tvRight;
    @InjectView(R.id.wv_main)
    WebView wvMain;
    @InjectView(R.id.ptr_main)
    PtrFrameLayout ptrMain;
    @InjectView(R.id.ll_reload)
    LinearLayout llReload;
    @InjectView(R.id.fl_reload)
    FrameLayout flReload;
    @InjectView(R.id.pro_main)
    ProgressBar proMain;
    @InjectView(R.id.tv_close)
    TextView tvClose;
    @InjectView(R.id.btn_doctor)
    TextView btnDoctor;
    @InjectView(R.id.sl_fake)
    ScrollView slFake;
    @InjectView(R.id.iv_fake)
    ImageView ivFake;

    /**
     * mUrl and mTitle come from the "url" and "title" extras, and initStage replaces empty values
     * with defaults.
     */
    private String mUrl;
    private String mTitle;
    /**
     * mRpt, mPrf and mDct are shared state for the consult flow and are also written from outside
     * through the DctConsultBox setters below.
     */
    private Rpt mRpt;
    private Prf mPrf;
    private Dct mDct;
    private ShareContent shareContent;

    @Override
    public UMSocialService getController() {
        return mController;
    }

    /**
     * A single social service instance under the key "myshare" serves both sharing and the SSO
     * callback handled in onActivityResult.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The SSO handler is looked up by request code and gets the result before the switch, so
        // login callbacks from sharing are forwarded even when the code matches no case below.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        switch (requestCode){
            // A doctor picked by a child screen comes back in the "object" extra. If the profile
            // is not loaded yet, it is fetched by the report's profile id, and the answer arrives
            // as event code 60011 in onEventMainThread, which continues the same flow.
            case 1001:
                if(resultCode == RESULT_OK) {
                    if (data != null && data.getSerializableExtra("object") != null &&
                            data.getSerializableExtra("object") instanceof Dct) {
                        mDct = (Dct) data.getSerializableExtra("object");
                        // This path reads mRpt.getProfileid(), so it relies on a report having
                        // been set.
                        if (mPrf == null) {
                            Prf prf  = new Prf();
                            prf.setId(mRpt.getProfileid());
                            PrfCenter.fetchProfile(prf, 60011);
                        }else{
                            // An incomplete profile sends the user to PrfEditActvt with the doctor
                            // and profile, and its result comes back as request code 1002 below.
                            if(!mPrf.isCompleted()){
                                SMsg.showToast(getString(R.string.msg_complete_prf));
                                startActivityForResult(new Intent(this, PrfEditActvt.class)
                                        .putExtra("object",mDct)
                                        .putExtra("prf",mPrf)
                                        .putExtra("doc_type",1), 1002);
                                return;
                            }else if(mDct != null && mRpt != null){
                                startActivityForResult(new Intent(this,
                                        DoctorConsultActvt.class)
                                        .putExtra("object", mDct)
                                        .putExtra("rpt", mRpt), 1000);
                                // The consult screen slides in from the bottom and the outgoing
                                // activity gets no exit animation.
                                overridePendingTransition(R.anim.actvt_in_from_bottom,0);
                            }else{
                                SMsg.showToast("医生信息获取失败");
                            }
                        }
                    }
                }
                break;
                // The edited profile comes back as "prf_new". Any exception while reading it,
                // including a null data Intent, is caught and ignored, so the flow goes on to the
                // consult screen with whatever mPrf already held.
                case 1002:
                    if(resultCode == RESULT_OK) {
                        try {
                            if(data.getSerializableExtra("prf_new") != null &&
                                    data.getSerializableExtra("prf_new") instanceof Prf) {
                                mPrf = (Prf) data.getSerializableExtra("prf_new");
                            }
                        }catch (Throwable e){
                        }
                        if(mDct != null && mRpt != null){
                            startActivityForResult(new Intent(this,
                                    DoctorConsultActvt.class)
                                    .putExtra("object", mDct)
                                    .putExtra("rpt", mRpt), 1000);
                            overridePendingTransition(R.anim.actvt_in_from_bottom,0);
                        }else{
                            SMsg.showToast("获取报告信息失败");
                        }
                    }
                    break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_web;
    }

    @OnClick(R.id.tv_close)
    public void closePage(View view){
        view.setEnabled(false);
        finish();
    }

    @OnClick(R.id.iv_left)
    public void goBack(View view){
        view.setEnabled(false);
        if(wvMain.canGoBack()) {
            wvMain.goBack();
        }else{
            finish();
        }
        view.setEnabled(true);
    }

    @Override
    protected void initStage() {
        // The report is taken only when the "rpt" extra really is an Rpt, so mRpt stays null for
        // any other value.
        if(getIntent() != null && getIntent().getSerializableExtra("rpt") != null &&
                getIntent().getSerializableExtra("rpt") instanceof Rpt) {
            mRpt = (Rpt) getIntent().getSerializableExtra("rpt");
        }
        ivLeft.setImageResource(R.mipmap.ic_left);
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        // Rotation is allowed only for report view or advice pages of a heart-rate report. For
        // example, a "report/view" url with a report of type DataConsts.typeHeartRate follows the
        // sensor, while the same url with any other report type, or no report, is locked to
        // portrait.
        if(mUrl != null && (mUrl.contains("report/view") || mUrl.contains("report/vcareadvice"))
                && mRpt != null && mRpt.getType() == DataConsts.typeHeartRate){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Defaults when an extra is missing: the doctor button is hidden, the share icon is shown
        // and the "more" text is hidden.
        boolean showDoctor = getIntent().getBooleanExtra("show_doctor", false);
        boolean showShare = getIntent().getBooleanExtra("show_share", true);
        boolean showText = getIntent().getBooleanExtra("show_text", false);
        if(showText){
            tvRight.setText("更多");
            tvRight.setVisibility(View.VISIBLE);
            // The "more" text loads the all-health-tips page into this same WebView instead of
            // opening a new screen. onPageStarted later shows or hides it again for each page.
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wvMain.loadUrl(RqsCenter.getAllHealthTipsUrl());
                }
            },tvRight);
        }else{
            tvRight.setVisibility(View.GONE);
        }
        if(showDoctor){
            btnDoctor.setVisibility(View.VISIBLE);
        }else{
            btnDoctor.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(mTitle)){
            mTitle = "MediBox";
        }

        // An empty url becomes "" so the indexOf and contains checks below never dereference null.
        if(TextUtils.isEmpty(mUrl)){
            mUrl = "";
        }

        tvMid.setText(mTitle);
        ivRight.setImageResource(R.mipmap.ic_share);
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        if(showShare){
            ivRight.setVisibility(View.VISIBLE);
        }else{
            ivRight.setVisibility(View.GONE);
        }
        // When the title equals this fixed string (ignoring case), only the static scroll view is
        // shown. The rest of setup is skipped, including sharing, refresh and the WebView load, so
        // nothing is loaded into the WebView.
        if("关于我们".equalsIgnoreCase(mTitle)){
            slFake.setVisibility(View.VISIBLE);
        }else{
            slFake.setVisibility(View.GONE);

            // The share content is only filled in when a report is present; otherwise the share
            // dialog receives an empty ShareContent.
            shareContent = new ShareContent();
            try {
                if(mRpt != null){
                    int type = mRpt.getType();
                    String title;
                    // The share title depends on the page. A url containing "/report/vcareadvice"
                    // gets the advice wording and any other url gets the plain report wording,
                    // each with the metric name derived from the report type.
                    if(mUrl.indexOf("/report/vcareadvice") >= 0){
                        title = "快来看我用安心 App记录的" + ParseUtils.getMetricName(type) +"报告计算机辅助诊断";
                    }else{
                        title = "我用安心 App记录了一份"+ ParseUtils.getMetricName(type)+"报告";
                    }
                    shareContent.setShareTitle(title);
                    shareContent.setShareDes("更多详情请下载安心 App体验");
                    shareContent.setShareIcon(ParseUtils.getShareIconRes(type));
                    shareContent.setShareUrl(mUrl);
                }
            }catch (Throwable e){
                LogUtils.e(e);
            }
            mController.getConfig().addFollow(SHARE_MEDIA.SINA, "YOUR_SINA_UID");
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareFrag ft = ShareFrag.newInstance(shareContent);
                    ft.show(getSupportFragmentManager(), "share");
                }
            },ivRight);
            // btnDoctor gets an empty click binding here and is bound again to open the doctor
            // dialog at the end of this branch.
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            },btnDoctor);
            InitUtils.setupRefreshHeader(ptrMain);
            // Report view and advice pages refuse pull-to-refresh, because checkCanDoRefresh
            // always returns false for them.
            if(mUrl.indexOf("/report/view/") >= 0 || mUrl.contains("report/vcareadvice")) {
                ptrMain.setPtrHandler(new SimplePtrHandler(ptrMain) {
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return false;
                    }
                });
            }else{
                ptrMain.setPtrHandler(new SimplePtrHandler(ptrMain){
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        super.onRefreshBegin(frame);
                        // Refresh rules: with no network, a toast is shown and the refresh ends.
                        // If nothing has been loaded yet, mUrl is loaded. If the current page is a
                        // data:, about:blank or file: url, the refresh ends and the WebView steps
                        // back. Otherwise the page reloads, preferring the original url over the
                        // current one, for example after a redirect.
                        if(!isFinishing()) {
                            if (NetUtils.isNetworkUnavailable()) {
                                SMsg.showToast(getString(R.string.no_net));
                                ptrMain.refreshComplete();
                                return;
                            }
                            if (wvMain.getUrl() == null && wvMain.getOriginalUrl() == null) {
                                wvMain.loadUrl(mUrl);
                            } else {
                                proMain.setProgress(0);
                                if (wvMain.getUrl().indexOf("data:") >= 0 || wvMain.getUrl().indexOf("about:blank") >= 0
                                        || wvMain.getUrl().indexOf("file:") >= 0) {
                                    proMain.setVisibility(View.GONE);
                                    ptrMain.refreshComplete();
                                    wvMain.goBack();
                                } else {
                                    if (wvMain.getOriginalUrl() != null) {
                                        wvMain.loadUrl(wvMain.getOriginalUrl());
                                    } else {
                                        wvMain.loadUrl(wvMain.getUrl());
                                    }
                                }
                            }
                        }
                    }
                });
            }
            WebviewUtils.configureWebView(wvMain);
            proMain.setProgress(0);
            // The chrome client is handed proMain, which progress updates are shown on. The title
            // override only defers to the base class, so page titles do not replace the toolbar
            // title.
            wvMain.setWebChromeClient(new SimpleChromeClient(proMain){
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                 }
            });

            wvMain.setWebViewClient(new SimpleWebClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // When neither the finished url nor the view's url has a value, the reload
                    // overlay is hidden.
                    if (JudgeUtils.isNullOrEmpty(url) && JudgeUtils.isNullOrEmpty(view.getUrl()) &&
                            flReload != null && llReload != null) {
                        flReload.setVisibility(View.GONE);
                        llReload.setVisibility(View.GONE);
                    }
                    // data: pages show the reload layout
                    if (url != null && url.startsWith("data") &&
                            flReload != null && llReload != null) {
                        flReload.setVisibility(View.VISIBLE);
                        llReload.setVisibility(View.VISIBLE);
                    }
                    try {
                        // Ending the refresh and updating the close button are posted to the UI
                        // thread and guarded against views already cleared. The close button
                        // appears only once there is history to leave.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (wvMain == null || tvClose == null) {
                                    return;
                                }
                                if (ptrMain != null) {
                                    ptrMain.refreshComplete();
                                }
                                if (wvMain.canGoBack()) {
                                    tvClose.setVisibility(View.VISIBLE);
                                } else {
                                    tvClose.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (NullPointerException npe) {
                    }
                }

                @Override
                public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // A new load hides the reload overlay; onReceivedError shows it again if the
                    // load fails.
                    if (flReload != null && llReload != null) {
                        flReload.setVisibility(View.GONE);
                        llReload.setVisibility(View.GONE);
                    }
                    // Each page start updates the close button. It also shows the "more" text only
                    // on urls that RqsCenter recognises as report health-tip pages, which
                    // overrides the show_text choice made in initStage.
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (wvMain != null && tvClose != null) {
                                    if (wvMain.canGoBack()) {
                                        tvClose.setVisibility(View.VISIBLE);
                                    } else {
                                        tvClose.setVisibility(View.GONE);
                                    }
                                }
                                if (RqsCenter.isReportHealthTipUrl(url)) {
                                    tvRight.setVisibility(View.VISIBLE);
                                } else {
                                    tvRight.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (NullPointerException npe) {
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The overlay's retry click follows the same rules as pull-to-refresh, with
                    // two differences: it checks the network through DataCenter, and when nothing
                    // has loaded yet it falls back to the original "url" extra rather than mUrl.
                    if (llReload != null && flReload != null) {
                        llReload.setVisibility(View.VISIBLE);
                        flReload.setVisibility(View.VISIBLE);
                        llReload.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (DataCenter.isNoNetwork()) {
                                    SMsg.showToast(getString(R.string.no_net));
                                    ptrMain.refreshComplete();
                                    return;
                                }
                                if (wvMain.getUrl() == null && wvMain.getOriginalUrl() == null) {
                                    String url = getIntent().getStringExtra("url");
                                    wvMain.loadUrl(url);
                                } else {
                                    proMain.setProgress(0);
                                    if (wvMain.getUrl().indexOf("data:") >= 0 || wvMain.getUrl().indexOf("about:blank") >= 0
                                            || wvMain.getUrl().indexOf("file:") >= 0) {
                                        proMain.setVisibility(View.GONE);
                                        ptrMain.refreshComplete();
                                        wvMain.goBack();
                                    } else {
                                        if (wvMain.getOriginalUrl() != null) {
                                            wvMain.loadUrl(wvMain.getOriginalUrl());
                                        } else {
                                            wvMain.loadUrl(wvMain.getUrl());
                                        }
                                    }
                                }
                            }
                        }));
                    }
                    // Blank out the page body
                    view.loadUrl("javascript:document.body.innerHTML=\"\"");
                }
            });

            // The clients and the interface hook are set before loadUrl, so the first load already
            // reports progress, errors and page events through them.
            addInterface(wvMain);
            wvMain.loadUrl(mUrl);
            LogUtils.e(mUrl);
            // The doctor dialog reads and writes the report, profile and doctor through the
            // DctConsultBox methods this activity implements.
            BindHelper.bindClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorDFrag ft = DoctorDFrag.newInstance();
                    ft.show(getSupportFragmentManager(), "dfrag_doctor");
                }
            },btnDoctor);
        }
    }

    private void setNewTitle(final String title) {
        // The title is only changed while the activity is not finishing.
        if (!isFinishing()) {
            tvMid.setText(title);
        }
    }

    private void addInterface(WebView webview) {
    }

    @Override
    public void dealEvent(MainEvent event) {
    }

    /**
     * Bus events run the consult flow on the main thread and are ignored once the activity is
     * finishing. Any throwable inside the switch is caught and dropped, so a failure here has no
     * visible effect.
     */
    @Override
    public void onEventMainThread(MainEvent event) {
        if(event == null || isFinishing()){
            return;
        }
        try {
            switch (event.getCode()) {
                // Code 33009 repeats the doctor-picked branch of onActivityResult with the doctor
                // already held in mDct.
                case 33009:
                    if (mPrf == null) {
                        Prf prf  = new Prf();
                        prf.setId(mRpt.getProfileid());
                        PrfCenter.fetchProfile(prf, 60011);
                    }else{
                        if(!mPrf.isCompleted()){
                            SMsg.showToast(getString(R.string.msg_complete_prf));
                            startActivityForResult(new Intent(this, PrfEditActvt.class)
                                    .putExtra("object",mDct)
                                    .putExtra("prf",mPrf)
                                    .putExtra("doc_type",1), 1002);
                            return;
                        }else if(mDct != null && mRpt != null){
                            startActivityForResult(new Intent(this,
                                    DoctorConsultActvt.class)
                                    .putExtra("object", mDct)
                                    .putExtra("rpt", mRpt), 1000);
                            overridePendingTransition(R.anim.actvt_in_from_bottom,0);
                        }else{
                            SMsg.showToast("医生信息获取失败");
                        }
                    }
                    break;
                // Code 60011 is the answer to the PrfCenter.fetchProfile calls above. A successful
                // Prf is stored and the flow continues: it sends the user to complete the profile,
                // opens the consult screen, or shows a toast when the doctor or report is missing.
                // A failed fetch shows the event's message.
                case 60011:
                    if(event.isSuccess()) {
                        if (event.getData() != null && event.getData() instanceof Prf) {
                            mPrf = (Prf) event.getData();
                            if (!mPrf.isCompleted()) {
                                SMsg.showToast(getString(R.string.msg_complete_prf));
                                startActivityForResult(new Intent(this, PrfEditActvt.class)
                                        .putExtra("object", mDct)
                                        .putExtra("prf", mPrf)
                                        .putExtra("doc_type", 1), 1002);
                                return;
                            } else if (mDct != null && mRpt != null) {
                                startActivityForResult(new Intent(this,
                                        DoctorConsultActvt.class)
                                        .putExtra("object", mDct)
                                        .putExtra("rpt", mRpt), 1000);
                                overridePendingTransition(R.anim.actvt_in_from_bottom, 0);
                            } else {
                                SMsg.showToast("医生信息获取失败");
                            }
                        }else{
                            SMsg.showToast("获取档案失败");
                        }
                    }else{
                        SMsg.showToast(event.getMessage());
                    }
                    break;
            }
        }catch (Throwable e){

        }
    }

    @Override
    protected void initTb() {
        // The toolbar layout tb_web is set here, before the injected toolbar views are used.
        setToolbar(R.layout.tb_web);
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the WebView is looked up by id, its child views are removed and
        // it is destroyed. Any exception is logged rather than thrown, so closing the activity
        // still completes.
        super.onDestroy();
        try {
            // Release the WebView's child views and resources
            WebView webview = (WebView) ButterKnife.findById(this, R.id.wv_main);
            webview.removeAllViews();
            WebView view = (WebView) ButterKnife.findById(this, R.id.wv_main);
            view.destroy();
        } catch (Exception e) {
           LogUtils.e(e);
        }
    }

    @Override
    public void setPrf(Prf prf) {
        this.mPrf = prf;
    }

    @Override
    public void setDct(Dct dct) {
        this.mDct = dct;
    }

    @Override
    public void setRpt(Rpt rpt) {
        this.mRpt = rpt;
    }

    @Override
    public Rpt getRpt() {
        return mRpt;
    }

    @Override
    public Prf getPrf() {
        return mPrf;
    }

    @Override
    public Dct getDct() {
        return mDct;
    }
}
