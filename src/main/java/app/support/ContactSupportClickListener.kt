/*
 * Handles a click by launching a coroutine in the given activity's lifecycle scope, passing along
 * the support email and optional subject.
 */
package app.support

import android.view.View
import com.zipoapps.premiumhelper.ui.support.ContactSupportActivity
import coroutines.CoroutineBuilders
import lifecycle.LifecycleScopes

class ContactSupportClickListener(val activity: ContactSupportActivity, val email: String, val subject: String?) : View.OnClickListener {

    /**
     * Every click starts a fresh launch, so repeated taps each start their own coroutine.
     */
    override fun onClick(view: View?) {
        // Launches the contact-support task in the activity's scope
        CoroutineBuilders.launchDefault(LifecycleScopes.scopeOf(activity), null, null, ContactSupportActivity.c(activity, email, subject, null), 3)
    }
}
