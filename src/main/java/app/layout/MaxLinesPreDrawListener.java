/*
 * Before each draw, picks the max lines for the target's text view from its line limit. When that
 * value changes, it cancels the draw once so layout runs again first.
 */
package app.layout;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

public final class MaxLinesPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final MaxLinesTextView target;

    public MaxLinesPreDrawListener(MaxLinesTextView maxLinesTextView) {
        this.target = maxLinesTextView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        MaxLinesTextView.LineLimit lineLimit = this.target.lineLimit;
        if (lineLimit == null) {
            return true;
        }
        MaxLinesTextView maxLinesTextView = this.target;
        if (TextUtils.isEmpty(maxLinesTextView.textView.getText())) {
            return true;
        }
        // This is the pass after a change: the new limit is in place, so the settle callback runs
        // and the flag clears.
        if (maxLinesTextView.maxLinesUpdated) {
            maxLinesTextView.onMaxLinesSettled();
            maxLinesTextView.maxLinesUpdated = false;
            return true;
        }
        int lineCount = maxLinesTextView.textView.getLineCount();
        int maxLines = lineLimit.maxLines;
        // Few enough lines over the limit: show them all.
        if (lineCount <= lineLimit.extraLines + maxLines) {
            maxLines = Integer.MAX_VALUE;
        }
        if (maxLines != maxLinesTextView.textView.getMaxLines()) {
            maxLinesTextView.textView.setMaxLines(maxLines);
            maxLinesTextView.maxLinesUpdated = true;
            // Returning false skips this draw.
            return false;
        }
        maxLinesTextView.onMaxLinesSettled();
        return true;
    }

}
