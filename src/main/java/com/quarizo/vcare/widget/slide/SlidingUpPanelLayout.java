/*
 * Drives the second child from a panel state and tells one listener of expand and collapse:
 * setPanelState stores the state, shows, hides or shifts the panel, then calls back, while HIDDEN
 * calls nothing.
 */
package com.quarizo.vcare.widget.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose second child is a panel over the first: hidden, collapsed (its top part shows)
 * or expanded (up to the anchor point). Listeners hear when it collapses or expands.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    public enum PanelState {
        EXPANDED, COLLAPSED, HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);
    }

    private PanelState state = PanelState.EXPANDED;
    private float anchorPoint = 1.0f;
    private PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public void setPanelState(PanelState newState) {
        // The state starts EXPANDED, so a first request for EXPANDED changes nothing and calls no
        // listener.
        if (newState == null || newState == state) {
            return;
        }
        state = newState;
        // With fewer than two children the panel is null, yet the listener below is still called
        // with it.
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        if (panel != null) {
            panel.setVisibility(newState == PanelState.HIDDEN ? GONE : VISIBLE);
            // A collapsed panel moves down by half its height times the anchor point, so 800 px at
            // anchor 1.0 gives 400 px; before layout its height is 0, so it does not move.
            panel.setTranslationY(newState == PanelState.COLLAPSED ? panel.getHeight() * anchorPoint / 2 : 0);
        }
        if (listener == null) {
            return;
        }
        if (newState == PanelState.EXPANDED) {
            listener.onPanelExpanded(panel);
        } else if (newState == PanelState.COLLAPSED) {
            listener.onPanelCollapsed(panel);
        }
    }
}
