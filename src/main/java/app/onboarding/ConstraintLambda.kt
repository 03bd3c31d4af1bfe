/*
 * Constraint block that spans its target across the parent's width, matches the parent's height
 * and pins its top to the parent's top.
 */
package app.onboarding

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstraintLambda : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        val parent = scope.parent
        scope.linkTo(parent.start, parent.end)
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.matchParent
        scope.top.linkTo(parent.top)
    }
}
