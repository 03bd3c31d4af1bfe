/*
 * ViewGroup holding ripple host views. It measures to zero size, lays out nothing and turns
 * clipping off. It starts with one host view listed as both active and inactive, a count of 1 and
 * maxRipples of 5, and it carries a tag marking it hidden in reports.
 */
package ripple;

import android.content.Context;
import android.view.ViewGroup;

import com.dalvavel.giftovideo.R;

import java.util.ArrayList;

public final class RippleContainer extends ViewGroup {
    public final ArrayList<RippleHostView> activeRipples;
    public final ArrayList<RippleHostView> inactiveRipples;
    public final int maxRipples;
    public final RippleTracker rippleTracker;
    public int rippleCount;

    public RippleContainer(Context context) {
        super(context);
        this.maxRipples = 5;
        this.activeRipples = new ArrayList<>();
        this.inactiveRipples = new ArrayList<>();
        this.rippleTracker = new RippleTracker();
        // The container measures 0x0, so children could not draw visibly if clipping stayed on.
        setClipChildren(false);
        RippleHostView hostView = new RippleHostView(context);
        addView(hostView);
        this.activeRipples.add(hostView);
        this.inactiveRipples.add(hostView);
        // Matches the single host view added above.
        this.rippleCount = 1;
        setTag(R.id.hide_ripple_in_reports_tag, Boolean.TRUE);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always zero, so the container takes no layout space whatever specs it receives.
        setMeasuredDimension(0, 0);
    }
}
