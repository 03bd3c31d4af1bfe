/*
 * Shows a set of conversion settings in a panel of views and reports each user change to a
 * Listener. These settings are scale type, aspect ratio, background color, speed, repeat count and
 * reverse mode. The constructor binds the annotated views and tags the repeat and color toggles
 * with values from parallel arrays. bind(ConvertUiParams) then fills the spinners and seek bar,
 * checks the matching toggles and installs the change listeners. Index i in each value array must
 * match index i in its id array and in the view list built from them.
 */
package com.dalvavel.giftovideo.ui.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.codec.ConvertUiParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import options.ConvertOptions.AspectRatio;
import options.ConvertOptions.ScaleType;
import options.ReverseMode;

class ConvertUiParamsViewsHolder {

    /**
     * Parallel to REPEATS_IDS: both arrays must have the same length and order, because views are
     * matched to values by index.
     */
    private static final int[] REPEATS_VALUES = {1, 2, 3, 4, 5, 10, 15, 20, 25, 50};
    private static final int[] REPEATS_IDS = {
            R.id.repeatsCount1, R.id.repeatsCount2, R.id.repeatsCount3, R.id.repeatsCount4, R.id.repeatsCount5,
            R.id.repeatsCount10, R.id.repeatsCount15, R.id.repeatsCount20, R.id.repeatsCount25, R.id.repeatsCount50
    };

    /**
     * Parallel to BG_IDS by index; each entry is a packed ARGB int compared directly with the
     * color passed to bind.
     */
    private static final int[] BG_COLORS = {
            Color.BLACK,
            Color.WHITE,
            Color.rgb(0, 177, 64)
    };

    private static final int[] BG_IDS = {
            R.id.blackBgColor, R.id.whiteBgColor, R.id.chromaKeyGreenBgColor
    };

