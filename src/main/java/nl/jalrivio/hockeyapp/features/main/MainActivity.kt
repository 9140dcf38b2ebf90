/*
 * Hosts the main tabs as fragments in one container and keeps the shown fragment, the selected
 * bottom-navigation item and screen logging in step. A tab switch can start from the initial page
 * on first launch, from a tab id extra on a launching or new intent, or from a tap on the
 * navigation bar. Each of these replaces the fragment and then publishes the tab's tag to the view
 * model. The observed tag then drives the other direction: it selects the matching navigation item
 * without re-firing the tap listener, and it logs the screen view. App links and the notification
 * permission check are passed to the view model.
 */
package nl.jalrivio.hockeyapp.features.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
import nl.jalrivio.framework.base.architecture.view.activity.ViewModelActivity
import nl.jalrivio.hockeyapp.R
import nl.jalrivio.hockeyapp.databinding.MainActivityBinding

/**
 * The activity that acts as a frame that contains all the fragments that show the "main" tabs of the app.
 */
class MainActivity : ViewModelActivity<MainViewModel, MainActivityBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The initial fragment is added only when there is no saved state, because on recreation
        // the fragment manager restores the previous fragments itself.
        initFragments(savedInstanceState)
        initBottomNavigation()

        // Every tag change, whether from a tap, an intent or the initial page, goes through this
        // observer, so selection and logging stay in one place.
        viewModel.currentFragmentTag.observe(
            this,
            { tag -> tag?.let { listenOnCurrentFragmentTagChange(it) } }
        )

        handleIntent(intent)
        checkNotificationPermission()
    }

    /**
     * The view model returns a status string. On Android 13 (TIRAMISU) and later, "NO" stops here;
     * a missing POST_NOTIFICATIONS grant shows the reminder for any other status, and with the
     * grant only "DEFAULT" turns notifications on and pushes the update. Below 13 there is no
     * runtime permission to check, so "DEFAULT" alone turns notifications on.
     */
    private fun checkNotificationPermission() {
        val notificationStatus  = viewModel.hasEnabledNotifications()
        if (SDK_INT >= TIRAMISU) {
            if (notificationStatus =="NO") return
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                viewModel.showEnablePushReminder()
            } else if (notificationStatus == "DEFAULT") {
                viewModel.setEnabledNotifications()
                viewModel.updateNotifications()
            }
        }
        else if (notificationStatus == "DEFAULT") {
            viewModel.setEnabledNotifications()
            viewModel.updateNotifications()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the current screen again each time the activity returns to the foreground; nothing
        // is logged while no tag is set yet.
        viewModel.currentFragmentTag.value?.let { logView(it) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }


    /**
     * One intent may carry both a tab extra and an app link. A missing extra defaults to -1, so
     * only an explicit tab id switches tabs, and an existing fragment for that tab is reused
     * rather than recreated.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.getIntExtra(EXTRA_TAB_ID, -1)?.let {
            if (it != -1) setCurrentFragment(it, false)
        }

        intent?.apply {
            val appLinkAction = action
            val appLinkData: Uri? = data
            if (Intent.ACTION_VIEW == appLinkAction && appLinkData != null) {
                viewModel.handleDeeplink(appLinkData, this@MainActivity)
            }
        }
    }

    override fun onCreateViewDataBinding(): MainActivityBinding =
        DataBindingUtil.setContentView(this, R.layout.main_activity)

    /**
     * Finishes the activity instead of popping the fragment back stack, so Back never steps
     * through earlier tabs.
     */
    override fun onBackPressed() {
        finish()
    }

    //region Fragments
    private fun initBottomNavigation() {
        binding.bottomNavigation.inflateMenu(R.menu.bottom_navigation_main)
        // Each menu title is replaced by the view model's translation for the given key.
        setMenuItemTitle(R.id.action_home, HOME_TAB_TITLE)
        setMenuItemTitle(R.id.action_teams, TEAMS_TAB_TITLE)
        setMenuItemTitle(R.id.action_club, CLUB_TAB_TITLE)
        setMenuItemTitle(R.id.action_profile, PROFILE_TAB_TITLE)
        setMenuItemTitle(R.id.action_more, MORE_TAB_TITLE)
        binding.bottomNavigation.enableAnimation(false)
        binding.bottomNavigation.labelVisibilityMode = LABEL_VISIBILITY_LABELED
        binding.bottomNavigation.isItemHorizontalTranslationEnabled = false
        binding.bottomNavigation.setTextSize(ITEM_SIZE)

        // Returning true marks the tapped item as selected; the fragment change itself goes
        // through setCurrentFragment.
        binding.bottomNavigation.setOnNavigationItemSelectedListener {
            setCurrentFragment(it.itemId, false)
            true
        }
    }

    private fun setMenuItemTitle(menuItemId: Int, title: String) {
        val menuItem = binding.bottomNavigation.menu.findItem(menuItemId)
        // findItem gives null for an id that is not in the menu, and in that case the title is
        // left unchanged.
        menuItem?.title = viewModel.getMenuTranslation(title)
    }

    private fun initFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            val initPageId = viewModel.initPage
            replaceFragment(initPageId)
            viewModel.setCurrentFragmentTag(initPageId)
        }
    }

    /**
     * Looks for a fragment already registered under the tab's tag. If there is none, a new one
     * from the view model is added with a back-stack entry. If one exists and
     * shouldRecreateFragment is true, the whole back stack is popped and a fresh fragment is
     * added. Otherwise the same instance is put back into the container with no new entry. Both
     * callers in this class pass false.
     */
    private fun setCurrentFragment(menuItemId: Int, shouldRecreateFragment: Boolean) {
        val fm = supportFragmentManager
        val tag = viewModel.getTagForMenuItem(menuItemId)
        val existingFragmentForMenuItem = fm.findFragmentByTag(tag)

        if (existingFragmentForMenuItem == null) {
            replaceFragment(menuItemId)
        } else {
            if (shouldRecreateFragment) {
                // In order to prevent fragments stacking in the backStack that have the same tag, always pop all backStackEntries before adding a new one (for fragments that are already in the backStack)
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                replaceFragment(menuItemId)
            } else {
                replaceFragment(menuItemId, existingFragmentForMenuItem, true)
            }
        }
        // Publishing the tag triggers the observer registered in onCreate, which syncs the bottom
        // bar and logs the view.
        viewModel.setCurrentFragmentTag(tag)
    }

    /**
     * The same tag serves as both fragment tag and back-stack name; setCurrentFragment's
     * findFragmentByTag relies on this. commitAllowingStateLoss lets the transaction run even
     * after state has been saved, for example from onNewIntent.
     */
    private fun replaceFragment(menuItemId: Int, fragment: Fragment = viewModel.getMainFragmentForMenuItem(menuItemId), existInBackStack: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()

        transaction.setReorderingAllowed(true)
        transaction.replace(R.id.fragment_container, fragment, viewModel.getTagForMenuItem(menuItemId))
        if (!existInBackStack) transaction.addToBackStack(viewModel.getTagForMenuItem(menuItemId))
        transaction.commitAllowingStateLoss()
    }

    private fun listenOnCurrentFragmentTagChange(currentFragmentTag: String?) {
        currentFragmentTag?.let {
            setCorrectBottomNavigationItem(currentFragmentTag)
            logView(currentFragmentTag)
        }
    }

    /**
     * The bar is set by position, so this walks the menu to find the index of the item mapped to
     * the tag. The listener is detached while currentItem is set, so the selection does not call
     * setCurrentFragment and replace the fragment a second time. The calendar sync runs only when
     * the selection actually changes.
     */
    private fun setCorrectBottomNavigationItem(currentFragmentTag: String) {
        val menuItemId = viewModel.getMenuItemForTag(currentFragmentTag)

        // Make sure the correct bottomNavigationItem is selected.
        val menu = binding.bottomNavigation.menu
        val size = menu.size()
        if (size <= 0) return

        var position = 0
        while (true) {
            val tmpItem = menu.getItem(position)
            if (tmpItem.itemId == menuItemId) {
                if (binding.bottomNavigation.currentItem != position) {
                    // Store default/currently set listener
                    val listener: BottomNavigationView.OnNavigationItemSelectedListener? =
                        binding.bottomNavigation.onNavigationItemSelectedListener
                    binding.bottomNavigation.onNavigationItemSelectedListener = null

                    binding.bottomNavigation.currentItem = position

                    // Re-enable the default/currently set listener
                    binding.bottomNavigation.onNavigationItemSelectedListener = listener
                    viewModel.syncCalendarIfInitialIsNotHome(menuItemId)
                }
            }

            // The scan continues past a match until the end. For example, with 5 items and a match
            // at index 2, positions 3 and 4 are still checked before returning.
            if (++position >= size) return
        }

    }
    //endregion

    private fun logView(tag: String) {
        // Tags with no analytics screen name are not logged at all; the others go to both the view
        // logger and Flurry, with the view model's shared params.
        viewModel.getAnalyticsScreenNameForTag(tag)?.let {
            viewModel.logView(this, it)
            viewModel.startLogFlurry(it, viewModel.flurryParams)
        }
    }

    companion object Factory {

        /**
         * The value is a menu item id, not a position, because handleIntent passes it straight to
         * setCurrentFragment.
         */
        const val EXTRA_TAB_ID = "extra_tab_id"
        private const val HOME_TAB_TITLE = "homeTabTitle"
        private const val TEAMS_TAB_TITLE = "teamsTabTitle"
        private const val CLUB_TAB_TITLE = "clubTabTitle"
        private const val PROFILE_TAB_TITLE = "profileTabTitle"
        private const val MORE_TAB_TITLE = "moreTabTitle"
        private const val ITEM_SIZE = 11F

        /**
         * Carries no tab extra, so handleIntent leaves the current tab unchanged.
         */
        fun create(): Intent {
            return Intent()
        }

        fun createForTab(tabId: Int): Intent {
            return Intent().putExtra(EXTRA_TAB_ID, tabId)
        }
    }
}
