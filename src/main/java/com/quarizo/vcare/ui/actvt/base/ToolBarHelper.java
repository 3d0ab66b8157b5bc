/*
 * Builds an activity's root view in code: a full-screen FrameLayout into which the screen's own
 * layout is inflated first, then the toolbar layout and a base container layout. The constructor
 * order matters, since wrapper must exist before anything is added, and FrameLayout draws later
 * children above earlier ones, so the toolbar sits over the content. The getters expose the pieces
 * afterwards.
 */
package com.quarizo.vcare.ui.actvt.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quarizo.vcare.R;
import com.quarizo.vcare.util.DensityUtils;

public class ToolBarHelper {
    //主题的属性
    private static final int[] THEME_ATTRS = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};//存取的两个头部元素的windowActionBarOverlay,actionBarSize

    private final Context context;
    private final LayoutInflater inflater;

    private FrameLayout wrapper;  //实际界面
    private Toolbar toolbar;
    private FrameLayout container;

    public ToolBarHelper(final Context pContext, final int layoutId_pActType) {
        context = pContext;
        inflater = LayoutInflater.from(context);

        createWrapper();
        inflateContent(layoutId_pActType);
        findToolbar();
        findContainer();
    }

    private void inflateContent(int layoutId_pActType) {
        View pParent = inflater.inflate(layoutId_pActType, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        TypedArray array = context.getTheme().obtainStyledAttributes(THEME_ATTRS);
        boolean windowActionBarOverlay = array.getBoolean(0, false);
        // A fixed 44dp converted to pixels for the screen density.
        int actionBarSize = DensityUtils.dp2px(44);


        // The TypedArray must be recycled, and only after its values have been read.
        array.recycle();

        // With overlay off, the content starts below the toolbar; if dp2px scales by a density of
        // 2, 44dp gives an 88px top margin.
        params.topMargin = windowActionBarOverlay ? 0 : actionBarSize;


        wrapper.addView(pParent, params);
    }

    private void createWrapper() {
        wrapper = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // Lets the wrapper take padding for the system bars.
        wrapper.setFitsSystemWindows(true);
        wrapper.setLayoutParams(
                params);
    }

    private void findToolbar() {
        // Inflating with wrapper as root attaches the layout and returns wrapper itself, so
        // findViewById searches the whole wrapper.
        View pParent = inflater.inflate(R.layout.tb_base, wrapper);
        toolbar = (Toolbar) pParent.findViewById(R.id.id_tool_bar);
    }

    private void findContainer() {
        View pParent = inflater.inflate(R.layout.base_frag, wrapper);
        container = (FrameLayout) pParent.findViewById(R.id.fl_container);
    }

    public FrameLayout getWrapper() {
        return wrapper;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public FrameLayout getContainer() {
        return container;
    }
}
