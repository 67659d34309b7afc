/*
 * Builds a data store from a serializer, a file supplier, a migration list, a coroutine scope and
 * an optional corruption handler. Each required argument is checked for null before anything is
 * built.
 */
package app.datastore;

import java.util.List;

import collections.CollectionUtils;

import concurrent.CoroutineScope;

import functions.NoArgCallback;

import handlers.NoOpCorruptionHandler;
import handlers.ReplacingCorruptionHandler;

import runtime.KotlinIntrinsics;

public final class DataStoreFactory {
    /**
     * Single shared instance; the private constructor stops any other from being made.
     */
    public static final DataStoreFactory instance = new DataStoreFactory();

    /**
     * corruptionHandler may be null; the other four arguments throw on null through
     * checkNotNullParameter.
     */
    public final DataHolder create(Serializer serializer, ReplacingCorruptionHandler corruptionHandler, List list, CoroutineScope scope, NoArgCallback noArgCallback) {
        KotlinIntrinsics.checkNotNullParameter(serializer, "serializer");
        KotlinIntrinsics.checkNotNullParameter(list, "migrations");
        KotlinIntrinsics.checkNotNullParameter(scope, "scope");
        KotlinIntrinsics.checkNotNullParameter(noArgCallback, "produceFile");
        // Without a handler of its own the store gets one that does nothing.
        CorruptionHandler corruptionHandler2 = corruptionHandler == null ? new NoOpCorruptionHandler() : corruptionHandler;
        // The migrations pass through Migrations.Companion.copyOf and then
        // CollectionUtils.immutableCopy before the store receives them as its initializers.
        List initializers = CollectionUtils.immutableCopy(Migrations.Companion.copyOf(list));
        return new DataStoreImpl(noArgCallback, serializer, initializers, corruptionHandler2, scope);
    }

    private DataStoreFactory() {
    }
}
