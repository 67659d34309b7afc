/*
 * Immutable Event implementation that the Event factories build, holding a code, payload, priority
 * and product data. Payload and priority are required, while code and product data may be null and
 * are compared and hashed null-safely, so events with equal fields behave as equal keys in
 * hash-based collections.
 */
package event;

final class AutoEvent extends Event {
  private final Integer code;
  private final Object payload;
  private final Priority priority;
  private final ProductData productData;

  /**
   * Rejects a null payload or priority with a NullPointerException naming the field; code and
   * productData are stored as given, nulls included.
   */
  AutoEvent(Integer code, Object payload, Priority priority, ProductData productData, EventContext eventContext) {
    this.code = code;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
    this.productData = productData;
  }

  @Override // event.Event
  public Integer getCode() {
    return this.code;
  }

  @Override // event.Event
  public Object getPayload() {
    return this.payload;
  }

  @Override // event.Event
  public Priority getPriority() {
    return this.priority;
  }

  @Override // event.Event
  public ProductData getProductData() {
    return this.productData;
  }

  @Override // event.Event
  public EventContext getEventContext() {
      return null;
  }

  public String toString() {
    return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + ", productData=" + this.productData + ", eventContext=" + ((Object) null) + "}";
  }

  /**
   * Accepts any Event, not only AutoEvent, and compares code and product data null-safely and
   * payload and priority with equals, so the same payload at DEFAULT and HIGHEST gives unequal
   * events.
   */
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (other instanceof Event) {
      Event event = (Event) other;
      Integer code = this.code;
      if (code != null ? code.equals(event.getCode()) : event.getCode() == null) {
        if (this.payload.equals(event.getPayload()) && this.priority.equals(event.getPriority())) {
          ProductData productData = this.productData;
          if (productData != null ? productData.equals(event.getProductData()) : event.getProductData() == null) {
            event.getEventContext();
            return true;
          }
        }
      }
    }
    return false;
  }

  public int hashCode() {
    Integer code = this.code;
    int hashCode = code == null ? 0 : code.hashCode();
    // Folds each field into a running value by XOR and then multiplying by 1000003, with 0
    // standing in for a null code or product data; int overflow wraps silently.
    int hashCode2 = ((((hashCode ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    ProductData productData = this.productData;
    return ((hashCode2 * 1000003) ^ (productData == null ? 0 : productData.hashCode())) * 1000003;
  }
}
