// Stand-in for Fabric API's Event: listeners in the order registered, called through one invoker.
package net.fabricmc.fabric.api.event

class Event<T>(private val join: (List<T>) -> T) {
    private val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }

    fun invoker(): T = join(listeners)
}
