/*
 * Drains a flow into a sink, suspending until the flow completes.
 */
package app.flow

import app.sink.Sink
import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<Any?>.collectInto(sink: Sink) {
    // Each emitted value reaches the sink through SinkCollector's emit.
    collect(SinkCollector(sink))
}
