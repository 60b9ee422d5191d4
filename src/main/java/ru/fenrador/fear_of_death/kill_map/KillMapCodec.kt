/*
 * Converts region kill statistics to and from an NBT compound. Writing gives each distinct type id
 * a numeric code, stores a list of type and code pairs, and packs all regions into one flat int
 * array. Reading rebuilds the code table first and then walks that array. Any error while reading
 * is logged and yields an empty list.
 */
package ru.fenrador.fear_of_death.kill_map

import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2960
import ru.fenrador.fear_of_death.FearOfDeathMod
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

object KillMapCodec {
    /**
     * readFromNbt rejects data stored with any other value.
     */
    private const val version = 1
    private const val versionKey = "fearofdeath:version"
    private const val killsMapKey = "fearofdeath:killsMap"
    private const val entityTypesKey = "fearofdeath:entityTypes"


    fun readFromNbt(nbt: class_2487): List<RegionStatistic> {
        try {
            val statistics = ArrayList<RegionStatistic>()
            val currentVersion = nbt.method_10550(versionKey)
            if (currentVersion != version) {
                throw Exception("Expected version is: ${version}, but actual is $currentVersion")
            }
            // If the type list or the kill array is missing, reading returns an empty list without
            // logging.
            val entityTypes = nbt.method_10580(entityTypesKey) as? class_2499 ?: return emptyList()

            val codeToType = entityTypes.map {
                val entry = it as class_2487
                val type = entry.method_10558("type")
                val code = entry.method_10550("code")
                code to type
            }.toMap()

            val killsMap = nbt.method_10561(killsMapKey) ?: return emptyList()

            var offset = 0

            // Each region is laid out as x, y, z, a count n, then n pairs of code and amount. For
            // example, [1,0,-2,1,0,5] is region (1,0,-2) with 5 kills of code 0. A truncated array
            // throws an index error, which the catch below handles.
            while (offset < killsMap.size) {
                val x = killsMap[offset++]
                val y = killsMap[offset++]
                val z = killsMap[offset++]
                val region = Region(x, y, z)
                val regionStatistic = RegionStatistic(region)
                statistics += regionStatistic

                val subMapSize = killsMap[offset++]

                (0 until subMapSize).forEach { i ->
                    val code = killsMap[offset++]
                    val amount = killsMap[offset++]

                    val type = codeToType[code]
                    if (type == null) {
                        throw Exception("NBT cant define type by code: $code")
                    } else {
                        // A stored type string that does not parse as an identifier aborts the
                        // whole read.
                        val typeAsId = class_2960.method_12829(type) ?: throw Exception("NBT cant define type by str: $type")
                        regionStatistic.append(typeAsId, amount)
                    }
                }
            }
            return statistics
        } catch (e: Throwable) {
            FearOfDeathMod.logger.error("NBT cant parse", e)
            return emptyList()
        }
    }

    fun writeToNbt(nbt: class_2487, statistics: Collection<RegionStatistic>): Duration {
        val mark = TimeSource.Monotonic.markNow()

        // The set removes types repeated across regions, so each type gets exactly one code, its
        // index in this list.
        val typeIds = statistics.flatMap { it.getAmountMap().keys }.toSet().toList()

        val codeByType = typeIds.mapIndexed { index, identifier -> identifier to index }.toMap()

        val killsMap = statistics.flatMap { regionStatistic ->
            val region = regionStatistic.region
            val map = regionStatistic.getAmountMap()


            // The !! cannot fail, since codeByType was built from these same keys.
            listOf(region.x, region.y, region.z) + listOf(map.size) + map.flatMap { (type, amount) ->
                listOf(codeByType[type]!!, amount)
            }
        }.toIntArray()


        val entityTypes = class_2499()
        codeByType.forEach { (type, typeCode) ->
            entityTypes.add(class_2487().also {
                it.method_10582("type", type.toString())
                it.method_10569("code", typeCode)
            })
        }

        nbt.method_10569(versionKey, version)
        nbt.method_10539(killsMapKey, killsMap)
        nbt.method_10566(entityTypesKey, entityTypes)

        // The returned duration covers encoding and writing into the compound.
        val elapsed = mark.elapsedNow()
        FearOfDeathMod.logger.info("NBT saved for ${elapsed.toLong(DurationUnit.MILLISECONDS)}ms.")

        return elapsed
    }
}
