/*
 * Because it is a fun interface, a Kotlin lambda can be passed wherever a Sink is expected.
 */
package app.sink

/**
 * Receives the values of a flow, one at a time.
 */
fun interface Sink {
    fun success(value: Any?)
}
