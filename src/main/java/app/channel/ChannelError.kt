package app.channel

/// The error of a channel reply: its code, message and details.
class ChannelError(
  val code: String,
  override val message: String?,
  val details: Any?
) : Throwable()
