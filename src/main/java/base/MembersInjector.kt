package base

/**
 * An activity's or fragment's component: it fills the fields of the activities and fragments built
 * on the bases here.
 */
interface MembersInjector {
    fun inject(instance: Any)
}
