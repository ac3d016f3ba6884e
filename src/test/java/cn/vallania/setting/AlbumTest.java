/*
 * Robolectric tests that drive the profile editor opened from my page. openEditor puts one photo
 * row and one video row for a new member into the fake server's photos table, signs that member
 * in, and opens my page. It then taps through to the editor and waits until the album grid reports
 * three cells. Each test taps a grid cell, launches the screen from the recorded intent and acts
 * on it. It then hands that screen's result back to the editor with receiveResult and checks the
 * server table, the request log through requests, and the grid count. The fields keep the member,
 * the seeded row ids, my page and its editor intent so results can be delivered to the right
 * activity.
 */
package cn.vallania.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.login.LoginTest;

/** The profile editor reached from my page, its album, and the photo and video screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * The member's record in the fake server; the first test reads saved values straight from it,
     * so it must be the object the server's table updates.
     */
    private JsonObject me;
    /**
     * Ids of the seeded photo and video rows, looked up again after a delete to prove the server
     * removed them.
     */
    private String photo, video;
    /**
     * My page, kept so the editor's result can be delivered back to it by hand.
     */
    private SelfInfoActivity my;
    /**
     * The intent my page started for the editor; receiveResult on my page needs this same intent.
     */
    private Intent editRequest;

    /** A member of our own with a photo and a video that the server keeps, signed in, on the editor. */
    private SelfInfoEditActivity openEditor() {
        me = LoginTest.newMember("album1");
        String id = me.get("id").getAsString();
        // Set before the editor loads, so the position field has a known value to show and to keep
        // through a save that does not touch it.
        me.addProperty("position", "采购");
        photo = addPhoto(id, "/album/t" + id + "a.jpg", "False");
        // The video's path, "/album/t<id>b.mp4", is what the video test rebuilds to find the
        // cached copy and count downloads.
        video = addPhoto(id, "/album/t" + id + "b.mp4", "True");
        Host.signIn(id, me.get("username").getAsString(), "album1");
        my = MyPageTest.openMyPage(me.get("nickname").getAsString());
        // The tap only records a start intent; Host.started hands it over and Host.launch builds
        // the editor from it.
        my.findViewById(R.id.category_wine_item_left).performClick();
        editRequest = Host.started();
        final SelfInfoEditActivity edit = Host.launch(SelfInfoEditActivity.class, editRequest);
        // Waits until the grid's adapter reports three cells, so every test starts from a loaded
        // album.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return grid(edit).getAdapter().getCount() == 3;
            }
        });
        return edit;
    }

    /**
     * Inserts a row straight into the fake server's photos table and returns its new id as a
     * string. fileType is the suffix from the last dot on, so "/album/t7a.jpg" gives ".jpg"; a
     * path with no dot would make substring throw. The size is fixed at 300000 bytes, which the
     * video test expects as the downloaded length.
     */
    private static String addPhoto(String uid, String file, String isVideo) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Host.server().nextId("photos"));
        p.addProperty("uid", uid);
        p.addProperty("fileName", file);
        p.addProperty("fileType", file.substring(file.lastIndexOf('.')));
        p.addProperty("IsVideo", isVideo);
        p.addProperty("size", 300000);
        Host.server().table("photos").add(p);
        return p.get("id").getAsString();
    }

    private static GridView grid(Activity edit) {
        return (GridView) edit.findViewById(R.id.selfinfo_edit_album_grid);
    }

    /**
     * Clicks the cell at position as a user would, with a cell view freshly built by the adapter,
     * and returns the intent the editor started, or null if it started none.
     */
    private static Intent tapCell(Activity edit, int position) {
        GridView grid = grid(edit);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return Host.started();
    }

    /**
     * Counts successful GETs of path in the server log. Matching the prefix "GET <path> 200" skips
     * failed requests and other methods, but a path that begins another path would count both.
     */
    private static int requests(String path) {
        int n = 0;
        for (String l : Host.server().log()) {
            if (l.startsWith("GET " + path + " 200")) n++;
        }
        return n;
    }

    /**
     * Waits until the activity is finishing; the tests read server state only after this point.
     */
    private static void untilFinishing(final Activity a) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test
    public void theEditorShowsTheProfileSavesItOnTheServerAndMyPageShowsTheChange() {
        SelfInfoEditActivity edit = openEditor();
        EditText nickname = (EditText) edit.findViewById(R.id.selfinfo_edit_nickname);
        // The editor fills its fields from the member's record.
        assertEquals(me.get("nickname").getAsString(), nickname.getText().toString());
        assertEquals("采购", ((EditText) edit.findViewById(R.id.selfinfo_edit_position)).getText().toString());
        assertEquals(me.get("username").getAsString(), ((TextView) edit.findViewById(R.id.selfinfo_edit_username)).getText().toString());

        // The nickname is set directly and wenxin typed through LoginTest.type; position is left
        // alone and must keep its value after the save.
        nickname.setText("新的昵称");
        LoginTest.type(edit, R.id.selfinfo_edit_wenxin, "一醉方休");
        // The right title button saves the profile.
        edit.findViewById(R.id.wine_right_text_button).performClick();
        untilFinishing(edit);
        assertEquals("新的昵称", me.get("nickname").getAsString());
        assertEquals("一醉方休", me.get("wenxin").getAsString());
        assertEquals("采购", me.get("position").getAsString());
        // A successful save finishes the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Robolectric does not route results between activities, so the editor's OK result is
        // delivered to my page here. My page must then show the new nickname and update the shared
        // user information.
        shadowOf(my).receiveResult(editRequest, Activity.RESULT_OK, null);
        assertTrue(Host.shows(my, "新的昵称"));
        assertEquals("新的昵称", UserInformationManager.getInstance().get().nickname);
    }

    @Test
    public void aPhotoShowsZoomableAndInDeleteModeIsDeletedOnTheServer() {
        SelfInfoEditActivity edit = openEditor();
        // Cell 0 is the photo; the editor opens it with the delete extra set.
        Intent open = tapCell(edit, 0);
        assertTrue(open.getBooleanExtra("delete", false));
        final PhotoPreviewActivity preview = Host.launch(PhotoPreviewActivity.class, open);
        final ImageView image = (ImageView) preview.findViewById(R.id.preview_image_view);
        final String file = "/album/t" + me.get("id").getAsString() + "a.jpg";
        // Waits for exactly one successful download of the image and a bitmap on the view.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return requests(file) == 1 && image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
            }
        });
        // The matrix scale type is checked as the mark of a zoomable image.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.wine_right_text_button).getVisibility());

        // In delete mode the right title button deletes the photo on the server.
        preview.findViewById(R.id.wine_right_text_button).performClick();
        untilFinishing(preview);
        assertEquals(null, Host.server().find("photos", "id", photo));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        // The result carries the deleted row, read back through getDelPhotoInfo.
        assertEquals(photo, PhotoPreviewActivity.getDelPhotoInfo(result).ID);
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, result);
        // After the result the editor drops the cell, so three cells become two.
        assertEquals(2, grid(edit).getAdapter().getCount());

        // opened to look only (request code 0), it offers no delete
        PhotoPreviewActivity.start(edit, PhotoPreviewActivity.getDelPhotoInfo(result), 0);
        PhotoPreviewActivity look = Host.launch(PhotoPreviewActivity.class, Host.started());
        assertFalse(look.findViewById(R.id.wine_right_text_button).isShown());
    }

    @Test
    public void aVideoIsDownloadedWithProgressPlayedFromTheCacheAfterwardsAndDeleted() {
        SelfInfoEditActivity edit = openEditor();
        // Cell 1 is the video, also opened in delete mode.
        Intent open = tapCell(edit, 1);
        assertTrue(open.getBooleanExtra("delete", false));
        // The base name without folder or extension, reused for the cache file, the name the
        // player shows, and the request path.
        final String file = "t" + me.get("id").getAsString() + "b";
        // The player caches under wine/ on external storage; the file must be absent so the first
        // play has to download it.
        final File cached = new File(Environment.getExternalStorageDirectory(), "wine/" + file + ".mp4");
        assertFalse(cached.exists());

        final VideoPlayerActivity player = Host.launch(VideoPlayerActivity.class, open);
        // Records every text the progress label takes, since the final count alone would not show
        // the progress was reported.
        final List<String> progress = new ArrayList<String>();
        ((TextView) player.findViewById(R.id.tv_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                progress.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        player.findViewById(R.id.play_btn).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.shows(player, file + ".mp4");
            }
        });
        // At some point the label must read the full size over the full size, both formatted by
        // WineUtil.getDataSize from the 300000 bytes addPhoto gave the row. The recorded list is
        // the failure message.
        assertTrue(progress.toString(), progress.contains("正在下载:" + cn.vallania.common.WineUtil.getDataSize(300000)
                + "/" + cn.vallania.common.WineUtil.getDataSize(300000)));
        // The cache holds every byte after a single request.
        assertEquals(300000, cached.length());
        assertEquals(1, requests("/album/" + file + ".mp4"));

        // the cached copy plays at once, without a second download
        final VideoPlayerActivity again = Host.launch(VideoPlayerActivity.class, open);
        again.findViewById(R.id.play_btn).performClick();
        assertTrue(Host.shows(again, file + ".mp4"));
        // Idles so a late second download would have reached the log before the count is checked
        // again.
        Host.idle(300);
        assertEquals(1, requests("/album/" + file + ".mp4"));

        // The right title button deletes the video on the server, as with the photo.
        again.findViewById(R.id.wine_right_text_button).performClick();
        untilFinishing(again);
        assertEquals(null, Host.server().find("photos", "id", video));
        Intent result = shadowOf(again).getResultIntent();
        // The player returns the deleted row under the "video" extra rather than through
        // getDelPhotoInfo.
        assertEquals(video, ((AlbumPhotoInfo) result.getSerializableExtra("video")).ID);
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals(2, grid(edit).getAdapter().getCount());
    }
}
