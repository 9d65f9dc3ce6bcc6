/*
 * Robolectric tests for three rules reached from the Mine tab: the avatar picker's one-image
 * limit, the re-encoding and upload order of photos in a new post, and the feedback screen's empty
 * and 120-character checks. Each test logs in with its own mobile number and drives the screens by
 * clicks. It then checks the toasts, the view texts and what the test server received or serves
 * back. Helpers such as photo, album, check, deliver and download come from MineJobsTest through a
 * static import.
 */
package com.velriria.smartduty.jobs;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velriria.smartduty.AppTestBase;
import com.velriria.smartduty.R;
import com.velriria.smartduty.api.UploadCallback;
import com.velriria.smartduty.base.OneFragmentActivity;
import com.velriria.smartduty.common.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.velriria.smartduty.jobs.MineJobsTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MineRulesTest extends AppTestBase {

    @Before
    public void mountStorage() {
        mount();
    }

    @Test
    public void multiSelectStopsAtItsLimitInGridAndPreview() throws Exception {
        // The two photos have different sizes, so their bytes differ and the uploaded avatar can
        // be matched to b alone.
        File a = photo("Camera", 300, 300, false), b = photo("Camera", 320, 240, false);
        login("13900130021");
        mineTab().findViewById(R.id.mine_personal_information).performClick();
        Activity personal = start(next());
        personal.findViewById(R.id.layout_avatar).performClick();
        OneFragmentActivity select = album(personal);
        TextView confirm = select.findViewById(R.id.tv_title_right);
        // Checking a and then b, the second click is refused because the avatar picker allows one
        // image, so the confirm label stays at one of one.
        check(select, R.id.checkbox, a, b);
        assertEquals("一次只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(1/1)", confirm.getText().toString());

        // Clicking the image instead of its checkbox opens b in the preview screen rather than
        // selecting it.
        check(select, R.id.image, b);
        Activity preview = start(next());
        CheckBox box = preview.findViewById(R.id.cb_select);
        ShadowToast.reset();
        // a is still the one selection, so checking b in the preview is refused with the same
        // toast and the box stays unchecked.
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals("一次只能选择1张图片", ShadowToast.getTextOfLatestToast());
        preview.finish();
        // swap: drop the first, take the second
        check(select, R.id.checkbox, a, b);
        // The confirm click hands the selection back to the personal screen, which deliver feeds
        // through the album request code.
        confirm.performClick();
        deliver(personal, albumRequest, select);
        // The head image URL stays empty until the upload finishes, so the byte comparison must
        // wait for it.
        waitFor(() -> !LoginManager.getInstance().getUserInfo().getHeadImgUrl().isEmpty());
        // Equal bytes show that the chosen photo was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(b.toPath()), download(LoginManager.getInstance().getUserInfo().getHeadImgUrl()));
    }

    @Test
    public void photosOver900KbAreReEncodedAndUploadsKeepThePickedOrder() throws Exception {
        File big = photo("Camera", 2000, 1500, true), small = photo("Camera", 400, 300, true);
        // This guards the test's precondition that the big photo is above 900 KB (921,600 bytes),
        // the size the test expects to trigger re-encoding.
        assertTrue(big.length() > 1024 * 900);
        login("13900130022");
        OneFragmentActivity create = newPost();
        OneFragmentActivity select = album(create);
        check(select, R.id.checkbox, big, small);
        select.findViewById(R.id.tv_title_right).performClick();
        deliver(create, albumRequest, select);
        create.findViewById(R.id.tv_title_right).performClick();
        waitFor(create::isFinishing);

        // The post's image URLs come back as one comma-joined string, and index 0 and 1 follow the
        // order in which the photos were checked.
        String[] urls = myTopics(false).get(0).imgUrl.split(",");
        byte[] sent = download(urls[0]);
        assertTrue(sent.length < big.length());
        // The 2000 by 1500 photo comes back 1000 pixels wide, so it was scaled down as well as
        // made smaller in bytes.
        assertEquals(1000, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());
        // The small photo is under the threshold and is sent byte for byte.
        assertArrayEquals(Files.readAllBytes(small.toPath()), download(urls[1]));

        // answers for files whose names differ only in their extension are both kept
        Map<String, String> answer = new HashMap<>();
        answer.put("a.png", urls[0]);
        answer.put("a.jpg", urls[1]);
        assertEquals(2, UploadCallback.sortMapByKey(answer).size());
    }

    @Test
    public void emptyFeedbackIsRefusedAndLongFeedbackIsCutAt120() throws Exception {
        login("13900130023");
        mineTab().findViewById(R.id.mine_feedback).performClick();
        Activity fb = start(next());
        // Submitting with no text shows the empty-content toast and keeps the screen open.
        fb.findViewById(R.id.tv_title_right).performClick();
        settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(fb.isFinishing());
        // No suggestion reaches the server for this user after the refused submit.
        assertEquals(Collections.emptyList(), server.suggestions("13900130023"));

        // 130 characters, ten more than the field accepts.
        char[] text = new char[130];
        Arrays.fill(text, '好');
        ((EditText) fb.findViewById(R.id.et_content)).setText(new String(text));
        // The counter reads 120 of 120, so the field kept only the first 120 characters of the
        // 130.
        assertEquals("120/120", ((TextView) fb.findViewById(R.id.tv_text_count)).getText().toString());
        fb.findViewById(R.id.tv_title_right).performClick();
        waitFor(fb::isFinishing);
        // The server receives exactly those first 120 characters.
        assertEquals(Collections.singletonList(new String(text, 0, 120)), server.suggestions("13900130023"));
    }
}
