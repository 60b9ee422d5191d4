// Stand-in for Minecraft 1.20.1: only the classes and members that the mod calls or its mixins
// target, under their intermediary names (the comments give the mapped names), with plain behaviour.
// Members that only the host program calls carry names of this stand-in's own.
@file:Suppress("ClassName", "FunctionName", "PropertyName", "EnumEntryName", "UNUSED_PARAMETER")

package net.minecraft

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.function.Consumer
import java.util.function.Function
import java.util.function.Supplier
import kotlin.math.floor
import kotlin.math.sqrt

/** Vec3i */
open class class_2382(private val x: Int, private val y: Int, private val z: Int) {
    fun method_10263() = x
    fun method_10264() = y
    fun method_10260() = z
    fun method_35862(scale: Int) = class_2382(x * scale, y * scale, z * scale) // multiply
    fun method_35853(other: class_2382) = class_2382(x + other.x, y + other.y, z + other.z) // add
    fun method_23854() = "$x, $y, $z" // toShortString
}

/** BlockPos */
class class_2338(x: Int, y: Int, z: Int) : class_2382(x, y, z) {
    fun method_46558() = class_243(method_10263() + 0.5, method_10264() + 0.5, method_10260() + 0.5) // toCenterPos
}

/** Vec3d */
class class_243(@JvmField val field_1352: Double, @JvmField val field_1351: Double, @JvmField val field_1350: Double) {
    fun method_1033() = sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350) // length
}

/** ChunkPos */
data class class_1923(val x: Int, val z: Int) {
    constructor(packed: Long) : this(packed.toInt(), (packed ushr 32).toInt())

    fun method_8323() = class_2338(x * 16, 0, z * 16) // getStartPos

    companion object {
        @JvmStatic
        fun method_37232(pos: class_2338) = (pos.method_10263() shr 4).toLong() and 0xffffffffL or ((pos.method_10260() shr 4).toLong() shl 32) // toLong
    }
}

/** Identifier */
data class class_2960(private val namespace: String, private val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        private val pattern = Regex("(?:([a-z0-9_.-]+):)?([a-z0-9_./-]+)")

        @JvmStatic
        fun method_12829(id: String) = pattern.matchEntire(id)?.let { class_2960(it.groups[1]?.value ?: "minecraft", it.groupValues[2]) } // tryParse
    }
}

/** Text */
class class_2561 private constructor(private val text: String) {
    fun method_10851() = text // getString

    companion object {
        fun method_43470(text: String) = class_2561(text) // literal
    }
}

/** SpawnGroup: MONSTER, CREATURE, AMBIENT, MISC */
enum class class_1311(val id: String, private val peaceful: Boolean) {
    field_6302("monster", false), field_6294("creature", true), field_6303("ambient", true), field_17715("misc", true);

    fun method_6136() = peaceful // isPeaceful
}

/** EntityType */
class class_1299<T : class_1297>(private val spawnGroup: class_1311) {
    fun method_5891() = spawnGroup // getSpawnGroup
}

/** Registry */
class class_2378<T : Any> {
    private val ids = HashMap<T, class_2960>()
    private val values = HashMap<class_2960, T>()

    fun register(id: String, value: T) {
        val identifier = class_2960.method_12829(id)!!
        ids[value] = identifier
        values[identifier] = value
    }

    /**
     * An id that was never registered throws here; the game's getId gives null.
     */
    fun method_10221(value: T) = ids.getValue(value) // getId
    /**
     * An unknown id gives null here; the game's entity type registry is a defaulted one and gives
     * the pig type instead.
     */
    fun method_10223(id: class_2960?) = values[id] // get
}

/** Registries */
object class_7923 {
    @JvmField
    val field_41177 = class_2378<class_1299<*>>().apply { // ENTITY_TYPE
        register("minecraft:zombie", class_1299<class_1308>(class_1311.field_6302))
        register("minecraft:skeleton", class_1299<class_1308>(class_1311.field_6302))
        register("minecraft:cow", class_1299<class_1308>(class_1311.field_6294))
        register("minecraft:player", class_1299<class_3222>(class_1311.field_17715))
    }
}

/** Entity */
open class class_1297(private val type: class_1299<*>, private val world: class_1937) {
    private var pos = class_243(0.0, 0.0, 0.0)

