package q9;

/**
 * Stand-in for the host's method-call result that the plug-in answers each call through, once:
 * {@link #c} for success, {@link #a} for an error.
 */
public interface o_2 {
    void c(Object value);

    void a(String code, String message, Object details);
}
