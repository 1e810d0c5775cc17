/*
 * Mixin implements this interface on class_304 at load time, so any class_304 instance can be cast
 * to it to read the key.
 */
package org.prinezo.plusmatica.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private bound-key field of {@link class_304}.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public interface PlusmaticaKeyMappingAccessor {

    /**
     * Getter only: no setter is declared, so the bound key stays read-only through this interface.
     */
    @Accessor("field_1655")
    class_3675.class_306 plusmatica$getKey();
}
