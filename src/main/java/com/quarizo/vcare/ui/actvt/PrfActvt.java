/*
 * Shows one profile record (Prf) that arrives in the launching intent under "object": its title,
 * the user's owned devices, up to three reports and its list of sharers, with actions to share,
 * delete, open details and refresh. initStage reads the profile, draws the page, and sets up the
 * three recycler views, the action rows and the pull-to-refresh header. dealEvent then reacts to
 * MainEvent codes by redrawing part of the page, showing the event message or closing the screen.
 * The shared state is mDoc and isMe: isMe is recomputed from mDoc.canOperate() each time the
 * profile is taken in, and updateVisiblity reads both of them. Changes to the profile list are
 * announced by posting MainEvent 3001.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.PushMsg;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.datastore.table.Dvc;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.listener.SimplePtrHandler;
import com.quarizo.vcare.listener.SingleClickListener;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.DvcCenter;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.net.UtilCenter;
import com.quarizo.vcare.recycler.FullyGridLayoutManager;
import com.quarizo.vcare.recycler.FullyLinearLayoutManager;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvDHelper;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.recycler.SyLinearLayoutManager;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.adapter.ReportAdapter;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.dfrag.NormalInputDialog;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.DensityUtils;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SLog;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.ValiUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:  档案详情
 */

public class PrfActvt extends BaseActivityV1 {
    /**
     * initStage calls methods on all three title-bar views without null checks, so the toolbar
     * layout set in initTb must contain iv_left, tv_mid and tv_right.
     */
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;
    @InjectView(R.id.tv_devicecount)
    TextView tvDevicecount;
    @InjectView(R.id.rv_device)
    RecyclerView rvDevice;
    @InjectView(R.id.ll_box_dvc)
    LinearLayout llBoxDvc;
    @InjectView(R.id.rv_report)
    RecyclerView rvReport;
    @InjectView(R.id.rv_sharer)
    RecyclerView rvSharer;
    @InjectView(R.id.ll_doc)
    LinearLayout llDoc;
    @InjectView(R.id.sv_main)
    ScrollView svMain;
    @InjectView(R.id.ptr_main)
    PtrFrameLayout ptrMain;
    @InjectView(R.id.ll_report)
    LinearLayout llReport;
    @InjectView(R.id.ll_more)
    LinearLayout llMore;
    @InjectView(R.id.ll_sharer)
    LinearLayout llSharer;
    @InjectView(R.id.ll_delete)
    LinearLayout llDelete;
    @InjectView(R.id.ll_detail)
    LinearLayout llDetail;
    @InjectView(R.id.action_more)
    TextView actionMore;
    @InjectView(R.id.action_detail)
    TextView actionDetail;
    @InjectView(R.id.action_delete)
    TextView actionDelete;
    /**
     * This is the share input dialog currently open, if any. Each share flow dismisses the
     * previous dialog before replacing it, and the share and cancel success handlers dismiss it
     * through this field.
     */
    private NormalInputDialog mNormalInputDialog;

    /**
     * This is the profile being shown. It is set from the intent in initStage and replaced by
     * updatePage. Click handlers and adapters read the field when they run, so they always see the
     * latest copy rather than the one current at binding time.
     */
    private Prf mDoc;

    /**
     * isMe is true when mDoc.canOperate() allowed operations on the last profile taken in. It
     * decides whether the share button, the device box and the delete row are visible.
     */
    private boolean isMe;
    /**
     * Only one action sheet is kept at a time. Each opener dismisses the existing sheet through
     * DealUtils before building a new one, and the sheet item listeners dismiss it again through
     * this field.
     */
    private ActionSheetDialog sheetDialog;
    /**
     * This is the social SDK service; onActivityResult looks up its SSO handler for each result.
     */
    UMSocialService mControler = UMServiceFactory.getUMSocialService("myshare");


