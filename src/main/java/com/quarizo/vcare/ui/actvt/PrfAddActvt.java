/*
 * Collects a new health profile from a form and submits it. initStage wires each row's title and
 * input, and turns birth date, height and weight into picker-driven fields whose tags hold the
 * chosen value. It also makes the toolbar's right button copy the form into mDoc and open a name
 * dialog, which sets the title and calls PrfCenter.addProfile. Picker results and the add result
 * come back as MainEvent codes handled in dealEvent. Any edit sets hasAction, which makes leaving
 * the screen ask for confirmation through an action sheet.
 */
package com.quarizo.vcare.ui.actvt;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.PrfHelper;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.listener.SimpleTextWatcher;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.ui.dfrag.NormalInputDialog;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.SoftUtils;
import com.quarizo.vcare.util.ThreadUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.wheel.MainDialog;
import com.quarizo.vcare.widget.wrap.MFButton;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class PrfAddActvt extends BaseActivityV1 {

    /**
     * Built up across the flow: form values are copied in on the save click, the title is added in
     * the name dialog, then the same object goes to addProfile. After a failed add it keeps those
     * values for a retry.
     */
    private Prf mDoc = new Prf();
    /**
     * Dirty flag, set by the text watchers and the rbBoy listener and never cleared here;
     * tryGoBack uses it to choose between finishing at once and asking first.
     */
    private boolean hasAction = false;

    private NormalInputDialog mNormalInputDialog;

    @InjectView(R.id.line_name)
    LinearLayout lineName;
    @InjectView(R.id.line_gender)
    LinearLayout lineGender;
    @InjectView(R.id.line_birth)
    LinearLayout lineBirth;
    @InjectView(R.id.line_height)
    LinearLayout lineHeight;
    @InjectView(R.id.line_weight)
    LinearLayout lineWeight;
    @InjectView(R.id.line_allergy)
    LinearLayout lineAllergy;
    @InjectView(R.id.line_mhistory)
    LinearLayout lineMhistory;
    @InjectView(R.id.line_remark)
    LinearLayout lineRemark;
    // left
    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    // mid
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    // right
    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;
    // body
    @InjectView(R.id.btn_main)
    MFButton btnMain;
    /**
     * Row children are looked up by hand in initStage because every row reuses the same inner ids;
     * they stay null until initStage runs.
     */
    TextView tvName, tvGender, tvBirth, tvHeight, tvWeight, tvAllergy, tvMhistory, tvRemark;
    EditText etName, etBirth, etHeight, etWeight, etAllergy, etMhistory, etRemark;
    RadioGroup rgGender;
    RadioButton rbBoy, rbGirl;

    /**
     * setDialog is handed to the PrfHelper pickers and dismissed in onDestroy. sheetDialog holds
     * the back-confirmation sheet so it can be closed before a new one replaces it.
     */
    private MainDialog setDialog;
    private ActionSheetDialog sheetDialog;

    /**
     * Success path for code 60002: it posts a MainEvent with code 3001 to the default EventBus for
     * other subscribers, hides the keyboard, and returns RESULT_OK to the caller before finishing.
     */
    private void dealResult() {
        SMsg.showToast("添加档案成功");
        EventBus.getDefault().post(new MainEvent(3001));
        SoftUtils.hideSoftInput(PrfAddActvt.this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 弹出输入档案名 Dialog
     */
    private void showNameDialog() {

        try {

            // Closes any earlier instance first so repeated save clicks do not stack dialogs; the
            // field is then overwritten with the new one.
            DealUtils.dismissFragmentDialog(mNormalInputDialog);
            mNormalInputDialog = NormalInputDialog.newInstanceWithInputType("添加档案名", "添加档案名", "如老爸，爷爷，儿子等",
                    "取消", "保存", InputType.TYPE_CLASS_TEXT);
            mNormalInputDialog.setListener(new DialogListener() {
                // This callback only closes the dialog; nothing is saved from here.
                @Override
                public void onConfirm(View v) {
                    DealUtils.dismissFragmentDialog(mNormalInputDialog);
                }

                // The submit logic lives in onCancel. It reads the dialog's et_mobile input, and
                // on a missing or empty value it toasts and returns, leaving the dialog open.
                // Otherwise it sets the value as mDoc's title, shows progress and calls
                // addProfile. The dialog is closed later by the 60002 handler.
                @Override
                public void onCancel(View v) {
                    try {
                        EditText etMobile = ButterKnife.findById(v, R.id.et_mobile);
                        if (etMobile == null || TextUtils.isEmpty(FormUtils.getTrimmedText(etMobile))) {
                            SMsg.showToast("请输入档案名");
                            return;
                        }
                        String docName = FormUtils.getTrimmedText(etMobile);
                        mDoc.setTitle(docName);
                        showPro(true);
                        PrfCenter.addProfile(mDoc);
                    } catch (Throwable e) {
                        LogUtils.e(e);
                    }
                }
            });
            mNormalInputDialog.show(getSupportFragmentManager(), "prf_add");

        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * With no edits it closes any sheet and finishes directly. Otherwise it shows a cancelable
     * sheet whose single red item finishes the activity; dismissing the sheet by touching outside
     * leaves the user on the form.
     */
    private void tryGoBack() {
        LogUtils.e(hasAction);
        if (!hasAction) {
            DealUtils.dismissActionSheet(sheetDialog);
            PrfAddActvt.this.finish();
        } else {
            DealUtils.dismissActionSheet(sheetDialog);
            sheetDialog = new ActionSheetDialog(this).builder()
                    .setTitle("放弃保存后将不会保存编辑结果\n确认要返回吗？").setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("放弃保存", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            DealUtils.dismissActionSheet(sheetDialog);
                            PrfAddActvt.this.finish();
                        }
                    })
                    .show();
        }
    }

    @OnClick(R.id.iv_left)
    public void goBack(View view) {
        // The view is disabled only while the synchronous tryGoBack call runs, and is re-enabled
        // afterwards even when finish has been requested.
        view.setEnabled(false);
        tryGoBack();
        view.setEnabled(true);
    }

    @Override
    public void onEventMainThread(MainEvent messageEvent) {
        // Called on the main thread under EventBus's onEventMainThread convention, and passed on
        // to the base class's dealOnEvent.
        dealOnEvent(messageEvent);
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_normal);
    }

    @Override
    protected void initStage() {

        ivLeft.setImageResource(R.mipmap.ic_left);
        tvMid.setText("添加档案");

        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);

        tvRight.setText("保存");

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(ResUtils
                .getColorStateList2(R.color.btn_white));
        tvRight.setBackgroundResource(R.drawable.btn_trans_white_disable);
        tvRight.setEnabled(true);

        // Every row reuses the ids tv_line_title and et_line_input, so each lookup is scoped to
        // its own row container. The gender row instead holds a RadioGroup whose buttons are
        // check_0 and check_1.
        tvName = ButterKnife.findById(lineName, R.id.tv_line_title);
        tvGender = ButterKnife.findById(lineGender, R.id.tv_line_title);
        tvBirth = ButterKnife.findById(lineBirth, R.id.tv_line_title);
        tvHeight = ButterKnife.findById(lineHeight, R.id.tv_line_title);
        tvWeight = ButterKnife.findById(lineWeight, R.id.tv_line_title);
        tvAllergy = ButterKnife.findById(lineAllergy, R.id.tv_line_title);
        tvMhistory = ButterKnife.findById(lineMhistory, R.id.tv_line_title);
        tvRemark = ButterKnife.findById(lineRemark, R.id.tv_line_title);

        etName = ButterKnife.findById(lineName, R.id.et_line_input);
        rgGender = ButterKnife.findById(lineGender, R.id.rg_input);
        rbBoy = ButterKnife.findById(rgGender, R.id.check_0);
        rbGirl = ButterKnife.findById(rgGender, R.id.check_1);
        etBirth = ButterKnife.findById(lineBirth, R.id.et_line_input);
        etHeight = ButterKnife.findById(lineHeight, R.id.et_line_input);
        etWeight = ButterKnife.findById(lineWeight, R.id.et_line_input);
        etAllergy = ButterKnife.findById(lineAllergy, R.id.et_line_input);
        etMhistory = ButterKnife.findById(lineMhistory, R.id.et_line_input);
        etRemark = ButterKnife.findById(lineRemark, R.id.et_line_input);

        // Two-character labels are padded with full-width spaces to the width of the
        // four-character ones, so the inputs line up.
        tvName.setText("姓名　　");
        tvGender.setText("性别　　");
        tvBirth.setText("出生年月");
        tvHeight.setText("身高　　");
        tvWeight.setText("体重　　");
        tvAllergy.setText("过敏反应");
        tvMhistory.setText("重大病史");
        tvRemark.setText("备注　　");

        BindHelper.bindClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is the only required field. When it is present, every field is
                // converted through FormUtils into mDoc and the name dialog opens; nothing is sent
                // until that dialog's submit path runs.
                if (TextUtils.isEmpty(FormUtils.getTrimmedText(etName))) {
                    SMsg.showToast("请先输入姓名");
                } else {
                    // 先把表单转移到doc上
                    mDoc.setRealname(FormUtils.getTrimmedText(etName));
                    mDoc.setGender(FormUtils.getRadioChoice(rgGender));
                    mDoc.setWebBirthday(FormUtils.getFormattedDate(etBirth));
                    mDoc.setHeight(FormUtils.getCmValue(etHeight));
                    mDoc.setWeight(FormUtils.getKgValue(etWeight));
                    mDoc.setHypersusceptibility(FormUtils.getTrimmedText(etAllergy));
                    mDoc.setHistory(FormUtils.getTrimmedText(etMhistory));
                    mDoc.setMemo(FormUtils.getTrimmedText(etRemark));

                    showNameDialog();
                }
            }
        }, tvRight);

        // Birth date, height and weight are not typed. Disabling focus makes a tap open a picker
        // instead of the keyboard, and each view's tag carries its current value.
        etBirth.setFocusable(false);
        etBirth.setFocusableInTouchMode(false);
        // The default tag is 1 January 1990 (MONTH 0 is January) at the current time of day. Only
        // the tag is set; the text stays empty until a 4001 event arrives.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, 1990);
        instance.set(Calendar.MONTH, 0);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        etBirth.setTag(instance.getTime());
        BindHelper.bindClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrfHelper.showDatePicker(setDialog, etBirth, PrfAddActvt.this);
            }
        }, etBirth);

        etHeight.setFocusable(false);
        etHeight.setFocusableInTouchMode(false);
        // Initial height is 170 and, below, weight is 60, stored as Integer tags; as with the
        // birth date, the text stays empty until a picker result updates both.
        etHeight.setTag(170);
        BindHelper.bindClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrfHelper.showHeightPicker(setDialog, etHeight, PrfAddActvt.this);
            }
        }, etHeight);

        etWeight.setFocusable(false);
        etWeight.setFocusableInTouchMode(false);
        etWeight.setTag(60);
        BindHelper.bindClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrfHelper.showWeightPicker(setDialog, etWeight, PrfAddActvt.this);
            }
        }, etWeight);

        // Test mode pre-fills sample values. This runs before the watchers and the rbBoy listener
        // are attached, so the pre-fill does not set hasAction.
        if (Settings.isTestMode) {
            etName.setText("王大锤");
            etName.requestFocus();
            SoftUtils.showSoftInput(etName, etName.getContext());
            rbBoy.setChecked(true);
            etAllergy.setText("花椒、香菜、枸杞");
            etMhistory.setText("哮喘、风湿性关节炎、心脏病、冠心病等，做过几次手术，日常都有服药");
        }

        // Any text change in the seven inputs marks the form as edited. dealEvent sets text on
        // picker results too, so choosing a date, height or weight also counts.
        BindHelper.bindTextWatchers(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                hasAction = true;
                LogUtils.e("changed");
            }
        }, etName, etBirth, etHeight, etWeight, etAllergy, etMhistory, etRemark);

        // Only rbBoy is watched. Selecting boy, or switching from boy to girl, changes its checked
        // state; first selecting girl with nothing checked does not.
        rbBoy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                hasAction = true;
                LogUtils.e("changed");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever of the three dialogs is still open when the activity is destroyed.
        DealUtils.dismissActionSheet(sheetDialog);
        DealUtils.dismissFragmentDialog(mNormalInputDialog);
        DealUtils.dismissDialog(setDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_doc_add;
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the toolbar arrow instead of
        // finishing directly.
        tryGoBack();
    }

    @Override
    public void dealEvent(MainEvent event) {

        // Codes 4001, 4002 and 4003 carry picker results. Each checks the payload type, ignores
        // mismatches, stores the raw value in the view's tag and shows formatted text. For
        // example, 4002 with 175 sets the tag to 175 and the text to "175 cm".
        switch (event.getCode()) {
            case 4001:
                if (event.getData() != null && event.getData() instanceof Date) {
                    Date date = (Date) event.getData();
                    etBirth.setTag(date);
                    etBirth.setText(FormatUtils.formatChineseDate(date));
                }
                break;

            // Result of addProfile. Progress and the name dialog are closed whatever the outcome.
            // Success goes to dealResult; failure toasts the event's message and keeps the form
            // and mDoc for another try.
            case 60002:
                showPro(false);
                DealUtils.dismissFragmentDialog(mNormalInputDialog);
                // Runs 100 ms after the dismissal above. It casts whatever view currently has
                // focus to EditText before hiding the keyboard.
                ThreadUtils.runDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SoftUtils.hideSoftInput((EditText) getCurrentFocus(),
                                PrfAddActvt.this);
                    }
                }, 100L);

                if (event.isSuccess()) {
                    dealResult();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;

            case 4002:
                if (event.getData() != null && event.getData() instanceof Integer) {
                    int cm = (Integer) event.getData();
                    etHeight.setTag(cm);
                    etHeight.setText(cm + " cm");
                }
                break;

            case 4003:
                if (event.getData() != null && event.getData() instanceof Integer) {
                    int kg = (Integer) event.getData();
                    etWeight.setTag(kg);
                    etWeight.setText(kg + " kg");
                }
                break;

            default:
                break;
        }
    }
}
