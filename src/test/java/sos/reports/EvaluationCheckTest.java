/*
 * Checks that loading JReportPane records its use in system Preferences under the package of
 * Utility: a "Use" count that rises with each load of the class, and a "FirstUse" time that stays
 * fixed once set.
 */
package sos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

class EvaluationCheckTest {

    @Test
    void loadingThePaneRecordsTheFirstUseAndCountsEachLoad() throws Exception {
        new JReportPane();
        Preferences evaluation = Preferences.systemNodeForPackage(Utility.class).node("Evaluation1.0.1a");
        int uses = evaluation.getInt("Use", 0);
        long firstUse = evaluation.getLong("FirstUse", 0);
        assertTrue(uses >= 1);
        assertTrue(firstUse > 0 && firstUse <= System.currentTimeMillis());
        // A class loader of its own loads the pane's class again, and so runs the check again.
        URL classes = JReportPane.class.getProtectionDomain().getCodeSource().getLocation();
        // With the platform loader as parent, the pane's class is defined again here, not reused,
        // and initialising it runs the check once more.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            Class.forName(JReportPane.class.getName(), true, loader);
        }
        // One more load gives one more use, and the first-use time stays the same.
        assertEquals(uses + 1, evaluation.getInt("Use", 0));
        assertEquals(firstUse, evaluation.getLong("FirstUse", 0));
    }
}
