/*
 * Feeds single replies to ChannelCallbackMessageHandler and checks what reaches its callback. A
 * three-item list gives a failure, a shorter list gives a success holding NoValue, and anything
 * that is not a list gives a failure naming the channel.
 */
package app.channel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import result.ResultWrapper
import values.NoValue

class ChannelMessageHandlerTest {
    private fun outcomeOf(reply: Any?): ResultWrapper {
        val outcomes = mutableListOf<ResultWrapper>()
        ChannelCallbackMessageHandler({ outcomes += it }, "app.channel.test", 0).handleMessage(reply)
        // single also fails if the handler called back zero times, or several times, for one
        // reply.
        return outcomes.single()
    }

    @Test
    fun anErrorListGivesAFailureWithItsCodeMessageAndDetails() {
        val error = outcomeOf(listOf("busy", "try later", "queue full")).failure as ChannelError
        assertEquals("busy", error.code)
        assertEquals("try later", error.message)
        assertEquals("queue full", error.details)
    }

    @Test
    fun aShortListGivesSuccessWithNoValue() {
        // An empty list and a one-item list both count as short.
        for (reply in listOf(listOf(), listOf("ignored"))) {
            val outcome = outcomeOf(reply)
            assertNull(outcome.failure)
            assertEquals(NoValue.INSTANCE, outcome.value)
        }
    }

    @Test
    fun aReplyThatIsNoListGivesAFailureNamingTheChannel() {
        for (reply in listOf(null, "not a list")) {
            val error = outcomeOf(reply).failure as ChannelError
            assertTrue(error.message!!.contains("app.channel.test"))
        }
    }
}
