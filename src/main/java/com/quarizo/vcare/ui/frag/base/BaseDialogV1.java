/*
 * Provides a framed dialog shell. The final onCreateView inflates the shared dialog_base layout,
 * places the subclass layout from getLayoutId() inside its fl_dialog_content frame, injects the
 * optional title, cancel, confirm and divider views, then calls initViews and registers on the
 * default EventBus. onActivityCreated sizes and centres the window and applies the cancel flags,
 * and onViewCreated wires both buttons to the DialogListener. Events reach onMainEvent only
 * through handleEvent's validity check.
 */
package com.quarizo.vcare.ui.frag.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.BusBox;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.interf.DialogListener;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.InitUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseDialogV1 extends DialogFragment implements BusBox {

    @InjectView(R.id.tv_dialog_negative)
    @Optional
    public TextView   tvCancel;
    @InjectView(R.id.tv_dialog_positive)
    @Optional
    public TextView   tvOk;
    @InjectView(R.id.tv_dialog_title)
    @Optional
    TextView   tvTitle;
    @InjectView(R.id.v_dialog_line)
    @Optional
    View       vLine;
    /**
     * Both flags default to false, so the dialog closes neither on back press nor on an outside
     * touch unless setCancelFlags changes them.
     */
    public boolean cancelable           = false;
    public boolean canceledOnTouchOutside = false;

    public abstract void initViews();

    public abstract void onMainEvent(MainEvent event);

    public DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * The flags are read only in onActivityCreated, so this must be called before the dialog is
     * shown to take effect.
     */
    public void setCancelFlags(boolean cancelable, boolean canceledOnTouchOutside) {
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public abstract int getLayoutId();

    /**
     * A throwable from the subclass handler is logged and not rethrown to the poster.
     */
    public void handleEvent(MainEvent event) {
        if (isEventValid(event)) {
            try {
                onMainEvent(event);
            } catch (Throwable e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Call after onCreateView, since the fields are null until injection. An empty cancel text
     * hides the cancel button and divider and gives confirm the single-button background;
     * otherwise confirm gets the right-hand background. Example: setButtonTexts(null, "", "Go")
     * shows the fixed default title, hides cancel and labels confirm Go.
     */
    public void setButtonTexts(String title, String cancel, String ok) {
        if (tvTitle != null) {
            tvTitle.setText(TextUtils.isEmpty(title) ? "提示信息" : title);
        }
        if (tvCancel != null) {
            if (TextUtils.isEmpty(cancel)) {
                tvCancel.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                tvOk.setBackgroundResource(R.drawable.dialog_action_single);
            } else {
                tvCancel.setText(cancel);
                tvOk.setBackgroundResource(R.drawable.dialog_action_right);
            }
        }
        if (tvOk != null) {
            tvOk.setText(TextUtils.isEmpty(ok) ? "确认" : ok);
        }
    }

    /**
     * An event counts only if it is non-null and the host activity exists and is not finishing.
     */
    public boolean isEventValid(MainEvent event) {
        return event != null &&
               getActivity() != null &&
               !getActivity().isFinishing();
    }

    protected View         contentView;
    protected LayoutInflater layoutInflater;
    protected boolean         userVisible;

    public DialogListener getListener() {
        return listener;
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    public void lazyLoad() {

    }

    @Override
    public void initBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is centred and its attribute object is edited in place: Dialog_Bottom
        // animation, wrap-content height and 90% of the screen width, for example 972 px on a 1080
        // px display.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            if (window.getAttributes() != null) {

                WindowManager.LayoutParams attr = window.getAttributes();
                attr.windowAnimations = R.style.Dialog_Bottom;
                attr.width = (int) ((getResources().getDisplayMetrics().widthPixels) * 0.9f);
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        if (getDialog() != null) {
            Dialog dialog = getDialog();
            // The flags from setCancelFlags are applied here; the cancel listener only logs.
            dialog.setCancelable(cancelable);//点击返回关闭
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);//点击空白关闭
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtils.e("test-dilaog%s", "is canceled");
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the BaseDialogFrag theme drops the platform dialog frame around
        // dialog_base.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BaseDialogFrag);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity's inflater is used, not the argument, so getActivity() must be non-null
        // here.
        layoutInflater = getActivity().getLayoutInflater();
        if (layoutInflater == null) {
            LogUtils.e("test-strange%s", "mInflater is null");
        }
        contentView = layoutInflater.inflate(R.layout.dialog_base, container, false);
        // Passing true attaches the subclass layout to the frame, so injection below finds ids
        // from both layouts in one tree.
        layoutInflater.inflate(getLayoutId(), (FrameLayout) contentView.findViewById(R.id.fl_dialog_content), true);
        ButterKnife.inject(BaseDialogV1.this, contentView);
        initViews();
        initBus();
        // created only selects which log line setUserVisibleHint writes.
        created = true;

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            ButterKnife.reset(this);
            DealUtils.unregisterEventBus((Fragment) this);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        InitUtils.onFragmentDestroyed(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both handlers pass the dialog's root view, not the clicked button, to the listener, and
        // do nothing while no listener is set.
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(view);
                }
            }
        }, tvCancel);

        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(view);
                }
            }
        }, tvOk);
    }

    private boolean created = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            LogUtils.e("after onCreateView");
        } else {
            LogUtils.e("before onCreateView");
        }
        // Each true hint runs onVisible and so lazyLoad again; there is no once-only guard in this
        // class.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int result = 0;
        // Throwables from the base show are logged and not rethrown; this variant then returns 0.
        try {
            result = super.show(transaction, tag);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        return result;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            LogUtils.e(e);
        }

    }


}
