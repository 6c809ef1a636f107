/*
 * Robolectric tests for the profile drawer screen and EditMyProfile. openProfile signs in a user
 * who has one friend and opens Profile; openEditor first changes that profile on the stub server
 * and then launches the editor from the intent the profile screen started. Tests compare what the
 * screen shows with the local ProfileRepository (stored) and with the server's copy (onServer).
 * restored rebuilds the editor from its saved state to check that open dialogs survive. The
 * remaining tests cover status changes that the server accepts or refuses, saving with a picked
 * birth date, a save whose picture fails to load, and field validation.
 */
package app.rentafen.com.freakyMessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.rentafen.com.freakyMessenger.AppTestBase;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyProfile;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;
import app.rentafen.com.freakyMessenger.utils.CustomProgressDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the drawer's profile, its status choice and EditMyProfile. */
public class ProfileTest extends AppTestBase {

    /**
     * The signed-in home screen, set by openProfile and used by the later helpers and assertions.
     */
    private HomeScreen home;
    /**
     * Held in a field so restored can take this editor through pause, save, stop and destroy and
     * then rebuild it from the same intent.
     */
    private ActivityController<EditMyProfile> editor;

    /** Alice Smith, Bob's friend, signs in and opens Profile in the drawer. */
    private void openProfile() throws Exception {
        register("alice", "secret1", "alice@example.com");
        register("bob", "secret2", "bob@example.com");
        // The full name is set on the server before sign-in, so the profile should show "Alice
        // Smith".
        update(new JSONObject().put("FRKY_FIRST_NAME", "Alice").put("FRKY_LAST_NAME", "Smith"));
        befriend("alice", "bob");
        home = signIn("alice", "secret1");
        waitUntil(() -> FriendsRepository.getFriendListForUser(AppController.getAppContext(), "alice", "bob") != null);
        // Drawer position 1 is the Profile screen.
        shadowOf((ListView) home.findViewById(R.id.drawerList)).performItemClick(1);
        // The username view exists only once the profile fragment has loaded, so the null check
        // comes before reading its text.
        waitUntil(() -> home.findViewById(R.id.myUsername) != null && text(home, R.id.myUsername).equals("alice"));
    }

