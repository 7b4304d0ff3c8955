// Stand-in for the AnyThink ad SDK: an ad source's own ad object; the stand-in's sources have none.
package com.anythink.core.api

interface IATThirdPartyMaterial
