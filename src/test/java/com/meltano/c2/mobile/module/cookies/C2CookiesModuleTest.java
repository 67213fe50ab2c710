/*
 * Sets a cookie in the platform CookieManager, asks the C2Cookies module through JS to remove all
 * cookies, then checks that the callback ran once and the cookie is gone.
 */
package com.meltano.c2.mobile.module.cookies;

import android.os.Looper;
import android.webkit.CookieManager;

import com.meltano.c2.mobile.C2TestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2CookiesModuleTest {

    @Test
    public void removeAllCookiesClearsTheStoreAndAnswers() throws Exception {
        C2TestContainer container = new C2TestContainer();
        CookieManager.getInstance().setCookie("https://example.test", "session=1");
        C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();
        container.js.callNativeMethod("C2Cookies", "removeAllCookies", callback);
        // Idling the main looper lets queued work finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callback.calls.size());
        assertNull(CookieManager.getInstance().getCookie("https://example.test"));
    }
}
