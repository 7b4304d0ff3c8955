// Stand-in for the AnyThink ad SDK: asked about each ad source before it plays.
package com.anythink.core.api

interface IATAdFilter {
    /** true filters the ad out. */
    fun isAdFilter(adInfo: ATAdInfo?, aTThirdPartyMaterial: IATThirdPartyMaterial?): Boolean
}
