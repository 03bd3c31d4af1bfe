package base

/**
 * The base of the camera screens: a fragment of the graph, its fields filled when first attached.
 */
abstract class BaseCameraFragment : BaseFragment()
