/*
 * A singleton: the private constructor keeps INSTANCE the only instance, so equality is identity.
 */
package values;

/**
 * The success value of a reply that carries no data.
 */
public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();

    private NoValue() {
    }
}
