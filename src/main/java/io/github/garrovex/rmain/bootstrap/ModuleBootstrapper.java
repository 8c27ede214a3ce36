/*
 * Runs each module's register against one shared context, in the order of the given list.
 */
package io.github.garrovex.rmain.bootstrap;

import java.util.List;

public final class ModuleBootstrapper {
    private final List<PluginModule> modules;

    public ModuleBootstrapper(List<PluginModule> modules) {
        this.modules = modules;
    }

    public void registerAll(BootstrapContext context) {
        // An exception from one module stops the modules after it.
        modules.forEach(module -> module.register(context));
    }
}
