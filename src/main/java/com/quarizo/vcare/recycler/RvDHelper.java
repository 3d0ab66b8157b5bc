/*
 * Builds divider drawables and RecyclerView item decorations for the app's lists. Each divider is
 * either a plain GradientDrawable rectangle or a two-layer LayerDrawable. In the layered ones, the
 * top layer is inset by one pixel on chosen sides, so the bottom layer's color shows only as thin
 * edge lines. The decoration factories hand these drawables to the ItemDecorations builders under
 * enum ordinals used as view-type keys, and can also set them as the first or last divider. All
 * methods are static, and every call creates new drawables.
 */
package com.quarizo.vcare.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;

import com.github.magiepooh.recycleritemdecoration.ItemDecorations;
import com.github.magiepooh.recycleritemdecoration.VerticalItemDecoration;
import com.quarizo.vcare.R;
import com.quarizo.vcare.util.DensityUtils;
import com.quarizo.vcare.util.ResUtils;

public class RvDHelper {
    /**
     * View-type keys for decorations: DEFAULT's ordinal, 0, is the key under which every
     * decoration factory here registers a divider.
     */
    public enum ViewType {

        DEFAULT
    }

    /**
     * Returns a size by size pixel square filled with the line_normal color; every caller here
     * passes 1, giving a one-pixel line divider.
     */
    public static GradientDrawable createLineDivider(Context context, int size) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(size, size);
        int color = ResUtils.getColorValue(R.color.line_normal);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static RecyclerView.ItemDecoration createDefaultDecoration(Context context) {
        // Sets the same one-pixel line as the first divider, the last divider and under three type
        // keys. SampleViewType.SAMPLE2 has ordinal 0, the same key as ViewType.DEFAULT, and
        // SAMPLE1 has ordinal 1.
        VerticalItemDecoration itemDecoration = ItemDecorations.vertical(context)
                .first(createLineDivider(context, 1))
                .type(ViewType.DEFAULT.ordinal(), createLineDivider(context, 1))
                .type(SampleViewType.SAMPLE2.ordinal(), createLineDivider(context, 1))
                .type(SampleViewType.SAMPLE1.ordinal(), createLineDivider(context, 1))
                .last(createLineDivider(context, 1))
                .create();
        return itemDecoration;
    }

    /**
     * Uses the offset divider, 12 dp tall after dp2px, for DEFAULT items. Only when addBottom is
     * true is an edge divider also registered as the last divider.
     */
    public static RecyclerView.ItemDecoration createVerticalDecoration(Context context,boolean addBottom) {
        VerticalItemDecoration.Builder builder = ItemDecorations.vertical(context)
                .type(ViewType.DEFAULT.ordinal(), createOffsetDivider(context,DensityUtils.dp2px(12)));
        // The builder is reassigned so each optional step carries into the final create().
        if(addBottom)
            builder = builder.last(createEdgeDivider(context,DensityUtils.dp2px(12)));
        return builder.create();
    }
    /**
     * Same as createVerticalDecoration, and when addTop is true it also sets a section divider as
     * the first divider.
     */
    public static RecyclerView.ItemDecoration createVerticalDecorationWithInset(Context context,boolean addBottom,boolean addTop) {
        VerticalItemDecoration.Builder builder = ItemDecorations.vertical(context)
                .type(ViewType.DEFAULT.ordinal(), createOffsetDivider(context,DensityUtils.dp2px(12)));
        if(addBottom)
            builder = builder.last(createEdgeDivider(context,DensityUtils.dp2px(12)));
        if(addTop)
            builder = builder.first(createSectionDivider(context,DensityUtils.dp2px(12)));
        return builder.create();
    }
    /**
     * Stacks two 100 dp wide rectangles of the given height, line_normal below and v1_bg on top.
     * With a height of 24 px, the top layer covers 23 px and leaves a 1 px line_normal strip along
     * the bottom, plus a 1 px strip down the right edge.
     */
    public static Drawable createSectionDivider(Context context, int height){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(DensityUtils.dp2px(100), height);
        int color = ResUtils.getColorValue(R.color.line_normal);
        gradientDrawable.setColor(color);


        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setSize(DensityUtils.dp2px(100), height);
        int bgColor = ResUtils.getColorValue(R.color.v1_bg);
        gradientDrawable2.setColor(bgColor);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = gradientDrawable;
        drawables[1] = gradientDrawable2;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // setLayerInset takes the layer index, then the left, top, right and bottom insets in
        // pixels; layer 0 keeps the full bounds.
        layerDrawable.setLayerInset(0,0,0,0,0);
        layerDrawable.setLayerInset(1,0,0,1,1);
        return layerDrawable;
    }

