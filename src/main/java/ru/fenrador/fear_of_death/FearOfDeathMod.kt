/*
 * Server entry point that routes deaths through KillEvent and adds two subcommands under the
 * literal fearofdeath. printKillMap passes the command's world to a new KillMapPrinter.
 * getFearLevel samples SpawnEvent.getFearScore at 27 points around the player and reports the
 * lowest and highest scores found, both overall and per mob. It reads regionSize from
 * ModConfigProvider on every call, so a changed config applies to the next call.
 */
package ru.fenrador.fear_of_death

import com.mojang.brigadier.Command
import com.mojang.brigadier.context.CommandContext

import kotlin.math.max
import kotlin.math.min

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2382
import net.minecraft.class_2561

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import ru.fenrador.fear_of_death.config.ModConfigProvider
import ru.fenrador.fear_of_death.events.KillEvent
import ru.fenrador.fear_of_death.events.SpawnEvent

object FearOfDeathMod : ModInitializer {
	val logger: Logger = LoggerFactory.getLogger("fear-of-death")

	override fun onInitialize() {
		// KillEvent is consulted whenever a living entity is about to die.
		ServerLivingEntityEvents.ALLOW_DEATH.register(KillEvent)

		CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, environment ->
			dispatcher.register(
				class_2170.method_9247("fearofdeath").then(
					class_2170.method_9247("printKillMap").executes { context ->
						printKillMap(context)
					}
				))
		}

        // Brigadier merges literal nodes that share a name, so this second registration adds
        // getFearLevel beside printKillMap under the same fearofdeath root.
        CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, environment ->
            dispatcher.register(
                class_2170.method_9247("fearofdeath").then(
                    class_2170.method_9247("getFearLevel").executes { context ->
						getFearLevel(context)
                    }
                ))
        }

        logger.info("Initialized")
	}

	private fun getFearLevel(context: CommandContext<class_2168>): Int {
        val world = context.source.method_9225()
		// This is null when the command does not come from a player, for example from the server
		// console.
		val player = context.source.method_44023()

        val config = ModConfigProvider.config
        if (player != null) {
			val regionSize = config.regionSize
			val pos = player.method_19538().roundToVec3i()
			// Sample the 3x3x3 block of regions around the player
			val scores = (-1..1).flatMap { mx -> (-1..1).flatMap { my -> (-1..1).map { mz -> class_2382(mx, my, mz) * regionSize } } }
                .map { delta -> SpawnEvent.getFearScore(world, pos + delta) }

			// A mob missing from one score counts as 0.0 there, so the result covers the union of
			// both key sets.
			fun minFearScore(a:SpawnEvent.FearScore, b:SpawnEvent.FearScore) =
                SpawnEvent.FearScore(min(a.summary, b.summary),(a.result.keys + b.result.keys).associateWith { min(a.result[it] ?: 0.0, b.result[it] ?: 0.0) })

            fun maxFearScore(a:SpawnEvent.FearScore, b:SpawnEvent.FearScore) =
                SpawnEvent.FearScore(max(a.summary, b.summary),(a.result.keys + b.result.keys).associateWith { max(a.result[it] ?: 0.0, b.result[it] ?: 0.0) })


			// The sample list always has 27 entries, so reduce never sees an empty list.
			val minFearScore = scores.reduce(::minFearScore)
			val maxFearScore = scores.reduce(::maxFearScore)

            val summary = "Summary => ${minFearScore.summary.formatAsPercent()} - ${maxFearScore.summary.formatAsPercent()}"

            // Both reductions merge key sets, so every mob seen in any sample is listed here.
            val descriptions = maxFearScore.result.map { (mob, maxScore) ->
                val minScore = minFearScore.result[mob] ?: 0.0
				"$mob => ${minScore.formatAsPercent()} - ${maxScore.formatAsPercent()}"
            }

            // If no mobs were reported, the message ends with a trailing newline after the
            // summary.
            val result = summary + "\n" + descriptions.joinToString("\n")

            context.source.method_45068(class_2561.method_43470("Fear level for region: $result"))
        } else {
            context.source.method_45068(class_2561.method_43470("Command actual only for player"))
        }

        // Both branches report success.
        return Command.SINGLE_SUCCESS
    }

	private fun printKillMap(context: CommandContext<class_2168>): Int {
		val world = context.source.method_9225()

        val printer = KillMapPrinter()
        printer.printMap(world)

        // The map itself goes to the console, so the sender only receives this pointer to it.
        context.source.method_45068(class_2561.method_43470("See result in console output"))

		return Command.SINGLE_SUCCESS
	}
}
