package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.activities.MainActivity;
import com.almelin.fensafen.util.AppPrefs;

import org.junit.Test;

public class SplashTest extends AppTest {
    @Test
    public void splashLoadsFromServerAndOpensMain() {
        launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        Intent[] main = new Intent[1];
        assertTrue(waitFor(() -> (main[0] = nextStarted(MainActivity.class)) != null, 20000));
        assertFalse(AppPrefs.getNodes(app, 0).isEmpty());
        assertEquals(2 * 60 * 60 * 1000, AppPrefs.getUsageTime(app));
        assertNotNull(AppPrefs.getSignData(app));
    }
}