    /**
     * Puts a transparent layer under a line_normal layer whose left edge is pushed in by leftInset
     * pixels. The line therefore starts leftInset px from the left, and the gap shows whatever
     * lies behind it.
     */
    public static Drawable createInsetDivider(Context context, int height, int leftInset) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(DensityUtils.dp2px(100), height);
        int color = ResUtils.getColorValue(R.color.trans);
        gradientDrawable.setColor(color);


        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setSize(DensityUtils.dp2px(100), height);
        int bgColor = ResUtils.getColorValue(R.color.line_normal);
        gradientDrawable2.setColor(bgColor);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = gradientDrawable;
        drawables[1] = gradientDrawable2;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0,0,0,0,0);
        layerDrawable.setLayerInset(1,leftInset,0,0,0);
        return layerDrawable;
    }

    /**
     * Same first, last and per-type one-pixel line dividers as createDefaultDecoration.
     */
    public static RecyclerView.ItemDecoration createSampleDecoration(Context context) {
        VerticalItemDecoration itemDecoration = ItemDecorations.vertical(context)
                .first(createLineDivider(context, 1))
                .type(ViewType.DEFAULT.ordinal(), createLineDivider(context, 1))
                .type(SampleViewType.SAMPLE2.ordinal(), createLineDivider(context, 1))
                .type(SampleViewType.SAMPLE1.ordinal(), createLineDivider(context, 1))
                .last(createLineDivider(context, 1))
                .create();

        return itemDecoration;
    }

    /**
     * Same setup as createVerticalDecoration: the offset divider for DEFAULT, plus the edge
     * divider as the last divider only when addBottom is true.
     */
    public static RecyclerView.ItemDecoration createVerticalDecorationAlt(Context context, boolean addBottom) {
        VerticalItemDecoration.Builder builder = ItemDecorations.vertical(context)
                .type(ViewType.DEFAULT.ordinal(), createOffsetDivider(context,DensityUtils.dp2px(12)));
        if(addBottom)
            builder = builder.last(createEdgeDivider(context,DensityUtils.dp2px(12)));
        return builder.create();
    }

    /**
     * Uses a solid 12 dp v1_bg square with no line for DEFAULT, and for the optional last and
     * first slots.
     */
    public static RecyclerView.ItemDecoration createColoredVerticalDecoration(Context context, boolean addBottom, boolean addTop) {
        VerticalItemDecoration.Builder builder = ItemDecorations.vertical(context)
                .type(ViewType.DEFAULT.ordinal(), createColoredDivider(context,DensityUtils.dp2px(12),R.color.v1_bg));
        if(addBottom)
            builder = builder.last(createColoredDivider(context,DensityUtils.dp2px(12),R.color.v1_bg));
        if(addTop)
            builder = builder.first(createColoredDivider(context,DensityUtils.dp2px(12),R.color.v1_bg));
        return builder.create();
    }

    /**
     * Places line_normal under v1_bg and insets the top layer 1 px from the top only. With a
     * height of 12 px, this gives a single 1 px line at the top edge over an 11 px background
     * band.
     */
    public static Drawable createEdgeDivider(Context context, int height) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(DensityUtils.dp2px(100), height);
        int color = ResUtils.getColorValue(R.color.line_normal);
        gradientDrawable.setColor(color);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setSize(DensityUtils.dp2px(100), height);
        int bgColor = ResUtils.getColorValue(R.color.v1_bg);
        gradientDrawable2.setColor(bgColor);

        Drawable[] drawables = new Drawable[2];
        drawables[0] = gradientDrawable;
        drawables[1] = gradientDrawable2;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0,0,0,0,0);
        layerDrawable.setLayerInset(1,0,1,0,0);
        return layerDrawable;
    }


    /**
     * General form of createLineDivider: a size by size square whose color is the resource
     * colorId, resolved through ResUtils.
     */
    public static GradientDrawable createColoredDivider(Context context, int size, @ColorRes int colorId) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(size, size);
        int color = ResUtils.getColorValue(colorId);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }


    /**
     * Uses ItemDecorations.horizontal with the same one-pixel line_normal dividers and type keys
     * as createDefaultDecoration, returned as a general ItemDecoration.
     */
    public static RecyclerView.ItemDecoration createGridDecoration(Context context) {
        RecyclerView.ItemDecoration itemDecoration = ItemDecorations.horizontal(context)
                .first(createLineDivider(context, 1))
                .type(ViewType.DEFAULT.ordinal(), createLineDivider(context, 1))
                .type(SampleViewType.SAMPLE2.ordinal(), createLineDivider(context, 1))
                .type(SampleViewType.SAMPLE1.ordinal(), createLineDivider(context, 1))
                .last(createLineDivider(context, 1))
                .create();

        return itemDecoration;
    }

    /**
     * Builds with the vertical builder, using 1 px v1_bg squares for DEFAULT and for the optional
     * last and first slots.
     */
    public static RecyclerView.ItemDecoration createColoredGridDecoration(Context context, boolean addBottom, boolean addTop) {
        VerticalItemDecoration.Builder builder = ItemDecorations.vertical(context)
                .type(ViewType.DEFAULT.ordinal(), createColoredDivider(context,1,R.color.v1_bg));
        if(addBottom)
            builder = builder.last(createColoredDivider(context,1,R.color.v1_bg));
        if(addTop)
            builder = builder.first(createColoredDivider(context,1,R.color.v1_bg));
        return builder.create();

    }

    /**
     * Places line_normal under v1_bg and insets the top layer 1 px at both the top and bottom, so
     * a line shows on both edges. A height of 24 px gives a 1 px line, 22 px of background, then
     * another 1 px line.
     */
    public static Drawable createOffsetDivider(Context context, int height) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(DensityUtils.dp2px(100), height);
        int color = ResUtils.getColorValue(R.color.line_normal);
        gradientDrawable.setColor(color);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable2.setSize(DensityUtils.dp2px(100), height);
        int bgColor = ResUtils.getColorValue(R.color.v1_bg);
        gradientDrawable2.setColor(bgColor);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = gradientDrawable;
        drawables[1] = gradientDrawable2;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0,0,0,0,0);
        layerDrawable.setLayerInset(1,0,1,0,1);
        return layerDrawable;
    }

    /**
     * Vertical offset-divider decoration with the bottom edge divider always on.
     */
    public static RecyclerView.ItemDecoration createDefaultVerticalDecoration(Context context) {
        return createVerticalDecoration(context,true);
    }
}
