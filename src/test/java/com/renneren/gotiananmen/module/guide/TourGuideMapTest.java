package com.renneren.gotiananmen.module.guide;

import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TourGuideMapTest extends TourGuideTestBase {

    @Test
    public void mapShowsTheSeededPointsFromTheDownloadedDataFile() throws Exception {
        TourGuideActivity guide = openMap(1);

        assertEquals("天安门", ((TextView) guide.findViewById(R.id.title_tv_center)).getText().toString());
        assertTrue(markerNames(guide).toString(), markerNames(guide).containsAll(java.util.Arrays.asList(
                "天安门城楼", "人民英雄纪念碑", "毛主席纪念堂", "国家博物馆", "人民大会堂")));
        File file = new File(ConstantUtils.ROOT_FOLDER + "jsonTxt/天安门.txt");
        assertTrue(file.isFile());
        assertTrue(DbUtils.getInstance(app).selectByName("天安门").startsWith(file.getPath() + ","));
        assertEquals(View.GONE, guide.findViewById(R.id.rel_load_error).getVisibility());
    }
}
