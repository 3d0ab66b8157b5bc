/*
 * Helpers for fragments and dialogs in a FragmentActivity: they look up a fragment by tag, place a
 * dialog along the bottom of the screen, and hide fragments that match given classes. Class
 * matching goes through isInstanceOf, which compares exact runtime classes, so subclasses of a
 * listed fragment class are neither hidden nor matched.
 */
package com.quarizo.vcare.ui.util;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.frag.EcgFragV1;
import com.quarizo.vcare.ui.frag.EcgFragV1Shared;
import com.quarizo.vcare.ui.frag.TempFragV1;
import com.quarizo.vcare.ui.frag.TempFragV1Shared;

import java.util.List;

public class FragUtils {
    public static Fragment findFragmentByTag2(FragmentActivity act, String tag) {
        Fragment fragment = act.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    public static void setupBottomDialog(Dialog dialog) {
        if (dialog != null) {
            // A null dialog or window is skipped; otherwise the dialog closes on an outside touch,
            // sits at the bottom, spans the full width and wraps its height.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.getAttributes().windowAnimations = R.style.Dialog_Bottom;
                window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    public static void hideKnownFragments(FragmentActivity act) {
        // getFragments may return null, in which case the loop does not run; each match is hidden
        // in its own transaction.
        List<Fragment> frags = act.getSupportFragmentManager().getFragments();
        int size = 0;
        if (frags != null) {
            size = frags.size();
        }
        for (int i = 0; i < size; i++) {
            // The null check binds only to the first test, but isInstanceOf returns false for null
            // by itself, so null entries are still skipped.
            if (frags.get(i) != null && isInstanceOf(frags.get(i), EcgFragV1.class) || isInstanceOf(frags.get(i), TempFragV1.class) || isInstanceOf(frags.get(i), TempFragV1Shared.class) || isInstanceOf(frags.get(i), EcgFragV1Shared.class)) {
                // commitAllowingStateLoss lets the hide go through even after the activity has
                // saved its state, and that saved state then does not include the hide.
                act.getSupportFragmentManager().beginTransaction().hide(frags.get(i)).commitAllowingStateLoss();
            }
        }
    }

    public static void hideFragmentsOf(FragmentActivity act, Class<?> fragmentCls) {
        List<Fragment> frags = act.getSupportFragmentManager().getFragments();
        int size = 0;
        if (frags != null) {
            size = frags.size();
        }
        for (int i = 0; i < size; i++) {
            if (frags.get(i) != null && isInstanceOf(frags.get(i), fragmentCls)) {
                act.getSupportFragmentManager().beginTransaction().hide(frags.get(i)).commitAllowingStateLoss();
            }
        }
    }

    public static boolean isInstanceOf(Fragment fragment, Class<?> fragmentCls) {
        return fragment != null && fragment.getClass() == fragmentCls;
    }

    public static boolean isAnyInstanceOf(Fragment fragment, List<Class<?>> fragmentClss) {
        // A null fragment, or a null or empty class list, gives false.
        if (fragment != null && fragmentClss != null && fragmentClss.size() != 0) {
            for (int i = 0, size = fragmentClss.size(); i < size; i++) {
                if (isInstanceOf(fragment, fragmentClss.get(i))) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
