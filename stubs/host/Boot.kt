// Host stand-in: plays Fabric Loader's part. It makes the config folder, boots the real Mixin
// (sponge-mixin) with the mixin configs of fabric.mod.json, weaves every class that loads after
// that, and then hands on to Server, which calls the mod's entrypoints.
package host

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.lang.instrument.ClassFileTransformer
import java.net.URL
import java.security.ProtectionDomain
import net.bytebuddy.agent.ByteBuddyAgent
import org.objectweb.asm.ClassReader
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.launch.MixinBootstrap
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual
import org.spongepowered.asm.logging.LoggerAdapterConsole
import org.spongepowered.asm.mixin.MixinEnvironment
import org.spongepowered.asm.mixin.Mixins
import org.spongepowered.asm.mixin.transformer.IMixinTransformer
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory
import org.spongepowered.asm.service.IClassBytecodeProvider
import org.spongepowered.asm.service.IClassProvider
import org.spongepowered.asm.service.IGlobalPropertyService
import org.spongepowered.asm.service.IMixinInternal
import org.spongepowered.asm.service.IPropertyKey
import org.spongepowered.asm.service.MixinServiceAbstract

object Boot {
    /** Starts the host: no Minecraft class may load before [start], so Server is reached by name. */
    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Class.forName("host.Server").getMethod("main", Array<String>::class.java).invoke(null, args)
    }

    /** What the loader does before the game: config folder, Mixin, then the mod's entrypoints. */
    fun start() {
        File("config").mkdirs()
        val mod = JsonParser().parse(MixinHost.loader.getResource("fabric.mod.json")!!.readText()).asJsonObject
        MixinHost.boot(mod.getAsJsonArray("mixins").map { it.asString })
        Class.forName("host.Server").getMethod("loadMod", JsonObject::class.java).invoke(null, mod)
    }
}

/** The Mixin service of this host: class bytes from the class path, properties in a map. */
class MixinHost : MixinServiceAbstract(), IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private data class Key(val name: String) : IPropertyKey

    override fun getName() = "fear-of-death host"
    override fun isValid() = true
    override fun getClassProvider() = this
    override fun getBytecodeProvider() = this
    override fun getTransformerProvider() = null
    override fun getClassTracker() = null
    override fun getAuditTrail() = null
    override fun getPlatformAgents() = listOf<String>()
    override fun getPrimaryContainer() = ContainerHandleVirtual(name)
    override fun getResourceAsStream(name: String) = loader.getResourceAsStream(name)
    override fun createLogger(name: String) = LoggerAdapterConsole(name)

    override fun offer(internal: IMixinInternal) {
        if (internal is IMixinTransformerFactory) transformer = internal.createTransformer()
        super.offer(internal)
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getClassPath() = arrayOf<URL>()
    override fun findClass(name: String): Class<*> = Class.forName(name, true, loader)
    override fun findClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, loader)
    override fun findAgentClass(name: String, initialize: Boolean): Class<*> = Class.forName(name, initialize, loader)

    override fun getClassNode(name: String) = getClassNode(name, true)
    override fun getClassNode(name: String, runTransformers: Boolean): ClassNode {
        val bytes = loader.getResourceAsStream(name.replace('.', '/') + ".class")?.use { it.readBytes() } ?: throw ClassNotFoundException(name)
        return ClassNode().also { ClassReader(bytes).accept(it, 0) }
    }

    override fun resolveKey(name: String): IPropertyKey = Key(name)
    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: IPropertyKey) = properties[key] as T
    override fun setProperty(key: IPropertyKey, value: Any?) { properties[key] = value }
    @Suppress("UNCHECKED_CAST")
    override fun <T> getProperty(key: IPropertyKey, defaultValue: T) = (properties[key] ?: defaultValue) as T
    override fun getPropertyString(key: IPropertyKey, defaultValue: String) = properties[key]?.toString() ?: defaultValue

    companion object {
        val loader: ClassLoader = MixinHost::class.java.classLoader
        private val properties = HashMap<IPropertyKey, Any?>()
        private lateinit var transformer: IMixinTransformer

        /** Boots Mixin as on the client of a single-player game, so that every config applies. */
        fun boot(configs: List<String>) {
            MixinBootstrap.init()
            // Fabric Loader sets the side from the running game; here it is always CLIENT, so
            // client-only mixins apply as well.
            MixinEnvironment.getDefaultEnvironment().side = MixinEnvironment.Side.CLIENT
            configs.forEach { Mixins.addConfiguration(it) }
            val gotoPhase = MixinEnvironment::class.java.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase::class.java)
            gotoPhase.isAccessible = true
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT)
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT)
            ByteBuddyAgent.install().addTransformer(object : ClassFileTransformer {
                override fun transform(classLoader: ClassLoader?, name: String, redefined: Class<*>?, domain: ProtectionDomain?, bytes: ByteArray): ByteArray? {
                    if (classLoader == null || redefined != null || name.startsWith("org/spongepowered/")) return null
                    val className = name.replace('/', '.')
                    // The JVM would load the class unchanged after an error here, so the host stops.
                    return try {
                        transformer.transformClassBytes(className, className, bytes)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        Runtime.getRuntime().halt(1)
                        null
                    }
                }
            })
        }
    }
}
