/*
 * Holds the mod's tunable settings, which are read from and written to a TOML file through
 * kotlinx.serialization with ktoml. When a config is encoded, each field's TomlComments text is
 * written above that key. No field has a default value or a range check here, so decoding fails
 * unless every key is present in the file.
 */
package ru.fenrador.fear_of_death.config

import com.akuleshov7.ktoml.annotations.TomlComments
import kotlinx.serialization.Serializable

/**
 * Being a data class, instances compare by value and can be copied with single fields changed, for
 * example config.copy(spawnCheckRadius = 1). The two score limits are Doubles, so fractional
 * thresholds such as 2.5 are accepted.
 */
@Serializable
data class FearOfDeathConfig(
    @TomlComments(
        "Region size in blocks (32x32x32).",
        "Affects how detailed the death map is analyzed.",
        "Recommended: 16-64. Smaller = more precise, but more data.",
        "",
        "WARNING: Changing this will corrupt existing death statistics.",
        "New worlds will work correctly with any value."
    )
    val regionSize: Int,

    @TomlComments(
        "Radius of neighboring regions to check when spawning (in regions).",
        "1 = checks 3x3x3 (27 regions), 2 = 5x5x5 (125 regions).",
        "Affects how far the \"fear\" spreads.",
        "Recommended: 1-2. Values above 2 may significantly impact performance."
    )
    val spawnCheckRadius: Int,

    @TomlComments(
        "Only count kills made directly by the player.",
        "If false, all deaths count (from fall damage, fire, other mobs, etc.)."
    )
    val onlyPlayerKillConsider: Boolean,

    @TomlComments(
        "Whether spawn restrictions apply to friendly mobs (animals, golems, etc.).",
        "If false, friendly mobs are never blocked."
    )
    val blockFriendlyMobs: Boolean,

    @TomlComments(
        "Death threshold for a specific mob type in a region (accounting for neighbor weight).",
        "When exceeded, spawning of that specific mob type is blocked in the region.",
        "Recommended: 2-5."
    )
    val concreteDeathScoreLimit: Double,

    @TomlComments(
        "Total death threshold for all mob types in a region (accounting for neighbor weight).",
        "When exceeded, spawning of ANY mob is blocked in the region.",
        "Recommended: 4-10."
    )
    val summaryDeathScoreLimit: Double,
)
