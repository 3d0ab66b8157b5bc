/*
 * Edits a Prf record passed in the "prf" extra. initStage fills the labeled rows from the record,
 * sets up pickers for birth date, height and weight, and locks every input when the current user
 * did not create the record. dealEvent puts picked values into the inputs and handles the save
 * outcome (code 60003), which closes the screen with the updated record as its result. The save
 * button copies every row back into mDoc, validates, and calls PrfCenter.editProfile. Any edit
 * sets hasAction, which makes leaving ask for confirmation.
 */
package com.quarizo.vcare.ui.actvt;

import android.text.Editable;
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
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.helper.PrfHelper;
import com.quarizo.vcare.listener.SimpleTextWatcher;
import com.quarizo.vcare.net.PrfCenter;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.FormUtils;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.SoftUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.wheel.MainDialog;
import com.quarizo.vcare.widget.wrap.MFButton;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

//编辑档案
public class PrfEditActvt extends BaseActivityV1 {

    @InjectView(R.id.iv_left)
    @Optional
    ImageView ivLeft;
    @InjectView(R.id.tv_mid)
    @Optional
    TextView tvMid;
    @InjectView(R.id.tv_right)
    @Optional
    TextView tvRight;

    @InjectView(R.id.btn_main)
    MFButton btnMain;

    /**
     * Title and input children of the line_* rows, found by id inside each row in initStage rather
     * than injected, so they stay null until it runs.
     */
    TextView tvName;
    TextView tvFilename;
    TextView tvGender;
    TextView tvBirth;
    TextView tvHeight;
    TextView tvWeight;
    TextView tvAllergy;
    TextView tvMhistory;
    TextView tvRemark;
    EditText etName;
    EditText etFilename;
    RadioGroup rgGender;
    RadioButton checkBoy;
    RadioButton checkGirl;
    EditText etBirth;
    EditText etHeight;
    EditText etWeight;
    EditText etAllergy;
    EditText etMhistory;
    EditText etRemark;
    @InjectView(R.id.line_filename)
    LinearLayout lineFilename;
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

    /**
     * Replaced by the intent's record in initStage and by the server's copy on a successful save;
     * the form's values are written into it only when save is tapped.
     */
    private Prf mDoc = new Prf();

    /**
     * Read from the "doc_type" extra. 1 selects strict checks that also require height, weight and
     * birth date; any other value checks only title and name.
     */
    private int docType = 0;
    private MainDialog dialog;
    private ActionSheetDialog sheetDialog;
    /**
     * True when the record's creator equals the logged-in uid; false disables all inputs and hides
     * the save button.
     */
    private boolean isMe = true;
    /**
     * Starts false and turns true on any later text change or gender change; it decides whether
     * leaving needs confirmation.
     */
    private boolean hasAction = false;

