package auth.internal;

/**
 * Default implementation of ProviderInfoBuilderBase which facilitates the construction of {@link
 * ProviderInfo} instances.
 */
final class ProviderInfoBuilderImpl extends ProviderInfoBuilderBase {
  private String providerId;
  private String uid;

  @Override
  public final ProviderInfoBuilderBase setUid(String uid) {
    this.uid = uid;
    return this;
  }

  @Override
  public final ProviderInfo build() {
    // The two remaining constructor arguments are always null in this builder.
    return new ProviderInfoImpl(providerId, uid, null, null);
  }

  @Override
  public final ProviderInfoBuilderBase setProviderId(String providerId) {
    this.providerId = providerId;
    return this;
  }
}
