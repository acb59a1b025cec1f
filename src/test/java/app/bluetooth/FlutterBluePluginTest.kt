/*
 * Checks each plug-in method under Robolectric against shadow Bluetooth objects. attach grants
 * both runtime permissions and turns the adapter on, so by default each job runs inside
 * onMethodCall and call returns its answers at once. Tests that need the other case switch the
 * adapter off or deny a permission themselves. A one-item answer list also proves the job answered
 * exactly once.
 */
package app.bluetooth

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.ParcelUuid
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlutterBluePluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val address = "AA:BB:CC:DD:EE:01"
    private lateinit var activity: Activity
    private lateinit var plugin: FlutterBluePlugin
    private lateinit var adapter: BluetoothAdapter

    /** What the plug-in answers the host, as "value" or "code: message". */
    private class Answers : q9.o_2 {
        val all = mutableListOf<Any?>()
        override fun c(value: Any?) { all += value }
        /**
         * Details are dropped, so errors compare as plain "code: message" strings.
         */
        override fun a(code: String?, message: String?, details: Any?) { all += "$code: $message" }
    }

    @Before
    fun attach() {
        shadowOf(app).grantPermissions(BLUETOOTH_CONNECT, BLUETOOTH_SCAN)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin = FlutterBluePlugin()
        plugin.onAttachedToApplication(app)
        plugin.onAttachedToActivity(j9.c_2(activity))
        adapter = plugin.bluetoothAdapter
        shadowOf(adapter).setEnabled(true)
    }

    /**
     * Only answers given before onMethodCall returns are seen; a job waiting on a permission shows
     * an empty list, which is why the denial test keeps its own Answers.
     */
    private fun call(method: String, arguments: Any? = null): List<Any?> =
        Answers().also { plugin.onMethodCall(method, arguments, it) }.all

    /**
     * Holds every key that startScan casts, so only the entries a test passes differ. putAll
     * replaces the defaults, for example scanOptions("names" to listOf("Band")) changes only
     * names. It is a HashMap because onMethodCall casts the startScan arguments to one.
     */
    private fun scanOptions(vararg entries: Pair<String, Any>) = hashMapOf<String, Any>(
        "scan_mode" to ScanSettings.SCAN_MODE_LOW_LATENCY, "legacy" to false, "service_uuids" to listOf<String>(), "remote_ids" to listOf<String>(),
        "names" to listOf<String>(), "advertising_data_types" to listOf<Int>(), "manufacturer_data" to listOf<Any>(),
        "service_data" to listOf<Any>()
    ).apply { putAll(entries) }

    @Test
    fun getAdapterNameAnswersTheAdaptersName() {
        adapter.setName("Kitchen")
        assertEquals(listOf("Kitchen"), call("getAdapterName"))
    }

    @Test
    fun turnOnRequestsEnablingOnlyWhenTheAdapterIsOff() {
        // With the adapter already on, turnOn answers false and starts no enable request.
        assertEquals(listOf(false), call("turnOn"))
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        shadowOf(adapter).setEnabled(false)
        // With the adapter off, turnOn answers true and starts ACTION_REQUEST_ENABLE for a result;
        // the exact request code is pinned by the next assertion.
        assertEquals(listOf(true), call("turnOn"))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.action)
        assertEquals(1879842617, started.requestCode)
    }

    @Test
    fun turnOffDisablesTheAdapter() {
        assertEquals(listOf(true), call("turnOff"))
        assertFalse(adapter.isEnabled)
    }

    @Test
    fun getSystemDevicesListsTheGattConnectedDevices() {
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName("Band")
        // Registers the device as connected on the GATT profile, so the answer lists it, under
        // devices, as the map deviceToMap builds.
        shadowOf(plugin.bluetoothManager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
        val devices = listOf(mapOf("remote_id" to address, "name" to "Band"))
        assertEquals(listOf(mapOf("devices" to devices)), call("getSystemDevices"))
    }

    @Test
    fun connectTracksTheDeviceUntilItHasConnected() {
        val arguments = mapOf("remote_id" to address, "auto_connect" to true)
        // With auto_connect true, the first connect answers true and puts the same handle in both
        // connectingGatts and autoConnectGatts.
        assertEquals(listOf(true), call("connect", arguments))
        val gatt = plugin.connectingGatts[address]!!
        assertEquals(gatt, plugin.autoConnectGatts[address])
        // Connecting again while still connecting also answers true.
        assertEquals(listOf(true), call("connect", arguments))

        // After the shadow reports the connection, gattCallback must have moved the handle from
        // connectingGatts to connectedGatts, and then connect answers false.
        shadowOf(gatt).notifyConnection(address)
        assertEquals(gatt, plugin.connectedGatts[address])
        assertFalse(plugin.connectingGatts.containsKey(address))
        assertEquals(listOf(false), call("connect", arguments))
    }

    @Test
    fun startScanRunsWithOneFilterPerItemAndKeepsItsResults() {
        val options = scanOptions(
            "service_uuids" to listOf("180d"),
            "remote_ids" to listOf(address),
            "names" to listOf("Band"),
            "manufacturer_data" to listOf(hashMapOf("manufacturer_id" to 76, "data" to "0215", "mask" to "")),
            "service_data" to listOf(hashMapOf("service" to "180d", "data" to "01ff", "mask" to "ff00"))
        )
        // The stand-in scanner hands its results to a scan as it starts, where a filter matches.
        val device: BluetoothDevice = adapter.getRemoteDevice(address)
        @Suppress("DEPRECATION")
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -50, 0))
        assertEquals(listOf(true), call("startScan", options))
        assertTrue(plugin.isScanning)
        // The plug-in keeps the arguments it was given.
        assertEquals(options, plugin.scanOptions)

        val scan = shadowOf(adapter.bluetoothLeScanner).activeScans.single()
        val heartRate = ParcelUuid.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        // The destructuring fixes the filter order: service UUIDs, remote ids, names, manufacturer
        // data, then service data, with one filter per item. It reads only the first five, so any
        // extra filters would pass unnoticed.
        val (service, remoteId, name, manufacturer, serviceData) = scan.scanFilters()
        // "180d" must arrive as the full UUID, as toFullUuid builds it on the Bluetooth base UUID.
        assertEquals(heartRate, service.serviceUuid)
        assertEquals(address, remoteId.deviceAddress)
        assertEquals("Band", name.deviceName)
        assertEquals(76, manufacturer.manufacturerId)
        // "0215" gives bytes 2 and 21, as hexToBytes reads two hex digits per byte.
        assertArrayEquals(byteArrayOf(0x02, 0x15), manufacturer.manufacturerData)
        assertNull(manufacturer.manufacturerDataMask)
        // "01ff" gives {1, -1} and the mask "ff00" gives {-1, 0}, since 0xff wraps to -1 as a
        // byte.
        assertArrayEquals(byteArrayOf(0x01, 0xff.toByte()), serviceData.serviceData)
        assertArrayEquals(byteArrayOf(0xff.toByte(), 0x00), serviceData.serviceDataMask)
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, scan.scanSettings()!!.scanMode)

        // The result added before the scan reached the scan callback: one key, with its rssi of
        // -50.
        assertEquals(listOf(address), plugin.scanResultKeys)
        assertEquals(-50, plugin.scanResults[address]!!.rssi)
    }

    @Test
    fun startScanFiltersOnEachRequestedAdvertisingDataType() {
        val dataTypes = listOf(ScanRecord.DATA_TYPE_SERVICE_DATA_16_BIT, ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA)
        assertEquals(listOf(true), call("startScan", scanOptions("advertising_data_types" to dataTypes)))
        val filters = shadowOf(adapter.bluetoothLeScanner).activeScans.single().scanFilters()
        assertEquals(dataTypes, filters.map { it.advertisingDataType })
    }

    @Test
    fun aDeniedPermissionIsRequestedAndAnswersAnErrorNamingIt() {
        // Only the scan permission is taken away, so only startScan has to ask for it.
        shadowOf(app).denyPermissions(BLUETOOTH_SCAN)
        val answers = Answers()
        plugin.onMethodCall("startScan", scanOptions(), answers)
        // No answer yet, because the job waits for the permission result.
        assertEquals(listOf<Any?>(), answers.all)

        // BLUETOOTH_SCAN is the name ensurePermission picks on SDK 31 and later.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(BLUETOOTH_SCAN), request.requestedPermissions)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        // Returns true because the code belongs to a pending request, and the denied result then
        // runs the job.
        assertTrue(plugin.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied))
        // A denial answers an error naming the permission, and no scan starts.
        assertEquals(listOf("startScan: FlutterBluePlus requires $BLUETOOTH_SCAN permission"), answers.all)
        assertFalse(plugin.isScanning)
    }

    @Test
    fun connectAndStartScanNeedBluetoothOn() {
        // With Bluetooth off, connect and startScan each answer an error, and no connection handle
        // is kept.
        shadowOf(adapter).setEnabled(false)
        assertEquals(listOf("connect: bluetooth must be turned on"), call("connect", mapOf("remote_id" to address, "auto_connect" to false)))
        assertEquals(listOf("startScan: bluetooth must be turned on"), call("startScan", scanOptions()))
        assertTrue(plugin.connectingGatts.isEmpty())
    }
}
