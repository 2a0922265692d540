/*
 * Robolectric tests of the Login screen. Each test first calls Screens.service(), which starts the
 * service that Login talks to and gives the device Wi-Fi. The first two tests cover the version
 * check: a different announced version brings an update dialog and an installer session, and a
 * failing check brings no dialog. The rest cover sign-in, which passes session extras to
 * ChooseAct, then refusals, then the remembered name and language. Tests that change ServiceState
 * restore it in finally, because the same state serves the later tests.
 */
package com.example.bet_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import service.ServiceState;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void anotherVersionOffersTheUpdateAndHandsItToTheInstaller() throws Exception {
        ServiceState service = Screens.service();
        // The version announced in the other tests is "100" (see the expected "Ver: 1.0 100"
        // below), so "101" makes Login see a different version.
        service.announceVersion("101");
        try {
            Login login = Screens.open(Login.class, new Intent()).get();
            // The check runs in the background; waitFor keeps idling the main looper until the
            // dialog is shown.
            Screens.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("NEW APP VERSION", shadowOf(dialog).getTitle().toString());
            // The message is the UpdateVer string, then the announced version "101" after "Ver:
            // 1.0".
            assertEquals(login.getString(R.string.UpdateVer) + " Ver: 1.0 101", shadowOf(dialog).getMessage().toString());

            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            PackageInstaller installer = login.getPackageManager().getPackageInstaller();
            // These three waits follow the install in order: a session opens, the
            // download-complete toast shows, and a broadcast with the INSTALL_STATUS action
            // arrives.
            Screens.waitFor("the installer session", () -> !installer.getAllSessions().isEmpty());
            Screens.waitFor("the complete toast", () -> ShadowToast.showedToast("Download complete! Opening installer..."));
            Screens.waitFor("the installer's answer", () -> shadowOf(login.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(intent -> "com.example.bet_sia.INSTALL_STATUS".equals(intent.getAction())));
            // The downloaded file is kept as update.apk in the app's files dir; only the start of
            // its text is checked.
            File apk = new File(login.getFilesDir(), "update.apk");
            assertTrue(Files.readString(apk.toPath()).startsWith("Placeholder update package"));
        } finally {
            // Restoring "100" keeps later tests on the same version, which
            // signInOpensTheMenuWithTheSession needs to find no dialog.
            service.announceVersion("100");
        }
    }

    @Test
    public void aFailedVersionCheckOffersNoUpdate() {
        ServiceState service = Screens.service();
        service.failing("Version", true);
        try {
            Screens.open(Login.class, new Intent());
            // There is no event to wait for when no dialog comes, so the test idles the looper for
            // two seconds of wall time to let the failed check finish.
            long end = System.currentTimeMillis() + 2000;
            Screens.waitFor("the version check", () -> System.currentTimeMillis() > end);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            service.failing("Version", false);
        }
    }

    @Test
    public void signInOpensTheMenuWithTheSession() {
        Screens.service();
        Login login = Screens.open(Login.class, new Intent()).get();
        // Waiting until the label shows "100" means the check has finished before the test asserts
        // that no dialog appeared.
        Screens.waitFor("the version check", () -> Screens.text(login, R.id.vtxtVN).equals("Ver: 1.0 100"));
        assertNull("same version, no update dialog", ShadowAlertDialog.getLatestAlertDialog());
        Screens.type(login, R.id.UsernameLoginEditText, "agent7");
        Screens.type(login, R.id.PasswordLoginEditText, "pass7");
        login.findViewById(R.id.btnLogin).performClick();

        // This is the intent Login started, so its extras are the session passed to the menu.
        Intent menu = Screens.next(login, ChooseAct.class).getIntent();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
        // The UID shown on Login is the one handed on, and it is longer than ten characters.
        assertEquals(Screens.text(login, R.id.UID), menu.getStringExtra("Passed_UID"));
        assertTrue(menu.getStringExtra("Passed_UID").length() > 10);
        assertEquals("agent7", menu.getStringExtra("PassedValue_MemberCode"));
        // The yyyyMMdd pattern gives eight digits; the two extras are today and tomorrow.
        assertEquals(LocalDate.now().format(day), menu.getStringExtra("DtValue_pass"));
        assertEquals(LocalDate.now().plusDays(1).format(day), menu.getStringExtra("DtValue2_pass"));
        assertEquals("100", menu.getStringExtra("Version_pass"));
        assertEquals("7", menu.getStringExtra("Type_seq_pass"));
        // Login finishes itself after starting the menu, so Back does not return to it.
        assertTrue(login.isFinishing());
        assertTrue(SessionManager.get().isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheReasonAndAnEmptyNameAToast() {
        Screens.service();
        Login login = Screens.open(Login.class, new Intent()).get();
        // An empty name is refused with a toast before any request is sent.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please fill in the User Name.", ShadowToast.getTextOfLatestToast());

        Screens.type(login, R.id.UsernameLoginEditText, "agent1");
        Screens.type(login, R.id.PasswordLoginEditText, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The reason comes back asynchronously from the service, so the test waits until ErrorCode
        // is filled.
        Screens.waitFor("the reason", () -> !Screens.text(login, R.id.ErrorCode).isEmpty());
        assertEquals("Wrong user name or password", Screens.text(login, R.id.ErrorCode));
        // A refused sign-in starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberedNameAndLanguageAreThereOnTheNextStart() {
        Screens.service();
        Login login = Screens.open(Login.class, new Intent()).get();
        ((CheckBox) login.findViewById(R.id.chkBox_RemPwd)).setChecked(true);
        ((RadioButton) login.findViewById(R.id.radio_en)).setChecked(true);
        Screens.type(login, R.id.UsernameLoginEditText, "agent1");
        Screens.type(login, R.id.PasswordLoginEditText, "pass1");
        // Signing in with the box checked and English chosen is what stores the name and language
        // for the next start.
        login.findViewById(R.id.btnLogin).performClick();
        Screens.next(login, ChooseAct.class);

        // A new Login instance must read the saved name and language back.
        Login again = Screens.open(Login.class, new Intent()).get();
        assertEquals("agent1", Screens.text(again, R.id.UsernameLoginEditText));
        assertTrue(((RadioButton) again.findViewById(R.id.radio_en)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.radio_zh)).isChecked());
        // Choosing English also changes the process's default locale.
        assertEquals(Locale.ENGLISH.getLanguage(), Locale.getDefault().getLanguage());

        // The link starts Login again; the assert reads the current screen, whose name field must
        // already be cleared.
        again.findViewById(R.id.forgetpasslink).performClick();
        Screens.next(again, Login.class);
        assertEquals("", Screens.text(again, R.id.UsernameLoginEditText));
    }
}
