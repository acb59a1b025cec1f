/*
 * Called with a ResultWrapper, where a null failure marks a success.
 */
package callbacks;

import result.ResultWrapper;

/**
 * Handed in by the sender of a channel message to receive the outcome of that message.
 */
public interface ChannelCallback {
    void onResult(ResultWrapper result);
}
