package app.core.ads.callback

/**
 * How a reward video ended: closed after the reward, closed without it, or not played at all.
 */
enum class AdOutcome {
    REWARDED,
    CLOSED,
    FAILED
}
