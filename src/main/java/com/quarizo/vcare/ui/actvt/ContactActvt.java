/*
 * Shows an about screen with a toolbar back arrow and title, the app version and a customer
 * service phone number. initStage fills the toolbar views and two name/value rows inside llVersion
 * and llContact, then binds their clicks. A tap on the contact row starts a phone call intent. A
 * tap on the version row asks UmengUpdateAgent for an update check and shows a toast for result
 * code 1. goBack, bound to iv_left, disables the arrow and finishes the screen.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class ContactActvt extends BaseActivityV1 {

    /**
     * These three are marked optional so injection does not fail without them, but initStage calls
     * methods on all three, so the tb_ic_ic toolbar must provide them.
     */
    @Optional
    @InjectView(R.id.iv_left)
    ImageView ivLeft;
    @Optional
    @InjectView(R.id.tv_mid)
    TextView tvMid;
    @Optional
    @InjectView(R.id.iv_right)
    ImageView ivRight;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_slogon)
    TextView tvSlogon;
    @InjectView(R.id.ll_version)
    LinearLayout llVersion;
    @InjectView(R.id.ll_contact)
    LinearLayout llContact;
    @InjectView(R.id.tv_company)
    TextView tvCompany;

    private ActionSheetDialog sheetDialog;

    @Override
    public int getLayoutId() {
        return R.layout.actvt_about;
    }

    @Override
    protected void initStage() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        tvMid.setText("关于我们");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.GONE);
        // Both rows use the same tv_name and tv_value ids, so each lookup is scoped to its own row
        // container; a search of the whole activity would find only one of each.
        TextView tvNameVersion = ButterKnife.findById(llVersion, R.id.tv_name);
        TextView tvNameMobile = ButterKnife.findById(llContact, R.id.tv_name);
        TextView tvValueVersion = ButterKnife.findById(llVersion, R.id.tv_value);
        TextView tvValueMobile = ButterKnife.findById(llContact, R.id.tv_value);
        tvNameVersion.setText("当前版本");
        tvNameMobile.setText("联系客服");
        tvValueMobile.setText("0571-00000000");
        tvValueVersion.setText(VCare.get().localVersionName);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly instead of opening the dialer. Android
                // needs the call permission for that, and the catch logs a failure such as a
                // missing permission or no app to handle the intent.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0571-00000000"));
                try {
                    startActivity(intent);
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
        }, llContact);

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again on each tap just before forceUpdate. Only result code
                // 1 is handled, with a toast saying the app is already the latest version, and
                // every other result is left to the library.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int i, UpdateResponse updateResponse) {
                        switch (i) {
                            case 1:
                                SMsg.showToast("当前已是最新版本");
                                break;

                            default:
                                break;
                        }
                    }
                });
                UmengUpdateAgent.forceUpdate(ContactActvt.this);
            }
        }, llVersion);
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_ic_ic);
    }

    @Override
    public void dealEvent(MainEvent mainEvent) {

    }

    @Override
    public void onEventMainThread(MainEvent mainEvent) {

    }

    @OnClick(R.id.iv_left)
    public void goBack(View v) {
        // Disabling the arrow first stops a second tap from calling finish again while the
        // activity closes.
        v.setEnabled(false);
        finish();
    }

}
