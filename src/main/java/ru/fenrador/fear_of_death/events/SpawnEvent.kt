/*
 * Turns recorded kills around a position into scores. canSpawn uses them to block a spawn, and
 * getFearScore reports them. Both walk the offsets from iterateNeighbours and multiply each offset
 * by regionSize. They add the result to the position and weight that region's kills by 1 / (1 +
 * offset length), so nearer regions count more.
 */
package ru.fenrador.fear_of_death.events

import net.minecraft.class_1299
import net.minecraft.class_2382
import net.minecraft.class_2960
import net.minecraft.class_3218
import ru.fenrador.fear_of_death.length
import ru.fenrador.fear_of_death.config.ModConfigProvider
import ru.fenrador.fear_of_death.kill_map.WorldKillStatisticProvider

object SpawnEvent {

    /**
     * Both values are divided by their configured limits, so 1.0 means a limit has been reached.
     */
    data class FearScore(
        //    Summary score for all entity types
        val summary: Double,
        //    Separate score for each entity type
        val result: Map<class_2960, Double>,
    )


    @JvmStatic
    fun canSpawn(world: class_3218, entityType: class_1299<*>, position: class_2382): Boolean {
        val config = ModConfigProvider.config
        /**
         * Types whose method_5891 result gives true from method_6136 skip the check unless
         * blockFriendlyMobs is set.
         */
        if (entityType.method_5891().method_6136() && !config.blockFriendlyMobs) return true

        val map = WorldKillStatisticProvider.getStatistic(world, true)

        val regionSize = config.regionSize

        var concreteDeathScore = 0.0
        var summaryDeathScore = 0.0

        iterateNeighbours { delta ->
            val factor = 1.0 / (1.0 + delta.length())
            val checkPosition = delta.method_35862(regionSize).method_35853(position)
            val info = map.getKillInfo(checkPosition, entityType)
            concreteDeathScore += factor * info.concreteKills
            summaryDeathScore += factor * info.summaryKills
        }

        /**
         * The comparison is strict, so a score exactly equal to its limit blocks the spawn.
         */
        val spawnAllowed =
            concreteDeathScore < config.concreteDeathScoreLimit && summaryDeathScore < config.summaryDeathScoreLimit
        return spawnAllowed
    }


    /**
     * Calls op once for each offset in a cube of side 2r+1, so radius 2 gives 125 calls. Radius 0
     * gives only the centre, and a negative radius gives none.
     */
    fun iterateNeighbours(op: (class_2382) -> Unit) {
        val spawnCheckRadius = ModConfigProvider.config.spawnCheckRadius

        (-spawnCheckRadius..spawnCheckRadius).forEach { dx ->
            (-spawnCheckRadius..spawnCheckRadius).forEach { dy ->
                (-spawnCheckRadius..spawnCheckRadius).forEach { dz ->
                    val delta = class_2382(dx, dy, dz)
                    op(delta)
                }
            }
        }
    }

    @JvmStatic
    fun getFearScore(world: class_3218, position: class_2382): FearScore {
        val result = mutableMapOf<class_2960, Double>()
        val config = ModConfigProvider.config
        val map = WorldKillStatisticProvider.getStatistic(world, true)

        val regionSize = config.regionSize

        var summaryDeathScore = 0.0

        iterateNeighbours { delta ->
            val factor = 1.0 / (1.0 + delta.length())
            val checkPosition = delta.method_35862(regionSize).method_35853(position)
            val info = map.getRegionInfo(checkPosition)

            // Each type's weighted amount is summed across regions, so the same type from several
            // regions adds up into one entry.
            info.getAmountMap().forEach { (identifier: class_2960, amount: Int) ->
                result.compute(identifier) { _, last ->
                    return@compute (last ?: 0.0) + factor * amount / config.concreteDeathScoreLimit
                }
            }
            summaryDeathScore += factor * info.getSummaryAmount() / config.summaryDeathScoreLimit
        }

        return FearScore(summaryDeathScore, result)
    }
}
