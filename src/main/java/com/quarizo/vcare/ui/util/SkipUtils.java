/*
 * Starts ShopActvt from the given activity with a plain intent.
 */
package com.quarizo.vcare.ui.util;

import android.app.Activity;
import android.content.Intent;

import com.quarizo.vcare.ui.actvt.ShopActvt;

public class SkipUtils {

    public static void toShop(Activity fromAct) {
        Intent toShop = new Intent(fromAct, ShopActvt.class);
        fromAct.startActivity(toShop);
    }

}
