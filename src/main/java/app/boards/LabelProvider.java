/*
 * Supplies an array of label strings; implementations decide their content and count.
 */
package app.boards;

public interface LabelProvider {
    String[] getLabels();
}
