package com.quavolio.ebook.fourth

import android.app.Application
import android.content.res.Resources
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.constants.AppLogger
import app.util2.StoragePaths
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm

/**
 * The Application class. It keeps the instance that the rest of the code reaches through
 * BravoApp.instance / getInstance(), turns on logging for debuggable builds, sets up the data store
 * (Realm) and follows the process lifecycle (BravoApp_LifecycleAdapter forwards ON_START and ON_STOP).
 */
class BravoApp : Application(), LifecycleObserver {

    companion object {
        private lateinit var app: BravoApp

        @get:JvmName("instance")
        val instance: BravoApp
            get() = app

        @JvmStatic
        fun getInstance(): BravoApp = app

        /** The application's resources. */
        val res: Resources
            get() = app.resources

        /** Subscriptions that live as long as the process. */
        val disposeBag = CompositeDisposable()
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        AppLogger.setLoggable(applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // the data store: the screens and DAOs open it with Realm.getDefaultInstance()
        Realm.init(this)
        // the book, thumbnail, font and cache folders that StoragePaths' getters give (it must run before them)
        StoragePaths.initPath(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        AppLogger.i("app foregrounded")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        AppLogger.i("app backgrounded")
    }

    fun toast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
