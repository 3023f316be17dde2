/*
 * Registers UserPresentProvider under its authority and checks that, with nothing stored, a
 * "present" call returns an empty bundle, query returns null and delete removes no rows.
 */
package com.oh.app.userpresent;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserPresentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answersThroughItsAuthorityWithNothingStored() {
        // Registers the provider under this authority, so resolver calls on matching content URIs
        // reach it.
        Robolectric.setupContentProvider(UserPresentProvider.class, "com.oh.app.userpresent");
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://com.oh.app.userpresent/state");
        Bundle answer = resolver.call(uri, "present", null, null);
        // The call must return a bundle, not null, for isEmpty to be checked.
        assertTrue(answer.isEmpty());
        assertNull(resolver.query(uri, null, null, null, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }
}