    /**
     * Set by ButterKnife.bind in the constructor; these fields stay package-private so the
     * generated binding class can assign them.
     */
    @BindView(R.id.aspect_ratio_spinner)
    Spinner mAspectRatioView;
    @BindView(R.id.scale_type_spinner)
    Spinner mScaleTypeView;
    @BindView(R.id.speed)
    SeekBar mSpeedView;
    @BindView(R.id.speed_value)
    TextView mSpeedValueView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.reverseSpinner)
    Spinner mReverseView;

    /**
     * Filled in id-array order, so list index i corresponds to the value at index i.
     */
    private final List<CheckedTextView> repeatsViews = new ArrayList<>();
    private final List<CheckedTextView> bgViews = new ArrayList<>();

    private final Context context;

    private final Listener listener;

    public ConvertUiParamsViewsHolder(Context context, View view, Listener listener) {
        // Binding comes first so the annotated fields are set before any later bind call uses
        // them.
        ButterKnife.bind(this, view);
        this.context = context;
        this.listener = listener;

        bindRepeatsButtons(view);
        bindBgButtons(view);
    }

    /**
     * Linear search by index. It returns null when the color is not one of the three entries in
     * BG_COLORS, so a custom color leaves no toggle checked.
     */
    private CheckedTextView findBgView(int value) {
        for (int i = 0; i < bgViews.size(); i++) {
            CheckedTextView bgView = bgViews.get(i);
            if (BG_COLORS[i] == value) {
                return bgView;
            }
        }
        return null;
    }

    private void bindBgButtons(View view) {
        View.OnClickListener onClickListener = this::onBgClicked;

        // Clearing keeps list indexes aligned with BG_IDS if binding runs again.
        bgViews.clear();
        for (int i = 0; i < BG_IDS.length; i++) {
            // Each id must exist in the given view, or the setTag call on the next line gets a
            // null view.
            CheckedTextView bgView = view.findViewById(BG_IDS[i]);
            // The tag holds the color as an Integer; onBgClicked unboxes it to find which toggle
            // was clicked.
            bgView.setTag(BG_COLORS[i]);
            bgView.setOnClickListener(onClickListener);
            bgViews.add(bgView);
        }
    }

    private void bindRepeatsButtons(View view) {
        View.OnClickListener onClickListener = this::onRepeatsClicked;

        repeatsViews.clear();
        for (int i = 0; i < REPEATS_IDS.length; i++) {
            CheckedTextView repeatsView = view.findViewById(REPEATS_IDS[i]);
            repeatsView.setTag(REPEATS_VALUES[i]);
            repeatsView.setOnClickListener(onClickListener);
            repeatsViews.add(repeatsView);
        }
    }

    /**
     * Acts like a radio group: it checks the clicked toggle, unchecks every other one and reports
     * the value once. Example: clicking the white toggle checks index 1, unchecks 0 and 2, and
     * calls setBgColor(Color.WHITE).
     */
    private void onBgClicked(View view) {
        for (int i = 0; i < bgViews.size(); i++) {
            CheckedTextView bgView = bgViews.get(i);
            int value = BG_COLORS[i];
            if (value == (Integer) view.getTag()) {
                bgView.setChecked(true);
                listener.setBgColor(value);
            } else {
                bgView.setChecked(false);
            }
        }
    }

    /**
     * Same radio behavior for repeats. Example: the toggle tagged 10 is index 5, so it alone is
     * checked and setRepeatsCount(10) is called.
     */
    private void onRepeatsClicked(View view) {
        for (int i = 0; i < repeatsViews.size(); i++) {
            CheckedTextView repeatsView = repeatsViews.get(i);
            int value = REPEATS_VALUES[i];
            if (value == (Integer) view.getTag()) {
                repeatsView.setChecked(true);
                listener.setRepeatsCount(value);
            } else {
                repeatsView.setChecked(false);
            }
        }
    }

    // Keeps the drawer from stealing drags on the speed seek bar.
    private boolean onSpeedTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDrawerLayout.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                mDrawerLayout.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Forwards the event to the seek bar so it still moves the thumb; returning true marks the
        // event consumed.
        v.onTouchEvent(event);
        return true;
    }

    /**
     * Spinner position equals the enum ordinal in both directions. The aspect_ratio_values array
     * must therefore list items in AspectRatio order, with no more items than the enum has.
     */
    private void bindAspectRatio(AspectRatio ratio) {
        Resources res = context.getResources();
        String[] items = res.getStringArray(R.array.aspect_ratio_values);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mAspectRatioView.setAdapter(adapter);
        mAspectRatioView.setSelection(ratio.ordinal(), false);
        mAspectRatioView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.setAspectRatio(AspectRatio.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    /**
     * Only checks the matching toggle and leaves the others as they are.
     */
    private void checkBgColor(int bgColor) {
        CheckedTextView bgView = findBgView(bgColor);
        if (bgView != null) {
            bgView.setChecked(true);
        }
    }

    /**
     * Checks the toggle whose value equals the count. A count not in REPEATS_VALUES, such as 7,
     * checks nothing.
     */
    private void checkRepeatsCount(int repeatsCount) {
        for (int i = 0; i < repeatsViews.size(); i++) {
            CheckedTextView repeatsView = repeatsViews.get(i);
            int value = REPEATS_VALUES[i];
            if (value == repeatsCount) {
                repeatsView.setChecked(true);
            }
        }
    }

    /**
     * Uses the same ordinal-to-position mapping as the aspect ratio, so reverse_values must follow
     * ReverseMode order.
     */
    private void bindReverse(ReverseMode mode) {
        Resources res = context.getResources();
        String[] items = res.getStringArray(R.array.reverse_values);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mReverseView.setAdapter(adapter);
        mReverseView.setSelection(mode.ordinal(), false);
        mReverseView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.setReverse(ReverseMode.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    /**
     * scale_type_values must follow ScaleType order for the position-to-enum lookup to pick the
     * right value.
     */
    private void bindScaleType(ScaleType scaleType) {
        Resources res = context.getResources();
        String[] items = res.getStringArray(R.array.scale_type_values);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mScaleTypeView.setAdapter(adapter);
        mScaleTypeView.setSelection(scaleType.ordinal(), false);
        mScaleTypeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.setScaleType(ScaleType.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    // Seek bar progress maps to speed in 0.1x steps starting at 0.5x.
    @SuppressLint("ClickableViewAccessibility")
    private void bindSpeed(float speed) {
        // Example: 1.5x gives (1.5 - 0.5) / 0.1 = progress 10. Rounding keeps a result just under
        // a whole step, as float error gives for 0.7x, on that step.
        mSpeedView.setProgress(Math.round((speed - 0.5f) / 0.1f));
        // On the first call no change listener is attached when setProgress runs, so the label is
        // set directly here.
        updateSpeedText(speed);
        mSpeedView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above: progress 0 gives 0.5x and progress 10 gives 1.5x.
                float newSpeed = (progress * 0.1f) + 0.5f;
                updateSpeedText(newSpeed);
                listener.setSpeed(newSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // not implemented
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // not implemented
            }
        });
        // Installs the drawer-blocking touch handler on the seek bar.
        mSpeedView.setOnTouchListener(this::onSpeedTouch);
    }

    private void updateSpeedText(float speed) {
        // Locale.US fixes the decimal point, so 1.5 shows as "1.5x" whatever the device locale.
        mSpeedValueView.setText(String.format(Locale.US, "%.1fx", speed));
    }

    /**
     * Each call replaces the spinner adapters and the seek bar listener and checks toggles for the
     * given params.
     */
    public void bind(ConvertUiParams params) {
        bindScaleType(params.getScaleType());
        bindAspectRatio(params.getAspectRatio());
        checkBgColor(params.getBgColor());
        bindSpeed(params.getSpeed());
        checkRepeatsCount(params.getRepeatsCount());
        bindReverse(params.getReverse());
    }

    /**
     * Receives each value the user picks, called from the view click, selection and seek bar
     * callbacks.
     */
    interface Listener {
        void setScaleType(ScaleType scaleType);

        void setAspectRatio(AspectRatio aspectRatio);

        void setBgColor(int bgColor);

        void setRepeatsCount(int count);

        void setSpeed(float speed);

        void setReverse(ReverseMode mode);
    }
}
