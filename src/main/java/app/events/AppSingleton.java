package app.events;

/**
 * Process-wide single instance that receives events and handles none of them.
 */
public class AppSingleton implements EventListener {
    private static AppSingleton instance_;

    /*
     * Singleton: Call this function to get the AppSingleton instance.
     */
    public static synchronized AppSingleton getInstance() {
        // getInstance is synchronized, so concurrent first calls still create exactly one
        // instance.
        if (instance_ == null) {
            instance_ = new AppSingleton();
        }

        return instance_;
    }

    private AppSingleton() {
    }

    @Override
    public void onEvent(Event evt) {
        // Nothing to handle
    }
}
