package app.calverel;

import com.dalvavel.giftovideo.ui.edit.CalveRelFragment;

/**
 * The object returned by HiltCalveRelFragment.f() is cast to this type to inject the fragment.
 */
public interface CalveRelFragmentInjector {

    void injectFragment(CalveRelFragment fragment);
}
