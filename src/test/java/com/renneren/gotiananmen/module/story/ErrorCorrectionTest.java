/*
 * Checks the story error-report screen against the test server's recorded state, reading submitted
 * reports from its "story_errors" list. One test reaches the screen from a story's correct-error
 * icon, through a login and a confirm popup. The other starts the screen directly, with the ids in
 * a bundle. Both count the reports before submitting and compare against that count afterwards, so
 * reports left by earlier tests do not affect the result.
 */
package com.renneren.gotiananmen.module.story;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.story.view.ErrorCorrectionActivity;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ErrorCorrectionTest extends StoryTestBase {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> reports() {
        // The key may be absent before any report is submitted, so a missing list reads as empty
        // rather than null, and the before-count is then zero.
        Object list = server.store().state.get("story_errors");
        return list == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) list;
    }

    private static String popupText(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void correctionFromTheStoryWaitsForLoginAndIsSentWithTheStorysIds() throws Exception {
        enterSpot(1, "天安门");
        Intent intent = new Intent(app, StoryDetailsActivity.class);
        intent.putExtra("scenic_spot_id", 1);
        intent.putExtra("story_id", 101);
        StoryDetailsActivity details = open(StoryDetailsActivity.class, intent);
        details.findViewById(R.id.iv_correct_error).performClick();
        // The tap on the correct-error icon comes before login; the confirm popup read next must
        // appear only once sign-in completes.
        signInFrom(details, "13800000301");

        PopupWindow ask = latestPopup();
        assertTrue(ask.isShowing());
        ask.getContentView().findViewById(R.id.tv_correct).performClick();
        assertFalse(ask.isShowing());
        // Choosing the correct option must close the popup and start the correction screen.
        ErrorCorrectionActivity correction = follow(details, ErrorCorrectionActivity.class);

        int before = reports().size();
        ((EditText) correction.findViewById(R.id.edt_content)).setText("开国大典是下午三点开始的");
        correction.findViewById(R.id.btn_submit).performClick();
        // Requiring a latest popup different from ask stops the wait from being satisfied by the
        // earlier confirm popup; the stored report and the showing thanks popup are both needed.
        waitUntil("the thanks", () -> reports().size() == before + 1 && latestPopup() != ask && latestPopup().isShowing());
        // Indexing at the before-count picks the report this submission added, not an older one.
        Map<String, Object> report = reports().get(before);
        assertEquals(101, report.get("story_id"));
        assertEquals(1, report.get("scenic_spot_id"));
        // With no reason button touched, the report carries reason_type 1; the other test shows
        // that rb_reason_other sends 2.
        assertEquals(1, report.get("reason_type"));
        assertEquals("开国大典是下午三点开始的", report.get("content"));

        PopupWindow thanks = latestPopup();
        assertEquals("提交成功，感谢你的反馈", popupText(thanks, R.id.tv_dialog_title));
        thanks.getContentView().findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(correction.isFinishing());
    }

    @Test
    public void otherReasonWithEmptyTextIsRefusedUntilTextIsGiven() throws Exception {
        signIn("13800000302");
        Bundle ids = new Bundle();
        ids.putInt("scenic_spot_id", 1);
        ids.putInt("story_id", 102);
        Intent intent = new Intent(app, ErrorCorrectionActivity.class);
        intent.putExtra("bundle", ids);
        ErrorCorrectionActivity correction = start(ErrorCorrectionActivity.class, intent);
        int before = reports().size();

        ((RadioButton) correction.findViewById(R.id.rb_reason_other)).setChecked(true);
        ((EditText) correction.findViewById(R.id.edt_content)).setText("   ");
        // Text made only of spaces counts as empty when the other reason is chosen, so this submit
        // is refused with a popup.
        correction.findViewById(R.id.btn_submit).performClick();
        PopupWindow refused = latestPopup();
        assertTrue(refused.isShowing());
        assertEquals("内容不能为空", popupText(refused, R.id.tv_dialog_title));
        refused.getContentView().findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(refused.isShowing());
        assertFalse(correction.isFinishing());
        // The sleep and idle give any request a refused submit might send time to reach the
        // server, so an unchanged count afterwards means nothing was sent.
        Thread.sleep(200);
        idle();
        assertEquals(before, reports().size());

        ((EditText) correction.findViewById(R.id.edt_content)).setText("配图不是华表");
        correction.findViewById(R.id.btn_submit).performClick();
        waitUntil("the report kept", () -> reports().size() == before + 1);
        // The accepted report keeps the other reason, as reason_type 2, with the story id taken
        // from the bundle.
        assertEquals(2, reports().get(before).get("reason_type"));
        assertEquals(102, reports().get(before).get("story_id"));
    }
}
