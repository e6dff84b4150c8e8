/*
 * Lets the user pick a point on a map and sends it, as "latitude,longitude" text, in a chat
 * message loaded by the view model. onCreate themes the views, loads the message named by the
 * intent's messageId extra, sets up Places autocomplete and the share bottom sheet, and requests
 * the map asynchronously. onMapReady then wires the map listeners and starts the permission check,
 * which enables the location controls and fetches the last known location. selectLocation is the
 * common path for search results, map callbacks and the observed message: it adds a marker, stores
 * the point in viewModel.mLatLng, enables sharing and fills the coordinate and address texts. The
 * share button reads mLatLng back, writes it into the message's INPUT layouts, sends the message
 * and closes the activity.
 */
package com.zoho.desk.conversation.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.conversation.R
import com.zoho.desk.conversation.chat.database.NewChatDataStoreFactory
import com.zoho.desk.conversation.chat.util.ViewUtils
import com.zoho.desk.conversation.chat.view.ChatStore
import com.zoho.desk.conversation.util.ZDResourceUtil
import com.zoho.desk.conversation.util.ZDUIUtil
import com.zoho.gc.gc_base.Logger
import com.zoho.gc.gc_base.ZDThemeUtil
import com.zoho.gc.gc_base.ZohoGCUtil
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * getMapAsync in onCreate hands the map to onMapReady through OnMapReadyCallback; until then
 * googleMap is null and every map call made through ?. is skipped.
 */
