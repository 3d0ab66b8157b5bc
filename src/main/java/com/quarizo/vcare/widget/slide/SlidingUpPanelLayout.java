package com.quarizo.vcare.widget.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose second child is a panel over the first: hidden, collapsed (its top part shows)
 * or expanded (up to the anchor point). Listeners hear each change of state.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private PanelState state = PanelState.COLLAPSED;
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
        if (newState == null || newState == state) {
            return;
        }
        state = newState;
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        if (panel != null) {
            panel.setVisibility(newState == PanelState.HIDDEN ? GONE : VISIBLE);
            panel.setTranslationY(newState == PanelState.COLLAPSED ? panel.getHeight() * anchorPoint / 2 : 0);
        }
        if (listener == null) {
            return;
        }
        switch (newState) {
            case EXPANDED:
                listener.onPanelSlide(panel, anchorPoint);
                listener.onPanelExpanded(panel);
                break;
            case ANCHORED:
                listener.onPanelAnchored(panel);
                break;
            case COLLAPSED:
                listener.onPanelSlide(panel, 0f);
                listener.onPanelCollapsed(panel);
                break;
            default:
                listener.onPanelHidden(panel);
                break;
        }
    }
}
