/*
 * Immutable holder for a product id whose equality and hash both treat two null ids as the same
 * value.
 */
package event;

final class AutoProductData extends ProductData {
    private final Integer productId;

    AutoProductData(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductId() {
        return this.productId;
    }

    public String toString() {
        return "ProductData{productId=" + this.productId + "}";
    }

    /**
     * Compares against any ProductData by id: two null ids are equal, but a null id never equals a
     * non-null one.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ProductData) {
            Integer ownId = this.productId;
            Integer otherId = ((ProductData) o).getProductId();
            if (ownId == null) {
                if (otherId == null) {
                    return true;
                }
            } else if (ownId.equals(otherId)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        Integer ownId = this.productId;
        // Example: id 5 hashes to 5 ^ 1000003 = 1000006, and a null id hashes to 1000003.
        return (ownId == null ? 0 : ownId.hashCode()) ^ 1000003;
    }
}
