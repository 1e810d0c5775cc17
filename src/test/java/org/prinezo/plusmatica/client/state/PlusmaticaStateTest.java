package org.prinezo.plusmatica.client.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The menu nesting rules: a menu overlays the mode it was opened from and gives it back. */
class PlusmaticaStateTest {

    @AfterEach
    void reset() {
        PlusmaticaState.setMode(PlusmaticaMode.NONE);
    }

    /** mode, building active, area select active, capturing input, active. */
    private static List<Object> flags() {
        return List.of(PlusmaticaState.getMode(), PlusmaticaState.isBuildingActive(), PlusmaticaState.isAreaSelectActive(),
                PlusmaticaState.isCapturingInput(), PlusmaticaState.isActive());
    }

    @Test
    void aMenuOverlaysTheModeItWasOpenedFromUntilItCloses() {
        for (PlusmaticaMode from : List.of(PlusmaticaMode.BUILDING, PlusmaticaMode.AREA_SELECT, PlusmaticaMode.NONE)) {
            PlusmaticaState.setMode(from);
            List<Object> before = flags();
            PlusmaticaState.enterMenu();
            // Opening a menu inside the menu must not forget the mode below it.
            PlusmaticaState.enterMenu();
            assertEquals(List.of(PlusmaticaMode.MENU, from == PlusmaticaMode.BUILDING, from == PlusmaticaMode.AREA_SELECT, false, true),
                    flags(), "menu over " + from);
            PlusmaticaState.exitMenu();
            assertEquals(before, flags());
            assertEquals(List.of(from, from == PlusmaticaMode.BUILDING, from == PlusmaticaMode.AREA_SELECT,
                    from != PlusmaticaMode.NONE, from != PlusmaticaMode.NONE), before);
        }
    }

    @Test
    void leavingTheMenuOutsideAMenuKeepsTheCurrentMode() {
        PlusmaticaState.setMode(PlusmaticaMode.BUILDING);
        PlusmaticaState.enterMenu();
        PlusmaticaState.exitMenu();
        PlusmaticaState.setMode(PlusmaticaMode.AREA_SELECT);
        PlusmaticaState.exitMenu();
        assertEquals(List.of(PlusmaticaMode.AREA_SELECT, false, true, true, true), flags());
        // The saved mode is stale once the menu has closed: only MENU makes it count.
        PlusmaticaState.setMode(PlusmaticaMode.NONE);
        assertEquals(List.of(PlusmaticaMode.NONE, false, false, false, false), flags());
    }
}
