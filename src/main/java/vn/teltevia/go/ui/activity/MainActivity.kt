/*
 * Hosts the main screen: a ViewPager of three tabs (home, live TV and video), a navigation drawer
 * built from cached categories, and a weather header filled from the device location. onCreate
 * wires these up in order. It also registers a local broadcast receiver through which other
 * screens ask for NewsActivity to be opened, and onDestroy unregisters it. Switching tabs,
 * resuming and pressing back coordinate the video players, so playback pauses when the user leaves
 * the TV tab and starts again on it. Location permission is requested through EasyPermissions, and
 * once it is granted requestCurrentWeather runs again to fetch and show the weather.
 */
package vn.teltevia.go.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity

import cn.jzvd.ApiUrl
import cn.jzvd.JZMediaManager
import cn.jzvd.api.WeatherJson

import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.httpGet
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import vn.teltevia.go.R
import vn.teltevia.go.cache.CacheManager
import vn.teltevia.go.service.AppLocationService
import vn.teltevia.go.ui.adapter.ViewPagerAdapter
import vn.teltevia.go.ui.expand.Menu
import vn.teltevia.go.ui.expand.MenuAdapter
import vn.teltevia.go.ui.expand.SubMenu
import vn.teltevia.go.ui.fragment.highlights.HomeFragment
import vn.teltevia.go.ui.fragment.play_video.PlayVideoFragment
import vn.teltevia.go.ui.fragment.tv.TvFragment
import vn.teltevia.go.ui.fragment.video.VideoFragment
import vn.teltevia.go.utils.DataManager

/**
 * Request code that ties the location permission request to the AfterPermissionGranted callback on
 * requestCurrentWeather.
 */
const val REQUEST_CODE_LOCATION = 123

class MainActivity : BaseActivity() {
    fun showNewsDetail(i: Int) {

    }

    var homeFragment = HomeFragment()
    var tvFragment = TvFragment()
    var videoFragent = VideoFragment()

    /**
     * Page index of tvFragment in the adapter order set up in setupViewPager: home is 0, TV is 1
     * and video is 2.
     */
    val TAB_TV = 1

