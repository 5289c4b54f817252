/*
 * Provider that always yields the registrar given at construction. Each get call passes it to
 * ComponentRuntime.a first, so that call runs again on every get.
 */
package app.components.factories;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

// Passes the registrar to the runtime and returns it
public final class RegistrarProviderG implements Provider {
    private final ComponentRegistrar registrar;
    public RegistrarProviderG(ComponentRegistrar registrar) { this.registrar = registrar; }
    @Override
    public Object get() {
        ComponentRuntime.a(registrar);
        return registrar;
    }
}
