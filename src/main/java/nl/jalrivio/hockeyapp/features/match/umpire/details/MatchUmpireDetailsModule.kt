/*
 * Dagger module for the umpire details activity. It binds the activity as its `BaseActivity` and
 * supplies the umpire id, taken from the launching Intent, under a named qualifier.
 */
package nl.jalrivio.hockeyapp.features.match.umpire.details

import android.content.Intent
import dagger.Binds
import dagger.Module
import dagger.Provides
import javax.inject.Named
import nl.jalrivio.framework.base.architecture.view.activity.BaseActivity
import nl.jalrivio.framework.base.extensions.navigationObjectId
import nl.jalrivio.framework.di.ActivityModule
import nl.jalrivio.hockeyapp.di.ArchitectureDelegateModule

@Module(
    includes = [
        ActivityModule::class,
        ArchitectureDelegateModule::class,
        MatchUmpireDetailsModule.Declarations::class
    ]
)
class MatchUmpireDetailsModule {

    @Module
    interface Declarations {

        @Binds
        fun bindBaseActivity(activity: MatchUmpireDetailsActivity): BaseActivity
    }

    // The navigation object id takes precedence over the intent extra
    @Provides
    @Named(MATCH_UMPIRE_ID)
    internal fun provideMatchUmpireId(intent: Intent): String {
        // If neither source has an id, this throws, so the dependency graph cannot be built and
        // the screen fails at injection time.
        return intent.navigationObjectId()
            ?: intent.getStringExtra(MatchUmpireDetailsActivity.EXTRA_MATCH_UMPIRE_ID)
            ?: throw IllegalStateException("MatchUmpireDetailsActivity can not be started without EXTRA_MATCH_UMPIRE_ID!")
    }

    companion object {
        /**
         * This is the qualifier name for the injected string. It is a separate constant from the
         * intent extra key, even though the two texts are equal.
         */
        const val MATCH_UMPIRE_ID = "match_umpire_id"
    }
}
