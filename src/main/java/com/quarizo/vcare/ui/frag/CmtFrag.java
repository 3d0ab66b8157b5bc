/*
 * Shows the comments of the report owned by the parent fragment, newest first, and lets the user
 * add a new comment of one of three types. onCreate takes the report from a parent implementing
 * Rpt.RptMng and reads offset, which selects the three comment types the radio tabs offer.
 * initViews builds the list from the locally stored comments, styles the tabs and wires the save
 * button. Later MainEvents arrive on the main thread: code 70001 re-queries and re-sorts the
 * stored comments and refreshes the adapter, code 70002 asks CmtCenter to load them, and code
 * 32004 hides the soft keyboard.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.constant.Extras;
import com.quarizo.vcare.datastore.table.Cmt;
import com.quarizo.vcare.datastore.table.Rpt;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.net.CmtCenter;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.ui.adapter.BaseHolderV1;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.ui.frag.base.BaseFragV1;
import com.quarizo.vcare.util.FormatUtils;
import com.quarizo.vcare.util.ResUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.util.SoftUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 展示列表与添加评论
 */
public class CmtFrag extends BaseFragV1 {
    @InjectView(R.id.rd_0)    RadioButton rd0;
    @InjectView(R.id.rd_1)    RadioButton rd1;
    @InjectView(R.id.rd_2)    RadioButton rd2;
    @InjectView(R.id.rg_cmt)  RadioGroup rgCmt;
    @InjectView(R.id.et_cmt)  EditText etCmt;
    @InjectView(R.id.tv_save) TextView tvSave;

    @InjectView(R.id.rv_cmt) RecyclerView rvCmt;

    /**
     * Report whose comments are shown. It stays null when the parent fragment is not an
     * Rpt.RptMng, and then the list and tab setup is skipped.
     */
    private Rpt rpt;
    /**
     * Comment types start at offset+1. The value 3 selects the second set of tab labels, icons and
     * colours; any other value selects the first set.
     */
    private int offset = 0;
    /**
     * One-based type of the comment being written, from offset+1 to offset+3. It is also the
     * one-based index into ParseUtils.SURVEY_QUESTIONS for the input hint.
     */
    private int cmtType = 1;

