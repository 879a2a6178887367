// Stand-in for the analytics service (not served): it records user properties in memory.
package com.google.firebase.analytics

/** The analytics service; keeps each user property it is given. */
class FirebaseAnalytics {
    val userProperties = HashMap<String, String>()

    fun setUserProperty(name: String, value: String) {
        userProperties[name] = value
    }
}
