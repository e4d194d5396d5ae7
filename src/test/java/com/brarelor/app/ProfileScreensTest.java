/*
 * Attaches ProfileFragment to a freshly logged-in MainActivity and follows three of its rows.
 * Partner criteria go through MateProfileActivity and MyListActivity, house authentication goes
 * through HouseAuthActivity and HouseActivity, and the phone book is uploaded. profile registers
 * the member and fills the shared mobile and uid fields. loggedIn logs that same member in again,
 * so it can also be called a second time to see the state after a new log-in. open records each
 * started request in lastRequest, and the tests hand results back by hand with receiveResult
 * before checking the server's copy.
 */
package com.brarelor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.brarelor.app.activity.HouseActivity;
import com.brarelor.app.activity.HouseAuthActivity;
import com.brarelor.app.activity.MateProfileActivity;
import com.brarelor.app.activity.MyListActivity;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.SWDataProvider;
import com.brarelor.app.fragment.ProfileFragment;
import java.io.ByteArrayInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older "me" screen, ProfileFragment, and what it opens. Nothing in the running program hosts
 * it, so it is put on the logged-in main screen (the host its casts require).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Image bytes decoded with Base64 flags 0 (DEFAULT). They serve as the member photo and as the
     * content of the picked house photo.
     */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
    private String uid;
    private String mobile;
    private MainActivity main;
    /**
     * Intent of the screen that open started most recently. It is kept so the child's result can
     * later be returned to the screen that asked for it.
     */
    private Intent lastRequest;

    @Before
    public void backend() {
        AppDriver.backend();
    }

    /** A new member (with a photo when asked) logged in, with ProfileFragment on the main screen. */
    private ProfileFragment profile(boolean withPhoto) throws Exception {
        mobile = ClientTest.register("pw1234", "2");
        uid = HttpRequestApi.myuid;
        if (withPhoto) {
            // Flag 2 is Base64.NO_WRAP, so the encoded photo goes up as a single line.
            SWDataProvider.uploadPhoto(android.util.Base64.encodeToString(PNG, 2), "png", false);
        }
        return loggedIn();
    }

    /** The member logged in afresh, with ProfileFragment on the main screen. */
    private ProfileFragment loggedIn() throws Exception {
        AppDriver.loaded();
        MyApplication.ExitApp(0);
        main = (MainActivity) AppDriver.logIn(mobile, "pw1234");
        ProfileFragment fragment = new ProfileFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists when this
        // returns and the tests can find its rows.
        main.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the log-in's own loads answer first (the member is fetched again), as before a user's tap
        AppDriver.loaded();
        return fragment;
    }

    /** Taps the row, then starts the screen it asked for (for a result). */
    private Activity open(Activity from, View row) throws Exception {
        row.performClick();
        // The request is removed from the for-result queue and kept in lastRequest, so the caller
        // can later return a result to from.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        lastRequest = next.intent;
        shadowOf(from).getNextStartedActivity(); // started here, so a later log-in doesn't follow it
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    /**
     * Depth-first search of the view tree that returns the first NumberPicker it meets, or null if
     * there is none. A decor view containing a layout that holds one wheel returns that wheel.
     */
    private static NumberPicker picker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = picker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    @Test
    public void partnerCriteriaSavedFromMateProfileReachTheServer() throws Exception {
        ProfileFragment fragment = profile(false);
        Activity mate = open(main, fragment.getView().findViewById(R.id.profile3));
        assertTrue(mate instanceof MateProfileActivity);
        // Kept aside because the next open overwrites lastRequest, and main still needs this
        // request to receive MateProfileActivity's result.
        Intent mateRequest = lastRequest;
        Activity list = open(mate, mate.findViewById(R.id.profile_view_4));
        assertTrue(list instanceof MyListActivity);
        // The list screen shows its choice dialog as soon as it starts. The dialog's wheel is
        // found by searching its decor view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker wheel = picker(dialog.getWindow().getDecorView());
        wheel.setValue(1);
        // NumberPicker.setValue does not notify the listener, so the change from 0 to 1 is
        // delivered to it by hand.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(list::isFinishing));
        shadowOf(mate).receiveResult(lastRequest, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The local user already holds the choice at this point. The server's copy is checked only
        // after MateProfileActivity's result has reached main.
        assertEquals("1", HttpRequestApi.getUser().mate_house);
        mate.finish();
        shadowOf(main).receiveResult(mateRequest, shadowOf(mate).getResultCode(), shadowOf(mate).getResultIntent());
        assertTrue(AppDriver.waitFor(() -> "1".equals(HttpRequestApi.getProfile(uid).mate_house)));
    }

    @Test
    public void aHousePhotoSentFromHouseAuthWaitsForReview() throws Exception {
        ProfileFragment fragment = profile(true);
        Activity auth = open(main, fragment.getView().findViewById(R.id.auth02));
        assertTrue(auth instanceof HouseAuthActivity);
        // This row opens a dialog, and its yes button starts HouseActivity for a result.
        auth.findViewById(R.id.social_view_10).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        ShadowActivity.IntentForResult next = shadowOf(auth).getNextStartedActivityForResult();
        HouseActivity house = (HouseActivity) Robolectric.buildActivity(HouseActivity.class, next.intent).setup().get();
        house.findViewById(R.id.upload_btn).performClick();
        Intent pick = shadowOf(house).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://photos.test/1");
        // The content URI serves the image bytes through the shadow content resolver, so
        // HouseActivity can read the picked photo as it would from a gallery.
        shadowOf(house.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PNG));
        shadowOf(house).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(AppDriver.waitFor(house::isFinishing));
        // Only the result code is passed on; HouseAuthActivity gets null data.
        shadowOf(auth).receiveResult(next.intent, shadowOf(house).getResultCode(), null);
        assertEquals(auth.getString(R.string.waitcheck),
                ((TextView) auth.findViewById(R.id.social_view_txt_10)).getText().toString());
        assertEquals("wait", HttpRequestApi.getProfile(uid).house_status);
    }

    @Test
    public void aPhoneBookOfSeveralEntriesGoesUpAndItsRowStaysHiddenAtTheNextLogIn() throws Exception {
        // Three entries with mixed number formats, so the screen should report a count of 3.
        String[][] book = { { "王小明", "13811112222" }, { "Lucy Zhao", "+86 139 0000 1234" }, { "李阿姨", "021-5555-0101" } };
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
                    // Starts at -1, so the first moveToNext moves to row 0. It returns false after
                    // the third row.
                    int at = -1;

                    @Override
                    public boolean moveToNext() {
                        return ++at < book.length;
                    }

                    @Override
                    public String getString(int column) {
                        // Column 0 answers the name and column 1 the number; any other column
                        // index is out of range.
                        return book[at][column];
                    }

                    @Override
                    public void close() {
                    }
                });
        ProfileFragment fragment = profile(false);
        Activity contacts = open(main, fragment.getView().findViewById(R.id.contacts));
        assertEquals("通讯录共3人", ((TextView) contacts.findViewById(R.id.contacts_txt)).getText().toString());
        contacts.findViewById(R.id.upload_btn).performClick();
        assertTrue(AppDriver.waitFor(contacts::isFinishing));
        assertEquals("已上传", AppDriver.lastToast());
        // Logs in again with a newly attached fragment. After a completed upload the contacts row
        // is GONE.
        assertEquals(View.GONE, loggedIn().getView().findViewById(R.id.contacts).getVisibility());
    }
}