    /** Alice's profile changes on the server (another device); then she opens EditMyProfile from her profile. */
    private EditMyProfile openEditor() throws Exception {
        // These values change only on the server after sign-in, so seeing "Hiking" proves the
        // editor fetched the profile instead of using local data.
        update(new JSONObject().put("FRKY_ABOUT_ME", "Hiking").put("FRKY_MOBILE_NO", "5551234").put("FRKY_GENDER", "Female"));
        home.findViewById(R.id.editMyProfile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(EditMyProfile.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the editor is built by
        // hand from that same intent.
        editor = Robolectric.buildActivity(EditMyProfile.class, intent).setup();
        EditMyProfile edit = editor.get();
        waitUntil(() -> text(edit, R.id.et_AboutMe).equals("Hiking"));
        return edit;
    }

    /**
     * The editor rebuilt from the state it saved, as when Android had ended the app in the background, once it
     * has filled in the profile (changed on the server meanwhile) again.
     */
    private EditMyProfile restored() throws Exception {
        Bundle state = new Bundle();
        // This is the order in which Android stops an activity it is about to end, with the state
        // saved into the bundle that setup later receives.
        editor.pause().saveInstanceState(state).stop().destroy();
        // Changing the server copy again makes the wait for "Climbing" show that the rebuilt
        // editor filled itself in once more.
        update(new JSONObject().put("FRKY_ABOUT_ME", "Climbing"));
        editor = Robolectric.buildActivity(EditMyProfile.class, editor.getIntent()).setup(state);
        final EditMyProfile edit = editor.get();
        waitUntil(() -> text(edit, R.id.et_AboutMe).equals("Climbing"));
        return edit;
    }

    private static void update(JSONObject fields) throws Exception {
        // Every update targets the test user by adding FRKY_USERNAME to the given fields.
        post("updateUserProfile", fields.put("FRKY_USERNAME", "alice"));
    }

    private static JSONObject onServer() throws Exception {
        // Follows the server's response down to the first user-details object.
        return post("userDetails", new JSONObject().put("FRKY_USERNAME", "alice")).getJSONObject("FRKY_RESPONSE")
                .getJSONObject("4000").getJSONArray("FRKY_USER_DETAILS").getJSONObject(0);
    }

    private static FreakyProfile stored() {
        return ProfileRepository.getFreakyDetails(AppController.getAppContext(), "alice");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the message of the CustomDialogFragment that is showing, or null when none is
     * attached.
     */
    private static String dialog(FragmentActivity activity) {
        CustomDialogFragment dialog = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        return dialog == null ? null : ((TextView) dialog.getDialog().findViewById(R.id.dialogMessageId)).getText().toString();
    }

    @Test
    public void profileShowsUserAndSendsNewStatusToFriends() throws Exception {
        openProfile();
        assertEquals("Alice Smith", text(home, R.id.myFullName));
        assertEquals("Online", text(home, R.id.myStatusText));
        assertEquals(R.drawable.onlineicon1, icon(home, R.id.myStatusIcon));
        assertEquals(R.drawable.profile_image, icon(home, R.id.myProfileImage));

        ((Spinner) home.findViewById(R.id.spinnerStatus)).setSelection(1, false);
        waitUntil(() -> text(home, R.id.myStatusText).equals("Busy"));
        assertEquals(R.drawable.busyicon, icon(home, R.id.myStatusIcon));
        assertEquals("Busy", stored().getUSER_STATUS());
        assertEquals("Busy", onServer().getString("FRKY_USER_STATUS"));
        List<JSONObject> got = new ArrayList<>();
        waitUntil(() -> {
            try {
                // addAll returns true once anything has arrived for the friend, which ends the
                // wait; exceptions are rethrown unchecked so a failing receive fails the test.
                return got.addAll(received("bob"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Exactly one status message must reach the friend, and the list's contents go into the
        // failure message.
        assertEquals(got.toString(), 1, got.size());
        assertEquals("userStatus", got.get(0).getString("FRKY_SINGLE_CHAT"));
        assertEquals("alice", got.get(0).getString("FRKY_USERNAME"));
        assertEquals("Busy", got.get(0).getString("FRKY_USER_STATUS"));
    }

    @Test
    public void statusRefusedByServerKeepsTheOldOne() throws Exception {
        openProfile();
        // After the reset the server refuses the request, so the status change must end in the
        // error dialog.
        server.reset();
        Spinner spinner = (Spinner) home.findViewById(R.id.spinnerStatus);
        spinner.setSelection(2, false);
        waitUntil(() -> dialog(home) != null);
        assertEquals("Sorry, Something went wrong. Please try again", dialog(home));
        // After the refusal, the text, the spinner selection and the stored status must all stay
        // "Online".
        assertEquals("Online", text(home, R.id.myStatusText));
        assertEquals("Online", spinner.getSelectedItem());
        assertEquals("Online", stored().getUSER_STATUS());
    }

    @Test
    public void editorFillsFromServerAndSavesWithPickedBirthDate() throws Exception {
        openProfile();
        EditMyProfile edit = openEditor();
        assertEquals("Alice", text(edit, R.id.et_firstName));
        assertEquals("alice@example.com", text(edit, R.id.et_Email));
        assertEquals("Female", ((Spinner) edit.findViewById(R.id.spinnerGender)).getSelectedItem());

        edit.findViewById(R.id.birthDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) edit.getFragmentManager().findFragmentByTag("date")).getDialog();
        // Month numbers start at 0, so 1990, 2, 5 is March 5 and shows as "Mar-5-1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mar-5-1990", text(edit, R.id.birthDate));

        ((EditText) edit.findViewById(R.id.et_LastName)).setText("Jones");
        edit.findViewById(R.id.toolbarSave).performClick();
        waitUntil(() -> dialog(edit) != null);
        assertEquals("Your profile details have been successfully updated", dialog(edit));
        assertEquals("Jones", stored().getLAST_NAME());
        assertEquals("Mar-5-1990", stored().getBIRTH_DATE());
        assertEquals("Jones", onServer().getString("FRKY_LAST_NAME"));
        assertEquals("Mar-5-1990", onServer().getString("FRKY_BIRTH_DATE"));
    }

    @Test
    public void saveWhosePictureFailsToLoadIsReportedAndNotSent() throws Exception {
        openProfile();
        // A picture address that cannot be loaded makes saving fail before any profile is sent.
        update(new JSONObject().put("FRKY_PROFILE_PICTURE", "http://203.0.113.10:808/SpringMVCJson/pictures/alice.png"));
        EditMyProfile edit = openEditor();
        ((EditText) edit.findViewById(R.id.et_LastName)).setText("Jones");
        edit.findViewById(R.id.toolbarSave).performClick();
        waitUntil(() -> dialog(edit) != null);
        assertEquals("Sorry, Something went wrong. Please try again", dialog(edit));
        // The failure must also remove the progress dialog, and the server must keep the old last
        // name "Smith".
        assertNull(edit.getSupportFragmentManager().findFragmentByTag(CustomProgressDialogFragment.CLASSTAG));
        assertEquals("Smith", onServer().getString("FRKY_LAST_NAME"));
    }

    @Test
    public void editorRebuiltFromSavedStateKeepsDatePickerAndDialog() throws Exception {
        openProfile();
        // The date picker is opened before the editor is rebuilt, so the "date" fragment must come
        // back from the saved state.
        openEditor().findViewById(R.id.birthDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditMyProfile edit = restored();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) edit.getFragmentManager().findFragmentByTag("date")).getDialog();
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mar-5-1990", text(edit, R.id.birthDate));

        edit.findViewById(R.id.toolbarSave).performClick();
        waitUntil(() -> dialog(edit) != null);
        // Rebuilding again after the save must bring back the success dialog with its title and OK
        // button.
        Dialog shown = ((CustomDialogFragment) restored().getSupportFragmentManager().findFragmentByTag("CustomDialogFragment")).getDialog();
        assertEquals("Success OK", ((TextView) shown.findViewById(R.id.dialogTitleId)).getText() + " "
                + ((TextView) shown.findViewById(R.id.dialogButtonOK)).getText());
    }

    @Test
    public void editorRefusesEmptyFieldAndMalformedEmail() throws Exception {
        openProfile();
        EditMyProfile edit = openEditor();
        EditText email = (EditText) edit.findViewById(R.id.et_Email);
        ((EditText) edit.findViewById(R.id.et_MobileNo)).setText("");
        edit.findViewById(R.id.toolbarSave).performClick();
        // An empty field is reported with a toast before the email is checked, so no error may
        // appear on the email field.
        assertEquals("Fields cannot be empty", ShadowToast.getTextOfLatestToast());
        assertNull(email.getError());

        ((EditText) edit.findViewById(R.id.et_MobileNo)).setText("5559999");
        email.setText("alice-at-example");
        edit.findViewById(R.id.toolbarSave).performClick();
        // With all fields filled, a malformed email must be flagged on the email field itself.
        assertEquals("Enter valid Email", email.getError().toString());
    }
}
