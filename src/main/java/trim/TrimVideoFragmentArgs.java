/*
 * Carries one TrimVideoFragmentData between a Bundle and typed form. fromBundle reads and checks
 * it, Builder takes it directly, and toBundle writes it back under the same key. Both ways in
 * reject null, so getFragmentData returns a value for any instance they build.
 */
package trim;

import android.os.Bundle;
import android.os.Parcelable;

import com.dalvavel.giftovideo.ui.trim.TrimVideoFragment;
import com.dalvavel.giftovideo.ui.trim.TrimVideoFragmentData;

import java.util.HashMap;

/**
 * The trim screen's navigation argument: the picked video and its info, under the key that
 * TrimVideoViewModel reads from its saved state.
 */
public final class TrimVideoFragmentArgs {

    /**
     * Holds the single entry under the fragment data key; it is filled by fromBundle or by
     * Builder.build right after construction.
     */
    private final HashMap<String, Object> arguments = new HashMap<>();

    private TrimVideoFragmentArgs() {
    }

    public static TrimVideoFragmentArgs fromBundle(Bundle bundle) {
        TrimVideoFragmentArgs args = new TrimVideoFragmentArgs();
        // Set before reading, so the app's own Parcelable class can be found when the bundle is
        // unparcelled.
        bundle.setClassLoader(TrimVideoFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey(TrimVideoFragment.KEY_FRAGMENT_DATA)) {
            throw new IllegalArgumentException("Required argument \"" + TrimVideoFragment.KEY_FRAGMENT_DATA + "\" is missing and does not have an android:defaultValue");
        }
        TrimVideoFragmentData fragmentData = bundle.getParcelable(TrimVideoFragment.KEY_FRAGMENT_DATA);
        // A key that is present but holds a null value fails here, separately from the missing-key
        // case above.
        if (fragmentData == null) {
            throw new IllegalArgumentException("Argument \"" + TrimVideoFragment.KEY_FRAGMENT_DATA + "\" is marked as non-null but was passed a null value.");
        }
        args.arguments.put(TrimVideoFragment.KEY_FRAGMENT_DATA, fragmentData);
        return args;
    }

    public TrimVideoFragmentData getFragmentData() {
        return (TrimVideoFragmentData) arguments.get(TrimVideoFragment.KEY_FRAGMENT_DATA);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The stored value is a TrimVideoFragmentData, which must be Parcelable for this cast to
        // succeed.
        bundle.putParcelable(TrimVideoFragment.KEY_FRAGMENT_DATA, (Parcelable) getFragmentData());
        return bundle;
    }

    public static final class Builder {

        private final HashMap<String, Object> arguments = new HashMap<>();

        public Builder(TrimVideoFragmentData fragmentData) {
            if (fragmentData == null) {
                throw new IllegalArgumentException("Argument \"" + TrimVideoFragment.KEY_FRAGMENT_DATA + "\" is marked as non-null but was passed a null value.");
            }
            arguments.put(TrimVideoFragment.KEY_FRAGMENT_DATA, fragmentData);
        }

        public TrimVideoFragmentArgs build() {
            TrimVideoFragmentArgs args = new TrimVideoFragmentArgs();
            // Copies the entries, so each build from the same Builder gets its own map.
            args.arguments.putAll(arguments);
            return args;
        }
    }
}