    fun method_5814(x: Double, y: Double, z: Double) { pos = class_243(x, y, z) } // setPosition
    fun method_19538() = pos // getPos
    fun method_24515() = class_2338(floor(pos.field_1352).toInt(), floor(pos.field_1351).toInt(), floor(pos.field_1350).toInt()) // getBlockPos
    fun method_5864() = type // getType
    fun method_37908() = world // getWorld
    open fun method_31747() = false // isPlayer
}

/** LivingEntity */
open class class_1309(type: class_1299<*>, world: class_1937) : class_1297(type, world)

/** MobEntity */
class class_1308(type: class_1299<*>, world: class_1937) : class_1309(type, world) {
    var persistent = false

    fun method_5947() = persistent // isPersistent
    fun method_17326() = persistent // cannotDespawn: also for a passenger, which this stand-in has not
}

/** ServerPlayerEntity */
class class_3222(world: class_1937) : class_1309(class_7923.field_41177.method_10223(class_2960.method_12829("player"))!!, world) {
    override fun method_31747() = true
}

/** DamageSource */
class class_1282(private val attacker: class_1297?) {
    fun method_5526() = attacker // getAttacker
}

/** NbtElement */
interface class_2520 : Serializable

/** NbtCompound: the getters give 0, "" or an empty array for a missing key, as the game's do. */
class class_2487 : class_2520 {
    private val entries = HashMap<String, Any>()

    fun method_10566(key: String, value: class_2520) { entries[key] = value } // put
    fun method_10569(key: String, value: Int) { entries[key] = value } // putInt
    fun method_10582(key: String, value: String) { entries[key] = value } // putString
    fun method_10539(key: String, value: IntArray) { entries[key] = value } // putIntArray
    /**
     * Values put by putInt, putString or putIntArray are kept raw here, so get gives null for them
     * where the game gives the NBT element.
     */
    fun method_10580(key: String) = entries[key] as? class_2520 // get
    fun method_10550(key: String) = entries[key] as? Int ?: 0 // getInt
    fun method_10558(key: String) = entries[key] as? String ?: "" // getString
    fun method_10561(key: String) = entries[key] as? IntArray ?: IntArray(0) // getIntArray
}

/** NbtList */
class class_2499 : ArrayList<class_2520>(), class_2520

/** PersistentState */
abstract class class_18 {
    private var dirty = false

    abstract fun method_75(nbt: class_2487): class_2487 // writeNbt
    fun method_80() { dirty = true } // markDirty
    fun method_17914(dirty: Boolean) { this.dirty = dirty } // setDirty
    fun method_79() = dirty // isDirty
}

/** PersistentStateManager: each state in a file of the world's data folder, written when dirty. */
class class_26(private val directory: File) {
    private val loaded = HashMap<String, class_18>()

    @Suppress("UNCHECKED_CAST")
    fun <T : class_18> method_17924(read: Function<class_2487, T>, create: Supplier<T>, id: String) = // getOrCreate
        loaded.getOrPut(id) {
            val file = File(directory, "$id.dat")
            if (file.exists()) read.apply(ObjectInputStream(file.inputStream()).use { it.readObject() as class_2487 }) else create.get()
        } as T

    /**
     * States are written with Java serialization here, not as the game's compressed NBT files.
     */
    fun method_125() { // save
        directory.mkdirs()
        loaded.filterValues { it.method_79() }.forEach { (id, state) ->
            ObjectOutputStream(File(directory, "$id.dat").outputStream()).use { it.writeObject(state.method_75(class_2487())) }
            state.method_17914(false)
        }
    }
}

/** BlockView, WorldView */
interface class_1922
interface class_4538 : class_1922

/** BlockState, FluidState: this stand-in's world has no blocks or fluids. */
class class_2680
class class_3610

/** World */
open class class_1937 : class_4538

/** ServerWorld: its entities, its chunks (made when first asked for) and its persistent states. */
class class_3218(folder: File) : class_1937() {
    val entities = mutableListOf<class_1297>()
    private val chunks = HashMap<class_1923, class_2818>()
    private val stateManager = class_26(File(folder, "data"))

    fun method_17983() = stateManager // getPersistentStateManager
    fun method_8497(x: Int, z: Int) = chunks.getOrPut(class_1923(x, z)) { class_2818(this, class_1923(x, z)) } // getChunk

