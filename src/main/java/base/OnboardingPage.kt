package base

/**
 * The onboarding pages in the order they are shown. The pager's positions 0, 1 and 2 stand for
 * them too.
 */
enum class OnboardingPage {
    FIRST,
    SECOND,
    THIRD
}
