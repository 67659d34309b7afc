/*
 * Supplies the AuthComm instance for a Kotlin lazy delegate: each invoke looks AuthComm up in the
 * root scope of the given Koin component, passing the stored qualifier and parameter function
 * through unchanged.
 */
package renvinex;

import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

public final class AuthCommLazyProvider extends Lambda implements Function0 {
    final KoinComponent koin;
    final Qualifier qualifier;
    final Function0 parameters;

    public AuthCommLazyProvider(KoinComponent koin, Qualifier qualifier, Function0 parameters) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.koin = koin;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        KoinComponent $koinComponent = this.koin;
        Qualifier $qualifier = this.qualifier;
        Function0 parameterDefinitions = this.parameters;
        // Both qualifier and parameters may be null, which is how MateListAdapter builds this
        // provider.
        return $koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(AuthComm.class), $qualifier, parameterDefinitions);
    }
}