    /**
     * Always true here, and an entity is added again if already present; the game refuses one it
     * already holds.
     */
    fun method_8649(entity: class_1297): Boolean { // spawnEntity
        entities += entity
        return true
    }
}

/** Chunk, WorldChunk */
abstract class class_2791(private val pos: class_1923) {
    val biome = class_1959(class_5483(mapOf()))

    fun method_12004() = pos // getPos
}

class class_2818(private val world: class_1937, pos: class_1923) : class_2791(pos) {
    fun method_12200() = world // getWorld
}

/** Biome, SpawnSettings and its SpawnDensity */
class class_1959(private val spawnSettings: class_5483) {
    fun method_30966() = spawnSettings // getSpawnSettings
}

class class_5483(private val spawnCosts: Map<class_1299<*>, class_5265>) {
    fun method_31003(type: class_1299<*>) = spawnCosts[type] // getSpawnDensity

    class class_5265(private val mass: Double) {
        fun comp_1308() = mass // mass
    }
}

/** GravityField */
class class_5263 {
    private val charges = mutableListOf<Pair<class_2338, Double>>()

    fun method_27831(pos: class_2338, mass: Double) { charges += pos to mass } // addPoint
}

/** SpawnDensityCapper: mobs counted per chunk and spawn group. */
class class_6540 {
    private val counts = HashMap<Pair<class_1923, class_1311>, Int>()

    fun method_38087(pos: class_1923, group: class_1311) { counts.merge(pos to group, 1, Int::plus) } // increaseDensity
}

/** SpawnRestriction and its Location */
class class_1317 {
    enum class class_1319 { ON_GROUND }
}

/** SpawnHelper: plain bodies, which the mod's mixins change. */
object class_1948 {
    /** setupSpawn: counts the entities of each spawn group in the chunks that the source supplies. */
    @JvmStatic
    fun method_27815(spawningChunkCount: Int, entities: Iterable<class_1297>, chunkSource: class_5260, densityCapper: class_6540): class_5262 {
        val groupToCount = Object2IntOpenHashMap<class_1311>()
        // Every entity is counted here; the game skips persistent mobs, those that cannot despawn
        // and the MISC group.
        entities.forEach { entity -> chunkSource.query(class_1923.method_37232(entity.method_24515())) { groupToCount.addTo(entity.method_5864().method_5891(), 1) } }
        return class_5262(spawningChunkCount, groupToCount, class_5263(), densityCapper)
    }

    /** getBiomeDirectly */
    @JvmStatic
    fun method_27822(pos: class_2338, chunk: class_2791) = chunk.biome

    /** canSpawn: the game checks the blocks at the spot, and this stand-in's world has none to stand in the way. */
    @JvmStatic
    fun method_8660(location: class_1317.class_1319, world: class_4538, pos: class_2338, entityType: class_1299<*>?) = true

    /** isClearForSpawn: as canSpawn, nothing in this stand-in's world stands in the way. */
    @JvmStatic
    fun method_8662(blockView: class_1922, pos: class_2338, state: class_2680, fluidState: class_3610, entityType: class_1299<*>) = true

    /** Info */
    class class_5262(val spawningChunkCount: Int, val groupToCount: Object2IntOpenHashMap<class_1311>, gravity: class_5263, densityCapper: class_6540)

    /** ChunkSource */
    fun interface class_5260 {
        fun query(pos: Long, chunkConsumer: Consumer<class_2818>)
    }
}

/** MinecraftClient */
class class_310 {
    var running = false

    fun method_1514() { running = true } // run
}

/** ServerCommandSource: its world, its player if a player sent the command, and what it was sent. */
class class_2168(private val world: class_3218, private val player: class_3222?) {
    val messages = mutableListOf<String>()

    fun method_9225() = world // getWorld
    fun method_44023() = player // getPlayer
    fun method_45068(message: class_2561) { messages += message.method_10851() } // sendMessage
}

/** CommandManager and its RegistrationEnvironment */
object class_2170 {
    fun method_9247(literal: String) = com.mojang.brigadier.builder.LiteralArgumentBuilder<class_2168>(literal) // literal

    enum class class_5364 { ALL }
}

/** CommandRegistryAccess */
class class_7157
