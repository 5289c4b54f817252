/*
 * Wraps one fixed object as a ComponentFactory. Every create call first passes that object and the
 * container to Component.b, then returns the same object, so all requests share one instance and
 * nothing new is built.
 */
package app.components.factories;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

// Hands the stored instance to Component and returns it
public final class InstanceComponentFactoryB implements ComponentFactory {
    private final Object instance;
    public InstanceComponentFactoryB(Object instance) { this.instance = instance; }
    @Override
    public Object create(ComponentContainer container) {
        Component.b(instance, container);
        return instance;
    }
}
