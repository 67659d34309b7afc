/*
 * Product identifier attached to events; of wraps a possibly null id.
 */
package event;

public abstract class ProductData {
    public abstract Integer getProductId();

    public static ProductData of(Integer productId) {
        return new AutoProductData(productId);
    }
}
