/*
 * Lazily creates and caches one instance per bean definition. get runs a create-if-absent step
 * while holding a lock on this factory through PlatformTools.runLocked, then reads the cached
 * value. create reuses the cached value when it exists and otherwise delegates to the base
 * factory. The instance field is shared state, and isCreated checks it.
 */
package app.di;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.core.definition.BeanDefinition;

import platform.PlatformTools;

public final class SingleInstanceFactory extends InstanceFactory {

    /**
     * Stays null until the first successful creation. A null result from super.create leaves it
     * null.
     */
    private Object instance;

    public SingleInstanceFactory(BeanDefinition beanDefinition) {
        super(beanDefinition);
    }

    /**
     * Static accessor that the nested CreateOnce class uses to write the cached value.
     */
    public static final void setInstance(SingleInstanceFactory factory, Object instance) {
        factory.instance = instance;
    }

    private final Object requireInstance() {
        Object obj = this.instance;
        if (obj != null) {
            return obj;
        }
        // Reached when creation produced null, so get fails instead of returning null.
        throw new IllegalStateException("Single instance created couldn't return value".toString());
    }

    @Override
    public Object create(InstanceContext instanceContext) {
        return this.instance == null ? super.create(instanceContext) : requireInstance();
    }

    @Override
    public Object get(final InstanceContext instanceContext) {
        final class CreateOnce extends Lambda implements Function0 {
            CreateOnce() {
                super(0);
            }

            public final void createIfAbsent() {
                // The check repeats inside the lock, so concurrent callers create at most one
                // instance.
                if (!SingleInstanceFactory.this.isCreated(instanceContext)) {
                    SingleInstanceFactory singleInstanceFactory = SingleInstanceFactory.this;
                    SingleInstanceFactory.setInstance(singleInstanceFactory, singleInstanceFactory.create(instanceContext));
                }
            }

            @Override
            public Object invoke() {
                createIfAbsent();
                return Unit.INSTANCE;
            }
        }
        PlatformTools.INSTANCE.runLocked(this, new CreateOnce());
        return requireInstance();
    }

    /**
     * The context argument is not consulted; only the cached field matters.
     */
    public boolean isCreated(InstanceContext instanceContext) {
        return this.instance != null;
    }
}
