/*
 * Keeps a world's kill counts per region, keyed by the Region that Region.fromPosition computes
 * from a position. getRegionInfo and getKillInfo never insert anything, so an unseen region gives
 * a fresh RegionStatistic with zero counts. Only addKill stores regions.
 */
package ru.fenrador.fear_of_death.kill_map

import net.minecraft.class_1299
import net.minecraft.class_2382
import net.minecraft.class_243
import ru.fenrador.fear_of_death.toIdentifier

class WorldKillStatistic(statistic: Collection<RegionStatistic>) {
    /**
     * If two entries share a region, toMap keeps the later one.
     */
    private val data = statistic.map { it.region to it }.toMap().toMutableMap()

    val all: Collection<RegionStatistic>
        get() = data.values

    fun getRegionInfo(position: class_2382): RegionStatistic {
        val region = Region.fromPosition(position)
        return data[region] ?: RegionStatistic(region)
    }

    fun getKillInfo(position: class_2382, entityType: class_1299<*>): KillInfo {
        val type = entityType.toIdentifier()
        val entry = getRegionInfo(position)
        return KillInfo(type, entry.getAmount(type), entry.getSummaryAmount())
    }

    fun addKill(position: class_243, entityType: class_1299<*>) {
        val region = Region.fromPosition(position)
        val type = entityType.toIdentifier()

        // compute creates and stores a statistic the first time a region gets a kill, then adds
        // one kill of this type.
        data.compute(region) { _, value ->
            val statistic = value ?: RegionStatistic(region)
            statistic.append(type)
            return@compute statistic
        }
    }
}
