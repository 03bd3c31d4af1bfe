package com.dalvavel.giftovideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start-up work as the older home screen waits for it: while it runs, the home screen
 * shows its loading destination; when it ends, the listeners hear the outcome once.
 */
public class AppInitializer {

    public enum State {
        INITIALIZED
    }

    public interface Listener {
        void onInitialized(State state);
    }

    private final List<Listener> listeners = new ArrayList<>();

    private boolean initializing;

    public boolean isInitializing() {
        return initializing;
    }

    /**
     * Setting false while initializing ends the start-up: every listener then hears INITIALIZED.
     * A listener may remove itself or end the start-up again while it is told.
     */
    public void setInitializing(boolean initializing) {
        boolean finished = this.initializing && !initializing;
        this.initializing = initializing;
        if (finished) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onInitialized(State.INITIALIZED);
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
