// Stand-in for the Unity Ads SDK's state (package com.unity3d.services.core.properties): ad services
// are not rebuilt.
package com.unity3d.services.core.properties

import adserver.NoFill

object SdkProperties {
    internal var initialized = false

    fun isInitialized() = initialized

    /** Why a load from `placementId` gets no ad, or null when it fills. */
    internal fun loadError(placementId: String) = when {
        !initialized -> "Unity Ads is not initialized"
        placementId in NoFill -> "No fill for $placementId"
        else -> null
    }
}
