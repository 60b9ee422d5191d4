/*
 * Runs before class_3218's method_8649 and, for class_1308 entities only, asks SpawnEvent about
 * the entity's type at its position cast to ints; if refused, the call returns false without
 * running the method body.
 */
package ru.fenrador.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.fenrador.fear_of_death.events.SpawnEvent;

/**
 * Cancels mob spawns added directly to the world when {@link SpawnEvent} disallows them.
 */
@Mixin(class_3218.class)
public abstract class ServerWorldSpawnMixin {

    @Inject(method = "method_8649", at = @At("HEAD"), cancellable = true)
    private void onSpawnEntity(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Any other entity passes through unchecked.
        if (entity instanceof class_1308) {
            class_3218 self = (class_3218) (Object) this;
            class_243 pos = entity.method_19538();
            // The int cast truncates toward zero: x = -2.7 gives -2, x = 2.7 gives 2.
            int x = (int) pos.field_1352;
            int y = (int) pos.field_1351;
            int z = (int) pos.field_1350;
            if (!SpawnEvent.canSpawn(self, entity.method_5864(), new class_2382(x, y, z))) {
                cir.setReturnValue(false);
            }
        }
    }
}
