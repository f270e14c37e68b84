/*
 * Shows a map of markets near the user. Once the map is ready, it centers on the device location,
 * loads nearby markets from the local database on a background thread, and adds them as markers on
 * the UI thread. When the camera stops more than 2000 m from the last load point, the map is
 * cleared and reloaded around the new center. Tapping a marker makes it the destination; the route
 * button then requests a driving route from the last known location, draws it as a single reused
 * red polyline and toasts the straight-line distance. mMap, mPolyline, marker_dest and lastLatLng
 * are shared between the map listeners and the async callbacks, so onMapReady must have run before
 * any of them is used.
 */
package com.dorsaza.app.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.util.DirectionConverter
import com.getbase.floatingactionbutton.FloatingActionButton
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.SphericalUtil
import com.hj.hjcommon.utils.location.LocationUtils
import com.hj.hjcommon.utils.location.OnLocationListener
import com.hj.hjcommon.utils.permission.PermissionUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.rey.material.widget.ProgressView
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.AppDatabase
import com.dorsaza.app.data.model.market.MarketModel
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * Implements OnMapReadyCallback so that getMapAsync in onActivityCreated hands the map back
 * through onMapReady, where every map listener and button handler is wired.
 */
class MarketsNearMeFragments : BaseFragment(), OnMapReadyCallback {
    var mMapView: MapView? = null
    /**
     * Null until onMapReady runs; the listeners and callbacks read it with !!, so they may only
     * fire after the map is ready.
     */
    var mMap: GoogleMap? = null
    var locationUtils = LocationUtils()
    var permissionUtil = PermissionUtil(PermissionUtil.ViewType.Fragment, 23456)
    /**
     * The one route line kept on the map; it is reset to null whenever mMap.clear() removes it, so
     * the next route success adds a fresh line.
     */
    var mPolyline: Polyline? = null
    /**
     * Center of the last marker load. It starts at (0,0), so the first camera idle whose target
     * lies more than 2000 m from that point triggers a load.
     */
    var lastLatLng: LatLng = LatLng(0.0, 0.0)
    /**
     * The last marker the user tapped; the route button requires it to be set and visible.
     */
    var marker_dest: Marker? = null
    /**
     * Request code that onActivityResult compares against to recognize the autocomplete result.
     */
    var REQUEST_CODE_AUTOCOMPLETE = 1

