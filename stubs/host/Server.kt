// Host stand-in: plays the server's part. It calls the mod's entrypoints, makes the world over a
// folder, hands a command dispatcher to CommandRegistrationCallback, and then takes typed lines:
// server commands (as the console or as a player) and the game's events, which it fires as the
// game does. The world is saved at `stop` or at the end of input.
package host

import com.google.gson.JsonObject
import com.mojang.brigadier.CommandDispatcher
import java.io.File
import kotlin.math.floor
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.*

class Server(folder: File) {
    val world = class_3218(folder)
    private val dispatcher = CommandDispatcher<class_2168>()

    init {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, class_7157(), class_2170.class_5364.ALL)
    }

    /** Runs a server command as the console, or as a player standing at [playerAt]. */
    fun command(line: String, playerAt: class_243? = null): List<String> {
        val player = playerAt?.let { class_3222(world).apply { method_5814(it.field_1352, it.field_1351, it.field_1350) } }
        val source = class_2168(world, player)
        dispatcher.execute(line, source)
        return source.messages
    }

    /** A mob of [type] (an entity type id) at x y z, not yet in the world. */
    fun mob(type: String, x: Double, y: Double, z: Double): class_1308 {
        val entityType = class_7923.field_41177.method_10223(class_2960.method_12829(type)) ?: throw IllegalArgumentException("Unknown entity type: $type")
        return class_1308(entityType, world).apply { method_5814(x, y, z) }
    }

    /** The mob dies, killed by a player or by a fall; true when the death went on. */
    fun kill(mob: class_1308, byPlayer: Boolean): Boolean {
        val player = class_3222(world).takeIf { byPlayer }
        return ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(mob, class_1282(player), 20f)
    }

    /** A natural spawn: the spot checks, then the mob added to the world. */
    fun spawn(mob: class_1308): Boolean {
        val pos = mob.method_24515()
        val type = mob.method_5864()
        return class_1948.method_8660(class_1317.class_1319.ON_GROUND, world, pos, type) &&
            class_1948.method_8662(world, pos, class_2680(), class_3610(), type) && world.method_8649(mob)
    }

    /** The mob-cap count over the world's entities, per spawn group. */
    fun mobcap(): Map<String, Int> {
        val chunkCount = world.entities.map { class_1923.method_37232(it.method_24515()) }.distinct().size
        val info = class_1948.method_27815(chunkCount, world.entities, { pos, consumer -> class_1923(pos).let { consumer.accept(world.method_8497(it.x, it.z)) } }, class_6540())
        return info.groupToCount.mapKeys { it.key.id }
    }

    fun save() = world.method_17983().method_125()

    /** Handles one typed line and gives what it prints. */
    fun handle(line: String): String {
        val words = line.trim().split(Regex("\\s+"))
        fun mobAt() = mob(words[1], words[2].toDouble(), words[3].toDouble(), words[4].toDouble())
        return when (words[0]) {
            "player" -> command(words.drop(4).joinToString(" "), class_243(words[1].toDouble(), words[2].toDouble(), words[3].toDouble())).joinToString("\n")
            "kill" -> if (kill(mobAt(), words.getOrNull(5) != "fall")) "${words[1]} died" else "${words[1]} did not die"
            "spawn" -> if (spawn(mobAt())) "${words[1]} spawned" else "${words[1]} blocked"
            "summon" -> if (world.method_8649(mobAt())) "${words[1]} spawned" else "${words[1]} blocked"
            "mobcap" -> mobcap().toString()
            else -> command(line).joinToString("\n")
        }
    }

    companion object {
        /** Calls the entrypoints that fabric.mod.json names (Kotlin objects), then runs the client once. */
        @JvmStatic
        fun loadMod(mod: JsonObject) {
            // Only the first entry of each list, and only a Kotlin object's INSTANCE; Fabric
            // Loader calls every entry listed.
            fun entrypoint(name: String) = Class.forName(mod.getAsJsonObject("entrypoints").getAsJsonArray(name)[0].asJsonObject["value"].asString).getField("INSTANCE")[null]
            (entrypoint("main") as ModInitializer).onInitialize()
            (entrypoint("client") as ClientModInitializer).onInitializeClient()
            class_310().method_1514()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = Server(File("world"))
            println("Ready: commands, player X Y Z COMMAND, kill TYPE X Y Z [fall], spawn TYPE X Y Z, summon TYPE X Y Z, mobcap, stop")
            generateSequence(::readLine).map { it.trim() }.takeWhile { it != "stop" }.filter { it.isNotEmpty() }.forEach { line ->
                println(runCatching { server.handle(line) }.getOrElse { "Error: ${it.message}" })
            }
            server.save()
            println("World saved")
        }
    }
}
