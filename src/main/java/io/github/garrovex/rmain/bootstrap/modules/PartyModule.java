/*
 * Builds one party object and registers it both as an event listener and as the party command
 * executor.
 */
package io.github.garrovex.rmain.bootstrap.modules;

import io.github.garrovex.party.Party;
import io.github.garrovex.rmain.bootstrap.BootstrapContext;
import io.github.garrovex.rmain.bootstrap.PluginModule;

public final class PartyModule implements PluginModule {
    @Override
    public void register(BootstrapContext context) {
        Party party = new Party();
        context.registerListener(party);
        // Both roles share this one instance and its state; the command binds only if declared.
        context.registerCommand("party", party);
    }
}
