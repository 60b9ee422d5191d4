// Stand-in for Mojang's Brigadier: a dispatcher of literal commands, whose register merges
// literals of the same name, and that executes a typed command line for a source.
package com.mojang.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int

    companion object {
        const val SINGLE_SUCCESS = 1
    }
}

class CommandDispatcher<S> {
    private val root = LiteralArgumentBuilder<S>("")

    fun register(command: LiteralArgumentBuilder<S>) {
        root.then(command)
    }

    fun execute(input: String, source: S): Int {
        // Unknown input throws IllegalArgumentException here; Brigadier throws
        // CommandSyntaxException.
        val node = input.trim().split(Regex("\\s+")).fold(root) { node, word ->
            node.children[word] ?: throw IllegalArgumentException("Unknown command: $input")
        }
        val command = node.command ?: throw IllegalArgumentException("Incomplete command: $input")
        return command.run(CommandContext(source))
    }
}
