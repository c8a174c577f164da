/*
 * Returns a new empty NotificationLine list; the string argument is ignored.
 */
package app.notify

fun NewListFactory(it: String) = ArrayList<NotificationLine>()
