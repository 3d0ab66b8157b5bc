/*
 * Gives plain fragments a shared lifecycle with a one-time lazy load that gates event handling.
 * onCreate takes the activity's inflater; the final onCreateView inflates getLayoutId(), injects
 * views, runs initViews, wires a title long press and registers on the default EventBus;
 * onActivityCreated then marks the fragment created. After that a true visibility hint runs
 * loadOnce, which calls lazyLoad a single time and sets ready, and handleEvent forwards events to
 * onMainEvent only once ready is set.
 */
package com.quarizo.vcare.ui.frag.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.kennyc.view.MultiStateView;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.BusBox;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.ui.actvt.base.ITBaseActivity;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.InitUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseFragV1 extends Fragment implements BusBox {
    public abstract void initViews();

    public abstract void onMainEvent(MainEvent event);

    /**
     * Each overload forwards to the host's showPro only when the host is an ITBaseActivity;
     * otherwise, or if that call throws, nothing happens.
     */
    public void showProgress(boolean show) {
        try {
            if (getActivity() instanceof ITBaseActivity) {
                ((ITBaseActivity) getActivity()).showPro(show);
            }
        } catch (Throwable e) {
        }
    }

    public void showProgress(boolean show, int timeout) {
        try {
            if (getActivity() instanceof ITBaseActivity) {
                ((ITBaseActivity) getActivity()).showPro(show, timeout);
            }
        } catch (Throwable e) {
        }
    }

    public void showProgress(boolean show, int timeout, Runnable r) {
        try {
            if (getActivity() instanceof ITBaseActivity) {
                ((ITBaseActivity) getActivity()).showPro(show, timeout, r);
            }
        } catch (Throwable e) {
        }
    }

    public abstract int getLayoutId();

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
     * Besides a live, non-finishing activity, ready must be set, so events arriving before the
     * lazy load are not handled and not queued.
     */
    public boolean isEventValid(MainEvent event) {
        return event != null &&
               getActivity() != null &&
               !getActivity().isFinishing() &&
               ready;
    }

    protected View         contentView;
    protected LayoutInflater layoutInflater;


    /**
     * A long press on a tv_mid title, if the layout has one, calls InitUtils.onActivityCreate.
     * Returning true consumes it, so no click follows.
     */
    private void setupLongClick() {
        View tvTitle = (View) contentView.findViewById(R.id.tv_mid);
        if (tvTitle != null) {
            tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    InitUtils.onActivityCreate(getActivity());
                    return true;
                }
            });
        }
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // created is set here, after onCreateView; only from now on do visibility hints load or
        // hide content, and an earlier hint is just logged.
        created = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, which relies on this inflater rather than its own
        // argument.
        layoutInflater = getActivity().getLayoutInflater();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = layoutInflater.inflate(getLayoutId(), container, false);
        ButterKnife.inject(this, contentView);

        // A failing initViews is logged so the long-click setup and bus registration below still
        // run.
        try {
            initViews();
        } catch (Throwable e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
        setupLongClick();
        initBus();
        // Without a MultiStateView there is no lazy load to wait for, so events are handled at once
        View msv = ButterKnife.findById(contentView, R.id.msv_main);
        if (msv == null || !(msv instanceof MultiStateView)) {
            ready = true;
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // visible is cleared here, while loaded and ready keep their values, so a rebuilt view on
        // the same instance does not run lazyLoad again.
        DealUtils.unregisterEventBus(this);
        DealUtils.unbindButterKnife(this);
        LogUtils.e("fragment-status" + "destroyView");
        visible = false;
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

    private boolean loaded = false;
    private boolean created = false;
    private boolean ready = false;

    public boolean visible;

    /**
     * Evaluated at construction from the runtime class, so log lines name the concrete subclass.
     */
    public String className = getClass().getSimpleName();
    public String logTag = "test-lazy";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            LogUtils.e(logTag + "-" + className + "after onCreateView");
            // Example: a true hint before onActivityCreated only logs; the next true hint after it
            // sets visible and runs loadOnce, and a false hint sets visible false and calls
            // onInvisible.
            if (getUserVisibleHint()) {
                visible = true;
                LogUtils.e(logTag + "-" + className + "test-visible -> visible");
                loadOnce();
            } else {
                visible = false;
                LogUtils.e(logTag + "-" + className + "test-visible ->invisible");
                onInvisible();
            }
        } else {
            LogUtils.e(logTag + "-" + className + "before onCreateView");
        }
    }

    /**
     * loaded is set first, so the load cannot repeat, and ready only after lazyLoad returns, so
     * events arriving during the call are still ignored.
     */
    protected void loadOnce() {
        if (!loaded) {
            LogUtils.e(logTag + "-" + className + "load once");
            loaded = true;
            lazyLoad();
            ready = true;
        }
    }
}
