/*
 * Base for CalveRelFragment that wires in Hilt injection. On the first attach it creates the
 * fragment's component lazily, casts it to CalveRelFragmentInjector and injects the fragment at
 * most once. It also swaps the fragment's context and layout inflater for Hilt context wrappers,
 * so inflated views can reach the component. Default view model creation goes through Hilt's
 * factory.
 */
package app.calverel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dalvavel.giftovideo.ui.edit.CalveRelFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class HiltCalveRelFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created lazily under componentLock; volatile so the double-checked read in
     * generatedComponent sees a fully built manager from another thread.
     */
    public volatile FragmentComponentManager generatedComponent;
    public final Object componentLock = new Object();
    /**
     * Set before injecting, so whichever onAttach overload gets there first injects and the other
     * skips; it is never reset.
     */
    public boolean injected = false;

    public HiltCalveRelFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public HiltCalveRelFragment() {
    }

    /**
     * Null until initContextWrapper first runs, on attach or from getContext.
     */
    public ViewComponentManager.FragmentContextWrapper componentManager;
    public boolean disableContextFix;

    @Override
    public final Object generatedComponent() {
        if (generatedComponent == null) {
            synchronized(componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = new FragmentComponentManager(this);
                }
            }
        }

        return generatedComponent.generatedComponent();
    }

    /**
     * Only the first call builds the wrapper and reads the fix flag; later calls keep both, even
     * after detaching.
     */
    public void initContextWrapper() {
        if (componentManager == null) {
            componentManager = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        if (!injected) {
            injected = true;
            ((CalveRelFragmentInjector) generatedComponent()).injectFragment((CalveRelFragment) this);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        // The fragment must not be attached again to a different activity.
        Preconditions.checkState(
                componentManager == null
                        || FragmentComponentManager.findActivity(componentManager) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        initContextWrapper();
        if (!injected) {
            injected = true;
            ((CalveRelFragmentInjector) generatedComponent()).injectFragment((CalveRelFragment) this);
        }
    }

    @Override
    public final Context getContext() {
        // If the fragment is not attached, super.getContext() is null and this returns null. The
        // exception is when the fix flag was disabled at an earlier attach; then it returns the
        // wrapper kept from that attach.
        if (super.getContext() == null && !disableContextFix) {
            return null;
        }
        initContextWrapper();
        return componentManager;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the base inflater with a Hilt wrapper context, so views inflated here can get
        // their own injection through the fragment.
        return baseLayoutInflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the base factory to Hilt as its delegate, so view models can be built by Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
