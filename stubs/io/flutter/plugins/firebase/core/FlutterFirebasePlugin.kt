// Stand-in for the FlutterFire core plug-in (not served): only its shared thread pool.
package io.flutter.plugins.firebase.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The FlutterFire core plug-in; its pool runs the Firebase calls. */
class FlutterFirebasePlugin {
    companion object {
        val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()
    }
}
