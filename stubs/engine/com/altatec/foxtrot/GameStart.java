/*
 * placeGameData creates both OBB files with RandomAccessFile.setLength, so only their sizes count,
 * not their contents.
 */
package com.altatec.foxtrot;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Starts the game under Robolectric, the stand-in for a device, with its game data in place:
 * mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    public static void placeGameData(long patchSize) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + BuildConfig.PACKAGE_NAME);
        obbDir.mkdirs();
        try (RandomAccessFile main = new RandomAccessFile(new File(obbDir, BuildConfig.MAIN_OBB_FILE_NAME), "rw");
             RandomAccessFile patch = new RandomAccessFile(new File(obbDir, BuildConfig.PATCH_OBB_FILE_NAME), "rw")) {
            main.setLength(BuildConfig.MAIN_OBB_FILE_SIZE);
            patch.setLength(patchSize);
        }
    }

    @Test
    public void start() throws IOException {
        placeGameData(BuildConfig.PATCH_OBB_FILE_SIZE);
        Robolectric.buildActivity(OverDriveActivity.class).setup().pause().stop().destroy();
    }
}
