/*
 * Abstract event carrying a code, payload, priority, product data and context. The static
 * factories all build AutoEvent with a null code and context, and differ only in priority and in
 * whether product data is attached.
 */
package event;

public abstract class Event {
    public abstract Integer getCode();

    public abstract EventContext getEventContext();

    public abstract Object getPayload();

    public abstract Priority getPriority();

    public abstract ProductData getProductData();

    public static Event ofDefault(Object payload) {
        return new AutoEvent(null, payload, Priority.DEFAULT, null, null);
    }

    public static Event ofWithProductData(Object payload, ProductData productData) {
        return new AutoEvent(null, payload, Priority.DEFAULT, productData, null);
    }

    public static Event ofHighest(Object payload) {
        return new AutoEvent(null, payload, Priority.HIGHEST, null, null);
    }
}
