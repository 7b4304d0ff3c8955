package com.caldalor.entity

data class Config(
    var superConfig: SuperConfig? = null
)

/**
 * Texts of the unlock dialog; number1, number2, number3 and unlock are format templates.
 */
data class SuperConfig(
    var tips1: String? = null,
    var number1: String? = null,
    var number2: String? = null,
    var number3: String? = null,
    var step1: String? = null,
    var step1Sub: String? = null,
    var step2: String? = null,
    var step3: String? = null,
    var tips2: String? = null,
    var unlock: String? = null
)
