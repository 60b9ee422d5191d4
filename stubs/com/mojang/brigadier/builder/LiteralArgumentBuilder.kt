// Stand-in for Mojang's Brigadier: a literal command node with its subcommands and its command.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command

class LiteralArgumentBuilder<S>(val literal: String) {
    val children = LinkedHashMap<String, LiteralArgumentBuilder<S>>()
    var command: Command<S>? = null

    /** Adds a subcommand; one of the same name is merged into the one already there. */
    fun then(child: LiteralArgumentBuilder<S>): LiteralArgumentBuilder<S> {
        val node = children.getOrPut(child.literal) { LiteralArgumentBuilder(child.literal) }
        child.command?.let { node.command = it }
        child.children.values.forEach { node.then(it) }
        return this
    }

    fun executes(command: Command<S>): LiteralArgumentBuilder<S> {
        this.command = command
        return this
    }
}
