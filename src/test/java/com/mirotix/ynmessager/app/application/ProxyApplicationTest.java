package com.mirotix.ynmessager.app.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mirotix.ynmessager.app.AppController;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyApplicationTest {

    /**
     * The manifest's Application loads ImplementApplication, which attaches and creates its
     * delegates: the app singleton and the Dagger graph, whose modules set up the SDKs (here the
     * HTTP client of OkHttpUtils), and the Piwik tracker.
     */
    @Test
    public void manifestApplicationHandsItsLifecycleToTheDelegates() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProxyApplication);
        ProxyApplication app = (ProxyApplication) RuntimeEnvironment.getApplication();
        ImplementApplication impl = app.getImplementApplication();
        assertNotNull(impl);
        assertSame(app.getBaseContext(), impl.getBaseContext());
        assertNotNull(impl.getiPiwikApplicationListener());
        assertNotNull(impl.getiPiwikApplicationListener().getTracker());
        assertSame(app, AppController.getInstance().getApplicationContext());
        assertFalse(OkHttpUtils.getInstance().getOkHttpClient().followRedirects());
    }
}
