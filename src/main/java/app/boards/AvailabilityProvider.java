/*
 * Lets a board ask a provider whether it is available; the answer is one of two enum states.
 */
package app.boards;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface AvailabilityProvider {
    public Availability getAvailability(BoardGame abstractTauler);

    public enum Availability {
        NO_DISPONIBLE,
        DISPONIBLE;

        /**
         * Built once from values(), so the entries follow declaration order.
         */
        private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return ENTRIES;
        }
    }
}
