/*
 * Shows a dialog of share platforms at the bottom of the screen for one ShareContent and posts the
 * share through the host activity's social controller. newInstance stores the content in the
 * arguments. initViews takes the controller from an activity that implements ShareListener, reads
 * the content back, and dismisses early if either one is missing. Each grid cell pairs an icon
 * with the text at the same index of R.array.share_texts, and a tap maps that text to a
 * SHARE_MEDIA and shares through it.
 */
package com.quarizo.vcare.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.ui.frag.base.BaseDFragV1;
import com.quarizo.vcare.umeng.ShareContent;
import com.quarizo.vcare.umeng.ShareListener;
import com.quarizo.vcare.umeng.UmengUtils;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.noscroll.FalseGridView;
import com.quarizo.vcare.widget.wrap.MFButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * 分享分页
 */
public class ShareFrag extends BaseDFragV1 {

    @InjectView(R.id.grid_share)
    FalseGridView gridShare;
    @InjectView(R.id.btn_main)
    MFButton btnMain;
    /**
     * Stays null when the host activity is not a ShareListener, and then initViews dismisses the
     * dialog.
     */
    private UMSocialService controller;
    private ShareContent content;
    /**
     * Keyed by the display texts from R.array.share_texts, so those strings must match the map's
     * keys.
     */
    private Map<String, SHARE_MEDIA> shareMedias;

    public static ShareFrag newInstance(ShareContent content) {
        ShareFrag frag = new ShareFrag();
        Bundle args = new Bundle();
        // The content is stored as a Serializable argument and initViews reads it back under the
        // same key.
        args.putSerializable("share_content", content);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void initViews() {
        shareMedias = UmengUtils.getSharePlatformMap();
        if (getActivity() instanceof ShareListener) {
            controller = ((ShareListener) getActivity()).getController();
        }
        if (controller == null) {
            dismiss();
            return;
        }
        // Missing arguments, a missing key or a value of another type all lead to a toast and
        // dismissal.
        if (getArguments() == null
                || getArguments().getSerializable("share_content") == null
                || !(getArguments().getSerializable("share_content") instanceof ShareContent)) {
            SMsg.showToast("获取分享内容失败");
            dismiss();
            return;
        }
        content = (ShareContent) getArguments().getSerializable("share_content");

        // The six icons set the grid's item count. share_texts needs at least six entries, because
        // getView indexes it with the same position.
        final int[] shareIcons = {R.mipmap.share_wechat, R.mipmap.share_circle,
                R.mipmap.share_sina, R.mipmap.share_qq, R.mipmap.share_qzone,
                R.mipmap.share_email};
        final String[] shareTexts = getResources().getStringArray(
                R.array.share_texts);
        gridShare.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shareIcons.length;
            }

            @Override
            public Object getItem(int position) {
                // Items carry no data or IDs; the click handler uses the captured position
                // instead.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // layoutInflater is set in onCreate, which runs before the grid asks for views.
                LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.item_frag_share,
                        parent, false);
                ImageView ivShare = (ImageView) view
                        .findViewById(R.id.iv_share);
                TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
                ivShare.setImageResource(shareIcons[position]);
                tvShare.setText(shareTexts[position]);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first, and then the share runs against the activity.
                        dismiss();
                        SHARE_MEDIA media = shareMedias
                                .get(shareTexts[position]);
                        // If shareContent returns false, an unknown-type toast is shown and
                        // nothing is posted.
                        boolean result = UmengUtils.shareContent(controller,
                                content, getActivity(), media);
                        if (!result) {
                            SMsg.showToast("未知的分享类型");
                        } else {
                            // The start and completion callbacks are empty, so the result of the
                            // post is not shown to the user.
                            controller.postShare(getActivity(), media,
                                    new SocializeListeners.SnsPostListener() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                                        }
                                    });
                        }
                    }
                });
                return view;
            }


        });
        // The main button only closes the dialog.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFrag.this.dismiss();
            }
        }, btnMain);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_share;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window sits at the bottom, fills the width and is as tall as its content, with the
        // Dialog_Bottom animation; a tap outside cancels it.
        Window w = getDialog().getWindow();
        w.setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        w.getAttributes().windowAnimations = R.style.Dialog_Bottom;
        w.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        w.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because DialogFragment applies it only when it is set before the
        // dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.BaseDialogFrag_Gray);
        layoutInflater = getActivity().getLayoutInflater();
    }

    /**
     * Neither bus handler reacts, so the share dialog ignores events.
     */
    @Override
    public void onMainEvent(MainEvent me) {
    }

    @Override
    public void onEventMainThread(MainEvent me) {

    }
}