    var mLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }
    /**
     * Filled in onActivityCreated, before getMapAsync, so it is ready when the location and camera
     * callbacks query marketDao.
     */
    @Inject
    lateinit var dbUtils: AppDatabase
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_markets_near_me, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Injection comes first because dbUtils is read by callbacks that onMapReady installs.
        App.daggerApplicationComponent.inject(this)
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap!!.uiSettings.isZoomControlsEnabled = true
        mMap!!.uiSettings.isMapToolbarEnabled = true
        mMap!!.uiSettings.isZoomGesturesEnabled = true
        mMap!!.uiSettings.isScrollGesturesEnabled = true
        mMap!!.uiSettings.isRotateGesturesEnabled = true
        mMap!!.uiSettings.isMyLocationButtonEnabled = true
        mMap!!.uiSettings.isCompassEnabled = true
        mMap!!.uiSettings.isTiltGesturesEnabled = true
        // Insets the map's controls and camera center by 10 px at the sides, 90 px at the top and
        // 150 px at the bottom.
        mMap!!.setPadding(10, 90, 10, 150)
        // The my-location layer is enabled only when permission is already held; otherwise the
        // request goes through permissionUtil, and its answer arrives in
        // onRequestPermissionsResult.
        if (permissionUtil.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mMap!!.isMyLocationEnabled = true
        } else {
            permissionUtil.setPermissionFragment(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        // locationUtils reports back through this listener: a fix centers the map at zoom 14 and
        // loads markets around it, while a failure falls back to a fixed point at zoom 5.
        locationUtils.initialize(activity, this, permissionUtil, object : OnLocationListener {
            override fun onLocationInitialized(location: Location) {
                if (mMap != null) {
                    val latLng = LatLng(location.latitude, location.longitude)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                    // The second move sets zoom 14 on the same point, so the first move only
                    // changes the target.
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
                    // The database query runs off the main thread, and markers are added back on
                    // the UI thread, where GoogleMap must be used.
                    Executors.newSingleThreadExecutor().execute {

                        val markers= dbUtils.marketDao().getNearPlace(location.latitude, location.longitude ,.03,20)
                        activity!!.runOnUiThread {
                            addMarkers(markers)
                        }
                    }
                }
            }

            override fun onInitializeLocationFailed() {
                if (mMap != null) {
                    val latLng = LatLng(31.960702, 57.0430666)
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                    mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5f))
                }
            }

            override fun onLocationUpdate(location: Location) {
            }
        })

        val f_changemaptype = requireView().findViewById<FloatingActionButton>(R.id.f_changemaptype)
        f_changemaptype.visibility = View.VISIBLE
        val f_search = requireView().findViewById<FloatingActionButton>(R.id.f_search)
        f_search.visibility = View.VISIBLE
        // Toggles between normal and satellite; googleMap and mMap refer to the same map here.
        requireView().findViewById<FloatingActionButton>(R.id.f_changemaptype).setOnClickListener { mMap!!.setMapType(if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) GoogleMap.MAP_TYPE_SATELLITE else GoogleMap.MAP_TYPE_NORMAL)  }
        requireView().findViewById<FloatingActionButton>(R.id.f_search).setOnClickListener{openAutocompleteActivity()}

        requireView().findViewById<Button>(R.id.b_mytodest).setOnClickListener {
            // marker_dest is only set by the marker click listener below; a null destination also
            // fails this check, because the safe call yields null rather than true.
            if(marker_dest?.isVisible != true) {
                ToastUtil.showToast(activity, "لطفا مقصد را تعیین کنید")
                return@setOnClickListener
            }
            val lastLocation: Location? = locationUtils.getLocation()
            if (lastLocation == null) {
                ToastUtil.showToast(activity, "محل شما مشخص نیست")
            } else {
                setDirection(mMap, LatLng(lastLocation.latitude, lastLocation.longitude), marker_dest!!.position)
                if (mPolyline != null) mPolyline!!.isVisible = false
                // Straight-line distance in meters, independent of the route that is returned; for
                // example, 1500.0 is shown as 1.500 in the unit formatNumber picks for values
                // above 1000.
                val distance = SphericalUtil.computeDistanceBetween(LatLng(lastLocation.latitude, lastLocation.longitude), marker_dest!!.position)
                ToastUtil.showToast(activity, "فاصله از محل فعلی شما تا مقصد :".plus(formatNumber(distance)))
            }
        }
        googleMap.setOnInfoWindowClickListener {
        }
        // Runs each time a pan or zoom ends; it requeries the database only after a large move, so
        // small adjustments keep the current markers.
        googleMap.setOnCameraIdleListener {
            val zoom = mMap!!.getCameraPosition().zoom
            val target = mMap!!.getCameraPosition().target
            val firstLatLong = Location("")

            firstLatLong.latitude = lastLatLng.latitude
            firstLatLong.longitude = lastLatLng.longitude
            val secondLatLong = Location("")
            secondLatLong.latitude = target.latitude
            secondLatLong.longitude = target.longitude

            // distanceTo returns meters, so the threshold below is 2 km.
            val distance = firstLatLong.distanceTo(secondLatLong)
            // Reload the markers only when the camera has moved far enough from the last load point
            if (zoom >= 2 && distance > 2000)  {
                // The anchor moves even when the query returns nothing, so the next reload needs
                // another 2 km from this point.
                lastLatLng = target
                try {
                    Executors.newSingleThreadExecutor().execute {
                        val markers= dbUtils.marketDao().getNearPlace(target.latitude,target.longitude ,.03,20)
                        // An empty result leaves the current markers in place instead of clearing
                        // the map.
                        if(markers.size>0) {
                            activity?.runOnUiThread {
                                // clear() removes every marker and the route line, including the
                                // marker that marker_dest refers to.
                                mMap!!.clear()
                                mPolyline = null // cleared with the map: the next route adds a new line
                                addMarkers(markers)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ToastUtil.showToast(activity, ex.message)
                }
            }
        }
        googleMap.setOnCameraMoveListener {    }
        // Returning false keeps the default behavior, so the camera also centers on the tapped
        // marker.
        mMap!!.setOnMarkerClickListener {
            marker_dest = it
            it.showInfoWindow()
            false
        }
        mMap!!.setOnMapClickListener {
        }
    }
    /**
     * Only the first grant result is checked; a grant calls reInitialize on locationUtils, and any
     * other request code falls through to the superclass call alone.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            permissionUtil.REQUEST_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationUtils.reInitialize()
                }
                return
            }
        }
    }
    /**
     * lat and lon must be non-null, or the !! throws partway through the list; the snippet joins
     * description, tell and address with newlines.
     */
    fun addMarkers(list:List<MarketModel>){
        for(market in list){
            mMap!!.addMarker(MarkerOptions().visible(true).position(
                    LatLng(market.lat!!,market.lon!!)).title(market.branch_name).snippet(market.description+"\n"+market.tell+"\n"+market.address))
        }
    }
    /**
     * Hides any shown route and shows the progress view, then requests a route asynchronously. The
     * callback hides progress and either adds the polyline or reuses it. Only the first route and
     * its first leg are drawn, even though alternatives are requested.
     */
    fun  setDirection(googleMap: GoogleMap?,fromlatLng: LatLng, destlatlng: LatLng){
        if(mPolyline != null) mPolyline!!.isVisible = false
        requireView().findViewById<ProgressView>(R.id.progress).visibility = View.VISIBLE
        try {
            GoogleDirection.withServerKey(getString(R.string.direction_server_key))
                    .from(LatLng(fromlatLng.latitude, fromlatLng.longitude))
                    .to(LatLng(destlatlng.latitude,destlatlng.longitude))
                    .alternativeRoute(true)
                    .transportMode("driving")
                    .unit("metric")
                    .execute(object : DirectionCallback {
                        override fun onDirectionSuccess(direction: Direction, rawBody: String) {
                            if (view == null) return // the map was left before the route came
                            requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
                            val status = direction.status
                            if (status == "OK") {
                                val route = direction.routeList[0]
                                val leg = route.legList[0]
                                val directionPositionList = leg.directionPoint
                                val polylineOptions = DirectionConverter.createPolyline(activity!!, directionPositionList, 5, Color.RED)
                                // One Polyline is kept: a success adds it when there is none
                                // (at first, or after the map was cleared), and later successes
                                // reuse it by replacing its points instead of adding another line.
                                if (mPolyline == null) {
                                    mPolyline = googleMap!!.addPolyline(polylineOptions)
                                } else {
                                    mPolyline!!.isVisible = true
                                    updatePolyline(mPolyline!!, directionPositionList)
                                }
                            } else if (status == "NOT_FOUND") {
                                // When isOK is also false for this status, the general toast below
                                // follows this one.
                                requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
                                ToastUtil.showToast(activity, "نتیجه ای یافت نشد")


                            }

                            // Checked for every status, including those matched by neither branch
                            // above.
                            if (!direction.isOK) {
                                ToastUtil.showToast(activity, "مسیر یابی موفقیت آمیز نبود")
                            }
                        }

                        // Transport errors land here; like the success path, it does nothing once
                        // the view is gone, because requireView would throw.
                        override fun onDirectionFailure(t: Throwable) {
                            if (view == null) return
                            requireView().findViewById<ProgressView>(R.id.progress).visibility = View.GONE
                            ToastUtil.showToast(activity, "برای مسیر یابی لطفا اینترنت را فعال نمایید")
                        }
                    })
        } catch (ex: Exception) {
            ToastUtil.showToast(activity,"در دریافت مشکلی پیش آمد ، لطفا دوباره تلاش کنید")

        }}

    /**
     * Replacing the points redraws the existing line instead of adding a second one.
     */
    fun updatePolyline(polyline: Polyline, directionPositionList: List<LatLng>) {
        polyline.points = directionPositionList

    }

    /**
     * Takes meters and rescales them: below 1 it multiplies by 1000 and uses the smaller unit
     * label, and above 1000 it divides by 1000 and uses the larger one. For example, 2500.0
     * becomes 2.500 and 0.5 becomes 500.000, while exactly 1000.0 stays 1000.000 in meters; a
     * space and the unit follow each value.
     */
    fun formatNumber(x:Double): String {
        var _x=x
        var unit = "متر"
        if (_x < 1) {
            _x *= 1000
            unit = "میلی متر"
        } else if (_x > 1000) {
            _x /= 1000
            unit = "کیلومتر"
        }
        val DecimalPlace = 3
        return String.format("%4." + DecimalPlace + "f %s", _x, unit)
    }

    /**
     * Reverse-geocodes a single result in the fa-IR locale. It returns null when the lookup throws
     * IOException or finds nothing; otherwise it returns a prefix label followed by each address
     * line, each line followed by " - ".
     */
    fun LatLong_getAddress(maplat: Double, maplng:Double): String? {
        val geocoder = Geocoder(activity, Locale("fa", "IR"));

       var addresses:List<Address>? = null;
        try {
            addresses = geocoder.getFromLocation(maplat, maplng, 1)          ;
          }catch (ex:IOException){
            ex.printStackTrace()
        }

        var  strReturnedAddress: String? = null

            if (addresses != null && addresses.size !== 0) {
                val fetchedAddress = addresses[0];


                val strAddress = StringBuilder("");

                strAddress.append("آدرس خودرو : ")
                // The range is inclusive; a max index of -1 leaves only the prefix.
                for (i in 0..fetchedAddress.getMaxAddressLineIndex()) {
                    strAddress.append(fetchedAddress.getAddressLine(i)).append(" - ");
                }

                strReturnedAddress = strAddress.toString();

            }

        return strReturnedAddress
    }

    /**
     * The result comes back in onActivityResult under REQUEST_CODE_AUTOCOMPLETE. A repairable Play
     * services problem shows the system error dialog; an unavailable one is logged and toasted.
     */
    fun openAutocompleteActivity() {
        try {
            val intent =PlaceAutocomplete.IntentBuilder(2).build(activity!!)
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE)
        } catch (e: GooglePlayServicesRepairableException) {
            GoogleApiAvailability.getInstance().getErrorDialog(activity, e.connectionStatusCode, 0).show()
        } catch (e: GooglePlayServicesNotAvailableException) {
            val message = "گوگل پلی در دسترس نیست : " + GoogleApiAvailability.getInstance().getErrorString(e.errorCode)
            Log.e("MarketsNearMe", message)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Only autocomplete results are handled; a canceled result matches neither branch and does
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {

                val place = PlaceAutocomplete.getPlace(activity!!, data!!)

                // Keeps the current zoom and moves only the target, animated over 2000 ms.
                val  cameraPosition= CameraPosition.builder()
                  .target(place.getLatLng())
                  .zoom(mMap!!.getCameraPosition().zoom)
                  .build();
                mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null)


                Log.i("MarketsNearMe", "Place Selected: " + place.getName())

                // Format the place's details and display them in the TextView.
                (view!!.findViewById<TextView>(R.id.tv_text)).text = formatPlaceDetails(getResources(), place.getName(),
                        place.getId(), place.getAddress(), place.getPhoneNumber(),
                        place.getWebsiteUri() ?: Uri.EMPTY)

                // Display attributions if required.
                val attributions = place.getAttributions()
                // Attributions are parsed as HTML and appended after the place details in the same
                // TextView.
                if (!TextUtils.isEmpty(attributions)) {

                    (view!!.findViewById<TextView>(R.id.tv_text)).append(Html.fromHtml(attributions.toString()))
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                val status = PlaceAutocomplete.getStatus(activity!!, data!!)
                Log.e("MarketsNearMe", "Error: Status = " + status.toString())
            }
        }
    }
    /**
     * The same formatted string is logged and then parsed as HTML. A place without a website
     * passes Uri.EMPTY.
     */
    fun formatPlaceDetails(res: Resources, name: CharSequence, id: String,
                                   address: CharSequence, phoneNumber: CharSequence, websiteUri: Uri): Spanned {
        Log.e("MarketsNearMe", res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri))
        return Html.fromHtml(res.getString(R.string.place_details, name, id, address, phoneNumber,
                websiteUri))

    }


    override fun onStop() {

        super.onStop()
    }
    override fun onResume() {
        super.onResume()
        if (mMapView != null) mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (mMapView != null) mMapView!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mMapView != null) mMapView!!.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (mMapView != null) mMapView!!.onLowMemory()
    }
}
