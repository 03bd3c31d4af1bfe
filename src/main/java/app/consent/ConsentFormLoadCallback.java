package app.consent;

import androidx.annotation.RecentlyNonNull;

/** Listener fired when a consent form fails to load. */
public interface ConsentFormLoadCallback {

  /**
   * Called with the error that explains why the form failed.
   */
  void onConsentFormLoadFailure(@RecentlyNonNull FormError formError);
}
