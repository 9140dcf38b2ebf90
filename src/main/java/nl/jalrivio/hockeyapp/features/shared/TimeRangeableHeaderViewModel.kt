/*
 * Wraps a TimeRangeable and a title as an observable header whose date text is built from the
 * start date and the time range. The Factory injects DateTimeFormatterFactory. The model keeps
 * that factory and reads both formats each time date is read. Equality relies on the
 * TimeRangeable's own equals.
 */
package nl.jalrivio.hockeyapp.features.shared

import androidx.databinding.BaseObservable
import dagger.Reusable
import javax.inject.Inject
import nl.jalrivio.framework.base.configuration.time.DateTimeFormatterFactory
import nl.jalrivio.hockeyapp.domain.feature.timeline.TimeRangeable
import nl.jalrivio.hockeyapp.features.home.timeline.extensions.getDateWithTimeRange

class TimeRangeableHeaderViewModel private constructor(
        private val timeRangeable: TimeRangeable,
        val title: String?,
        private val dateTimeFormatterFactory: DateTimeFormatterFactory
) : BaseObservable() {
    @Reusable
    class Factory @Inject constructor(
            private val dateTimeFormatterFactory: DateTimeFormatterFactory
    ) {
        /**
         * The formatter factory is passed on unchanged rather than resolved here, so date picks up
         * whatever formats it returns at read time.
         */
        fun create(timelineable: TimeRangeable, title: String?): TimeRangeableHeaderViewModel {
            return TimeRangeableHeaderViewModel(timelineable, title, dateTimeFormatterFactory)
        }
    }

    /**
     * Unlike the separated-date header, this compares the whole TimeRangeable, so the result
     * depends on that type's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeRangeableHeaderViewModel) return false

        if (timeRangeable != other.timeRangeable) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timeRangeable.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    /**
     * The date format and the time format are handed to getDateWithTimeRange, which combines them
     * into one string.
     */
    val date
        get() = timeRangeable.getDateWithTimeRange(
                dateTimeFormatterFactory.dayNameWithDayWithMonthFormat,
                dateTimeFormatterFactory.timeFormat
        )
}
