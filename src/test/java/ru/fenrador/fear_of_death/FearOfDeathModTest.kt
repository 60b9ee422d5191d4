/*
 * Drives each user-visible feature through the host Server with the default config (region size
 * 32): both commands, the client mixin, kill counting, saving, the spawn hooks, the log table and
 * the fear report. Each test gets a fresh temp folder, so each world starts empty.
 */
package ru.fenrador.fear_of_death

import host.Server
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Path
import net.minecraft.class_1317
import net.minecraft.class_1948
import net.minecraft.class_2338
import net.minecraft.class_243
import net.minecraft.class_2680
import net.minecraft.class_310
import net.minecraft.class_3610
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged
import ru.fenrador.fear_of_death.config.ModConfigProvider
import ru.fenrador.fear_of_death.kill_map.WorldKillStatisticProvider

/** Each feature of the mod once, with the default config, through the host as the game joins the mod. */
class FearOfDeathModTest {
    @TempDir
    lateinit var folder: Path

    /**
     * Lazy, so the server is built only after JUnit has set the folder for the running test.
     */
    private val server by lazy { Server(folder.toFile()) }
    private fun zombieAt(x: Double, y: Double, z: Double) = server.mob("minecraft:zombie", x, y, z)
    /**
     * Turns the statistic into a map from each region to its per-type amounts, so that whole maps
     * can be compared by their string form.
     */
    private fun killMap(world: Server = server) = WorldKillStatisticProvider.getStatistic(world.world, true).all.associate { it.region to it.getAmountMap() }

    @Test
    fun `start registers both commands under one root and the client mixin`() {
        // The console has no player, so getFearLevel refuses, while printKillMap only points to
        // the log.
        assertEquals(listOf("See result in console output"), server.command("fearofdeath printKillMap"))
        assertEquals(listOf("Command actual only for player"), server.command("fearofdeath getFearLevel"))
        // An annotation left on a merged method shows that the client mixin was woven into
        // class_310.
        assertTrue(class_310::class.java.declaredMethods.any { it.isAnnotationPresent(MixinMerged::class.java) })
    }

    @Test
    fun `a missing config file is replaced by the defaults`() {
        assertEquals(32, ModConfigProvider.config.regionSize)
        assertTrue(File("config/fear_of_death.toml").readText().contains("summaryDeathScoreLimit = 6.0"))
    }

    @Test
    fun `a player's kill is counted in its region, a fall is not`() {
        // The zombie at (40, 70, -5) floors to region (1, 2, -1) at size 32; both deaths go on,
        // but only the player's kill is counted.
        assertTrue(server.kill(zombieAt(40.0, 70.0, -5.0), true))
        assertTrue(server.kill(zombieAt(40.0, 70.0, -5.0), false))
        assertEquals("{Region(x=1, y=2, z=-1)={minecraft:zombie=1}}", killMap().toString())
    }

    @Test
    fun `the kill map is saved with the world and loaded back`() {
        server.kill(zombieAt(1.0, 2.0, 3.0), true)
        server.kill(server.mob("minecraft:cow", -100.0, 2.0, 3.0), true)
        // Writes the dirty kill map to the world's data folder; a second Server over the same
        // folder reads it back.
        server.save()
        assertEquals(killMap().toString(), killMap(Server(folder.toFile())).toString())
    }

    @Test
    fun `spawning is blocked where zombies were killed, through each mixin`() {
        // These two zombies join the world's entities, which mobcap counts later.
        server.world.method_8649(zombieAt(5.0, 1.0, 5.0))
        server.world.method_8649(zombieAt(500.0, 1.0, 500.0))
        // Two player kills in region (0, 0, 0) reach the default concrete limit of 2 for zombies.
        repeat(2) { server.kill(zombieAt(5.0, 1.0, 5.0), true) }
        val zombie = zombieAt(5.0, 1.0, 5.0).method_5864()
        // (6, 1, 6) lies in the same region as the kills, while (600, 1, 600) lies in region (18,
        // 0, 18), far outside the radius of 2.
        val near = class_2338(6, 1, 6)
        val far = class_2338(600, 1, 600)
        assertFalse(class_1948.method_8660(class_1317.class_1319.ON_GROUND, server.world, near, zombie))
        assertTrue(class_1948.method_8660(class_1317.class_1319.ON_GROUND, server.world, far, zombie))
        assertFalse(class_1948.method_8662(server.world, near, class_2680(), class_3610(), zombie))
        assertTrue(class_1948.method_8662(server.world, far, class_2680(), class_3610(), zombie))
        assertFalse(server.world.method_8649(zombieAt(6.0, 1.0, 6.0)))
        assertTrue(server.world.method_8649(zombieAt(600.0, 1.0, 600.0)))
        // mobcap runs setupSpawn over the world's entities, the remaining hooked path.
        assertEquals(mapOf("monster" to 2), server.mobcap())
    }

    @Test
    fun `printKillMap writes the table to the log`() {
        server.kill(zombieAt(40.0, 70.0, -5.0), true)
        // The table is printed to System.err, so the stream is swapped and then restored in
        // finally, even if the command throws.
        val log = ByteArrayOutputStream()
        val err = System.err
        System.setErr(PrintStream(log, true))
        try {
            server.command("fearofdeath printKillMap")
        } finally {
            System.setErr(err)
        }
        assertTrue(log.toString().contains("Region range: (1, 2, -1) - (1, 2, -1)\n"))
        // -32 is the block start of region z -1 at size 32.
        assertTrue(log.toString().contains("  -32     | 1    \n"))
    }

    @Test
    fun `getFearLevel gives a player the fear around them`() {
        // Three zombie kills in region (0, 0, 0), with the player standing in that same region.
        repeat(3) { server.kill(zombieAt(16.0, 16.0, 16.0), true) }
        assertEquals(
            listOf("Fear level for region: Summary => 18% - 50%\nminecraft:zombie => 55% - 100%"),
            server.command("fearofdeath getFearLevel", class_243(16.0, 16.0, 16.0))
        )
    }
}
