/*
 * Registers a client-side entry point whose initialization currently does nothing.
 */
package fenrador.fear_of_death

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
object FearOfDeathModClient : ClientModInitializer {
	override fun onInitializeClient() {
	}
}
