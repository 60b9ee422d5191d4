/*
 * Targets class_1948$class_5262 by name but adds no members or injections.
 */
package ru.fenrador.mixin;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(targets = "net/minecraft/class_1948$class_5262")
public class SpawnHelperInfoMixin {
}
