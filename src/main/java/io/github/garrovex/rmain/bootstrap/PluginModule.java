/*
 * Contract for a unit that registers its listeners and commands with a context.
 */
package io.github.garrovex.rmain.bootstrap;

public interface PluginModule {
    void register(BootstrapContext context);
}
