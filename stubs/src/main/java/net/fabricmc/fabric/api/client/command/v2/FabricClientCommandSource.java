// Stand-in for Fabric API's FabricClientCommandSource.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_746;

/**
 * Fabric API's interface also has sendFeedback, getClient and getWorld.
 */
public interface FabricClientCommandSource {
    void sendError(class_2561 message);

    class_746 getPlayer();
}
