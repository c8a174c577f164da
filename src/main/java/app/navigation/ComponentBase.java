package app.navigation;

/**
 * Shared base for activity-level components.
 */
public abstract class ComponentBase implements x7.a_2, x7.e_2, z7.a_2 {
}
