// Stand-in for Fabric API's ServerLivingEntityEvents: a death goes on only if every listener allows it.
package net.fabricmc.fabric.api.entity.event.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1282
import net.minecraft.class_1309

object ServerLivingEntityEvents {
    @JvmField
    val ALLOW_DEATH = Event<AllowDeath> { listeners ->
        AllowDeath { entity, source, amount -> listeners.all { it.allowDeath(entity, source, amount) } }
    }

    fun interface AllowDeath {
        fun allowDeath(entity: class_1309, damageSource: class_1282, damageAmount: Float): Boolean
    }
}
