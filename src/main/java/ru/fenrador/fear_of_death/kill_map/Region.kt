package ru.fenrador.fear_of_death.kill_map

import kotlin.math.floor
import net.minecraft.class_2382
import net.minecraft.class_243
import ru.fenrador.fear_of_death.config.ModConfigProvider
import ru.fenrador.fear_of_death.toVec3d

/**
 * Indices of a cube of `regionSize` blocks: each coordinate divided by the size and floored, so
 * with size 16 region 3 starts at 48 and -1 lies in region -1.
 */
data class Region(val x: Int, val y: Int, val z: Int) {
    /**
     * A region holds every position whose floored coordinates divide to its indices.
     */
    companion object {
        fun fromPosition(position: class_2382) = fromPosition(position.toVec3d())

        fun fromPosition(position: class_243): Region {
            // Read on each call, so a config replaced at run time takes effect at once.
            val size = ModConfigProvider.config.regionSize.toDouble()
            // Floor, not toInt alone, which truncates toward zero: -0.5 goes to region -1, not 0.
            return Region(floor(position.field_1352 / size).toInt(), floor(position.field_1351 / size).toInt(), floor(position.field_1350 / size).toInt())
        }
    }
}
