/*
 * Wraps a TimeRangeable as an observable header model that shows a title, the start date and the
 * time range, each formatted on every read. The nested Factory is the only way to build one. It
 * pulls both formatters from DateTimeFormatterFactory when the model is created. equals and
 * hashCode use only the title and the start and end moments, so two headers built from different
 * TimeRangeable objects with the same times count as equal.
 */
package nl.jalrivio.hockeyapp.features.shared

import androidx.databinding.BaseObservable
import dagger.Reusable
import javax.inject.Inject
import nl.jalrivio.framework.base.configuration.time.DateTimeFormatterFactory
import nl.jalrivio.hockeyapp.domain.feature.timeline.TimeRangeable
import nl.jalrivio.hockeyapp.features.home.timeline.extensions.getTimeRange
import org.threeten.bp.format.DateTimeFormatter

class TimeRangeableHeaderSeparatedDateViewModel private constructor(
        private val timeRangeable: TimeRangeable,
        val title: String?,
        private val timeFormatter: DateTimeFormatter,
        private val dayNameWithDayWithMonthFormat: DateTimeFormatter
) : BaseObservable() {

    /**
     * This is null when startsAt is null, because the safe call skips formatting.
     */
    val date: String?
        get() = timeRangeable.startsAt?.format(dayNameWithDayWithMonthFormat)

    val time
        get() = timeRangeable.getTimeRange(timeFormatter)

    @Reusable
    class Factory @Inject constructor(
            private val dateTimeFormatterFactory: DateTimeFormatterFactory
    ) {
        fun create(timeRangeable: TimeRangeable, title: String?): TimeRangeableHeaderSeparatedDateViewModel {
            return TimeRangeableHeaderSeparatedDateViewModel(
                    timeRangeable,
                    title,
                    dateTimeFormatterFactory.timeFormat,
                    dateTimeFormatterFactory.dayNameWithDayWithMonthFormat
            )
        }
    }

    /**
     * The TimeRangeable itself is never compared, only its startsAt and endsAt together with the
     * title.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeRangeableHeaderSeparatedDateViewModel) return false

        if (title != other.title) return false
        if (timeRangeable.startsAt != other.timeRangeable.startsAt) return false
        if (timeRangeable.endsAt != other.timeRangeable.endsAt) return false

        return true
    }

    /**
     * This uses the same three fields as equals, so equal headers hash the same. A null title adds
     * 0 and a null start or end adds 1 before weighting.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result += 31 * (timeRangeable.startsAt?.hashCode() ?: 1)
        result += 17 * (timeRangeable.endsAt?.hashCode() ?: 1)
        return result
    }
}
