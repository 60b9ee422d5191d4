/*
 * Extension helpers that convert between the integer triple class_2382 and the double triple
 * class_243, measure their Euclidean length, and scale or add integer triples component by
 * component. The rest either fetch an identifier for a class_1299 through class_7923.field_41177
 * or format a fraction as a clamped whole percent.
 */
package ru.fenrador.fear_of_death

import kotlin.math.roundToInt
import kotlin.math.sqrt

import net.minecraft.class_1299
import net.minecraft.class_2382
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_7923

fun class_1299<*>.toIdentifier(): class_2960 {
    return class_7923.field_41177.method_10221(this)
}

/**
 * Length is the square root of the sum of the three squared components.
 */
fun class_243.length() = sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350)

fun class_2382.length() = toVec3d().method_1033()

fun class_2382.toVec3d() = class_243(method_10263().toDouble(), method_10264().toDouble(), method_10260().toDouble())

/**
 * Kotlin roundToInt rounds ties upward, so 2.5 becomes 3 and -0.5 becomes 0, and it throws on NaN.
 */
fun class_243.roundToVec3i() = class_2382(field_1352.roundToInt(), field_1351.roundToInt(), field_1350.roundToInt())

/**
 * There is no overflow check, so large products wrap around in Int arithmetic.
 */
operator fun class_2382.times(value: Int) = class_2382(method_10263() * value, method_10264() * value, method_10260() * value)

operator fun class_2382.plus(value: class_2382) = class_2382(method_10263() + value.method_10263(), method_10264() + value.method_10264(), method_10260() + value.method_10260())

fun Double.formatAsPercent(): String {
    // For example, 0.456 becomes 45.6, which rounds to 46 and gives "46%". 1.3 is clamped to
    // "100%", and negative inputs give "0%".
    val percent = (this * 100).coerceIn(0.0, 100.0).roundToInt()
    return "$percent%"
}
