/*
 * Emits one more fetch signal, so collectors reread the newly activated values.
 */
package app.remoteconfig

class WaitLambda(private val provider: RemoteConfigProvider) {

    suspend operator fun invoke() {
        provider.fetchChannel.emit(Unit)
    }
}
