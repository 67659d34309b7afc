/*
 * Immutable holder for the logger, scope and optional parameters handed to a factory when it
 * builds an instance. The parameters may be null.
 */
package app.di;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.koin.core.logger.Logger;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class InstanceContext {

    private final Logger logger;

    private final ParametersHolder parameters;

    private final Scope scope;

    public InstanceContext(Logger logger, Scope scope, ParametersHolder parameters) {
        this.logger = logger;
        this.scope = scope;
        this.parameters = parameters;
    }

    /**
     * Bit 4 marks the parameters argument as omitted. For example, i = 4 builds a context with
     * null parameters.
     */
    public InstanceContext(Logger logger, Scope scope, ParametersHolder parameters, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(logger, scope, (i & 4) != 0 ? null : parameters);
    }

    public final Logger getLogger() {
        return this.logger;
    }

    public final ParametersHolder getParameters() {
        return this.parameters;
    }

    public final Scope getScope() {
        return this.scope;
    }

}