    /**
     * Stored under "offset", which onCreate reads back with 0 as the default.
     */
    public static CmtFrag newInstance(int offset) {
        CmtFrag frag = new CmtFrag();
        Bundle data = new Bundle();
        data.putInt("offset", offset);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public void onMainEvent(MainEvent me) {
        switch (me.getCode()) {
            case 32004: {
                SoftUtils.hideSoftInput(getActivity());
                SoftUtils.hideSoftInput(etCmt, getActivity());
                break;
            }
            case 70002: {
                // On success asks CmtCenter.loadComments for the report's comments with argument
                // 1; on failure the event message is shown as a toast.
                if (me.isSuccess()) {
                    if (rpt != null){
                        CmtCenter.loadComments(rpt.getId(), 1);
                    }
                }else{
                    SMsg.showToast(me.getMessage());
                }
                break;
            }
            case 70001: {
                if (me.isSuccess()) {
                    if (rpt != null){
                        // Reuses the existing adapter when there is one, so the list is refreshed
                        // in place; when none exists, a new adapter is created and attached.
                        CmtAdapter cmtAdapter = (CmtAdapter) rvCmt.getAdapter();
                        List<Cmt> cmtEntities = CmtCenter.queryComments(rpt);
                        if (cmtEntities != null && !cmtEntities.isEmpty()){
                            // Sorts descending by creation time, so a comment created at 200 comes
                            // before one created at 100. Comparing the values instead of
                            // subtracting them avoids a difference that overflows int.
                            Collections.sort(cmtEntities, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    Cmt left = (Cmt) lhs;
                                    Cmt right = (Cmt) rhs;
                                    return (left.getCreated() > right.getCreated()) ? -1 : (left.getCreated() < right.getCreated()) ? 1 : 0;
                                }
                            });
                        }
                        if (cmtAdapter == null) {
                            cmtAdapter = new CmtAdapter(cmtEntities);
                            rvCmt.setAdapter(cmtAdapter);
                        } else {
                            cmtAdapter.setItems(cmtEntities);
                            cmtAdapter.refresh();
                        }
                    }
                }else{
                    SMsg.showToast(me.getMessage());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_cmt;
    }

    @Override
    public void initViews() {
        rvCmt.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Without a report, the list, tabs and hint are left unset; only the save button below is
        // wired.
        if (rpt != null){
            List<Cmt> CmtEntities = CmtCenter.queryComments(rpt);
            // Same newest-first order as the 70001 case in onMainEvent.
            Collections.sort(CmtEntities, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Cmt left = (Cmt) lhs;
                    Cmt right = (Cmt) rhs;
                    return (left.getCreated() > right.getCreated()) ? -1 : (left.getCreated() < right.getCreated()) ? 1 : 0;
                }
            });
            CmtAdapter adapter = new CmtAdapter(CmtEntities);
            rvCmt.setAdapter(adapter);
            // offset 3 shows label and icon indexes 3 to 5 with the cmt_tag and cmt_tab styles.
            // Every other offset shows indexes 0 to 2 with the _tmp styles.
            if (offset == 3){
                rd0.setTextColor(ResUtils.getColorStateList2(R.color.cmt_tag_0));
                rd1.setTextColor(ResUtils.getColorStateList2(R.color.cmt_tag_1));
                rd2.setTextColor(ResUtils.getColorStateList2(R.color.cmt_tag_2));
                rd0.setBackgroundResource(R.drawable.cmt_tab_0);
                rd1.setBackgroundResource(R.drawable.cmt_tab_1);
                rd2.setBackgroundResource(R.drawable.cmt_tab_2);
                rd0.setText(Extras.eventLabels[3]);
                rd1.setText(Extras.eventLabels[4]);
                rd2.setText(Extras.eventLabels[5]);
                rd0.setButtonDrawable(ParseUtils.CMT_ICONS[3]);
                rd1.setButtonDrawable(ParseUtils.CMT_ICONS[4]);
                rd2.setButtonDrawable(ParseUtils.CMT_ICONS[5]);
            }else{
                rd0.setTextColor(ResUtils.getColorStateList2(R.color.cmt_tag_0_tmp));
                rd1.setTextColor(ResUtils.getColorStateList2(R.color.cmt_tag_1_tmp));
                rd2.setTextColor(ResUtils.getColorStateList2(R.color.cmt_tag_2_tmp));
                rd0.setBackgroundResource(R.drawable.cmt_tab_0_tmp);
                rd1.setBackgroundResource(R.drawable.cmt_tab_1_tmp);
                rd2.setBackgroundResource(R.drawable.cmt_tab_2_tmp);
                rd0.setText(Extras.eventLabels[0]);
                rd1.setText(Extras.eventLabels[1]);
                rd2.setText(Extras.eventLabels[2]);
                rd0.setButtonDrawable(ParseUtils.CMT_ICONS[0]);
                rd1.setButtonDrawable(ParseUtils.CMT_ICONS[1]);
                rd2.setButtonDrawable(ParseUtils.CMT_ICONS[2]);
            }
            // Hint for the initially selected type: with offset 0, cmtType is 1 and the hint is
            // SURVEY_QUESTIONS[0].
            etCmt.setHint(ParseUtils.SURVEY_QUESTIONS[cmtType-1]);
            rgCmt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps the checked tab to a type relative to offset: with offset 3, checking
                    // rd_1 gives cmtType 5 and the hint SURVEY_QUESTIONS[4]. Any other id keeps
                    // the previous type, and the input is cleared on every change.
                    switch (checkedId) {
                        case R.id.rd_0:
                            cmtType = offset+1;
                            break;
                        case R.id.rd_1:
                            cmtType = offset+2;
                            break;
                        case R.id.rd_2:
                            cmtType = offset+3;
                            break;
                        default:
                            break;
                    }
                    etCmt.setHint(ParseUtils.SURVEY_QUESTIONS[cmtType-1]);
                    etCmt.setText("");
                }
            });
        }


        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: text that is blank after trimming, then a missing report or
                // one with id 0, and each stops with a toast ("say something", "add a report
                // first"). Otherwise the trimmed text is sent with the current cmtType. This
                // handler does not update the list itself; it changes only through the event cases
                // in onMainEvent.
                if ("".equalsIgnoreCase(etCmt.getText().toString().trim())) {
                    SMsg.showToast("说点啥吧");
                } else if (rpt == null || rpt.getId() == 0l) {
                    SMsg.showToast("请先添加报告");
                } else {
                    CmtCenter.addComment(rpt.getId(), etCmt.getText().toString().trim(),cmtType);
                    etCmt.setText("");
                    SoftUtils.hideSoftInput(etCmt, getActivity());
                }
            }
        }, tvSave);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getActivity().getLayoutInflater();
        // offset comes from the arguments set by newInstance, and cmtType starts at the first
        // tab's type. When the parent is not an Rpt.RptMng, a toast reports that the report
        // information could not be loaded and rpt stays null.
        if (getParentFragment() instanceof Rpt.RptMng) {
            rpt = ((Rpt.RptMng) getParentFragment()).getRpt();
            offset = getArguments().getInt("offset",0);
            cmtType = offset+1;
        } else {
            SMsg.showToast("获取报告信息失败");
        }
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        // Only events that pass isEventValid are handled. Anything thrown while handling one is
        // logged and never reaches the bus dispatch.
        if (isEventValid(event)) {
            try {
                onMainEvent(event);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Adapter over the given Cmt entities in list order, each shown with the item_cmt layout.
     */
    private class CmtAdapter extends RvAdapterV1 {
        public CmtAdapter(List items) {
            super(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CmtHolder(RvHelper.inflateItemView(R.layout.item_cmt, parent));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                // The type is one-based, so type 1 uses icon index 0. Anything thrown while
                // binding is swallowed, and the row keeps whatever was set before the failure.
                CmtHolder ch = (CmtHolder) holder;
                Cmt ent = (Cmt) items.get(position);
                ch.ivType.setImageResource(ParseUtils.getCmtIconRes(ent.getType()-1));
                ch.tvAction.setText(ent.getContent());
                ch.tvTime.setText(FormatUtils.formatShortDateTime(new Date(ent.getCreated())));
            } catch (Throwable e) {
                //ignore
            }
        }

    }

    /**
     * Holder for one comment row; its constructor fills the fields through the
     * CmtFrag$CmtHolder$$ViewInjector.
     */
    public class CmtHolder extends BaseHolderV1 {
        @InjectView(R.id.iv_type) ImageView ivType; // 图标
        @InjectView(R.id.tv_time) TextView tvTime; // 时间
        @InjectView(R.id.tv_action) TextView tvAction; // 内容
        @InjectView(R.id.temp1) View temp1;

        public CmtHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
