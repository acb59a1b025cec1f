/*
 * Static helpers that run the sender's callback at once, on the calling thread. deliverSuccess
 * first wraps the value with createSuccess, so the callback sees a null failure.
 */
package app.tasks;

import callbacks.ChannelCallback;
import result.ResultWrapper;

/**
 * Hands the outcome of a channel reply to the sender's callback.
 */
public abstract class ChannelReplies {
    public static void deliverResult(ResultWrapper result, ChannelCallback callback) {
        callback.onResult(result);
    }

    public static void deliverSuccess(Object value, ChannelCallback callback) {
        deliverResult(ResultWrapper.createSuccess(value), callback);
    }
}
