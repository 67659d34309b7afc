package auth.internal;

/** Information related to the user's service provider. */
public abstract class ProviderInfo {
    /**
     * Subclasses supply the display name, provider id and uid for one provider entry.
     */
    public abstract String getDisplayName();
    public abstract String getProviderId();
    public abstract String getUid();
}
