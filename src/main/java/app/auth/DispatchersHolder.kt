/*
 * Holds one AppDispatchers value, which JwtPayloadDecoder takes as its holder.
 */
package app.auth

import app.connectivity.AppDispatchers

class DispatchersHolder(
    val dispatchers: AppDispatchers,
)
