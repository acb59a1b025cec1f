/*
 * Runs the plug-in end to end under Robolectric and prints every answer. It grants the runtime
 * permissions, builds a real activity, attaches the plug-in to the application and then to the
 * activity, and turns the shadow adapter on before any call. The method calls run in list order,
 * and each is answered through its own PrintingResult. Then one channel reply and a three-value
 * flow go through their own handlers.
 */
package app

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.bluetooth.le.ScanSettings
import app.bluetooth.FlutterBluePlugin
import app.channel.ChannelCallbackMessageHandler
import app.flow.collectInto
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the host's part under Robolectric, which stands in for the Android device, and
 * prints what each part answers. Run it with `mvn -B test -Dtest=HostExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    /** The host's result for one method call: prints the answer. */
    private class PrintingResult(val method: String) : q9.o_2 {
        override fun c(value: Any?) = println("$method -> $value")
        override fun a(code: String?, message: String?, details: Any?) = println("$method -> error $code: $message")
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // These are the permissions ensurePermission checks on SDK 31 and later; without them each
        // job would wait on a permission request that nothing here answers.
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plugin = FlutterBluePlugin()
        plugin.onAttachedToApplication(app)
        plugin.onAttachedToActivity(j9.c_2(activity))
        // Set before the calls, because the plug-in test shows connect and startScan answering an
        // error while Bluetooth is off.
        shadowOf(plugin.bluetoothAdapter).setEnabled(true)
        plugin.bluetoothAdapter.setName("Example adapter")

        // turnOff comes last, so every call before it still finds the adapter on.
        val calls = listOf(
            "getAdapterName" to null,
            "turnOn" to null,
            "getSystemDevices" to null,
            "connect" to mapOf("remote_id" to "AA:BB:CC:DD:EE:01", "auto_connect" to false),
            "startScan" to hashMapOf(
                "scan_mode" to ScanSettings.SCAN_MODE_LOW_LATENCY, "legacy" to false, "service_uuids" to listOf("180d"), "remote_ids" to listOf<String>(),
                "names" to listOf("Band"), "advertising_data_types" to listOf<Int>(),
                "manufacturer_data" to listOf(hashMapOf("manufacturer_id" to 76, "data" to "0215", "mask" to "")),
                "service_data" to listOf<Any>()
            ),
            "turnOff" to null
        )
        for ((method, arguments) in calls) {
            plugin.onMethodCall(method, arguments, PrintingResult(method))
        }

        val handler = ChannelCallbackMessageHandler(
            { println("channel reply -> value ${it.value}, failure ${it.failure?.message}") }, "example.channel", 0)
        // The channel test shows a three-item list is an error reply, so the callback gets a
        // failure whose message is "try later".
        handler.handleMessage(listOf("busy", "try later", null))

        runBlocking { flowOf(1, 2, 3).collectInto { println("sink <- $it") } }
    }
}
