/*
 * Counts one region's kills as a total and as per-type tallies; append changes both together, so
 * the total stays equal to the sum of the map's values.
 */
package ru.fenrador.fear_of_death.kill_map

import net.minecraft.class_2960

class RegionStatistic(val region: Region) {
    private var summaryAmount: Int = 0
    private val amountsByTypes = mutableMapOf<class_2960, Int>()

    fun getSummaryAmount(): Int {
        return summaryAmount
    }

    fun getAmountMap(): Map<class_2960, Int> {
        // Returns the live backing map, not a copy.
        return amountsByTypes
    }

    fun getAmount(type: class_2960): Int {
        return amountsByTypes.getOrDefault(type, 0)
    }

    fun append(type: class_2960, amount: Int = 1) {
        summaryAmount += amount
        // A type not yet in the map counts as 0, so a first append of amount 1 stores 1.
        amountsByTypes.compute(type) { _, lastAmount -> (lastAmount ?: 0) + amount }
    }
}
