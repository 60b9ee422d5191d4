/*
 * Replaces method_27815 in class_1948 and gates method_8660 and method_8662 on SpawnEvent. The
 * replacement filters the entities, passes each remaining entity's chunk to chunkSource.query, and
 * in that callback updates the shared gravity, density capper and group counts. It then returns a
 * class_5262 built through SpawnHelperInfoAccessor instead of running method_27815's own body.
 */
package ru.fenrador.mixin;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1922;
import net.minecraft.class_1923;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_3218;
import net.minecraft.class_3610;
import net.minecraft.class_4538;
import net.minecraft.class_5263;
import net.minecraft.class_5483;
import net.minecraft.class_6540;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.fenrador.fear_of_death.events.SpawnEvent;

@Mixin(class_1948.class)
public abstract class SpawnHelperMixin {

    // Rebuilds the spawn info, counting only entities in chunks where SpawnEvent allows spawning.
    @Inject(at = @At("HEAD"), method = "method_27815", cancellable = true)
    private static void setupSpawn(
            int spawningChunkCount,
            Iterable<class_1297> entities,
            class_1948.class_5260 chunkSource,
            class_6540 densityCapper,
            CallbackInfoReturnable<class_1948.class_5262> cir) {

        class_5263 gravity = new class_5263();
        Object2IntOpenHashMap<class_1311> groupToCount = new Object2IntOpenHashMap<>();

        for (class_1297 entity : entities) {
            if (entity instanceof class_1308 mobEntity) {
                // class_1308 mobs for which method_5947 or method_17326 is true are left out of
                // every tally; other entities skip this test.
                if (mobEntity.method_5947() || mobEntity.method_17326()) {
                    continue;
                }
            }
            final class_1299<?> type = entity.method_5864();
            final class_1311 spawnGroup = type.method_5891();
            // Types in group field_17715 are never counted.
            if (spawnGroup == class_1311.field_17715) {
                continue;
            }

            final class_2338 blockPos = entity.method_24515();
            chunkSource.query(class_1923.method_37232(blockPos), chunk -> {
                class_243 p = chunk.method_12004().method_8323().method_46558();
                // This position depends only on the chunk, so every entity of one type in a chunk
                // gets the same SpawnEvent answer; coordinates are truncated toward zero.
                class_2382 pos = new class_2382((int) p.field_1352, (int) p.field_1351, (int) p.field_1350);
                class_3218 serverWorld = (class_3218) chunk.method_12200();
                if (!SpawnEvent.canSpawn(serverWorld, type, pos)) {
                    return;
                }
                // The biome is looked up at the entity's block position, not the chunk position
                // used for SpawnEvent.
                final class_5483.class_5265 spawnDensity = invokeGetBiomeDirectly(blockPos, chunk)
                        .method_30966()
                        .method_31003(type);
                // A type with no density entry adds no gravity charge but is still counted below.
                if (spawnDensity != null) {
                    gravity.method_27831(entity.method_24515(), spawnDensity.comp_1308());
                }
                // Only class_1308 instances are registered with the density capper.
                if (entity instanceof class_1308) {
                    densityCapper.method_38087(chunk.method_12004(), spawnGroup);
                }
                // addTo treats a missing group as the map's default value, zero here, so the first
                // entity in a group stores 1.
                groupToCount.addTo(spawnGroup, 1);
            });
        }

        // The same densityCapper instance updated above goes into the result, with
        // spawningChunkCount passed through unchanged.
        cir.setReturnValue(SpawnHelperInfoAccessor.invokeNew(spawningChunkCount, groupToCount, gravity, densityCapper));
        cir.cancel();
    }

    /**
     * Mixin swaps this body for a call to method_27822, so the throw is reached only if the mixin
     * did not apply.
     */
    @Invoker("method_27822")
    static class_1959 invokeGetBiomeDirectly(class_2338 pos, class_2791 chunk) {
        throw new AssertionError();
    }

    /**
     * Only class_3218 worlds are checked; a refusal returns false before method_8660's own checks
     * run, while approval leaves them to decide.
     */
    @Inject(at = @At("HEAD"), cancellable = true, method = "method_8660")
    private static void canSpawn(class_1317.class_1319 location, class_4538 world, class_2338 pos, class_1299<?> entityType, CallbackInfoReturnable<Boolean> cir) {
        if (world instanceof class_3218 serverWorld) {
            if (!SpawnEvent.canSpawn(serverWorld, entityType, pos)) {
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * Same gate for method_8662: block views that are not class_3218 pass straight through.
     */
    @Inject(at = @At("HEAD"), cancellable = true, method = "method_8662")
    private static void isClearForSpawn(class_1922 blockView, class_2338 pos, class_2680 state, class_3610 fluidState, class_1299<?> entityType, CallbackInfoReturnable<Boolean> cir) {
        if (blockView instanceof class_3218 serverWorld) {
            if (!SpawnEvent.canSpawn(serverWorld, entityType, pos)) {
                cir.setReturnValue(false);
            }
        }
    }
}
