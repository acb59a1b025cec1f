/*
 * A static factory for the ChannelError used when a channel reply is unusable.
 */
package errors;

import app.channel.ChannelError;

public abstract class ErrorBuilder {
    /**
     * The failure for a reply on channelName that is no list: the channel could not be reached.
     */
    public static ChannelError forChannel(String channelName) {
        // For example, forChannel("app.channel.test") gives code "channel-error" and a message
        // that quotes 'app.channel.test'.
        return new ChannelError("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", "");
    }
}
