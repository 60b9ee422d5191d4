/*
 * Wraps a WorldKillStatistic as a class_18 that method_75 writes through KillMapCodec and readNbt
 * rebuilds. getStatistic asks the world's class_26 for the entry under a fixed key. It passes
 * readNbt for stored data and an empty-provider factory for when none exists. Callers that change
 * counts should pass readOnly false.
 */
package ru.fenrador.fear_of_death.kill_map

import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_26
import net.minecraft.class_3218

class WorldKillStatisticProvider(
    statistic: List<RegionStatistic>,
) : class_18() {
    /**
     * The list only seeds the map. Later kills go into this object, and method_75 serializes it.
     */
    private val statistic = WorldKillStatistic(statistic)

    override fun method_75(nbt: class_2487): class_2487 {
        KillMapCodec.writeToNbt(nbt,statistic.all)
        return nbt
    }

    companion object {
        private fun readNbt(nbt: class_2487): WorldKillStatisticProvider {
            val statistic = KillMapCodec.readFromNbt(nbt)
            return WorldKillStatisticProvider(statistic)
        }

        /**
         * Retrieve mod state; marks it dirty unless [readOnly] is set
         */
        fun getStatistic(world: class_3218, readOnly: Boolean): WorldKillStatistic {
            val stateManager: class_26 = world.method_17983()
            val state = stateManager.method_17924({ readNbt(it) }, { WorldKillStatisticProvider(listOf()) }, "SPAWN_CONTROLLER_DEATH_MAP_STATE")
            if (!readOnly) {
                state.method_80()
            }
            return state.statistic
        }
    }
}
