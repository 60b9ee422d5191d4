package ru.fenrador.mixin;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.class_1311;
import net.minecraft.class_1948;
import net.minecraft.class_5263;
import net.minecraft.class_6540;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the constructor of {@code class_1948.class_5262}, used by
 * {@link SpawnHelperMixin} to build the spawn info in-place.
 */
@Mixin(class_1948.class_5262.class)
public interface SpawnHelperInfoAccessor {
    /**
     * Mixin generates the body; the throw below only runs if the accessor was not applied.
     */
    @Invoker("<init>")
    static class_1948.class_5262 invokeNew(
            int spawningChunkCount,
            Object2IntOpenHashMap<class_1311> groupToCount,
            class_5263 gravity,
            class_6540 densityCapper) {
        throw new AssertionError("Mixin failed to apply");
    }
}
