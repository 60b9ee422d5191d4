/*
 * Renders a world's kill statistics as a text grid and writes it to the mod logger. printMap
 * fetches the region statistics, and mapAsText builds a header with the region bounds, then a
 * table whose cells sum the kills of all regions sharing an x and z. Two extra leading rows and
 * columns hold coordinate labels, and every cell is padded to cellWidth so the columns line up.
 */
package ru.fenrador.fear_of_death

import net.minecraft.class_2382
import net.minecraft.class_3218
import ru.fenrador.fear_of_death.config.ModConfigProvider
import ru.fenrador.fear_of_death.kill_map.RegionStatistic
import ru.fenrador.fear_of_death.kill_map.WorldKillStatisticProvider
import ru.fenrador.math.Vec2i

class KillMapPrinter {
    /**
     * Every cell is padded to this many characters, and the longest capped text, "<-10K", fills it
     * exactly.
     */
    val cellWidth = 5
    fun printMap(world: class_3218) {
        val map = WorldKillStatisticProvider.getStatistic(world, false)
        val text = mapAsText(map.all)
        FearOfDeathMod.logger.info("kill map:\n" + text)
    }


    private fun mapAsText(items: Collection<RegionStatistic>): String {
        // Returning early here matters because minOf and maxOf throw on an empty collection.
        if (items.isEmpty()) {
            return "<map is empty>"
        }
        val config = ModConfigProvider.config
        val regionSize = config.regionSize

        val min = class_2382(
            items.minOf { it.region.x },
            items.minOf { it.region.y },
            items.minOf { it.region.z }
        )
        val max = class_2382(
            items.maxOf { it.region.x },
            items.maxOf { it.region.y },
            items.maxOf { it.region.z }
        )

        val minCoord = min * regionSize
        val maxCoord = max * regionSize

        val title = buildString {
            appendLine("Region size: ${regionSize}")
            appendLine("Region range: (${min.method_23854()}) - (${max.method_23854()})")
            appendLine("World coordinates: (${minCoord.method_23854()}) - (${maxCoord.method_23854()})")
        }


        val flatMap = mutableMapOf<Vec2i, Int>()

        // Kill amounts are summed over the vertical axis, per X/Z region
        items.forEach {
            val projection = Vec2i(it.region.x, it.region.z)
            // For example, regions (1, 0, 2) with 3 kills and (1, 5, 2) with 4 kills both project
            // to Vec2i(1, 2), and that cell gets 7.
            flatMap.compute(projection) { _, last -> (last ?: 0) + it.getSummaryAmount() }
        }

        // Two leading rows and columns hold the axis labels and coordinates
        val table = (min.method_10260() - 2..max.method_10260()).joinToString("\n") { z ->
            (min.method_10263() - 2..max.method_10263()).joinToString(" ") { x ->
                when {
                    // The three corner labels must be tested before the blank-corner branch below,
                    // or that branch would swallow them.
                    z == min.method_10260() - 1 && x == min.method_10263() - 2 -> "Z:".padStart(cellWidth)
                    z == min.method_10260() - 2 && x == min.method_10263() - 1 -> "X:".padStart(cellWidth)
                    z == min.method_10260() - 1 && x == min.method_10263() - 1 -> "+".padStart(cellWidth)
                    z <= min.method_10260() - 1 && x <= min.method_10263() - 1 -> " ".repeat(cellWidth)
                    // Axis labels show world coordinates, so region index -2 with regionSize 16
                    // prints as "  -32".
                    z == min.method_10260() - 2 -> toCellCoord(x * regionSize, cellWidth)
                    z == min.method_10260() - 1 -> "-".repeat(cellWidth)
                    x == min.method_10263() - 2 -> toCellCoord(z * regionSize, cellWidth)
                    x == min.method_10263() - 1 -> "|".padStart(cellWidth)
                    else -> toCellValue(flatMap.getOrDefault(Vec2i(x, z), 0), cellWidth)
                }
            }
        }
        return title + "\n" + table
    }

    /**
     * Zero shows as ".", and values of magnitude 10000 or more collapse to a capped label. Cells
     * are left-aligned, so 42 becomes "42   " at width 5.
     */
    private fun toCellValue(value: Int, width: Int): String {
        return when {
            value == 0 -> "."
            value >= 10000 -> ">10K"
            value <= -10000 -> "<-10K"
            else -> value.toString()
        }.padEnd(width)
    }

    /**
     * This caps values the same way as toCellValue but right-aligns them and has no "." case, so
     * coordinate 0 still prints as a number.
     */
    private fun toCellCoord(value: Int, width: Int): String {
        return when {
            value >= 10000 -> ">10K"
            value <= -10000 -> "<-10K"
            else -> value.toString()
        }.padStart(width)
    }

}
