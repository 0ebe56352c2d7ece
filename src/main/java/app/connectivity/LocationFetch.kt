package app.connectivity

import android.annotation.SuppressLint
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.time.Duration

/**
 * Request a single location update with high accuracy.
 * @param granularity : one of the Granularity.GRANULARITY_* constants
 * @param maxUpdateAge : The specified max age for a matching location update.
 * A cached location will only be returned if it is not older than the age specified.
 */
@SuppressLint("MissingPermission")
fun LocationStatus.fetchLocation(granularity: Int, maxUpdateAge: Duration): Flow<LocationResponse> = callbackFlow {
    // Cancelling this token in awaitClose stops the pending request once the collector leaves.
    val cancellationTokenSource = CancellationTokenSource()
    val fusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(appContext)

    val currentLocationBuilder = CurrentLocationRequest.Builder()
        .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
        .setGranularity(granularity)
        .setMaxUpdateAgeMillis(maxUpdateAge.inWholeMilliseconds)
        .build()

    val task = fusedLocationProviderClient.getCurrentLocation(
        currentLocationBuilder,
        cancellationTokenSource.token
    )

    // The location may be null when none is found; the enabled flag is read at delivery time.
    task.addOnSuccessListener { location ->
        trySend(LocationResponse(isLocationEnabled(), location))
    }
    // A failure closes the flow with the exception, so collectors see it thrown.
    task.addOnFailureListener { exception -> close(exception) }
    // Cancellation completes the flow normally, with no value emitted.
    task.addOnCanceledListener { close() }
    awaitClose { cancellationTokenSource.cancel() }
}
