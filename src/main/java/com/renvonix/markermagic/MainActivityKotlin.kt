/*
 * Hosts the Kotlin drawing screen. onCreate restores the shared BeltaNexApp state if an earlier
 * release cleared it, counts this activity in refCount, creates the MagicMarker that MainFragment
 * later picks up, then inflates the navigation layout and checks that its NavController exists.
 * onDestroy hands the count back through BeltaNexApp.release. displayDensity is a process-wide
 * value that the fragment overwrites with the screen density.
 */
package com.renvonix.markermagic

import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentHostCallback
import androidx.navigation.fragment.NavHostFragment
import base.BaseActivity
import common.Utils
import java.util.concurrent.Executors
import marker.MagicMarker

@Suppress("DEPRECATION")
class MainActivityKotlin : BaseActivity(0) {
    /**
     * The three request codes are matched in onRequestPermissionsResult, and any other code is
     * passed to the superclass.
     */
    val requestCodeX = 1
    val requestCodeY = 2
    val requestCodeZ = 3
    lateinit var beltaNexKotlin: MagicMarker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with BeltaNexApp.release in onDestroy. As in MainActivity, an app that the last
        // release cleared is restored first.
        val app = application as BeltaNexApp
        if (BeltaNexApp.instance == null) {
            BeltaNexApp.instance = app
            if (app.executor.isShutdown) app.executor = Executors.newFixedThreadPool(1)
            if (app.mainHandler == null) app.mainHandler = Utils.createMainHandler(Looper.getMainLooper())
        }
        app.refCount++
        // MainFragment reads beltaNexKotlin while its view is set up, so it is assigned before
        // the layout is inflated.
        beltaNexKotlin = MagicMarker(this)
        setContentView(R.layout.main_kotlin_fragments)
        // This lookup comes after setContentView, because the NavHostFragment is only created
        // while the layout is inflated; the cast throws if nav_host_fragment holds another
        // fragment type.
        val host = (mFragments.mHost as FragmentHostCallback).mFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        if (host.mNavController == null) {
            throw IllegalStateException("NavController is not available before onCreate()")
        }
    }

    override fun onDestroy() {
        BeltaNexApp.release()
        Log.d("MM", "onDestroy Kotlin: ")
        super.onDestroy()
    }

    companion object {
        @JvmField
        var displayDensity: Float = 1.0f
    }

    override fun onResume() {
        super.onResume()
        Log.d("MM", "onResume Kotlin: ")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == requestCodeX) {
            if (grantResults.isNotEmpty()) {
                val x = grantResults[0]
            }
        } else if (requestCode == requestCodeZ) {
            if (grantResults.isNotEmpty()) {
                val x = grantResults[0]
            }
        } else if (requestCode == requestCodeY) {
            if (grantResults.isNotEmpty()) {
                val x = grantResults[0]
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
