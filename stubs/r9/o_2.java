package r9;

/**
 * Stand-in for the host's method-call result as the plug-in's handlers store it. The host hands it
 * in; the handlers answer through {@link q9.o_2}.
 */
public interface o_2 {
}
