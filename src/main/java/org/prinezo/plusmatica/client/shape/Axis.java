/*
 * Enumerates three axis constants, declared in X, Y, Z order.
 */
package org.prinezo.plusmatica.client.shape;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// X/Y/Z の 3 軸を表す列挙。
@Environment(EnvType.CLIENT)
public enum Axis {
    X,
    Y,
    Z
}
