/*
 * Starts the launcher, prints its palette into an in-memory UTF-8 stream, and checks that the
 * output names the R/3 group and each listed transform class.
 */
package com.ralnoro.sap.r3sd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.launcher.Launcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The launcher lists every plug-in the parts register, with the texts of their bundles.
 */
class PaletteTest {

    @Test
    void listsEveryPluginWithItsTexts() throws Exception {
        // Both start arguments are null. The palette is printed only after start returns.
        Launcher.start(null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Launcher.palette(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        String sPalette = bytes.toString(StandardCharsets.UTF_8);

        assertTrue(sPalette.contains("  SAP R/3 | "), sPalette);
        assertTrue(sPalette.contains("| com.ralnoro.sap.callrfc.CallRFCTransform"), sPalette);
        assertTrue(sPalette.contains("| com.ralnoro.sapr3.transforms.schedule.BWScheduleInfoPackageLoader"), sPalette);
        assertTrue(sPalette.contains("| com.ralnoro.sap.transforms.bwloader.BWLoader"), sPalette);
        assertTrue(sPalette.contains("| com.ralnoro.sapr3.R3Join.BWLoader"), sPalette);
        assertTrue(sPalette.contains("| com.ralnoro.sap.transforms.hierarchy.R3HierarchyLoader"), sPalette);
        assertTrue(sPalette.contains("| com.ralnoro.sapr3.R3SetLoader.R3Hierarchy"), sPalette);
        // Any ".txt" or "null" in the output fails the test, so each plug-in must show a text
        // taken from its bundle.
        assertFalse(sPalette.contains(".txt") || sPalette.contains("null"), sPalette);
    }
}
