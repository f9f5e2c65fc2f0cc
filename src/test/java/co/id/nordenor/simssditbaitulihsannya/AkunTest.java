/*
 * Robolectric tests drive the Akun activity through its startup: runtime permission requests, the
 * privacy-policy dialog, the emulator and virtual-space warnings, redirection when a login is
 * already saved, and the three cards that open other screens. Each test builds Akun through the
 * full lifecycle, then checks the intents it started, the permissions it requested or the dialogs
 * it showed. Robolectric resets preferences and granted permissions between tests, so only a
 * second start within the same test sees what the first one stored, such as an accepted policy.
 */
package co.id.nordenor.simssditbaitulihsannya;

import static android.Manifest.permission.*;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import co.id.nordenor.simssditbaitulihsannya.util.SharedPrefManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AkunTest {
    /**
     * The order matters, because a later test compares the requested array element by element.
     */
    private static final String[] PERMISSIONS = {ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
    private static final String POLICY = "Privacy Policy";
    private static final String WARNING = "PERINGATAN !";

    private static Akun start() {
        // setup() runs create, start and resume, so Akun's startup checks and dialogs have already
        // run when this returns.
        return Robolectric.buildActivity(Akun.class).setup().get();
    }

    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Matches on the title text of each shown dialog and ignores dismissed ones; null means no
     * open dialog has that title, which several tests assert.
     */
    private static AlertDialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView titleView = d.findViewById(androidx.appcompat.R.id.alertTitle);
            if (d.isShowing() && titleView.getText().toString().equals(title)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs work posted by the click, such as finishing Akun, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent loggedInStart(String mode) {
        // putString with a null mode removes the key, so getSpMac later returns an empty string
        // rather than "GPS".
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPrefManager.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SharedPrefManager.SP_SUDAH_LOGIN, true).putString(SharedPrefManager.SP_MAC, mode).commit();
        grantAll();
        Akun akun = start();
        assertTrue(akun.isFinishing());
        Intent next = shadowOf(akun).getNextStartedActivity();
        // Both flags must be set together; either one alone fails the equality.
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        return next;
    }

    @Test
    public void startShowsTheThreeCardsAndStaysWhenNotLoggedIn() {
        grantAll();
        Akun akun = start();
        // Each card's first child must be the TextView that holds its label.
        assertEquals("Guru", ((TextView) akun.btn_guru.getChildAt(0)).getText().toString());
        assertEquals("Orang Tua", ((TextView) akun.btn_ortu.getChildAt(0)).getText().toString());
        assertEquals("Siswa", ((TextView) akun.btn_siswa.getChildAt(0)).getText().toString());
        assertTrue(akun.btn_guru.isShown() && akun.btn_ortu.isShown() && akun.btn_siswa.isShown());
        assertFalse(akun.isFinishing());
        assertNull(shadowOf(akun).getNextStartedActivity());
        assertNull(dialog(WARNING));
    }

    @Test
    public void cardsOpenTheirScreens() {
        Akun akun = start();
        List<CardView> cards = List.of(akun.btn_guru, akun.btn_ortu, akun.btn_siswa);
        // Index-aligned with cards: Guru opens MainActivity, Orang Tua opens OrtuActivity, Siswa
        // opens LoginActivity.
        List<Class<? extends Activity>> screens = List.of(MainActivity.class, OrtuActivity.class, LoginActivity.class);
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).performClick();
            Intent started = shadowOf(akun).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // A non-null result shows the target activity is declared in the manifest.
            assertNotNull(started.resolveActivity(akun.getPackageManager()));
            // Launching the target with the received intent checks it starts without finishing at
            // once.
            assertFalse(Robolectric.buildActivity(screens.get(i), started).setup().get().isFinishing());
        }
    }

    @Test
    public void loggedInWithGpsGoesToMenuUtama() {
        assertEquals(MenuUtama.class.getName(), loggedInStart("GPS").getComponent().getClassName());
    }

    @Test
    public void loggedInWithoutGpsModeGoesToMenuUtama2() {
        assertEquals(MenuUtama2.class.getName(), loggedInStart(null).getComponent().getClassName());
    }

    @Test
    public void privacyPolicyListsLinesAndCancelFinishesAkun() {
        Akun akun = start();
        AlertDialog policy = dialog(POLICY);
        String text = message(policy);
        // The text starts with a bullet, so the split gives an empty first piece: four policy
        // lines give five pieces, just as "• a\n\n• b" gives three.
        assertEquals(5, text.split("• ").length);
        assertTrue(text.contains("Semua detail tentang penggunaan data tersedia"));
        assertTrue(text.contains("https://app.example/kebijakan/"));
        // Holds only while Akun passes an empty terms URL, since the dialog otherwise adds a Terms
        // of Service line.
        assertFalse(text.contains("Terms of Service"));
        press(policy, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(akun.isFinishing());
    }

    @Test
    public void acceptedPrivacyPolicyIsNotShownAgain() {
        Akun akun = start();
        // Accepting stores the flag in the privacy_policy preferences, so the second start() below
        // gets onAccept(false) without any dialog.
        press(dialog(POLICY), DialogInterface.BUTTON_POSITIVE);
        assertFalse(akun.isFinishing());
        assertNull(dialog(POLICY));
        assertFalse(start().isFinishing());
        assertNull(dialog(POLICY));
    }

    @Test
    public void emulatorBuildShowsWarning() {
        // A fingerprint of the form Android emulator images report.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64a");
        start();
        AlertDialog warning = dialog(WARNING);
        assertEquals("Terindikasi anda menggunakan emulator !", message(warning));
        // Back cannot dismiss the warning.
        assertFalse(shadowOf(warning).isCancelable());
    }

    @Test
    public void filesPathHolding999ShowsVirtualSpaceWarning() {
        // Precondition: this run's files directory path contains "999", which is what makes the
        // warning expected here.
        assertTrue(start().getFilesDir().getPath().contains("999"));
        assertNotNull(dialog("Tidak Boleh dijalankan diruang Virtual !!!"));
    }

    @Test
    public void oneMissingPermissionRequestsAllFive() {
        // Only READ_PHONE_STATE is left ungranted, yet Akun must request all five under request
        // code 1001.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE);
        PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void allPermissionsGrantedRequestsNone() {
        grantAll();
        // Null means no permission request was made at all.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
