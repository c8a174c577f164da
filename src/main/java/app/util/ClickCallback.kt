package app.util

/** A tap handler taking and returning nothing. */
typealias ClickCallback = () -> Unit
