/*
 * Marker interface with no members. ActivityInitCallback casts the activity's component to it
 * before narrowing it to ViewModelKeys.
 */
package app.navigation;

public interface ModuleMarker {
}
