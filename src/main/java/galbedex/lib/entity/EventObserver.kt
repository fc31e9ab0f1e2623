package galbedex.lib.entity

import androidx.lifecycle.Observer

/**
 * An Observer for Events, simplifying the pattern of checking if the Event's content has
 * already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the Event's contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit)
    : Observer<Event<T>> {
    /**
     * A null event, or one already handled, is silently ignored so the callback runs at most once
     * per event.
     */
    override fun onChanged(event: Event<T>) {
        event?.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }
}
