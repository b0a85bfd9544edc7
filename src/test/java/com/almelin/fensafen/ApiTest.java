package com.almelin.fensafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.almelin.fensafen.activities.FirstActivity;
import com.almelin.fensafen.api.ApiRequests;
import com.almelin.fensafen.app.App;
import com.almelin.fensafen.util.AppPrefs;
import com.almelin.fensafen.util.NetworkUtils;

import org.junit.Test;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import okhttp3.Response;
import server.ApiServer;

/**
 * The sign record through the API: what app/save/sign stored comes back from app/get/sign on the
 * next start, and the 7-day cycle decides whether today is signed.
 */
public class ApiTest extends AppTest {
    @Test
    public void savedSignComesBackOnNextStart() throws IOException {
        // The app id the requests carry is kept once the advertising id is read.
        assertTrue(waitFor(() -> app.getSharedPreferences("app_spf", Context.MODE_PRIVATE).getString("app_id_spf", null) != null, 3000));
        App.signedToday = true;
        // Seven day marks, the key of the day the week began, and a time in ms: 7200000 ms is 2
        // hours. All -1 means no day is signed.
        String none = "[-1,-1,-1,-1,-1,-1,-1]*" + App.appKey + "*7200000";
        start(none);
        assertFalse(App.signedToday);
        assertEquals(7200000, App.buildTime);

        // Signed today, the first day of the week.
        String today = "[1,-1,-1,-1,-1,-1,-1]*" + App.appKey + "*5400000";
        save(today);
        // The server keeps the record under the app id that the request carried.
        assertEquals(today, ApiServer.signs().get(NetworkUtils.getAppId(app)));
        start(today);
        assertTrue(App.signedToday);
        assertEquals(5400000, App.buildTime);
        // The usage time is restored from the record's last field.
        assertEquals(5400000, AppPrefs.getUsageTime(app));

        // The week began 6 days ago: today is its day 7, signed.
        App.signedToday = false;
        // A week that began six days ago makes today index 7.
        String day7 = "[1,1,1,1,1,1,1]*" + daysAgo(6) + "*9000000";
        save(day7);
        start(day7);
        assertTrue(App.signedToday);

        // 7 days ago: outside the week, not signed; the saved time still counts.
        String day8 = "[1,1,1,1,1,1,1]*" + daysAgo(7) + "*3600000";
        save(day8);
        start(day8);
        assertFalse(App.signedToday);
        assertEquals(3600000, AppPrefs.getUsageTime(app));
    }

    /** Without an advertising id the app keeps the id it made, so its saved sign comes back. */
    @Test
    public void savedSignComesBackWithoutAdvertisingId() throws IOException {
        SharedPreferences ids = app.getSharedPreferences("app_spf", Context.MODE_PRIVATE);
        assertTrue(waitFor(() -> ids.getString("app_id_spf", null) != null, 3000));
        // With app_spf cleared there is no kept id, so the app must make one. The start below
        // passes only if its request carries the same id that save used.
        app.getSharedPreferences("advertising_id", Context.MODE_PRIVATE).edit().putString("id", "").commit();
        ids.edit().clear().commit();
        String today = "[1,-1,-1,-1,-1,-1,-1]*" + App.appKey + "*5400000";
        save(today);
        start(today);
    }

    private void save(String record) throws IOException {
        try (Response response = ApiRequests.createHttpClient().newCall(ApiRequests.buildSaveSignRequest(app, record)).execute()) {
            // Any code but 200 fails the test; try-with-resources closes the reply.
            assertEquals(200, response.code());
        }
    }

    /** Starts the app and waits until the splash has kept the sign record it got. */
    private void start(String expected) {
        launch(FirstActivity.class, new Intent(app, FirstActivity.class));
        assertTrue(waitFor(() -> expected.equals(AppPrefs.getSignData(app)), 5000));
    }

    private static String daysAgo(int days) {
        // App.appKey is "yyyyMMdd", which is the same text as BASIC_ISO_DATE. LocalDate handles
        // going back across month and year ends.
        return LocalDate.parse(App.appKey, DateTimeFormatter.BASIC_ISO_DATE).minusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