    /**
     * Handles the two local broadcast actions. show_other opens NewsActivity with the category and
     * sub ids through showOther. show_api_url opens it with the api_url extra copied from the
     * broadcast.
     */
    val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(contxt: Context?, intent: Intent?) {
            when (intent?.action) {
                "show_other" -> {
                    val categoryId = intent.getStringExtra("categoryId")
                    val subId = intent.getStringExtra("subId")
                    showOther(categoryId, subId)
                }
                "show_api_url" -> {
                    val intent1 = Intent(contxt, NewsActivity::class.java)
                    intent1.putExtra("api_url", intent.getStringExtra("api_url"))
                    startActivity(intent1)
                }
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the application context is already in place when
        // super.onCreate restores any saved fragments.
        DataManager.mConText = applicationContext
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Without location permission this only starts the permission request, and the weather is
        // fetched later when the permission result arrives.
        requestCurrentWeather()

        tabLayout.setupWithViewPager(viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Example: moving from the TV tab (1) to home (0) pauses both the JZ player and the
            // GSY player inside tvFragment, and returning to 1 starts them again. Each try block
            // catches and ignores its exception, so a missing player or a tvFragment without a
            // view yet does not stop the tab switch.
            override fun onPageSelected(position: Int) {
                try {

                    if (position != TAB_TV) {
                        JZMediaManager.pause()
                    } else if (JZMediaManager.jzMediaManager != null) {
                        JZMediaManager.start()
                    }
                } catch (ex: Exception) {

                }
                try {
                    if (position != TAB_TV) {
                        tvFragment.view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).onVideoPause()
                    } else {
                        tvFragment.view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).startPlayLogic()
                    }
                } catch (ex: Exception) {
                }


            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        setupViewPager(viewPager)

        menuNavBtn.setOnClickListener { drawerLayout.openDrawer(Gravity.START) }
        loadDataToDrawerLayout()

        // One receiver is registered for both actions, so the single unregisterReceiver call in
        // onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadCastReceiver, IntentFilter("show_other"))
        LocalBroadcastManager.getInstance(this).registerReceiver(broadCastReceiver, IntentFilter("show_api_url"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCastReceiver)
        super.onDestroy()
    }

    /**
     * EasyPermissions calls this method again once the location permission tied to
     * REQUEST_CODE_LOCATION is granted. This depends on onRequestPermissionsResult forwarding the
     * results to it.
     */
    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private fun requestCurrentWeather() {
        if (hasLocationPermission()) {
            var locationService = AppLocationService(this)
            // Uses the network provider's location, and a null result skips the weather request
            // and leaves the header unchanged.
            val loc: Location? = locationService.getLocation(LocationManager.NETWORK_PROVIDER)
            if (loc != null) {
                val currentLatitude = loc.latitude
                val currentLongitude = loc.longitude

                ApiUrl.getCurrentWeather(currentLatitude, currentLongitude).httpGet()
                    .responseObject(WeatherJson.Deserializer()) { request, response, result ->

                        try {
                            // On failure json is null, so json!! on the next line throws and the
                            // catch below leaves the weather views as they were. The same happens
                            // when the response has no temperature or an empty weather list.
                            val (json, error) = result
                            addressTv.text = json!!.name

                            // Kelvin to Celsius
                            var mTemp = (json.main.temp!!) - 273.15

                            // Example: a reading of 300.0 K gives 26.85 °C, and toInt truncates it
                            // to "26 °C".
                            tempTv.text = "${mTemp.toInt()} °C"

                            // The icon code from the first weather entry is put into an image URL,
                            // which Glide loads into thoiTietIv.
                            Glide.with(this)
                                .load(
                                    "http://openweathermap.org/img/w/" + json.weather[0].icon + ".png"
                                )
                                .into(thoiTietIv)
                        } catch (e: Exception) {

                        }
                    }

            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.location),
                REQUEST_CODE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the results to EasyPermissions lets it trigger the AfterPermissionGranted
        // method, requestCurrentWeather.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }


    private fun hasLocationPermission(): Boolean {
        return EasyPermissions.hasPermissions(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // With three pages, a limit of 4 keeps every tab's fragment attached, so tvFragment's view
        // usually exists when the page listener and onResume look up its player.
        viewPager.offscreenPageLimit = 4
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // The order of these calls sets the page indices that TAB_TV relies on.
        adapter.addFragmentData(homeFragment, "Nổi bật", "", "")
        adapter.addFragmentData(tvFragment, "Trực tuyến", "", "")
        adapter.addFragmentData(videoFragent, "Xem Video", "", "")

        viewPager.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        try {
            var currentIndex = viewPager.currentItem
            // Resumes the TV player only when the TV tab is the current page, and a missing view
            // is caught and ignored.
            if (currentIndex == TAB_TV) {

                tvFragment.view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).startPlayLogic()
            }
        } catch (ex: Exception) {

        }
    }

    override fun onBackPressed() {
        // Leaving full-screen video comes first. Only when no player was full screen does back
        // close an open drawer, and only when the drawer is closed does it leave the activity.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START)
        else
            super.onBackPressed()
    }

    /**
     * subId may be null, and then the extra is put as null.
     */
    fun showOther(categoryId: String, subId: String?) {
        val intent = Intent(this, NewsActivity::class.java)
        intent.putExtra("categoryId", categoryId)
        intent.putExtra("subId", subId)
        startActivity(intent)
    }

    var mCurrentCategoryId = ""
    var mCurrentSubId = ""

    /**
     * Every fragment except a PlayVideoFragment is removed first, each in its own commit, and then
     * the given fragment is placed into fragmentContainer.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.fragments.forEach {
            if (it !is PlayVideoFragment)
                supportFragmentManager.beginTransaction().remove(it).commit()
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.commit()
    }

    fun loadDataToDrawerLayout() {
        val mLayoutManager = LinearLayoutManager(this)
        // Turns off the cross-fade that DefaultItemAnimator plays when an item changes.
        if (recyclerView.itemAnimator is DefaultItemAnimator) {
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        recyclerView.layoutManager = mLayoutManager
        val listMenu = ArrayList<Menu>()

        // Builds one drawer menu per cached category, each holding one SubMenu per entry of its
        // subdata.
        CacheManager.sCategoryJSON.data.forEach { category ->

            val listSubMenu = ArrayList<SubMenu>()
            val subData = category.subdata
            // A null or empty subdata gives the category an empty sub-menu list.
            if (subData != null && subData.size > 0) {
                subData.forEach { subDataMenu ->
                    listSubMenu.add(
                        SubMenu(
                            category,
                            subDataMenu,
                            false
                        )
                    )
                }
            }
            listMenu.add(Menu(category, listSubMenu, R.drawable.icon_play))
        }
        val mMenuAdapter = MenuAdapter(listMenu)
        recyclerView.adapter = mMenuAdapter
    }

}
