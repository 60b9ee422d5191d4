/*
 * Checks the core rules against the default config (size 32, radius 2, concrete limit 2, summary
 * limit 6): how positions floor into regions, how kills in nearby regions add up against each
 * limit, the friendly-mob switch, and that damaged kill-map data reads as empty. Kills go straight
 * into the map, and spawn checks go through SpawnEvent.canSpawn.
 */
package ru.fenrador.fear_of_death

import host.Server
import java.nio.file.Path
import net.minecraft.class_2382
import net.minecraft.class_243
import net.minecraft.class_2487
import net.minecraft.class_2499
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import ru.fenrador.fear_of_death.config.ModConfigProvider
import ru.fenrador.fear_of_death.events.SpawnEvent
import ru.fenrador.fear_of_death.kill_map.KillMapCodec
import ru.fenrador.fear_of_death.kill_map.Region
import ru.fenrador.fear_of_death.kill_map.WorldKillStatisticProvider

/** The region, spawn-limit and codec rules, with the default config (regionSize 32, radius 2, limits 2 and 6). */
class RulesTest {
    @TempDir
    lateinit var folder: Path

    private val server by lazy { Server(folder.toFile()) }
    private val zombie by lazy { server.mob("minecraft:zombie", 0.0, 0.0, 0.0).method_5864() }
    private val skeleton by lazy { server.mob("minecraft:skeleton", 0.0, 0.0, 0.0).method_5864() }
    private val cow by lazy { server.mob("minecraft:cow", 0.0, 0.0, 0.0).method_5864() }
    /**
     * One kill map per test, built lazily over that test's world.
     */
    private val map by lazy { WorldKillStatisticProvider.getStatistic(server.world, false) }
    /**
     * The centre of region (0, 0, 0) at size 32.
     */
    private val spot = class_2382(16, 16, 16)

    @BeforeEach
    fun defaults() {
        // Some tests replace the config, so every test starts from the defaults captured in the
        // companion.
        ModConfigProvider.config = defaults
    }

    @Test
    fun `regions are floored, for negative and boundary positions`() {
        // -1 / 32 floors to -1, and 31 stays in region 0.
        assertEquals(Region(-1, 0, 0), Region.fromPosition(class_2382(-1, 0, 31)))
        // 32 starts region 1, -32 starts region -1, and -33 falls into region -2.
        assertEquals(Region(1, -1, -2), Region.fromPosition(class_2382(32, -32, -33)))
        // For doubles, 31.9 floors to 0, while -0.5 and -32.0 both give -1.
        assertEquals(Region(0, -1, -1), Region.fromPosition(class_243(31.9, -0.5, -32.0)))
    }

    @Test
    fun `kills of one type block that type at its limit, neighbours weighing 1 over 1 plus distance`() {
        map.addKill(class_243(16.0, 16.0, 16.0), zombie)
        // A kill in the neighbour (0, 0, 1) at distance 1 weighs 1/2, so the total is 1.5, below
        // the limit of 2.
        map.addKill(class_243(16.0, 16.0, 48.0), zombie)
        assertTrue(SpawnEvent.canSpawn(server.world, zombie, spot))
        // A second neighbour brings the total to 2.0, which reaches the zombie limit; the
        // skeleton's single kill weighs 1 and stays below it.
        map.addKill(class_243(16.0, -16.0, 16.0), zombie)
        map.addKill(class_243(16.0, 16.0, 16.0), skeleton)
        assertFalse(SpawnEvent.canSpawn(server.world, zombie, spot))
        assertTrue(SpawnEvent.canSpawn(server.world, skeleton, spot))
    }

    @Test
    fun `kills of all types block every mob at their limit`() {
        // Even turns give three cows and odd turns two zombies, five kills in all, below the
        // summary limit of 6.
        repeat(5) { map.addKill(class_243(16.0, 16.0, 16.0), if (it % 2 == 0) cow else zombie) }
        ModConfigProvider.config = defaults.copy(concreteDeathScoreLimit = 10.0)
        assertTrue(SpawnEvent.canSpawn(server.world, skeleton, spot))
        // The sixth kill reaches the summary limit, blocking even a skeleton that has no kills of
        // its own.
        map.addKill(class_243(16.0, 16.0, 16.0), cow)
        assertFalse(SpawnEvent.canSpawn(server.world, skeleton, spot))
    }

    @Test
    fun `friendly mobs are blocked only with blockFriendlyMobs`() {
        // Six cow kills, but cows are in a peaceful spawn group, so the default allows them.
        repeat(6) { map.addKill(class_243(16.0, 16.0, 16.0), cow) }
        assertTrue(SpawnEvent.canSpawn(server.world, cow, spot))
        ModConfigProvider.config = defaults.copy(blockFriendlyMobs = true)
        assertFalse(SpawnEvent.canSpawn(server.world, cow, spot))
    }

    @Test
    fun `broken kill map data gives an empty map`() {
        map.addKill(class_243(16.0, 16.0, 16.0), zombie)
        // Writes the map to a compound, applies the damage, and reads the result back.
        fun broken(change: class_2487.() -> Unit) = KillMapCodec.readFromNbt(class_2487().also { KillMapCodec.writeToNbt(it, map.all); it.change() })
        assertEquals(1, broken {}.single().getAmount(zombie.toIdentifier()))
        // An unknown version, a shortened kill array or a changed type code each makes the reader
        // give an empty list.
        assertEquals(listOf<Any>(), broken { method_10569("fearofdeath:version", 2) })
        assertEquals(listOf<Any>(), broken { method_10539("fearofdeath:killsMap", method_10561("fearofdeath:killsMap").dropLast(1).toIntArray()) })
        assertEquals(listOf<Any>(), broken { (method_10580("fearofdeath:entityTypes") as class_2499)[0].let { (it as class_2487).method_10569("code", 7) } })
    }

    companion object {
        /**
         * Captured at class load, before any test replaces the config.
         */
        private val defaults = ModConfigProvider.config
    }
}
