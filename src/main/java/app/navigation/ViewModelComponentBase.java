package app.navigation;

/**
 * Shared base for view-model-level components.
 */
public abstract class ViewModelComponentBase implements w7.e_2, z7.a_2 {
}
