/*
 * Gives dialog fragments a shared lifecycle around one subclass layout. The final onCreateView
 * inflates getLayoutId() with the host activity's inflater, injects ButterKnife fields, runs
 * initViews and only then registers on the default EventBus, so subclass handlers see injected
 * views. onDestroyView undoes the binding and the registration. onResume and onPause report page
 * start and end under the runtime class's simple name, and visibility hints route to lazyLoad or
 * onInvisible.
 */
package com.quarizo.vcare.ui.frag.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.bus.BusBox;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.util.InitUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseDFragV1 extends DialogFragment implements BusBox {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void onMainEvent(MainEvent event);

    protected View contentView;
    protected LayoutInflater layoutInflater;
    protected boolean userVisible;
    /**
     * Set once the view is built; it only selects which log line setUserVisibleHint writes.
     */
    private boolean created = false;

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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflater argument is ignored in favour of the activity's, so getActivity() must be
        // non-null here.
        layoutInflater = getActivity().getLayoutInflater();

        contentView = layoutInflater.inflate(getLayoutId(), container, false);
        ButterKnife.inject(BaseDFragV1.this, contentView);

        initViews();
        initBus();
        created = true;

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset and unregister share one guard: a throwable from either is logged, and the
        // InitUtils notice below still runs.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            LogUtils.e("after onCreateView");
        } else {
            LogUtils.e("before onCreateView");
        }
        // Every true hint runs onVisible and so lazyLoad again; nothing here limits it to one
        // load.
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
        // A throwable from the base show is caught and dropped without a log, leaving result at 0
        // for the caller.
        try {
            result = super.show(transaction, tag);
        } catch (Throwable e) {

        }
        return result;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {

        }
    }

}
