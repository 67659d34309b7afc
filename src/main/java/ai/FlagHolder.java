/*
 * Holds one mutable boolean, false until setEnabled changes it.
 */
package ai;

public final class FlagHolder {
    private boolean enabled;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean z) {
        this.enabled = z;
    }
}
