/*
 * Contract for components that can show and hide a progress indicator.
 */
package app.ui.base;

public interface ProgressListener {
    void showProgress(int messageId);
    void hideProgress();
}
