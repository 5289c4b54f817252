/*
 * Provider that always yields the registrar given at construction. Each get call passes it to
 * ComponentRuntime.Builder.a first, so that call runs again on every get.
 */
package app.components.factories;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

// Passes the registrar to the runtime builder and returns it
public final class RegistrarProviderE implements Provider {
    private final ComponentRegistrar registrar;
    public RegistrarProviderE(ComponentRegistrar registrar) { this.registrar = registrar; }
    @Override
    public Object get() {
        ComponentRuntime.Builder.a(registrar);
        return registrar;
    }
}
