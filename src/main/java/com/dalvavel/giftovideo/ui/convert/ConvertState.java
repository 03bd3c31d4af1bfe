package com.dalvavel.giftovideo.ui.convert;

/**
 * Each state is a stateless singleton, so states compare by identity, and Failed carries no error
 * detail.
 */
public abstract class ConvertState {

    public static final class Running extends ConvertState {

        public static final Running INSTANCE = new Running();
    }

    public static final class Idle extends ConvertState {

        public static final Idle INSTANCE = new Idle();
    }

    public static final class Failed extends ConvertState {

        public static final Failed INSTANCE = new Failed();
    }

    public static final class Finished extends ConvertState {

        public static final Finished INSTANCE = new Finished();
    }
}
