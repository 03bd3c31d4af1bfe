/*
 * Hosts the settings screen behind a toolbar whose up arrow finishes the activity. Its nested
 * fragment builds preferences from an XML resource and handles one click itself: the
 * privacy-policy entry logs an analytics event and opens a web page.
 */
package com.dalvavel.giftovideo.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.analytics.AnalyticsEvent;
import com.dalvavel.giftovideo.analytics.AnalyticsTracker;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen rather than navigating to a parent.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // Only the privacy-policy entry is handled here; every other click falls through to
            // the default handling.
            if (preference.getKey().equals(getString(R.string.pref_privacy_policy_key))) {
                new AnalyticsTracker().track(AnalyticsEvent.PRIVACY_POLICY_OPENED);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/privacy"));
                // If no installed app can view the page, the failure goes to Crashlytics and the
                // click still counts as handled.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return true;
            }
            return super.onPreferenceTreeClick(preference);
        }
    }

}
