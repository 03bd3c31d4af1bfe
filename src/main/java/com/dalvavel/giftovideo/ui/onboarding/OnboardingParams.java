package com.dalvavel.giftovideo.ui.onboarding;

import android.os.Bundle;

/**
 * The extras OnboardingActivity reads: where it was opened from, and whether the user goes back to
 * the home screen below it (only the purchase screen is shown then) instead of going through the
 * whole onboarding to a new home screen.
 */
public class OnboardingParams {

    private final String source;
    private final boolean allowHome;

    private OnboardingParams(String source, boolean allowHome) {
        this.source = source;
        this.allowHome = allowHome;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putBoolean("show_only_purchase_screen", allowHome);
        return bundle;
    }

    public static class Builder {

        private final String source;
        private boolean allowHome;

        public Builder(String source) {
            this.source = source;
        }

        public Builder setAllowHome(boolean allowHome) {
            this.allowHome = allowHome;
            return this;
        }

        public OnboardingParams build() {
            return new OnboardingParams(source, allowHome);
        }
    }
}
