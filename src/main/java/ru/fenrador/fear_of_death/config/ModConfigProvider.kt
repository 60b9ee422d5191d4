package ru.fenrador.fear_of_death.config

import com.akuleshov7.ktoml.Toml
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.io.File
import ru.fenrador.fear_of_death.FearOfDeathMod

object ModConfigProvider {
    /**
     * The path is relative, so it resolves against the process working directory.
     */
    private val configFile = File("config/fear_of_death.toml")

    // Falls back to defaults when loading fails, and writes a default file when there is none
    var config = run {
        // A file that is there but cannot be read or parsed is logged and kept, so a malformed
        // user config is not overwritten.
        runCatching {
            loadConfig()
        }.onFailure {
            // If writing the default file throws, that exception escapes and loading fails.
            if (configFile.exists()) FearOfDeathMod.logger.error("Config cant parse, defaults are used", it) else saveDefaultConfig()
        }.getOrNull() ?: getDefaultConfig()
    }

    /**
     * Writing fails when the config directory does not exist, since no parent directories are
     * created.
     */
    private fun saveDefaultConfig() {
        val rawText = Toml.Default.encodeToString(getDefaultConfig())
        configFile.writeText(rawText)
    }

    private fun loadConfig(): FearOfDeathConfig {
        val rawText = configFile.readText()
        return Toml.Default.decodeFromString(rawText)
    }

    private fun getDefaultConfig(): FearOfDeathConfig {
        return FearOfDeathConfig(
            regionSize = 32,
            spawnCheckRadius = 2,
            onlyPlayerKillConsider = true,
            blockFriendlyMobs = false,
            concreteDeathScoreLimit = 2.0,
            summaryDeathScoreLimit = 6.0,
        )
    }
}
