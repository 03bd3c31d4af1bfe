package elvolia;

/**
 * The detail screen's base, as Hilt would generate it: the graph's fragment base, which fills the
 * screen's fields when it is first attached.
 */
public abstract class BaseFragment extends base.BaseFragment {
}
