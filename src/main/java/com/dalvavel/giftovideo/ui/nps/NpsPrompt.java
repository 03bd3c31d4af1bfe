package com.dalvavel.giftovideo.ui.nps;

import com.dalvavel.giftovideo.ui.RateStateHolder;

/**
 * Decides whether the older home screen asks the user to rate the app: until the user has rated
 * it or declined in the rate prompt ("Later" asks again on a later launch).
 */
public class NpsPrompt {

    private final RateStateHolder rateStateHolder;

    public NpsPrompt(RateStateHolder rateStateHolder) {
        this.rateStateHolder = rateStateHolder;
    }

    public boolean shouldShow() {
        return !rateStateHolder.isRated();
    }
}
