package webview

import java.util.IdentityHashMap

/** Gives each object known to the Dart side a Long identifier, by identity. */
class InstanceManager {
    private val identifiers = IdentityHashMap<Any, Long>()
    private var nextIdentifier = 0L

    fun containsInstance(instance: Any?) = identifiers.containsKey(instance)

    fun addInstance(instance: Any): Long = nextIdentifier++.also { identifiers[instance] = it }

    fun getIdentifier(instance: Any): Long? = identifiers[instance]
}
