/*
 * Exercises the avatar flow on the profile screen. A tap starts the photo picker for a result, the
 * picked file is fed back, the profile starts the cropper, and the cropper's confirm uploads the
 * image and returns result code 100. Robolectric shadows stand in for the system, so each result
 * is delivered by hand with receiveResult and the intent its request was started with. The tests
 * check upload counts, the saved photo link and the tips, and that a cancel or a failure leaves
 * the account's photo as it was.
 */
package com.calridex.country.driver.user;

import static com.calridex.country.driver.user.ProfileTest.openProfile;
import static com.calridex.country.driver.user.UserScreens.follow;
import static com.calridex.country.driver.user.UserScreens.newPhone;
import static com.calridex.country.driver.user.UserScreens.signIn;
import static com.calridex.country.driver.user.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.calridex.country.driver.user.UserScreens.offline;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.CropperActivity;
import com.calridex.country.driver.module.user.UserPanelActivity;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import me.iwf.photopicker.PickerActivity;

public class AvatarTest extends AppTest {

    /** A photo on the device, as the picker lists it. */
    private static String photo() throws Exception {
        // Makes a temporary PNG and passes it to photo(File, int) with blue; the returned path is
        // what the picker hands back.
        return photo(File.createTempFile("photo", ".png"), Color.BLUE);
    }

    @Test
    public void aPickedAndCroppedPhotoIsUploadedSavedAndShown() throws Exception {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        tap(profile, R.id.cll_user_portrait_rl);
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo());
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PickerActivity.EXTRA_SELECTED, chosen));

        // Peeked rather than taken, because follow consumes this same started intent; the copy is
        // kept to route the crop result back to the profile later.
        Intent crop = shadowOf(profile).peekNextStartedActivityForResult().intent;
        CropperActivity cropper = (CropperActivity) follow(profile);
        // Counted before confirm so that exactly one new upload can be asserted.
        int uploads = count("/wow/upd!updImage.action");
        tap(cropper, R.id.cll_confirm);
        waitFor(cropper::isFinishing);
        assertEquals(uploads + 1, count("/wow/upd!updImage.action"));
        assertEquals(100, shadowOf(cropper).getResultCode());
        String link = AccountManager.getInstance(profile).getAccount().getPhoto();
        // The link is passed as the assert message, so a failure shows it.
        assertTrue(link, link.contains("/img/up-"));

        shadowOf(profile).receiveResult(crop, 100, shadowOf(cropper).getResultIntent());
        ImageView avatar = profile.findViewById(R.id.cll_user_portrait);
        // Cleared so the wait passes only once the profile loads the new image; the path count of
        // 1 then shows the image was fetched from the server once.
        avatar.setImageDrawable(null);
        waitFor(() -> avatar.getDrawable() != null);
        assertEquals(1, count(URI.create(link).getPath()));
    }

    /** Picks the files (none: the picker was left with back) and follows to the cropper, if one opens. */
    private static CropperActivity pick(UserPanelActivity profile, String file) {
        tap(profile, R.id.cll_user_portrait_rl);
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A null file stands for the user backing out: the picker returns RESULT_CANCELED and no
        // cropper opens.
        if (file == null) {
            shadowOf(profile).receiveResult(picker, Activity.RESULT_CANCELED, null);
            return null;
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file);
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PickerActivity.EXTRA_SELECTED, chosen));
        return (CropperActivity) follow(profile);
    }

    private static void cropResult(UserPanelActivity profile, CropperActivity cropper) {
        // Delivers the cropper's result to the profile under the intent the cropper was opened
        // with, as the system would when the cropper finishes.
        shadowOf(profile).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void aCancelledPickOrCropChangesNothing() throws Exception {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        String before = AccountManager.getInstance(profile).getAccount().getPhoto();
        assertNull(pick(profile, null));
        assertEquals("放弃选择头像", lastTip());

        CropperActivity cropper = pick(profile, photo());
        tap(cropper, R.id.cll_back);
        assertTrue(cropper.isFinishing());
        // The cancelled pick above left the same tip, so toasts are reset to prove that this tip
        // comes from the cancelled crop.
        ShadowToast.reset();
        cropResult(profile, cropper);
        assertEquals("放弃选择头像", lastTip());
        assertEquals(before, AccountManager.getInstance(profile).getAccount().getPhoto());
    }

    @Test
    public void aFailedUploadEndsTheCropWithItsMessage() throws Exception {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        String before = AccountManager.getInstance(profile).getAccount().getPhoto();
        CropperActivity cropper = pick(profile, photo());
        // Confirm is tapped with the server unreachable, so the upload fails; the cropper still
        // finishes, and its result carries the failure to the profile.
        offline(() -> {
            tap(cropper, R.id.cll_confirm);
            waitFor(cropper::isFinishing);
        });
        cropResult(profile, cropper);
        assertEquals("头像剪裁失败，请稍后再试", lastTip());
        assertEquals(before, AccountManager.getInstance(profile).getAccount().getPhoto());
    }
}
