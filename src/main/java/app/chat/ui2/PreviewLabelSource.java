/*
 * Abstract pair of text accessors, title and subtitle, that each subclass must supply.
 */
package app.chat.ui2;

public abstract class PreviewLabelSource {
    public abstract String title();

    public abstract String subtitle();
}
