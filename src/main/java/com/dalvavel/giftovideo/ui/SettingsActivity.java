package com.dalvavel.giftovideo.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dalvavel.giftovideo.App;
import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.analytics.AnalyticsEvent;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().d(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            d(R.xml.settings);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // A click on the privacy policy entry logs an event, then opens the URL in an external
            // viewer.
            if (preference.m().equals(a(R.string.pref_privacy_policy_key))) {
                App.get().getAnalytics().log(AnalyticsEvent.PRIVACY_POLICY_OPENED);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/privacy"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // ActivityNotFoundException means no installed app handles ACTION_VIEW for the
                    // URL. The click is still consumed.
                    g.a.b_2.a(e);
                }
                return true;
            }
            return super.onPreferenceTreeClick(preference);
        }
    }

}
