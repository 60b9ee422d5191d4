/*
 * Holds one type's kill count together with a kill total.
 */
package ru.fenrador.fear_of_death.kill_map

import net.minecraft.class_2960

class KillInfo(val type: class_2960, val concreteKills: Int, val summaryKills: Int)
