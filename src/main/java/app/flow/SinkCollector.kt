/*
 * Each emitted value, null included, goes to sink.success in emission order, on the collecting
 * coroutine.
 */
package app.flow

import app.sink.Sink
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each value that the flow emits to the sink.
 */
class SinkCollector(val sink: Sink) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        sink.success(value)
    }
}
