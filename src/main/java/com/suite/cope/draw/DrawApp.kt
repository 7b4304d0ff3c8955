/*
 * Initialises AppState with the Application object, whose onCreate runs before any activity is
 * created.
 */
package com.suite.cope.draw

import android.app.Application
import app.state.AppState

class DrawApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppState.init(this)
    }
}
