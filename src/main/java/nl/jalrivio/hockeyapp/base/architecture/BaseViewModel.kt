/*
 * Base view model that pulls its logout, analytics and Flurry behaviour from the delegate set in
 * its ViewModelContext through Kotlin interface delegation. Each interface is resolved by type at
 * construction. A required delegate that is missing makes construction throw
 * IllegalStateException, so every view model's context must provide all three.
 */
package nl.jalrivio.hockeyapp.base.architecture

import nl.jalrivio.framework.LisaApp
import nl.jalrivio.framework.base.architecture.viewmodel.FrameworkViewModel
import nl.jalrivio.hockeyapp.base.architecture_delegate.analytic.AnalyticsLoggerViewModelDelegate
import nl.jalrivio.hockeyapp.base.architecture_delegate.flurry.FlurryViewModelDelegate
import nl.jalrivio.hockeyapp.base.architecture_delegate.logout.LogoutViewModelDelegate
import nl.jalrivio.hockeyapp.base.architecture_delegate.logout.PageAuthorizeContractImp
import nl.jalrivio.hockeyapp.base.architecture_delegate.logout.PageAuthorizeDelegate

/**
 * If the set holds several delegates of one type, firstOrNull takes whichever comes first in the
 * set's iteration order. PageAuthorizeDelegate is not taken from the context; each view model gets
 * its own new PageAuthorizeContractImp.
 */
abstract class BaseViewModel(
    app: LisaApp,
    override val viewModelContext: ViewModelContext
) : FrameworkViewModel(app, viewModelContext),
    LogoutViewModelDelegate by viewModelContext.delegates.filterIsInstance<LogoutViewModelDelegate>().firstOrNull()
        ?: throw IllegalStateException(String.format("Missing %s delegate implementation", LogoutViewModelDelegate::class.java.name)),
    PageAuthorizeDelegate by PageAuthorizeContractImp(),
    AnalyticsLoggerViewModelDelegate by viewModelContext.delegates.filterIsInstance<AnalyticsLoggerViewModelDelegate>().firstOrNull()
        ?: throw IllegalStateException(String.format("Missing %s delegate implementation", AnalyticsLoggerViewModelDelegate::class.java.name)),
    FlurryViewModelDelegate by viewModelContext.delegates.filterIsInstance<FlurryViewModelDelegate>().firstOrNull()
        ?: throw IllegalStateException(String.format("Missing %s delegate implementation", FlurryViewModelDelegate::class.java.name))