internal class ZDMapActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Stays null until onMapReady, so selectLocation, enableMyLocation and onSaveInstanceState do
     * nothing before the map exists.
     */
    private var googleMap: GoogleMap? = null
    private var myLocationButton: FloatingActionButton? = null
    private var mapTypeButton: FloatingActionButton? = null
    private var shareButton: MaterialButton? = null
    /**
     * Set only when the view model holds no point yet and the intent carries a messageId extra.
     */
    private var messageId: String? = null
    /**
     * Read again in onCreate after the night mode flags are set, so the dark mode check in
     * onMapReady sees the current value.
     */
    private var theme = ZohoGCUtil.getCurrentThemeBuilder()

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * Camera target used by fetchLastLocation when the last location task takes its failure
     * branch.
     */
    private val defaultLatLng = LatLng(12.8313615, 80.0478366)

    /**
     * Decides which branch enableMyLocation takes and whether fetchLastLocation queries the
     * provider; onRequestPermissionsResult clears it before reading the grant results.
     */
    private var permissionGranted = false

    /**
     * The last known location retrieved by the Fused Location Provider.
     */
    private var lastLocation: Location? = null

    /**
     * Built on the first access to viewModel and used as the ViewModelProvider factory.
     */
    private val chatView by lazy {
        ChatStore(NewChatDataStoreFactory.create(this))
    }

    /**
     * Scoped to this activity, so the model and its mLatLng outlive a recreation; onCreate
     * therefore checks mLatLng before loading the message again.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            chatView
        )[ZDMapViewModel::class.java]
    }
    /**
     * Both texts are written by updateAddress whenever selectLocation runs.
     */
    private var latLngText: TextView? = null
    private var addressText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode flags are set before the theme builder is read, so the status bar color and
        // isDarkMode match the current configuration.
        ZohoGCUtil.setNightModeFlags(resources.configuration.uiMode.and(48))
        theme = ZohoGCUtil.getCurrentThemeBuilder()
        window.statusBarColor = theme.colorPrimaryDark
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        // Restores the lastLocation that onSaveInstanceState stored under KEY_LOCATION.
        savedInstanceState?.let { bundle ->
            lastLocation = bundle.getParcelable<Location>(KEY_LOCATION)
            bundle.getParcelable<CameraPosition>(KEY_CAMERA_POSITION)
        }
        setContentView(R.layout.activity_zdmap)
        intent?.let {
            // After a recreation that already has a point, the message is not loaded again;
            // observeMessage still receives the value the view model holds.
            if (viewModel.mLatLng == null && it.hasExtra("messageId")) {
                messageId = it.getStringExtra("messageId").also { msgId ->
                    viewModel.loadMessage(msgId)
                }
            }
        }
        findViewById<TextView>(R.id.title).apply {
            text = ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.PIN_ADDRESS)
            setTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY))
        }
        findViewById<ImageView>(R.id.drag_handler).apply {
            imageTintList =
                ZDUIUtil.getTintColorList(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.ICON_TINT))
        }
        latLngText = findViewById<TextView>(R.id.latLang)
        addressText = findViewById<TextView>(R.id.address)?.apply {
            setTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY))
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.zd_location_pin, 0, 0, 0)
            ZDUIUtil.setTextViewDrawableColor(
                this,
                ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT)
            )
        }
        latLngText?.apply {
            setTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY))
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.zd_latlang, 0, 0, 0)
            ZDUIUtil.setTextViewDrawableColor(
                this,
                ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT)
            )
        }
        myLocationButton = findViewById(R.id.my_location_custom_button)
        mapTypeButton = findViewById(R.id.map_type)
        myLocationButton?.apply {
            ViewCompat.setBackgroundTintList(
                this,
                ZDUIUtil.getTintColorList(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT))
            )
            ImageViewCompat.setImageTintList(
                this,
                ZDUIUtil.getTintColorList(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY))
            )
        }
        mapTypeButton?.apply {
            ViewCompat.setBackgroundTintList(
                this,
                ZDUIUtil.getTintColorList(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.CONTAINER_COLOR))
            )
            ImageViewCompat.setImageTintList(
                this,
                ZDUIUtil.getTintColorList(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY))
            )
        }
        // Places is initialized here, before the autocomplete fragment further down is configured.
        Places.initialize(
            applicationContext,
            getString(R.string.zoho_gc_places_api_key)
        )
        // Create a new Places client instance.
        Places.createClient(this)
        // Shared by fetchLastLocation and the my-location button listener set in enableMyLocation.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.view?.findViewById<View>(R.id.map)
        shareButton = findViewById<MaterialButton>(R.id.share_button)?.apply {
            // Sharing starts disabled when no point exists; selectLocation enables it.
            isEnabled = viewModel.mLatLng != null
        }
        shareButton?.text = ZDResourceUtil.renderLabel(ZDResourceUtil.ZDResourceName.SHARE)
        shareButton?.apply {
            rippleColor =
                ZDUIUtil.getTintColorList(
                    ZDThemeUtil.getColorWithAlpha(
                        ZDThemeUtil.ZDColorEnum.COLOR_ACCENT,
                        0.1f
                    )
                )
            setTextColor(
                ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ON_PRIMARY)
            )
            cornerRadius = 50
            setBackgroundColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.COLOR_ACCENT))
        }
        shareButton?.setOnClickListener {
            val message = viewModel.messageLiveData.value
            message?.layouts?.forEachIndexed { index, layout ->
                if (layout.type == "INPUT") {
                    message.chatLayouts[index].value = "${
                        String.format(Locale.US, "%.5f", viewModel.mLatLng?.latitude).toDouble()
                    },${
                        String.format(Locale.US, "%.5f", viewModel.mLatLng?.longitude).toDouble()
                    }"
                }
            }
            message?.let {
                viewModel.sendMessage(it)
            }
            finish()
        }
        val bottomSheet = findViewById<View>(R.id.share_view).apply {
            setBackgroundColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TERTIARY_BACKGROUND))
        }
        BottomSheetBehavior.from(bottomSheet).apply {
            b0(0)
            f0(BottomSheetBehavior.STATE_COLLAPSED)
        }
        // The map arrives later in onMapReady, which is why the map listeners are registered there
        // and not here.
        mapFragment?.getMapAsync(this)
        // Starts observing once the map has been requested; selections coming from the message run
        // through the same selectLocation path as user picks.
        observeMessage()

        // The cast needs the layout to contain an AutocompleteSupportFragment with this id;
        // otherwise it throws here.
        val autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment)
                    as AutocompleteSupportFragment

        // Specify the types of place data to return.
        autocompleteFragment.setPlaceFields(
            listOf(
                Place.Field.LAT_LNG,
                Place.Field.NAME
            )
        )
        // Places returned without a LatLng are ignored and leave the current selection unchanged.
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                place.latLng?.let { latLng ->
                    selectLocation(latLng)
                }
            }

            override fun onError(status: Status) {
            }
        })
        val constraint = findViewById<ConstraintLayout>(R.id.search)
        (autocompleteFragment.requireView()
            .findViewById<View>(R.id.places_autocomplete_search_input) as EditText).apply {
            setTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_PRIMARY))
            hint = "Search"
            setHintTextColor(ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.TEXT_COLOR_SECONDARY))
        }
        constraint.apply {
            ViewUtils.setRoundedBackground(
                ZDThemeUtil.getColor(ZDThemeUtil.ZDColorEnum.CONTAINER_COLOR),
                75,
                this
            )
        }
        // When location search is configured as hidden, the whole search container is removed from
        // the layout.
        if (ZohoGCUtil.getHideLocationSearch())
            constraint.visibility = View.GONE
    }

    /**
     * Works only inside googleMap?.apply, so a call before onMapReady is dropped. It adds a marker
     * at the point, records the point, enables sharing, animates to zoom 18 over 500 ms, refreshes
     * the coordinate and address texts and expands the bottom sheet.
     */
    private fun selectLocation(latLng: LatLng) {
        googleMap?.apply {
            e()
            c(CameraUpdateFactory.newLatLng(latLng))
            val marker =
                this.addMarker(MarkerOptions().position(latLng).c(true))
            marker?.d()
            // Stored before the animation and updateAddress, which read it back with !!, so
            // neither sees null.
            viewModel.mLatLng = latLng
            shareButton?.isEnabled = true
            this.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        viewModel.mLatLng!!.latitude,
                        viewModel.mLatLng!!.longitude
                    ), 18f
                ),
                500,
                null
            )

            val bottomSheet = findViewById<View>(R.id.share_view)
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
            updateAddress(viewModel.mLatLng!!)
            behavior.f0(BottomSheetBehavior.STATE_EXPANDED)
        }

    }

    /**
     * Keeps the map for the other methods. In dark mode it applies the raw style_json resource; if
     * that resource is missing, the map keeps its default look.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        if (theme.isDarkMode) {
            try {
                googleMap?.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json)
                )
            } catch (e: Resources.NotFoundException) {
                // The map keeps its default style.
            }
        }
        // Checks the current mapType: MAP_TYPE_NORMAL leads to MAP_TYPE_SATELLITE, and any other
        // type leads back to MAP_TYPE_NORMAL.
        mapTypeButton?.setOnClickListener {
            googleMap?.run {
                if (this.mapType == GoogleMap.MAP_TYPE_NORMAL)
                    this.l(GoogleMap.MAP_TYPE_SATELLITE)
                else
                    this.l(GoogleMap.MAP_TYPE_NORMAL)

            }
        }
        // Every LatLng delivered to this lambda goes through selectLocation, the same as a search
        // result.
        googleMap?.n {
            selectLocation(it)
        }
        // Only a() acts: it copies the marker position into mLatLng, so sharing uses the dragged
        // point, and re-centers at zoom 18. The address text is not refreshed here.
        googleMap?.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun a(marker: Marker) {
                viewModel.mLatLng = marker.position
                map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(viewModel.mLatLng!!.latitude, viewModel.mLatLng!!.longitude), 18f
                    ),
                    500,
                    null
                )
            }

            override fun b(marker: Marker) {
            }

            override fun c(marker: Marker) {
            }
        })

        // Runs after googleMap is assigned, because enableMyLocation returns early while the map
        // is null.
        checkLocationPermission()
    }

    /**
     * Only the first grant result of REQUEST_ACCESS_FINE_LOCATION is checked. A denial, or an
     * empty result array, opens this app's details page in system settings. Other request codes go
     * to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Cleared first, so any result other than a grant leaves the flag false.
        permissionGranted = false
        if (requestCode == REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionGranted = true
                enableMyLocation()
                fetchLastLocation()
            } else {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)
                    )
                )
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Queries the provider only while permissionGranted, with the listener tied to this activity's
     * lifecycle. When the task check passes, the result is cast to Location and the camera update
     * targets it at DEFAULT_ZOOM, 15; a null location leaves the camera alone. Otherwise
     * defaultLatLng is targeted at the same zoom.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        try {
            if (permissionGranted) {
                fusedLocationProviderClient.lastLocation.addOnCompleteListener(this) { task ->
                    if (task.p()) {
                        // Set the map's camera position to the current location of the device.
                        lastLocation = task.l() as Location?
                        lastLocation?.also { location ->
                            googleMap?.i(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        location.latitude,
                                        location.longitude
                                    ), DEFAULT_ZOOM.toFloat()
                                )
                            )
                        }
                    } else {
                        googleMap?.i(
                            CameraUpdateFactory.newLatLngZoom(
                                defaultLatLng, DEFAULT_ZOOM
                                    .toFloat()
                            )
                        )
                        googleMap?.uiSettings?.c(false)
                    }
                }
            }
        } catch (exception: SecurityException) {
        }
    }

    /**
     * State is saved only once the map exists; lastLocation may be null and is stored as such.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        googleMap?.let { map ->
            outState.putParcelable(KEY_CAMERA_POSITION, map.cameraPosition)
            outState.putParcelable(KEY_LOCATION, lastLocation)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * With fine location already granted, it enables the controls and fetches the location at
     * once. Otherwise it asks the user with request code 1, and onRequestPermissionsResult
     * continues from there.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            permissionGranted = true
            enableMyLocation()
            fetchLastLocation()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_ACCESS_FINE_LOCATION
            )
        }
    }

    /**
     * Updates the map's location controls; asks for the fine location permission when it is missing.
     */
    private fun enableMyLocation() {
        // Returning here also skips the button listener, so the my-location button does nothing
        // until the map is ready.
        if (googleMap == null) {
            return
        }
        // Each click asks for a fresh last location and passes the whole task to
        // moveToCurrentLocation.
        myLocationButton?.setOnClickListener {
            fusedLocationProviderClient.lastLocation.addOnCompleteListener { task ->
                moveToCurrentLocation(task)
            }
        }
        try {
            if (permissionGranted) {
                googleMap?.m(true)
                googleMap?.uiSettings?.c(false)
            } else {
                googleMap?.m(false)
                googleMap?.uiSettings?.c(false)
                // Clearing lastLocation keeps onSaveInstanceState from storing a location obtained
                // under an earlier grant.
                lastLocation = null
                checkLocationPermission()
            }
        } catch (e: SecurityException) {
            Logger.checkAndLogMessage("Exception " + e.message)
        }
    }

    fun setMapView(view: View) {
    }

    /**
     * For every INPUT layout whose value is non-empty, the text is split at commas and the first
     * two parts are parsed. Example: "1.5,2.25" gives LatLng(1.5, 2.25). After a 500 ms delay on
     * lifecycleScope, selectLocation runs with mLatLng if it is set, or the parsed point
     * otherwise. An empty value still selects an existing mLatLng.
     */
    fun observeMessage() {
        viewModel.messageLiveData.observe(this) { message ->
            message?.layouts?.forEachIndexed { index, layout ->
                if (layout.type == "INPUT") {
                    val value = message.chatLayouts[index].value
                    if (value.isNotEmpty()) {
                        val split = message.chatLayouts[index].value.split(",")
                        val latLng = LatLng(split[0].toDouble(), split[1].toDouble())
                        lifecycleScope.launch {
                            delay(500)
                            // Prefers the view model's point, so a user's pick made before a
                            // recreation wins over the stored message value.
                            selectLocation(viewModel.mLatLng ?: latLng)
                        }
                    } else if (viewModel.mLatLng != null) {
                        lifecycleScope.launch {
                            delay(500)
                            selectLocation(viewModel.mLatLng!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * If the GPS and network providers are both off, or checking them throws, it opens the system
     * location settings. Otherwise it animates to the task's location at zoom 18 over 500 ms. A
     * null location throws at !! and the exception is swallowed, leaving the camera where it was.
     */
    @SuppressLint("MissingPermission")
    fun moveToCurrentLocation(locationResult: Task<*>) {
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        val enabled = try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            false
        }

        val network_enabled = try {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            false
        }

        if (!enabled && !network_enabled) {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } else {
            try {
                val location = locationResult.l() as Location?
                val latLng = LatLng(
                    location!!.latitude,
                    location.longitude
                )
                val update =
                    CameraUpdateFactory.newLatLngZoom(
                        latLng, 18f
                    )
                googleMap?.animateCamera(update, 500, null)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * The coordinate line is rounded to five decimals in Locale.US, so it always uses a dot:
     * 1.2345678 and -2.5 show as "1.23457 , -2.5". Only the first address line of the first result
     * is shown. Empty results or any exception leave the previous address text in place.
     */
    private fun updateAddress(latlong: LatLng) {
        val geocoder = Geocoder(this@ZDMapActivity, Locale.getDefault())
        latLngText?.apply {
            val latitude: Double =
                String.format(Locale.US, "%.5f", latlong.latitude).toDouble()
            val longitude: Double =
                String.format(Locale.US, "%.5f", latlong.longitude).toDouble()
            text = latitude.toString() + " , " + longitude.toString()
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above, lookup results arrive on a listener, so the text is set
                // through runOnUiThread.
                val onAddressResolved = Geocoder.GeocodeListener { addresses ->
                    if (addresses.isNotEmpty()) runOnUiThread {
                        addressText?.text = addresses[0].getAddressLine(0)
                    }
                }
                geocoder.getFromLocation(
                    latlong.latitude, latlong.longitude, 1, onAddressResolved
                )
            } else {
                // Older APIs use the blocking call, which returns the list directly on the calling
                // thread.
                @Suppress("DEPRECATION") val listAddresses: List<Address>? =
                    geocoder.getFromLocation(
                        latlong.latitude, latlong.longitude, 1
                    )
                listAddresses?.let {
                    if (it.isNotEmpty()) {
                        addressText?.text = it[0]?.getAddressLine(0)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /**
         * Default zoom level to zoom in on a map.
         */
        private const val DEFAULT_ZOOM = 15

        /**
         * Key for storing the Google Maps [CameraPosition].
         */
        private const val KEY_CAMERA_POSITION = "camera_position"

        /**
         * Key for storing the [lastLocation].
         */
        private const val KEY_LOCATION = "location"

        /**
         * Request code for location permission.
         */
        private const val REQUEST_ACCESS_FINE_LOCATION = 1
    }
}
