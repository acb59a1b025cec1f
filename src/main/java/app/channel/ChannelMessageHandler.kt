/*
 * Turns one reply from a platform channel into a single outcome for a ChannelCallback.
 * handleMessage checks the reply's shape. A List longer than one element becomes a failure built
 * from its first three entries. A List of zero or one element becomes a success carrying
 * NoValue.INSTANCE. Anything else, null included, becomes a failure from ErrorBuilder.forChannel
 * for channelName. Each path makes one ChannelReplies call, and the constructor fields are
 * read-only, so replies share no changing state.
 */
package app.channel

import callbacks.ChannelCallback
import errors.ErrorBuilder
import messaging.MessageListener
import result.ResultWrapper
import app.tasks.ChannelReplies
import values.NoValue

/// Handler that passes a platform channel reply on to [callback].
///
/// A reply holding more than one element is error information and is cast to
/// the defined [ChannelError] class. A shorter [List] counts as success, and any
/// other reply is reported as an error for [channelName].
class ChannelCallbackMessageHandler(
  val callback: ChannelCallback,
  val channelName: String,
  val table: Int
) : MessageListener {
  /**
   * Returns nothing, so the outcome reaches callback only through the ChannelReplies calls below.
   */
  override fun handleMessage(reply: Any?) {
    // table chooses a branch, but branches 0 through 12 and the else branch all run the same
    // steps. Any Int, negative or out of range included, gives the same result for the same reply.
    when (table) {
      0 -> {
        // A null reply fails this check, because `null is List<*>` is false. It goes to the
        // channel error below, as does a Map or a String.
        if (reply is List<*>) {
        // Example: listOf("code", "msg", null) has size 3, so it is treated as error information.
        // listOf("done") has size 1 and counts as success.
        if (reply.size > 1) {
          // The casts expect a String at index 0 and index 1, and a String or null at index 2. Any
          // other element type throws ClassCastException from handleMessage instead of reaching
          // callback.
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          // With zero or one element, any single element's value is ignored, and callback always
          // receives NoValue.INSTANCE rather than the element.
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        // This is the only place channelName is read. It names the channel in the error when the
        // reply is not a List at all.
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      // This branch repeats branch 0 step for step. A change to reply handling has to be copied
      // into all fourteen branches, or table values stop behaving alike.
      1 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      2 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      3 -> {
        // Same order of checks as above: first the List type, then the size. The size test is only
        // reached for List replies.
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      4 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      5 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      // Branch 6 builds ChannelError from the same three positions, so error replies for every
      // table value must keep index 0, 1 and 2 in that order.
      6 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      7 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      8 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          // As in branch 0, a List of size 1 yields success with NoValue.INSTANCE here too.
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      9 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      10 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      11 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      12 -> {
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
      else -> {
        // The else branch catches every table value outside 0 to 12 and applies the same checks.
        // An unexpected table value is therefore handled like any listed one.
        if (reply is List<*>) {
        if (reply.size > 1) {
          ChannelReplies.deliverResult(ResultWrapper.createFailure(ChannelError(
            reply[0] as String,
            reply[1] as String,
            reply[2] as String?
          )), callback)
        } else {
          // An empty List also lands here, because size 0 is not greater than 1.
          ChannelReplies.deliverSuccess(NoValue.INSTANCE, callback)
        }
      } else {
        // A non-List reply with an unlisted table value still gets the forChannel error, so no
        // branch drops a reply without calling ChannelReplies.
        ChannelReplies.deliverResult(ResultWrapper.createFailure(ErrorBuilder.forChannel(channelName)), callback)
      }}
    }
  }
}
