/*
 * Checks that collectInto passes every value, null included, in order. It also checks that an
 * exception thrown by the flow reaches the caller after the earlier values were delivered.
 */
package app.flow

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FlowCollectLambdaTest {
    @Test
    fun collectIntoHandsEachValueToTheSinkInOrder() {
        val values = mutableListOf<Any?>()
        runBlocking { flowOf(1, "two", null, 4).collectInto { values += it } }
        assertEquals(listOf(1, "two", null, 4), values)
    }

    @Test
    fun anExceptionOfTheFlowReachesTheCaller() {
        val values = mutableListOf<Any?>()
        val thrown = runCatching {
            runBlocking { flow { emit(1); throw IllegalStateException("broken") }.collectInto { values += it } }
        }.exceptionOrNull()
        assertEquals("broken", thrown?.message)
        // The value emitted before the throw was already handed over.
        assertEquals(listOf<Any?>(1), values)
    }
}
