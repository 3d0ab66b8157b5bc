/*
 * A ViewPager subclass that only forwards the two standard constructors and adds nothing else.
 */
package com.quarizo.vcare.widget.vp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class FalseViewPager extends ViewPager {


    public FalseViewPager(Context context) {
        super(context);
    }

    public FalseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
