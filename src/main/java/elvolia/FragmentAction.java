package elvolia;

import com.dalvavel.giftovideo.ui.detail.ElvoLiaFragment;

/**
 * Single-method action applied to a ElvoLiaFragment instance.
 */
public interface FragmentAction {
    void apply(ElvoLiaFragment elvoLiaFragment);
}
