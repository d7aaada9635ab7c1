package app.contentlabel

import android.content.Context
import android.os.Build
import app.config2.LocalSettings
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class DeviceInfo() {
    /**
     * Keeps the real manufacturer only for Amazon devices; every other device reports "androidtv".
     */
    val manufacturer: String =
        Build.MANUFACTURER.let { if (it.contains("Amazon", true)) it else "androidtv" }
    /**
     * Model and name follow the manufacturer: "firetv" for Amazon, otherwise "androidtv".
     */
    val deviceModel: String = if (manufacturer.contains("Amazon", true)) "firetv" else "androidtv"
    val deviceCategory: String = "tv"
    val deviceName: String = if (manufacturer.contains("Amazon", true)) "firetv" else "androidtv"
    val deviceType: String = "tv"
    /**
     * Set only by the Context constructor; after the no-argument constructor they stay unset, and
     * reading them throws.
     */
    lateinit var deviceId: String
    lateinit var deviceOS: String
    private lateinit var sdkVersion: String
    lateinit var appVersion: String

    constructor(context: Context) : this() {
        val localDeviceId = Ref.ObjectRef<String?>()
        val settingsRepository = LocalSettings.getInstance(context)
        // Blocks the caller until the stored id is read, so deviceId is known before the
        // constructor returns.
        runBlocking { getDeviceIdCoroutine(settingsRepository, this@DeviceInfo, localDeviceId) }
        // An id made by an earlier instance whose background save has not landed yet counts as
        // stored, so every instance sends the same id (the backend keeps the device's session under it).
        val storedId = localDeviceId.element ?: unsavedId
        if (storedId != null) {
            this.deviceId = storedId
        } else {
            // With no stored id, a fresh UUID is used at once while it is saved in the background,
            // so this instance never waits for the write.
            val uuid = UUID.randomUUID()
            unsavedId = uuid.toString()
            GlobalScope.launch(Dispatchers.IO) {
                generateUuidCoroutine(settingsRepository, this@DeviceInfo, uuid)
            }
            this.deviceId = uuid.toString()
        }
        this.deviceOS = "Android ${Build.VERSION.RELEASE}"
        this.sdkVersion = Build.VERSION.SDK_INT.toString()
        this.appVersion = context.packageManager
            .getPackageInfo(context.packageName, 0)
            .versionCode
            .toString()
    }

    @JvmName("buildDeviceHeaders")
    fun getDeviceHeaders() : HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["device_model"] = deviceModel
        map["device_category"] = deviceCategory
        map["device_manufacturer"] = manufacturer
        map["device_type"] = deviceType
        map["device_id"] = deviceId
        return map
    }

    @JvmName("readDeviceId")
    fun getDeviceId() : String {
        return this.deviceId
    }

    @JvmName("buildDeviceDetails")
    fun getDeviceDetails() : HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["device_id"] = deviceId
        map["device_name"] = deviceName
        map["device_so"] = deviceOS
        map["device_category"] = deviceCategory
        map["device_manufacturer"] = manufacturer
        map["device_model"] = deviceModel
        map["device_type"] = deviceType
        map["appversion"] = appVersion
        return map
    }

    @JvmName("readDeviceOS")
    fun getDeviceOS(): String {
        return this.deviceOS
    }

    /** The device set without device_name and device_so, sent with most calls. */
    val deviceHeaders: HashMap<String, String> get() = getDeviceHeaders()

    /** The device set with the app version. */
    val deviceDetails: HashMap<String, String> get() = getDeviceDetails()

    /** The release's SDK level, sent as osversion. */
    val deviceOSVersion: String get() = sdkVersion

    /** The whole device set without the app version. */
    fun userHeaders(): HashMap<String, String> = getDeviceDetails().apply { remove("appversion") }

    /** The same set as userHeaders, for the ott calls. */
    fun ottHeaders(): HashMap<String, String> = userHeaders()

    /** The same set as userHeaders, added to the IP registration call. */
    fun sessionParams(): HashMap<String, String> = userHeaders()

    /** The same set as userHeaders, for the content calls. */
    val storedParams: HashMap<String, String> get() = userHeaders()

    /** The same set as userHeaders, for the navigation and payment calls. */
    fun getHeaders(): HashMap<String, String> = userHeaders()

    companion object {
        @Volatile
        private var unsavedId: String? = null
    }
}
