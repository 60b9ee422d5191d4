/*
 * Records where entities die and lets every death happen. Each death passes through allowDeath,
 * which returns true on every path. When the kill filter lets the death through, the dying
 * entity's position and type are added to its world's kill statistic.
 */
package ru.fenrador.fear_of_death.events

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_3218
import ru.fenrador.fear_of_death.config.ModConfigProvider
import ru.fenrador.fear_of_death.kill_map.WorldKillStatisticProvider

object KillEvent : ServerLivingEntityEvents.AllowDeath {

    override fun allowDeath(entity: class_1309, damageSource: class_1282, damageAmount: Float): Boolean {
        val config = ModConfigProvider.config

        // With onlyPlayerKillConsider on, the death is only counted when the attacker exists and
        // method_31747 returns true on it. A null attacker counts as false.
        if (config.onlyPlayerKillConsider) {
            val attacker = damageSource.method_5526()
            val attackedByPlayer = (attacker?.method_31747() ?: false)
            if (!attackedByPlayer) return true
        }

        playerKilledMonster(entity.method_37908() as class_3218, entity)

        return true
    }

    /**
     * Looks up the world's statistic, passing false, and adds one kill of the monster's type at
     * its position.
     */
    private fun playerKilledMonster(world: class_3218, monster: class_1309) {
        val map = WorldKillStatisticProvider.getStatistic(world, false)
        val pos = monster.method_19538()

        val type = monster.method_5864()

        map.addKill(pos, type)
    }
}
