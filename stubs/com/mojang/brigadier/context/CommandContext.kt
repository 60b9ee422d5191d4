// Stand-in for Mojang's Brigadier: what a command is run with.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S)
