/*
 * Handles clicks on the home toolbar's menu by comparing the item id with fixed ids. One id
 * navigates with the home navigation options, one posts a reselect event to the view model, and
 * one opens the premium or onboarding flow. Any other id returns false, so the click is reported
 * as not handled.
 */
package app.task

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.dalvavel.giftovideo.ui.home.HomeAction
import com.dalvavel.giftovideo.ui.home.HomeActivity
import event.Event

/**
 * The home toolbar's menu: settings, the reselect of the convert screen, and the paywall.
 */
class HomeMenuClickListener(private val activity: HomeActivity) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return if (2131362408 == item.itemId) {
            activity.navController.navigate(2131362638, null, HomeActivity.createNavOptions())
            true
        } else if (2131362404 == item.itemId) {
            val destination = activity.navController.currentDestination
            // Reselect is posted only while the current destination has this id; anywhere else the
            // click is reported as not handled.
            if (destination != null && destination.id == 2131362243) {
                activity.viewModel.events.postValue(Event(HomeAction.Reselect))
                true
            } else false

        } else if (2131362406 == item.itemId) {
            val destination = activity.navController.currentDestination
            if (destination != null) {
                val id = destination.id
                if (HomeActivity.isTabDestination(id) || id == 2131362244 || id == 2131362243 || id == 2131362245) {
                    activity.showPremiumOrOnboarding(true)
                }
            }
            // True even when no listed destination is current, so this item's click always counts
            // as handled.
            true

        } else false

    }
}
