/*
 * A no-argument function that, on each invoke, asks Koin's root scope for the AuthComm instance
 * matching the stored qualifier and parameters. OnlineMatchesAdapter passes itself as the
 * KoinComponent, with null qualifier and parameters, and wraps this in a lazy, so the lookup runs
 * only on first use.
 */
package cat.minkusoft.jocstauler.android.newonline.list;

import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class AuthCommInjector extends Lambda implements Function0 {
    final KoinComponent koin;
    final Qualifier qualifier;
    final Function0 parameters;

    public AuthCommInjector(KoinComponent koin, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.koin = koin;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.koin;
        return component.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AuthComm.class), this.qualifier, this.parameters);
    }
}
