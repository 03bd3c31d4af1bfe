/*
 * Carries one navigation argument, a CalveRelFragmentData under the key "data", in a map. Builder
 * rejects a null value and build copies the value into a new instance. toBundle turns the instance
 * into a Bundle, and equality and hashing depend only on that one entry.
 */
package app.calverel;

import android.os.Bundle;

import com.dalvavel.giftovideo.ui.edit.CalveRelFragmentData;

import java.util.HashMap;

public final class CalveRelFragmentArgs {

  public final HashMap argumentsMap = new HashMap();

  public CalveRelFragmentArgs() {
  }

  public CalveRelFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the passed map do not reach this instance.
    this.argumentsMap.putAll(argumentsMap);
  }

  public CalveRelFragmentData getData() {
    return (CalveRelFragmentData) argumentsMap.get("data");
  }

  /**
   * The arguments as the navigation bundle: the data under "data", read back by the view model's
   * saved state.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // An instance from the no-argument constructor has no entry, so it gives an empty bundle
    // instead of a null parcelable.
    if (argumentsMap.containsKey("data")) {
      bundle.putParcelable("data", getData());
    }
    return bundle;
  }

  public static final class Builder {
    private final HashMap argumentsMap = new HashMap();

    public Builder(CalveRelFragmentData data) {
      if (data == null) {
        throw new IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.");
      }
      argumentsMap.put("data", data);
    }

    public CalveRelFragmentArgs build() {
      return new CalveRelFragmentArgs(argumentsMap);
    }
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    CalveRelFragmentArgs that = (CalveRelFragmentArgs) object;
    // Presence is compared on its own because getData returns null both when the key is missing
    // and when it maps to null.
    if (argumentsMap.containsKey("data") != that.argumentsMap.containsKey("data")) {
      return false;
    }
    if (getData() != null ? !getData().equals(that.getData()) : that.getData() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getData() != null ? getData().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CalveRelFragmentArgs{"
        + "data=" + getData()
        + "}";
  }
}
