/*
 * Rounds each of the three fields with roundToInt, so 2.5 becomes 3 and -2.5 becomes -2.
 */
package ru.fenrador.math

import net.minecraft.class_2382
import net.minecraft.class_243
import kotlin.math.roundToInt

fun class_243.roundToVec3i(): class_2382 {
    return class_2382(field_1352.roundToInt(), field_1351.roundToInt(), field_1350.roundToInt())
}
