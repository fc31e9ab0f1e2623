/*
 * Provides a two-argument function that returns its inputs as a Pair, first then second.
 */
package kotlinx.coroutines.channels

private object `ChannelsKt__Channels_commonKt$zip$1` : (Any?, Any?) -> Pair<Any?, Any?>
{
    override fun invoke(first: Any?, second: Any?): Pair<Any?, Any?>
    {
        return first to second
    }
}
