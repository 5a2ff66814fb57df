/*
 * Checks that the user agent string from the runtime's UserAgentPublisher holds exactly the three
 * name/version pieces given to the runtime, one of them built from the app's package name.
 */
package com.google.firebase.p;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void userAgentJoinsLibraryVersions() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), c_2.component(), h.create("fire-a", "1.0"),
                h.create("fire-b", "2.1"), h.fromContext("fire-app", ctx -> "v-" + ctx.getPackageName()));
        // Split keeping empty pieces, so a doubled or trailing space shows up as "".
        String[] parts = runtime.get(UserAgentPublisher.class).getUserAgent().split(" ", -1);
        // Sorting removes any dependence on the order of the pieces; the expected list is already
        // sorted, since "fire-a/" comes before "fire-app" because '/' sorts before 'p'.
        Arrays.sort(parts);
        assertEquals(List.of("fire-a/1.0", "fire-app/v-" + context.getPackageName(), "fire-b/2.1"), Arrays.asList(parts));
    }
}
