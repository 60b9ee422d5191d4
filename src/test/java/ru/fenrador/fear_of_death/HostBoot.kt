package ru.fenrador.fear_of_death

import host.Boot
import java.io.File
import org.junit.platform.launcher.LauncherSession
import org.junit.platform.launcher.LauncherSessionListener

/**
 * Starts the host as the loader would, before any test class loads a Minecraft class: the mixins
 * are woven, the entrypoints called. Each test class runs in a JVM of its own, with the default
 * config unless it writes its own file first.
 */
class HostBoot : LauncherSessionListener {
    override fun launcherSessionOpened(session: LauncherSession) {
        // The host starts only in a forked test JVM that sets this property.
        if (System.getProperty("fearofdeath.testFork") == null) return
        // The defaults are written afresh unless a test writes its own file before reading the
        // config.
        File("config/fear_of_death.toml").delete()
        Boot.start()
    }
}