    /**
     * Wires the delete action and the share button. initStage calls this only after mDoc is
     * non-null, because both handlers read mDoc when clicked.
     */
    private void bindClick() {
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default profile cannot be deleted from here; the tap only shows a toast.
                if (mDoc.isdefault()) {
                    SMsg.showToast("并不能删除默认档案");
                } else {
                    DealUtils.dismissActionSheet(sheetDialog);
                    sheetDialog = new ActionSheetDialog(PrfActvt.this).builder();
                    String hint = "删除档案后将同步删除该档案下的所有报告和共享。";
                    if (mDoc.getShareStatus() == 1) {
                    }
                    // builder() returns the dialog and each setter chains on it, so sheetDialog
                    // ends up holding the sheet that is shown, which the item listener later
                    // dismisses.
                    sheetDialog = sheetDialog.setTitle(hint).setCancelable(true).setCanceledOnTouchOutside(true).
                            addSheetItem("删除档案",
                                    ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            sheetDialog.dismiss();
                                            // Deletion success is handled by dealDeleteSuccess. In
                                            // test mode it is called directly below; otherwise it
                                            // is reached through event 60006 in dealEvent.
                                            PrfCenter.deleteProfile(mDoc.getId());
                                            // In test mode the profile is also removed from the
                                            // in-memory DumUtils list, and the success path runs
                                            // at once.
                                            if (Settings.isTestMode) {
                                                DumUtils.profiles.remove(mDoc);
                                                dealDeleteSuccess();
                                            }
                                        }
                                    }).show();
                }
            }
        }, actionDelete);
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the app-wide canShare flag is not set, a check is requested with code 50003.
                // The 50003 case in dealEvent opens the share dialog once canShare has become
                // true, and otherwise asks the user to complete the profile.
                if (!VCare.get().canShare) {
                    UtilCenter.checkCanShare(50003);
                } else {
                    dealShareClick();

                }
            }
        }, tvRight);
    }

    /**
     * Handles cancelling a share this user granted. The profile stays on screen, so it is
     * reloaded, and updateInfo() also posts 3001.
     */
    private void dealCancelSuccess() {
        DealUtils.dismissFragmentDialog(mNormalInputDialog);
        SMsg.showToast("取消共享成功");
        updateInfo();
    }

    /**
     * Handles cancelling a share granted to this user. The screen closes and 3001 is posted, the
     * same code that is sent after a delete.
     */
    private void dealCancelSuccessMe() {
        LogUtils.e("is me");
        DealUtils.dismissFragmentDialog(mNormalInputDialog);
        SMsg.showToast("取消共享成功");
        finish();
        EventBus.getDefault().post(new MainEvent(3001));
    }

    /**
     * Posts 3001 before finishing, like the other paths that change the profile list.
     */
    private void dealDeleteSuccess() {
        EventBus.getDefault().post(new MainEvent(3001));
        SMsg.showToast("删除成功");
        finish();
    }

    /**
     * Opens an input dialog that asks for the phone number to share mDoc with, after closing any
     * dialog left from an earlier attempt.
     */
    private void dealShareClick() {
        DealUtils.dismissFragmentDialog(mNormalInputDialog);
        mNormalInputDialog = NormalInputDialog.newInstance("共享档案", "您正在共享" + mDoc.getPrfTitle(), "请输入对方的手机号",
                "取消", "发送");
        mNormalInputDialog.setListener(new DialogListener() {
            @Override
            public void onConfirm(View view) {
                // This callback only closes the dialog; nothing is sent from here.
                DealUtils.dismissFragmentDialog(mNormalInputDialog);

            }

            @Override
            public void onCancel(View view) {
                // The number is read from the view passed to the listener, so that view must
                // contain et_mobile. An invalid number only shows a toast and leaves the dialog
                // open. A valid number goes to shareProfile2, and the dialog is closed later by
                // dealShareS when the 60005 event arrives.
                EditText et_mobile = ButterKnife.findById(view, R.id.et_mobile);
                String smobile = FormUtils.getTrimmedText(et_mobile);
                if (ValiUtils.isNotPhone(smobile)) {
                    SMsg.showToast(ResUtils.getStringById(R.string.mobile_invalid));
                } else {
                    PrfCenter.shareProfile2(mDoc.getId(), smobile);
                }
            }
        });
        mNormalInputDialog.show(getSupportFragmentManager(), "ecg_share");
    }


    /**
     * After a share succeeds, the dialog is closed and the profile is reloaded so the new sharer
     * shows up in rvSharer.
     */
    private void dealShareS() {
        SMsg.showToast("共享成功");
        DealUtils.dismissFragmentDialog(mNormalInputDialog);
        updateInfo();
    }

    /**
     * This form reloads the profile and announces the change with 3001. initStage uses
     * updateInfo(false) so that the first draw posts nothing.
     */
    private void updateInfo() {
        updateInfo(true);
    }

    private void updateInfo(boolean needNotify) {
        if (needNotify) {
            EventBus.getDefault().post(new MainEvent(3001));
        }
        // Only a true result redraws the page from mDoc at this point. A false result leaves the
        // page unchanged here; event 60008 can still deliver a profile to updatePage.
        boolean bol = PrfCenter.fetchProfileDetail(mDoc);
        if (bol) {
            updatePage(mDoc);
        }

    }

    /**
     * doc may come from event 60008 and, when not null, replaces mDoc. isMe is recomputed before updateVisiblity
     * reads it. Errors while drawing are logged, not rethrown.
     */
    private void updatePage(Prf doc) {
        // A null doc leaves mDoc and isMe unchanged and only shows a toast.
        if (doc == null) {
            SMsg.showToast("获取档案信息失败");
            return;
        }
        mDoc = doc;
        isMe = this.mDoc.canOperate();
        try {
            updateVisiblity();
            if (mDoc == null) {
                SMsg.showToast("获取档案信息失败");
            } else {
                tvMid.setText(mDoc.getPrfTitle());
                List<Sharer> sharers = doc.getSharers();
                // The sharer section is hidden when the list is empty, but the adapter below is
                // still given the empty list, so the hidden rows do not keep stale entries.
                if (sharers.size() == 0) {
                    llSharer.setVisibility(View.GONE);
                } else {
                    llSharer.setVisibility(View.VISIBLE);
                }
                // This can run before initStage has given rvSharer its adapter, because initStage
                // calls updateInfo(false) before setting the adapter. An empty SharerAdapter is
                // installed so the cast below has something to work on; initStage later replaces
                // it.
                if (rvSharer.getAdapter() == null) {
                    rvSharer.setAdapter(new SharerAdapter(new ArrayList<>()));
                }
                SharerAdapter adapter = (SharerAdapter) rvSharer.getAdapter();
                adapter.setItems(sharers);
                adapter.notifyDataSetChanged();
            }
            LogUtils.e(doc);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Users who cannot operate the profile see only the detail row. Users who can also get the
     * share button and the device box, and they get the delete row unless the profile is the
     * default one. This method reads mDoc, so mDoc must be non-null.
     */
    private void updateVisiblity() {
        if (!isMe) {
            tvRight.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
            llDetail.setVisibility(View.VISIBLE);
            llBoxDvc.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            if (mDoc.isdefault()) {
                llDelete.setVisibility(View.GONE);
            } else {
                llDelete.setVisibility(View.VISIBLE);
            }
            llDetail.setVisibility(View.VISIBLE);
            llBoxDvc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each case toasts the event's message when the event reports failure. On success, it either
     * redraws a section of the page or hands off to one of the deal* helpers.
     */
    @Override
    public void dealEvent(MainEvent event) {
        switch (event.getCode()) {
            case 34001:
                if (event.getData() != null && event.getData() instanceof PushMsg) {
                    PushMsg pushMsg = (PushMsg) event.getData();
                    if (pushMsg.getProfileidNum() != mDoc.getId()) {
                        break;
                    }
                }
                break;
            // Redraws the report section from PrfCenter's cache for this profile, using the same
            // three-item cap as initStage.
            case 60012:
                if (event.isSuccess()) {
                    List reports = PrfCenter.getReports(mDoc.getId());
                    int count = reports == null ? 0 : reports.size();
                    if (count == 0) {
                        llReport.setVisibility(View.GONE);
                    } else {
                        llReport.setVisibility(View.VISIBLE);
                    }
                    List tmpRpts = new ArrayList<>();
                    // With more than three reports, only the first three are shown and the More
                    // row opens PrfRptActvt for the whole profile. For example, five reports show
                    // three rows plus More, while three reports show all three and hide More.
                    if (count > 3) {
                        for (int i = 0; i < 3; i++) {
                            tmpRpts.add(reports.get(i));
                        }
                        llMore.setVisibility(View.VISIBLE);
                        BindHelper.bindClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(PrfActvt.this, PrfRptActvt.class).putExtra("prf", mDoc));
                            }
                        }, actionMore);
                    } else {
                        // With three or fewer reports, the cached list itself is handed to the
                        // adapter; when there are none, llReport has already been hidden.
                        tmpRpts = reports;
                        llMore.setVisibility(View.GONE);
                    }

                    // rvReport must already hold the ReportAdapter that initStage sets. This case
                    // redraws that adapter and does not create one.
                    ReportAdapter ra = (ReportAdapter) rvReport.getAdapter();
                    ra.setItems(tmpRpts);
                    ra.notifyDataSetChanged();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            // 60009 is the result of cancelling a share this user granted, and the profile is
            // reloaded.
            case 60009:
                if (event.isSuccess()) {
                    dealCancelSuccess();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            // 60010 is the result of cancelling a share granted to this user, and the screen
            // closes.
            case 60010:
                if (event.isSuccess()) {
                    dealCancelSuccessMe();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            // 60005 is the share result; dealShareS closes the input dialog and reloads the
            // profile.
            case 60005:
                // This code checks isNotFail, not isSuccess.
                if (event.isNotFail()) {
                    dealShareS();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            case 60008:
                if (event.isSuccess()) {
                    // Only a Prf payload is passed on. Any other payload becomes null, so
                    // updatePage shows its failure toast and keeps the current mDoc.
                    Prf doc = (event.getData() != null && event.getData() instanceof Prf) ? (Prf) event.getData() : null;
                    updatePage(doc);
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
            // Reloads the profile, which also posts 3001.
            case 3002:
                LogUtils.e("UPDATE_PRF");
                updateInfo();
                break;
            // This answers the check started from the share button. canShare is read again from
            // the app object instead of from the event, so the dialog opens only once that flag is
            // set.
            case 50003:
                if (event.isFail()) {
                    SMsg.showToast(event.getMessage());
                } else {
                    if (VCare.get().canShare) {
                        dealShareClick();
                    } else {
                        SMsg.showToast(getString(R.string.msg_complete_prf));
                    }

                }
                break;
            // 60006 is the delete result; on success 3001 is posted and the screen closes.
            case 60006:
                if (event.isSuccess()) {
                    dealDeleteSuccess();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_doc;
    }

    /**
     * Disabling the arrow blocks a second tap while the activity is finishing.
     */
    @OnClick(R.id.iv_left)
    public void goBack(View view) {
        view.setEnabled(false);
        finish();
    }

    /**
     * Sets up the title bar first. The page setup is then posted to the decor view, so it runs in
     * a later pass of the main thread. When there is no window or decor view, the else branch runs
     * the same steps at once. Both copies have to be changed together.
     */
    @Override
    protected void initStage() {
        ivLeft.setImageResource(R.mipmap.ic_left);
        tvRight.setText("共享");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);
        if (getWindow() != null && getWindow().getDecorView() != null)
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing or wrongly typed extra leaves mDoc null, with any exception
                        // logged. The check below then shows a toast and closes the screen.
                        mDoc = (Prf) getIntent().getSerializableExtra("object");
                    } catch (Throwable e) {
                        LogUtils.e(e);
                    }
                    if (mDoc == null) {
                        SMsg.showToast("获取档案详情出错");
                        finish();
                    } else {
                        // The order matters here. isMe is set before updateVisiblity reads it,
                        // bindClick requires a non-null mDoc, and updateInfo(false) may already
                        // call updatePage before the adapters below are in place.
                        isMe = mDoc.canOperate();
                        tvMid.setText(mDoc.getPrfTitle());
                        updateInfo(false);
                        bindClick();
                        updateVisiblity();
                        // devSize counts a null device list as zero for the label, while
                        // DeviceAdapter still shows one connect tile for a null list.
                        final List<Dvc> devices = DvcCenter.getOwnedDevices();
                        int devSize = devices == null ? 0 : devices.size();
                        List<Sharer> sharers = mDoc.getSharers();
                        // This is the number of reports shown inline. The 60012 case in dealEvent
                        // uses a literal 3, so the two values must change together.
                        final int mSaveCount = 3;
                        if (sharers.size() == 0) {
                            llSharer.setVisibility(View.GONE);
                        } else {
                            llSharer.setVisibility(View.VISIBLE);
                        }
                        // The cached reports are drawn right away; the 60012 case in dealEvent
                        // redraws this section from the same cache.
                        PrfCenter.loadReports(1, mDoc.getId(), true);
                        List reports = PrfCenter.getReports(mDoc.getId());
                        int count = reports == null ? 0 : reports.size();
                        if (count == 0) {
                            llReport.setVisibility(View.GONE);
                        } else {
                            llReport.setVisibility(View.VISIBLE);
                        }
                        List tmpRpts = new ArrayList<>();
                        if (count > mSaveCount) {
                            for (int i = 0; i < mSaveCount; i++) {
                                tmpRpts.add(reports.get(i));
                            }
                            llMore.setVisibility(View.VISIBLE);
                            BindHelper.bindClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(PrfActvt.this, PrfRptActvt.class).putExtra("prf", mDoc));
                                }
                            }, actionMore);
                        } else {
                            tmpRpts = reports;
                            llMore.setVisibility(View.GONE);
                        }
                        DeviceAdapter adapter = new DeviceAdapter(devices);
                        // The device grid has three columns, and position 0 is the connect tile.
                        FullyGridLayoutManager llm = new FullyGridLayoutManager(PrfActvt.this, 3, 1f, 1f);
                        rvDevice.setAdapter(adapter);
                        rvDevice.setLayoutManager(llm);
                        rvDevice.setHasFixedSize(false);
                        rvDevice.addItemDecoration(RvDHelper.createSampleDecoration(PrfActvt.this));
                        rvDevice.addItemDecoration(RvDHelper.createGridDecoration(PrfActvt.this));
                        // The label is fixed text, a space and the device count. The colour span
                        // runs from the first space to the end, so only the count and the space
                        // before it are blue. For example, two devices give an 8-character string
                        // with the space at index 6, so the span covers 6 to 8.
                        SpannableString spannableString
                                = new SpannableString("已连接的设备 " + devSize);
                        int spanend = spannableString.length();
                        int spanstart = spannableString.toString().indexOf(" ");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResUtils.getColorValue(R.color.blue));
                        spannableString.setSpan(colorSpan, spanstart,
                                spanend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDevicecount.setText(spannableString);

                        SyLinearLayoutManager syllm = new SyLinearLayoutManager(PrfActvt.this, DensityUtils.dp2px(12f) + 2);
                        rvReport.setHasFixedSize(false);
                        rvReport.addItemDecoration(RvDHelper.createColoredVerticalDecoration(PrfActvt.this, false, false));
                        rvReport.setLayoutManager(syllm);
                        BindHelper.bindClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(PrfActvt.this, PrfEditActvt.class).putExtra("prf", mDoc));
                            }
                        }, actionDetail);
                        rvReport.setAdapter(new ReportAdapter(tmpRpts, PrfActvt.this));

                        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(PrfActvt.this, 1f);
                        rvSharer.setLayoutManager(linearLayoutManager);
                        rvSharer.setHasFixedSize(false);
                        RecyclerView.ItemDecoration defaultDecoration = RvDHelper.createDefaultDecoration(PrfActvt.this);
                        rvSharer.addItemDecoration(defaultDecoration);
                        // This replaces any empty SharerAdapter that updatePage may have installed
                        // during the updateInfo(false) call above.
                        rvSharer.setAdapter(new SharerAdapter(sharers));
                        actionMore.setText("更多历史报告");
                        actionDetail.setText("档案详情");
                        actionDelete.setText("删除档案");

                        MaterialHeader header = new MaterialHeader(PrfActvt.this);
                        int[] colors = getResources().getIntArray(R.array.google_colors);
                        header.setColorSchemeColors(colors);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the
                        // full width and wraps its content's height.
                        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
                        header.setPadding(0, DensityUtils.dp2px(15f), 0, DensityUtils.dp2px(10f));
                        header.setPtrFrameLayout(ptrMain);

                        // The refresh spinner shows for at least 1000 ms and takes 1500 ms to
                        // close.
                        ptrMain.setLoadingMinTime(1000);
                        ptrMain.setDurationToCloseHeader(1500);
                        ptrMain.setHeaderView(header);
                        ptrMain.addPtrUIHandler(header);

                        // A pull reloads the profile through updateInfo(), which also posts 3001.
                        ptrMain.setPtrHandler(new SimplePtrHandler(ptrMain) {
                            @Override
                            public void onRefreshBegin(PtrFrameLayout frame) {
                                super.onRefreshBegin(frame);
                                updateInfo();
                            }

                        });
                        llDetail.requestFocus();
                    }
                }
            });
        else {
            // These are the same steps as in the posted Runnable, run synchronously because
            // nothing could be posted to.
            try {
                mDoc = (Prf) getIntent().getSerializableExtra("object");
            } catch (Throwable e) {
                LogUtils.e(e);
            }
            if (mDoc == null) {
                SMsg.showToast("获取档案详情出错");
                finish();
            } else {
                isMe = mDoc.canOperate();
                tvMid.setText(mDoc.getPrfTitle());
                updateInfo(false);
                bindClick();
                updateVisiblity();
                final List<Dvc> devices = DvcCenter.getOwnedDevices();
                int devSize = devices == null ? 0 : devices.size();
                List<Sharer> sharers = mDoc.getSharers();
                final int mSaveCount = 3;
                if (sharers.size() == 0) {
                    llSharer.setVisibility(View.GONE);
                } else {
                    llSharer.setVisibility(View.VISIBLE);
                }
                PrfCenter.loadReports(1, mDoc.getId(), true);
                List reports = PrfCenter.getReports(mDoc.getId());
                int count = reports == null ? 0 : reports.size();
                if (count == 0) {
                    llReport.setVisibility(View.GONE);
                } else {
                    llReport.setVisibility(View.VISIBLE);
                }
                List tmpRpts = new ArrayList<>();
                if (count > mSaveCount) {
                    for (int i = 0; i < mSaveCount; i++) {
                        tmpRpts.add(reports.get(i));
                    }
                    llMore.setVisibility(View.VISIBLE);
                    BindHelper.bindClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PrfActvt.this, PrfRptActvt.class).putExtra("prf", mDoc));
                        }
                    }, actionMore);
                } else {
                    tmpRpts = reports;
                    llMore.setVisibility(View.GONE);
                }
                DeviceAdapter adapter = new DeviceAdapter(devices);
                FullyGridLayoutManager llm = new FullyGridLayoutManager(PrfActvt.this, 3, 1f, 1f);
                rvDevice.setAdapter(adapter);
                rvDevice.setLayoutManager(llm);
                rvDevice.setHasFixedSize(false);
                rvDevice.addItemDecoration(RvDHelper.createSampleDecoration(PrfActvt.this));
                rvDevice.addItemDecoration(RvDHelper.createGridDecoration(PrfActvt.this));
                SpannableString spannableString
                        = new SpannableString("已连接的设备 " + devSize);
                int spanend = spannableString.length();
                int spanstart = spannableString.toString().indexOf(" ");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResUtils.getColorValue(R.color.blue));
                spannableString.setSpan(colorSpan, spanstart,
                        spanend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDevicecount.setText(spannableString);

                SyLinearLayoutManager syllm = new SyLinearLayoutManager(PrfActvt.this, DensityUtils.dp2px(12f) + 2);
                rvReport.setHasFixedSize(false);
                rvReport.addItemDecoration(RvDHelper.createColoredVerticalDecoration(PrfActvt.this, false, false));
                rvReport.setLayoutManager(syllm);
                BindHelper.bindClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PrfActvt.this, PrfEditActvt.class).putExtra("prf", mDoc));
                    }
                }, actionDetail);
                rvReport.setAdapter(new ReportAdapter(tmpRpts, PrfActvt.this));

                FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(PrfActvt.this, 1f);
                rvSharer.setLayoutManager(linearLayoutManager);
                rvSharer.setHasFixedSize(false);
                RecyclerView.ItemDecoration defaultDecoration = RvDHelper.createDefaultDecoration(PrfActvt.this);
                rvSharer.addItemDecoration(defaultDecoration);
                rvSharer.setAdapter(new SharerAdapter(sharers));
                actionMore.setText("更多历史报告");
                actionDetail.setText("档案详情");
                actionDelete.setText("删除档案");

                MaterialHeader header = new MaterialHeader(PrfActvt.this);
                int[] colors = getResources().getIntArray(R.array.google_colors);
                header.setColorSchemeColors(colors);
                header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
                header.setPadding(0, DensityUtils.dp2px(15f), 0, DensityUtils.dp2px(10f));
                header.setPtrFrameLayout(ptrMain);

                ptrMain.setLoadingMinTime(1000);
                ptrMain.setDurationToCloseHeader(1500);
                ptrMain.setHeaderView(header);
                ptrMain.addPtrUIHandler(header);

                ptrMain.setPtrHandler(new SimplePtrHandler(ptrMain) {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        super.onRefreshBegin(frame);
                        updateInfo();
                    }

                });
                llDetail.requestFocus();
            }
        }

    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_normal);
    }


    /**
     * Passes the result to the social SDK's SSO handler registered for this request code. When no
     * handler is registered for the code, nothing is forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mControler.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Back closes the screen directly and posts no event.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * EventBus calls a method with this name on the main thread, so the handlers that follow may
     * update views. Each event is passed to dealOnEvent.
     */
    @Override
    public void onEventMainThread(MainEvent event) {
        dealOnEvent(event);
    }


    /**
     * One row in the sharer list; ButterKnife injects tv_name and tv_cancel from the item view.
     */
    public class SharerHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.tv_cancel)
        TextView tvCancel;

        public SharerHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Lists the profile's sharers. The list comes from Prf.getSharers(), and updatePage swaps it
     * with setItems.
     */
    private class SharerAdapter extends RvAdapterV1<Sharer, SharerHolder> {
        public SharerAdapter(List<Sharer> items) {
            super(items);
        }

        @Override
        public SharerHolder createHolder(ViewGroup parent, int viewType) {

            // Each row is full width and as tall as the ui_btn_height dimension.
            View view = RvHelper.inflateSizedView(R.layout.item_share_prf, parent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ResUtils.getDimensionOffset(R.dimen.ui_btn_height));
            return new SharerHolder(view);
        }

        @Override
        public void bindHolder(SharerHolder holder, int position) {
            // Any error while binding a row is logged and not rethrown, so that row may be left
            // partly filled.
            try {
                final Sharer sharer = items.get(position);
                // When the sharer's uid equals the current user's uid, the row is a share received
                // by this user, and cancelling it closes this screen. Otherwise, the row is a
                // share this user granted to getShareto(), and cancelling it reloads the profile.
                boolean fromme = sharer.getUid() != VCare.get().getUid();
                if (!fromme) {
                    holder.tvName.setText(sharer.getShareby() + "共享给您的档案");
                    BindHelper.bindClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DealUtils.dismissActionSheet(sheetDialog);
                            sheetDialog = new ActionSheetDialog(PrfActvt.this).builder();
                            String hint = "取消共享后将从您的档案列表中删除该档案\n确定取消共享吗？";
                            sheetDialog = sheetDialog.setTitle(hint).setCancelable(true).setCanceledOnTouchOutside(true).
                                    addSheetItem("取消共享",
                                            ActionSheetDialog.SheetItemColor.Red,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    sheetDialog.dismiss();
                                                    // The true flag marks this as cancelling a received
                                                    // share. When the call returns true, the close path
                                                    // runs at once; the same path is also reached
                                                    // through event 60010.
                                                    boolean isS = PrfCenter.cancelShare(sharer.getId(), true);
                                                    if (isS)
                                                        dealCancelSuccessMe();
                                                }
                                            }).show();
                        }
                    }, holder.itemView);

                } else {
                    holder.tvName.setText("共享给" + sharer.getShareto() + "的档案");
                    BindHelper.bindClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DealUtils.dismissActionSheet(sheetDialog);
                            sheetDialog = new ActionSheetDialog(PrfActvt.this).builder();
                            String hint = "取消共享后将从" + sharer.getShareto() + "的档案列表中删除该档案\n确定取消共享吗？";
                            sheetDialog = sheetDialog.setTitle(hint).setCancelable(true).setCanceledOnTouchOutside(true).
                                    addSheetItem("取消共享",
                                            ActionSheetDialog.SheetItemColor.Red,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    sheetDialog.dismiss();
                                                    // When the call returns true, the profile is
                                                    // reloaded at once; the same path is also reached
                                                    // through event 60009.
                                                    boolean isS = PrfCenter.cancelShare(sharer.getId());
                                                    if (isS)
                                                        dealCancelSuccess();
                                                }
                                            }).show();
                        }
                    }, holder.itemView);
                }
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }

    }

    /**
     * One tile in the device grid, holding an icon and a label.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.tv_device)
        TextView tvDevice;
        @InjectView(R.id.iv_device)
        ImageView ivDevice;

        public DeviceHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Device grid that starts with a connect tile. While collapsed with more than five devices, it
     * ends with a More tile that expands the grid in place.
     */
    private class DeviceAdapter extends RvAdapterV1<Dvc, DeviceHolder> {
        /**
         * Set to true by the More tile and never reset within this class, so the grid stays
         * expanded for the life of the adapter.
         */
        private boolean expanded = false;

        public DeviceAdapter() {
            super();
        }

        public DeviceAdapter(List items) {
            super(items);
        }

        /**
         * Counts the connect tile plus the devices. A null list gives only the connect tile. While
         * collapsed, five or fewer devices all show, for example 3 devices give 4 slots. More than
         * five devices give 6 slots: connect, the first four devices and More, so 8 devices give
         * 6. Once expanded, 8 devices give 9 slots.
         */
        @Override
        public int getItemCount() {
            if (items == null) {
                return 1;
            } else {
                int count = items.size();
                if (!expanded) {
                    if (count <= 5)
                        count++;
                    else
                        count = 6;
                } else {
                    count += 1;
                }
                return count;
            }
        }

        @Override
        public DeviceHolder createHolder(ViewGroup parent, int viewType) {
            View view = RvHelper.inflateItemView(R.layout.item_doc_device, parent);
            return new DeviceHolder(view);
        }

        @Override
        public void bindHolder(DeviceHolder holder, int position) {
            // Errors are passed to SLog.logException and are not rethrown.
            try {
                int safesize = getSafeItemCount();
                // Position 0 opens device search and closes this screen, so each device appears at
                // its list index plus one.
                if (position == 0) {
                    holder.ivDevice.setImageResource(R.mipmap.ic_connect);
                    holder.tvDevice.setTextColor(ResUtils.getColorValue(R.color.font_light));
                    holder.tvDevice.setText("连接设备");
                    BindHelper.bindClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(PrfActvt.this, SearchActvt.class));
                            finish();
                        }
                    }, holder.itemView);
                } else if ((position == getItemCount() - 1)
                        && safesize > 5 && !expanded) {
                    // When the grid is collapsed and getSafeItemCount() is above five, the last
                    // slot is the More tile. Tapping it sets expanded, and notifyDataSetChanged
                    // recounts so that all devices are shown.
                    holder.ivDevice.setImageResource(R.mipmap.ic_more);
                    holder.tvDevice.setTextColor(ResUtils.getColorValue(R.color.font_light));
                    holder.tvDevice.setText("更多设备");
                    BindHelper.bindClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expanded = true;
                            notifyDataSetChanged();
                        }
                    }, holder.itemView);
                } else {
                    // Here position p shows items[p - 1]. For example, with 8 devices collapsed,
                    // positions 1 to 4 show devices 0 to 3.
                    final Dvc device = items.get(position - 1);
                    int type = device.getType();
                    holder.ivDevice.setImageResource(ParseUtils.getColorIconRes(type));
                    holder.tvDevice.setTextColor(ResUtils.getColorValue(R.color.font_main));
                    holder.tvDevice.setText(device.getDisplayName());
                    // A device tap posts 11102 with a two-element list, the device first and then
                    // mDoc, and closes this screen.
                    holder.itemView.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List list = new ArrayList();
                            list.add(device);
                            list.add(mDoc);
                            EventBus.getDefault().post(new MainEvent(
                                    11102, list));
                            finish();
                        }
                    }));
                }
            } catch (Throwable e) {
                SLog.logException(e);
            }
        }

    }

}
