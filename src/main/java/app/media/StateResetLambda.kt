package app.media

/**
 * Device performance tier, worked out once by MotionPolicies.detectPerformanceTier; the ordinal
 * picks the motion effects: High has all of them, Average keeps only glass, Low none.
 */
enum class StateResetLambda { High, Average, Low }
