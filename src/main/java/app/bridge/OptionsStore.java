/*
 * Backing storage that OptionsFacade uses to read and write settings, plus the screen factor.
 */
package app.bridge;

public interface OptionsStore {
    public void putString(String key, String value);

    public float getScreenFactor();

    public boolean getBoolean(String key, boolean defa);

    public String getString(String key, String defa);

    public void putBoolean(String key, boolean value) ;
}
