/*
 * Carries the convert screen's one required argument, a GifConvertFragmentData under the key
 * "data": fromBundle reads and checks it from a Bundle, toBundle writes it back, and Builder makes
 * the arguments in code. Both ways in throw IllegalArgumentException on a missing or null value.
 */
package gifconvert;

import android.os.Bundle;

import com.dalvavel.giftovideo.ui.convert.GifConvertFragmentData;

import java.util.HashMap;

/**
 * Arguments of the convert screen: the input, the config and the flags, under the key "data".
 */
public final class GifConvertFragmentArgs {

  public final HashMap argumentsMap = new HashMap();

  private GifConvertFragmentArgs() {
  }

  public static GifConvertFragmentArgs fromBundle(Bundle bundle) {
    GifConvertFragmentArgs args = new GifConvertFragmentArgs();
    // The class loader lets getParcelable rebuild the app's own GifConvertFragmentData class from
    // the bundle.
    bundle.setClassLoader(GifConvertFragmentArgs.class.getClassLoader());
    // A key present with a null value passes here and fails at the null check below.
    if (!bundle.containsKey("data")) {
      throw new IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue");
    }
    GifConvertFragmentData data = bundle.getParcelable("data");
    if (data == null) {
      throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
    }
    args.argumentsMap.put("data", data);
    return args;
  }

  public GifConvertFragmentData getData() {
    return (GifConvertFragmentData) argumentsMap.get("data");
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("data", getData());
    return bundle;
  }

  public static final class Builder {
    private final HashMap argumentsMap = new HashMap();

    public Builder(GifConvertFragmentData data) {
      if (data == null) {
        throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
      }
      this.argumentsMap.put("data", data);
    }

    public GifConvertFragmentArgs build() {
      GifConvertFragmentArgs args = new GifConvertFragmentArgs();
      // Only the map is copied; the built arguments hold the same data object as the builder.
      args.argumentsMap.putAll(this.argumentsMap);
      return args;
    }
  }
}
