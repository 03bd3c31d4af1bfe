package app.task

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.dalvavel.giftovideo.ui.home.HomeAction
import com.dalvavel.giftovideo.ui.home.HomeActivity
import event.Event

/**
 * The home toolbar's menu: settings, the reselect of the convert screen, and the paywall.
 */
class HomeMenuClickListener(@JvmField val payload: Any?) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val d = payload as HomeActivity
        // Returning true marks the click as consumed. Returning false lets other handlers act on
        // it.
        return if (2131362408 == item.itemId) {
            val j: Int = 2131362638
            d.navController.navigate(j, null, HomeActivity.Companion.createNavOptions())
           true
        } else if (2131362404 == item.itemId) {
            val destination = d.navController.currentDestination
            // The reselect event is posted only when the current destination matches. Otherwise
            // the click is not consumed.
            if (destination != null && destination.id == 2131362243) {
                d.viewModel.events.postValue(Event(HomeAction.Reselect))
                true
            } else false

        } else if (2131362406 == item.itemId) {
            val destination = d.navController.currentDestination
            if (destination != null) {
                val j = destination.id
                if (HomeActivity.Companion.isTabDestination(j) || j == 2131362244 || j == 2131362243 || j == 2131362245) {
                    d.showPremiumOrOnboarding(true)
                }
            }
            // This item is consumed even when nothing is shown.
            true

        } else false

    }
}