    /**
     * Puts mDoc into the launching intent under "prf_new" and returns that intent with RESULT_OK,
     * so the caller also gets back the original "prf" extra; event 3002 is posted for other
     * listeners before finishing.
     */
    private void dealResult() {
        SMsg.showToast("编辑档案成功");
        EventBus.getDefault().post(new MainEvent(3002));
        getIntent().putExtra("prf_new", mDoc);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Confirmation is asked only for an existing, operable record with unsaved edits; otherwise
     * the screen closes at once. Any earlier sheet is dismissed first so repeated back presses do
     * not stack sheets, and cancelling the sheet keeps the screen open.
     */
    private void tryGoBack() {
        LogUtils.e(hasAction);
        if (mDoc != null && mDoc.canOperate() && hasAction) {
            DealUtils.dismissActionSheet(sheetDialog);
            sheetDialog = new ActionSheetDialog(this).builder()
                .setTitle("放弃保存后将不会保存编辑结果\n确认要返回吗？")
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("放弃保存", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog
                    .OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DealUtils.dismissActionSheet(sheetDialog);
                        finish();
                    }
                }).show();
        } else {
            DealUtils.dismissActionSheet(sheetDialog);
            finish();
        }
    }

    @Override
    public void dealEvent(MainEvent event) {
        // Codes not listed here are ignored.
        switch (event.getCode()) {
            case 4001:
                // Each picked value is stored twice: raw in the input's tag, which initStage also
                // seeds with defaults, and formatted in its text.
                if (event.getData() != null && event.getData() instanceof Date) {
                    Date date = (Date) event.getData();
                    etBirth.setTag(date);
                    etBirth.setText(FormatUtils.formatChineseDate(date));
                }
                break;
            case 4002:
                if (event.getData() != null && event.getData() instanceof Integer) {
                    Integer height = (Integer) event.getData();
                    etHeight.setTag(height);
                    // For example, 175 is shown as "175 cm". Setting the text fires the text
                    // watcher, so a picked value also counts as an edit for the back prompt.
                    etHeight.setText(height + " cm");
                }
                break;
            case 4003:
                if (event.getData() != null && event.getData() instanceof Integer) {
                    Integer weight = (Integer) event.getData();
                    etWeight.setTag(weight);
                    etWeight.setText(weight + " kg");
                }
                break;

            // Save outcome: the spinner is hidden in every case. On success the server's Prf
            // replaces mDoc when one is supplied, otherwise the locally edited mDoc is returned.
            // On failure only the message is shown and the screen stays open.
            case 60003:
                showPro(false);
                if (event.isSuccess()) {
                    if (event.getData() != null && event.getData() instanceof Prf) {
                        mDoc = (Prf) event.getData();
                    }
                    dealResult();
                } else {
                    SMsg.showToast(event.getMessage());
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.actvt_doc_edit;
    }

    @OnClick(R.id.iv_left)
    public void goBack(View view) {
        // Disabling the arrow blocks re-entry while tryGoBack runs. It is enabled again at once,
        // because tryGoBack returns as soon as the sheet is shown.
        view.setEnabled(false);
        tryGoBack();
        view.setEnabled(true);
    }

    //配置页面
    @Override
    protected void initStage() {

        // Leaves with a toast when "prf" is present but holds something other than a Prf.
        if (getIntent() != null && getIntent().getSerializableExtra("prf") != null && getIntent().getSerializableExtra("prf") instanceof Prf == false) {
            SMsg.showToast("获取档案信息失败");
            finish();
            return;
        }

        mDoc = (Prf) getIntent().getSerializableExtra("prf");
        // Decides read-only mode; it is compared against the current session's uid.
        isMe = (mDoc.getCreator() == VCare.get().getUid()) ? true : false;

        tvRight.setText("保存");
        tvRight.setTextColor(ResUtils.getColorStateList2(R.color.btn_white));
        tvRight.setBackgroundResource(R.drawable.btn_trans_white_disable);
        tvRight.setEnabled(true);

        // Read here but used only when save is tapped.
        docType = getIntent().getIntExtra("doc_type", 0);

        ivLeft.setImageResource(R.mipmap.ic_left);
        tvMid.setText("档案详情");
        ivLeft.setVisibility(View.VISIBLE);
        tvMid.setVisibility(View.VISIBLE);

        // Every row reuses the ids tv_line_title and et_line_input, so each lookup is scoped to
        // its row container rather than to the activity.
        tvName = ButterKnife.findById(lineName, R.id.tv_line_title);
        tvFilename = ButterKnife.findById(lineFilename, R.id.tv_line_title);
        tvGender = ButterKnife.findById(lineGender, R.id.tv_line_title);
        tvBirth = ButterKnife.findById(lineBirth, R.id.tv_line_title);
        tvHeight = ButterKnife.findById(lineHeight, R.id.tv_line_title);
        tvWeight = ButterKnife.findById(lineWeight, R.id.tv_line_title);
        tvAllergy = ButterKnife.findById(lineAllergy, R.id.tv_line_title);
        tvMhistory = ButterKnife.findById(lineMhistory, R.id.tv_line_title);
        tvRemark = ButterKnife.findById(lineRemark, R.id.tv_line_title);

        etName = ButterKnife.findById(lineName, R.id.et_line_input);
        etFilename = ButterKnife.findById(lineFilename, R.id.et_line_input);
        rgGender = ButterKnife.findById(lineGender, R.id.rg_input);
        checkBoy = ButterKnife.findById(lineGender, R.id.check_0);
        checkGirl = ButterKnife.findById(lineGender, R.id.check_1);
        etBirth = ButterKnife.findById(lineBirth, R.id.et_line_input);
        etHeight = ButterKnife.findById(lineHeight, R.id.et_line_input);
        etWeight = ButterKnife.findById(lineWeight, R.id.et_line_input);
        etAllergy = ButterKnife.findById(lineAllergy, R.id.et_line_input);
        etMhistory = ButterKnife.findById(lineMhistory, R.id.et_line_input);
        etRemark = ButterKnife.findById(lineRemark, R.id.et_line_input);

        // Full-width spaces pad the shorter labels to four characters so the row titles line up,
        // e.g. "姓名" plus two spaces.
        tvFilename.setText("档案名　");
        tvName.setText("姓名　　");
        tvGender.setText("性别　　");
        tvBirth.setText("出生年月");
        tvHeight.setText("身高　　");
        tvWeight.setText("体重　　");
        tvAllergy.setText("过敏反应");
        tvMhistory.setText("重大病史");
        tvRemark.setText("备注　　");

        etFilename.setText(mDoc.getTitle());
        SoftUtils.showSoftInput(etFilename, this);

        etName.setText(mDoc.getRealname());
        // Gender 1 checks the boy button; any other value, including 0, checks the girl button.
        if (mDoc.getGender() == 1) {
            checkBoy.setChecked(true);
        } else {
            checkGirl.setChecked(true);
        }

        // Save handler bound to the toolbar's right text.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled while the handler runs to stop a double submit, and
                // every exit path enables it again.
                view.setEnabled(false);

                // Values are copied into mDoc before validation, so even a rejected save leaves
                // mDoc holding the edited form values.
                mDoc.setTitle(FormUtils.getTrimmedText(etFilename));
                mDoc.setRealname(FormUtils.getTrimmedText(etName));
                mDoc.setGender(FormUtils.getRadioChoice(rgGender));
                mDoc.setWebBirthday(FormUtils.getFormattedDate(etBirth));
                mDoc.setHeight(FormUtils.getCmValue(etHeight));
                mDoc.setWeight(FormUtils.getKgValue(etWeight));
                mDoc.setHypersusceptibility(FormUtils.getTrimmedText(etAllergy));
                mDoc.setHistory(FormUtils.getTrimmedText(etMhistory));
                mDoc.setMemo(FormUtils.getTrimmedText(etRemark));

                //上传档案
                try {
                    // Strict mode adds the physical measurements and the birth date to the
                    // required fields.
                    if (docType == 1) {
                        //严格检查
                        if (TextUtils.isEmpty(FormUtils.getTrimmedText(etFilename))) {
                            view.setEnabled(true);
                            SMsg.showToast("请输入档案名");
                            return;
                        }
                        if (TextUtils.isEmpty(FormUtils.getTrimmedText(etName))) {
                            view.setEnabled(true);
                            SMsg.showToast("请输入姓名");
                            return;
                        }
                        //生理指标
                        if (TextUtils.isEmpty(FormUtils.getCmValue(etHeight))) {
                            view.setEnabled(true);
                            SMsg.showToast("请输入合适的身高");
                            return;
                        }
                        if (TextUtils.isEmpty(FormUtils.getKgValue(etWeight))) {
                            view.setEnabled(true);
                            SMsg.showToast("请输入合适的体重");
                            return;
                        }
                        if (TextUtils.isEmpty(FormUtils.getFormattedDate(etBirth))) {
                            view.setEnabled(true);
                            SMsg.showToast("请输入出生日期");
                            return;
                        }

                        // If editProfile returns true, the spinner is hidden right away. Otherwise
                        // it stays until the 60003 event hides it.
                        showPro(true);
                        if (PrfCenter.editProfile(mDoc)) {
                            showPro(false);
                        }
                    } else {
                        if (TextUtils.isEmpty(FormUtils.getTrimmedText(etFilename))) {
                            view.setEnabled(true);
                            SMsg.showToast("请输入档案名");
                            return;
                        }
                        if (TextUtils.isEmpty(FormUtils.getTrimmedText(etName))) {
                            view.setEnabled(true);
                            SMsg.showToast("请输入姓名");
                            return;
                        }

                        showPro(true);
                        if (PrfCenter.editProfile(mDoc)) {
                            showPro(false);
                        }
                    }

                } catch (Throwable throwable) {
                    LogUtils.e(throwable);
                }
                view.setEnabled(true);
            }
        }, tvRight);

        // The picker fields cannot take focus, so a tap opens the picker instead of the keyboard.
        etBirth.setFocusable(false);
        etBirth.setFocusableInTouchMode(false);
        Calendar c = Calendar.getInstance();
        // A null or zero-time birthday counts as unset: the picker is seeded with 1990-01-01
        // (MONTH 0 is January) and the field stays blank. Otherwise the stored date is both seeded
        // and shown.
        if (mDoc.getBirthday() == null || mDoc.getBirthday().getTime() == 0) {
            c.set(Calendar.YEAR, 1990);
            c.set(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            c.setTime(mDoc.getBirthday());
            etBirth.setText(FormatUtils.formatChineseDate(mDoc.getBirthday()));
        }
        etBirth.setTag(c.getTime());
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrfHelper.showDatePicker(dialog, etBirth, PrfEditActvt.this);
            }
        }, etBirth);

        etHeight.setFocusable(false);
        etHeight.setFocusableInTouchMode(false);
        // A height of 0 means unset: the tag defaults to 170 and the text stays empty. A stored
        // 165 gives tag 165 and the text "165 cm".
        etHeight.setTag(mDoc.getHeightNum() == 0 ? 170 : mDoc.getHeightNum());
        etHeight.setText(mDoc.getHeightNum() == 0 ? "" : (mDoc.getHeightNum() + " cm"));
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrfHelper.showHeightPicker(dialog, etHeight, PrfEditActvt.this);
            }
        }, etHeight);

        etWeight.setFocusable(false);
        etWeight.setFocusableInTouchMode(false);
        // Weight follows the same rule, with 60 as the unset default.
        etWeight.setTag(mDoc.getWeightNum() == 0 ? 60 : mDoc.getWeightNum());
        etWeight.setText(mDoc.getWeightNum() == 0 ? "" : (mDoc.getWeightNum() + " kg"));
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrfHelper.showWeightPicker(dialog, etWeight, PrfEditActvt.this);
            }
        }, etWeight);

        etAllergy.setText(mDoc.getHypersusceptibility());
        etMhistory.setText(mDoc.getHistory());
        etRemark.setText(mDoc.getMemo());

        // When the user is not the creator, all inputs are disabled and save is hidden; the back
        // arrow still works.
        if (!isMe) {
            etFilename.setEnabled(false);
            etName.setEnabled(false);
            etBirth.setEnabled(false);
            etHeight.setEnabled(false);
            etWeight.setEnabled(false);
            etAllergy.setEnabled(false);
            etMhistory.setEnabled(false);
            etRemark.setEnabled(false);
            checkBoy.setEnabled(false);
            checkGirl.setEnabled(false);
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
        }

        // The watchers are attached after the initial setText calls, so filling the form does not
        // set hasAction; only later edits do.
        BindHelper.bindTextWatchers(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                hasAction = true;
                LogUtils.e("changed");
            }
        }, etFilename, etName, etBirth, etHeight, etWeight, etAllergy, etMhistory, etRemark);
        // Only checkBoy is watched. Inside the radio group, selecting either button changes
        // checkBoy's checked state, so both directions are caught.
        checkBoy.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                hasAction = true;
                LogUtils.e("changed");
            }
        });
    }

    //配置toolbar
    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_normal);
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirmation as the arrow.
        tryGoBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open sheet or picker dialog so it does not outlive the activity.
        DealUtils.dismissActionSheet(sheetDialog);
        DealUtils.dismissDialog(dialog);

    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // EventBus delivers MainEvent to this method on the main thread, so the handling can
        // update views directly.
        dealOnEvent(event);
    }
}
