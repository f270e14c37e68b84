package com.dorsaza.app.stores

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.Ui
import com.dorsaza.app.stores.StoresTest.Companion.home
import com.dorsaza.app.stores.StoresTest.Companion.stores
import com.dorsaza.app.stores.StoresTest.Companion.tap
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.fragment.MarketsNearMeFragments
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Stores near me: the map, its type, the place search, the route to a store. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StoresMapTest.DeviceGeocoder::class])
class StoresMapTest {

    /** The device's geocoding service (Robolectric has none for names): it knows one place, Naqsh-e Jahan Square. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        companion object {
            @JvmStatic
            @Implementation
            fun isPresent() = true
        }

        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> =
                if (name != "میدان نقش جهان") emptyList() else listOf(Address(Locale("fa")).apply {
                    latitude = 32.6575; longitude = 51.6777; setAddressLine(0, "اصفهان، میدان امام")
                })
    }

    /** Near the Naqsh-e Jahan stores of club-data.json. */
    private val isfahan = LatLng(32.6539, 51.6660)

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(LocationManager::class.java)

    /** The device's location switched on, and the GPS reporting a fix, as a phone would. */
    private fun deviceAt(at: LatLng) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = at.latitude; longitude = at.longitude; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        AppRun.run(1000)
    }

    /** The member opens the stores, then the map of stores near them (location permission given unless said). */
    private fun nearMe(granted: Boolean = true): Pair<HomeActivity, MarketsNearMeFragments> {
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = home()
        val list = stores(home)
        val map = tap<MarketsNearMeFragments>(home, list.view!!.findViewById(R.id.llMap))
        assertTrue(AppRun.until(3000) { map.mMap != null })
        return Pair(home, map)
    }

    /**
     * The stores the map marks. The first fix loads the stores near it and adds them, and the camera's move there
     * loads them again, clearing the map first: the stand-in map reports the camera idle at once, so the first
     * load may land after the second and mark the same stores twice over.
     */
    private fun titles(map: GoogleMap) = map.markers.map { it.title }.distinct()

    /** Runs until the map shows the stores named (the near-place query runs off the main thread), then checks it. */
    private fun assertShows(stores: List<String>, map: GoogleMap) {
        AppRun.until { titles(map) == stores }
        assertEquals(stores, titles(map))
    }

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString()

    private fun near(a: LatLng, b: LatLng) = Math.abs(a.latitude - b.latitude) < 1e-6 && Math.abs(a.longitude - b.longitude) < 1e-6

    @Test
    fun showsTheStoresNearTheDevice() {
        val (_, f) = nearMe()
        deviceAt(isfahan)
        val map = f.mMap!!
        assertTrue(near(isfahan, map.cameraPosition.target))
        assertEquals(14f, map.cameraPosition.zoom)
        assertShows(listOf("فروشگاه کتاب پارسه", "فروشگاه لوازم خانگی سپهر"), map)
        assertEquals("کتاب، مجله و نوشت‌افزار\n03132221100\nاصفهان، خیابان چهارباغ عباسی", map.markers[0].snippet)
        map.clickMarker(map.markers[0])
        assertTrue(map.markers[0].isInfoWindowShown)
    }

    @Test
    fun theNearPlaceQueryKeepsToItsBoxAndFollowsTheCamera() {
        val (home, f) = nearMe(granted = false)
        val map = f.mMap!!
        // no permission: the whole country, no stores, and the permission is asked for
        assertTrue(near(LatLng(31.960702, 57.0430666), map.cameraPosition.target))
        assertEquals(5f, map.cameraPosition.zoom)
        assertTrue(map.markers.isEmpty())
        val asked = shadowOf(home).lastRequestedPermission
        // the member allows it
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // 0.0031 north but 0.034 east of the third Isfahan store: outside the box though nearest in latitude;
        // the online store has no place; the rest are ordered by latitude gap alone
        deviceAt(LatLng(32.6539, 51.6660))
        assertShows(listOf("فروشگاه کتاب پارسه", "فروشگاه لوازم خانگی سپهر"), map)
        // the camera moves more than 2 km: the stores there replace the others
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(35.7000, 51.4050)))
        AppRun.run(1000)
        assertShows(listOf("پوشاک آریا", "هایپرمارکت نگین", "رستوران سنتی شهرزاد", "داروخانه دکتر صدری"), map)
        // into the desert: no stores there, the last ones stay
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(34.0, 54.0)))
        AppRun.run(1000)
        assertEquals(4, map.markers.size)
    }

    @Test
    fun switchesTheMapType() {
        val (_, f) = nearMe()
        val button = f.view!!.findViewById<View>(R.id.f_changemaptype)
        button.performClick()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, f.mMap!!.mapType)
        button.performClick()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, f.mMap!!.mapType)
    }

    @Test
    fun searchesAPlaceAndMovesTheMapThere() {
        val (home, f) = nearMe()
        deviceAt(isfahan)
        f.view!!.findViewById<View>(R.id.f_search).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        val search = Robolectric.buildActivity(PlaceAutocompleteActivity::class.java, started.intent).setup().get()
        val screen = search.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (screen.getChildAt(0) as EditText).setText("میدان نقش جهان")
        (screen.getChildAt(1) as Button).performClick()
        assertTrue(AppRun.until(5000) { search.isFinishing })
        shadowOf(home).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        AppRun.run(2500)
        assertTrue(near(LatLng(32.6575, 51.6777), f.mMap!!.cameraPosition.target))
        assertEquals(14f, f.mMap!!.cameraPosition.zoom)
        // the place has no website; its details stay on the screen
        val details = f.view!!.findViewById<TextView>(R.id.tv_text).text.toString()
        assertTrue(details, details.contains("میدان نقش جهان") && details.contains("اصفهان، میدان امام"))
    }

    @Test
    fun drawsTheRouteAndTellsTheDistanceToATappedStore() {
        val (home, f) = nearMe()
        deviceAt(isfahan)
        val map = f.mMap!!
        val route = f.view!!.findViewById<Button>(R.id.b_mytodest)
        route.performClick()
        assertEquals("لطفا مقصد را تعیین کنید", toast())
        AppRun.until { titles(map).isNotEmpty() }
        val store = map.markers.first { it.title == "فروشگاه کتاب پارسه" }
        map.clickMarker(store)
        route.performClick()
        assertTrue(toast(), toast().matches(Regex("فاصله از محل فعلی شما تا مقصد : ?7\\d\\d\\.\\d{3} متر")))
        AppRun.run(500)
        assertEquals(View.GONE, f.view!!.findViewById<View>(R.id.progress).visibility)
        val line = map.polylines.single()
        assertTrue(near(isfahan, line.points.first()) && near(store.position, line.points.last()))
        // the camera moves over 2 km and the stores there replace the others: a later route is drawn too
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(35.7000, 51.4050)))
        AppRun.until { titles(map).contains("پوشاک آریا") }
        val far = map.markers.first { it.title == "پوشاک آریا" }
        map.clickMarker(far)
        route.performClick()
        AppRun.run(500)
        assertTrue(near(far.position, map.polylines.single().points.last()))
        // a route asked for just before the map is left
        route.performClick()
        Ui.leave(home)
    }

    @Test
    fun theDistanceTextChangesItsUnit() {
        val (_, f) = nearMe()
        assertEquals("500.000 میلی متر", f.formatNumber(0.5))
        assertEquals("1.000 متر", f.formatNumber(1.0))
        assertEquals("1000.000 متر", f.formatNumber(1000.0))
        assertEquals("2.500 کیلومتر", f.formatNumber(2500.0))
    }
}
