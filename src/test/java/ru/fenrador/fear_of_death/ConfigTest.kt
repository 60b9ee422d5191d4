/*
 * Checks that values written to config/fear_of_death.toml replace the defaults: a 16-block region,
 * a radius of 0, fall deaths counted, friendly mobs blocked and a concrete limit of 1.
 */
package ru.fenrador.fear_of_death

import host.Server
import java.io.File
import java.nio.file.Path
import net.minecraft.class_2382
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import ru.fenrador.fear_of_death.events.SpawnEvent
import ru.fenrador.fear_of_death.kill_map.WorldKillStatisticProvider

/** The values of config/fear_of_death.toml are used (this class runs in a JVM of its own). */
class ConfigTest {
    @Test
    fun `the values of the config file are used`(@TempDir folder: Path) {
        // The file must exist before anything reads the config in this JVM.
        File("config/fear_of_death.toml").writeText(
            "regionSize = 16\nspawnCheckRadius = 0\nonlyPlayerKillConsider = false\nblockFriendlyMobs = true\n" +
                "concreteDeathScoreLimit = 1.0\nsummaryDeathScoreLimit = 3.0\n"
        )
        val server = Server(folder.toFile())
        val cow = server.mob("minecraft:cow", 20.0, 0.0, 0.0)
        // A fall death, which counts here only because onlyPlayerKillConsider is false.
        server.kill(cow, false)
        val map = WorldKillStatisticProvider.getStatistic(server.world, true)
        // With size 16, the cow at x 20 lies in region 1, which starts at x 16, while x 15 lies in
        // region 0.
        assertEquals(1, map.getKillInfo(class_2382(16, 0, 0), cow.method_5864()).concreteKills)
        assertEquals(0, map.getKillInfo(class_2382(15, 0, 0), cow.method_5864()).concreteKills)
        // x 31 is still region 1, whose single cow kill reaches the limit of 1; x 32 is region 2,
        // and radius 0 looks at no neighbour.
        assertFalse(SpawnEvent.canSpawn(server.world, cow.method_5864(), class_2382(31, 15, 15)))
        assertTrue(SpawnEvent.canSpawn(server.world, cow.method_5864(), class_2382(32, 15, 15)))
    }
}
