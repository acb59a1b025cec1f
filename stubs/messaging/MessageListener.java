package messaging;

/**
 * Stand-in for the host's reply interface on a platform message channel: the host hands each reply
 * to {@link #handleMessage}.
 */
public interface MessageListener {
    void handleMessage(Object reply);
}
