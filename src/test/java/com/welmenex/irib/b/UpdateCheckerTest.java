/*
 * Hands answer bodies straight to UpdateChecker.onResponse and records which callback fires. The
 * checker is built with 5, so "6" counts as higher and reports an update without any result, "5"
 * gives a result of false, and a body that is not a number gives true.
 */
package com.welmenex.irib.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nothing in the app sends the check, so the answer body is handed to it as Volley would. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private Boolean useCachedVersion;
    private boolean updateAvailable;

    private void answer(String body) {
        // Reset on each answer so a result callback that did not fire leaves null; updateAvailable
        // is never reset and stays true after the first answer.
        useCachedVersion = null;
        new UpdateChecker(RuntimeEnvironment.getApplication(), 5, new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateResult(boolean useCached) {
                useCachedVersion = useCached;
            }

            @Override
            public void onUpdateAvailable() {
                updateAvailable = true;
            }
        }).onResponse(body);
    }

    @Test
    public void reportsAnUpdateOnlyForAHigherVersion() {
        answer("6");
        assertTrue(updateAvailable);
        assertNull(useCachedVersion);
        answer("5");
        assertEquals(Boolean.FALSE, useCachedVersion);
        answer("five");
        assertEquals(Boolean.TRUE, useCachedVersion);
    }
}
