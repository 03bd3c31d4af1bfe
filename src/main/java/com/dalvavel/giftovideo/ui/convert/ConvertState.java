/*
 * Four conversion-screen states, each a final nested subclass exposing one shared static INSTANCE.
 */
package com.dalvavel.giftovideo.ui.convert;

/**
 * Each state is a stateless singleton, so states compare by identity.
 */
public abstract class ConvertState {

    public static final class GoHome extends ConvertState {

        /**
         * Created once when the class loads; use it instead of new instances so identity checks
         * hold.
         */
        public static final GoHome INSTANCE = new GoHome();
    }

    public static final class GoBack extends ConvertState {

        public static final GoBack INSTANCE = new GoBack();
    }

    public static final class Converted extends ConvertState {

        public static final Converted INSTANCE = new Converted();
    }

    public static final class Cancelled extends ConvertState {

        public static final Cancelled INSTANCE = new Cancelled();
    }
}
