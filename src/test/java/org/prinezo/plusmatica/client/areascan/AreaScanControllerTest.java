package org.prinezo.plusmatica.client.areascan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.prinezo.plusmatica.client.GameSession;

/** Rules of the area scan: corner setting and its fallback, push, face-locked resize, position and size fields. */
class AreaScanControllerTest {

    /** Both corners' coordinates inside the game (an unset corner gives nothing). */
    static final class Corners implements Callable<List<Integer>> {
        @Override
        public List<Integer> call() {
            List<Integer> xyz = new ArrayList<>();
            for (class_2338 c : new class_2338[]{AreaScanController.getCorner1(), AreaScanController.getCorner2()}) {
                if (c != null) xyz.addAll(List.of(c.method_10263(), c.method_10264(), c.method_10260()));
            }
            return xyz;
        }
    }

    private static GameSession areaScan() {
        GameSession game = GameSession.start();
        game.run("join", "tick", "key g");
        game.click("Area scan");
        return game;
    }

    @Test
    void cornersTakeTheCrosshairBlockItsSneakNeighbourOrAPointAlongTheLook() {
        GameSession game = areaScan();
        // Sneaking takes the neighbour on the hit face (west here); aiming at nothing takes the
        // block 5 ahead of the eyes; a third click changes nothing; Backspace clears both.
        game.run("sneak on", "look 3 63 3", "click 0", "sneak off", "look none", "click 0", "look 9 63 9", "click 0");
        assertEquals(List.of(2, 63, 3, 0, 65, 5), game.inGame(Corners.class));
        game.run("key backspace");
        assertEquals(List.of(), game.inGame(Corners.class));
    }

    @Test
    void scrollPushesAndCtrlScrollKeepsResizingTheLockedFace() {
        GameSession game = areaScan();
        // Looking +X: a scroll pushes both corners, a sneaking one by 8, the up arrow by 1.
        game.run("player 0.5 64 0.5 -90 0", "look 5 63 3", "click 0", "look 3 63 3", "click 0", "scroll 1", "sneak on", "scroll 1",
                "sneak off", "key up");
        assertEquals(List.of(15, 63, 3, 13, 63, 3), game.inGame(Corners.class));
        // Corner 1 faces +X; shrinking it four times carries it past corner 2 rather than switching.
        game.run("hold left.control", "scroll -1", "scroll -1", "scroll -1", "scroll -1");
        assertEquals(List.of(11, 63, 3, 13, 63, 3), game.inGame(Corners.class));
        // Looking -X starts a new session on the face toward -X, corner 1 again.
        game.run("player 0.5 64 0.5 90 0", "scroll 1", "release left.control");
        assertEquals(List.of(10, 63, 3, 13, 63, 3), game.inGame(Corners.class));
    }

    @Test
    void positionAndSizeFieldsMoveTheBoxAndRestartTheResizeSession() {
        GameSession game = areaScan();
        // Looking +X, Ctrl+scroll locks the +X face on corner 2.
        game.run("player 0.5 64 0.5 -90 0", "look 3 63 3", "click 0", "look 5 64 6", "click 0",
                "hold left.control", "scroll 1", "release left.control", "key g");
        assertEquals(List.of(3, 63, 3, 6, 64, 6), game.inGame(Corners.class));
        // Size X typed as -2 puts corner 2 two blocks behind corner 1 and drops the lock, so the
        // next resize picks the +X face anew: corner 1.
        game.run("click 0 1127 114", "key backspace", "type -2", "key enter", "key g", "hold left.control", "scroll 1", "release left.control");
        assertEquals(List.of(4, 63, 3, 1, 64, 6), game.inGame(Corners.class));
        // Position Z + moves both corners.
        game.run("key g", "click 0 1249 78", "key g", "key enter");
        assertEquals(List.of(4, 63, 4, 1, 64, 7), game.inGame(Corners.class));
        assertTrue(game.screen().stream().anyMatch(l -> l.endsWith(" Scan 4×2×4")));
    }
}
