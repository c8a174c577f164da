package app.push

/**
 * Injector the service component implements for the push service; the push service has no
 * injected members yet.
 */
interface PushServiceInjector
