// Stand-in for the crash-report SDK's UserMetadata (not served): writes a session's keys and rollouts as JSON files.
package com.google.firebase.crashlytics.internal.metadata

import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** Crash-report metadata kept under [directory], one folder a session. */
class UserMetadata(val directory: File) {
    companion object {
        @JvmStatic
        fun writeSession(metadata: UserMetadata, sessionId: String, keys: Map<*, *>, rollouts: List<*>) {
            val session = File(metadata.directory, sessionId).apply { mkdirs() }
            File(session, "keys").writeText(JSONObject(keys).toString())
            File(session, "rollouts").writeText(JSONArray(rollouts).toString())
        }
    }
}
