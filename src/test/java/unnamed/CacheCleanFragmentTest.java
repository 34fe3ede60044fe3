package unnamed;

import static battery.studio2.doctor.SystemMonitorTest.openPage;
import static battery.studio2.doctor.SystemMonitorTest.text;
import static battery.studio2.doctor.R.drawable.checkbox;
import static battery.studio2.doctor.R.drawable.checkbox1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.SystemMonitor;
import battery.studio2.doctor.dialog.CleanFileDialog;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cleanerPageShowsStorageAndAppsAndCleansIntoDialog() throws Exception {
        // The clean empties each cache dir and leaves the app data and the card around them.
        File card = tmp.newFolder("storage", "sdcard");
        // External storage points into the temp folder, so the clean and the file scan touch only
        // files made here.
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        notes.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // One service and one receiver give the counts of 1 in the row.
        notes.services = new ServiceInfo[]{new ServiceInfo()};
        notes.receivers = new ActivityInfo[]{new ActivityInfo()};
        notes.services[0].name = "Sync";
        notes.receivers[0].name = "Boot";
        for (android.content.pm.ComponentInfo c : Arrays.asList(notes.services[0], notes.receivers[0])) {
            c.packageName = notes.packageName;
            c.applicationInfo = notes.applicationInfo;
        }
        notes.firstInstallTime = 1623758400000L;
        PackageStats stats = new PackageStats(notes.packageName);
        stats.codeSize = 2048;
        // Code and data add to exactly 3 × 1048576 bytes; the row shows Total 3 MB, App 2 KB for
        // 2048 and Cache 5 KB for 5120.
        stats.dataSize = 3 * 1048576 - 2048;
        stats.cacheSize = 5120;
        shadowOf(activity.getPackageManager()).addPackage(notes, stats);
        SystemMonitor monitor = SystemMonitor.getInstance(activity);
        // Clearing the loaded list makes loadInstalledApps read the package just added; idling
        // runs the main-looper work before the page opens.
        monitor.apps = null;
        monitor.loadInstalledApps();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity.internalUsedPercent = 75;
        // With no external share the chart has two slices, 75 used and 100 - 75 = 25 free, and the
        // SD row is hidden.
        MainActivity.externalUsedPercent = 0;
        // 1536 KiB is shown as 1.5 MB.
        MainActivity.internalUsed = 1536L * 1024;
        CacheCleanFragment page = openPage(activity, 3, CacheCleanFragment.class);
        View root = page.getView();
        assertArrayEquals(new Object[]{75f, 25f}, page.chart.data.dataSet.entries.stream().map(e -> e.value).toArray());
        assertEquals(View.GONE, root.findViewById(R.id.liner_sd).getVisibility());
        assertEquals("1.5 MB", text(root, R.id.tv_sum));

        ListView list = root.findViewById(R.id.lv_pro);
        // Other installed apps may be listed too, so the notes row is searched for.
        assertEquals(AppCache.apps.length, list.getCount());
        int row = 0;
        while (!notes.packageName.equals(AppCache.apps[row].packageName)) row++;
        View item = list.getAdapter().getView(row, null, list);
        assertEquals("Notes", text(item, R.id.app_name));
        assertEquals("Total 3 MB", text(item, R.id.tv_system));
        assertEquals("App: 2 KB", text(item, R.id.app_paackage));
        assertEquals("Cache 5 KB", text(item, R.id.tv_data));
        assertEquals("Services: 1", text(item, R.id.tv_service));
        assertEquals("Receivers: 1", text(item, R.id.tv_receiver));
        // The expected date is formatted the same way in the default time zone, so the check holds
        // in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(notes.firstInstallTime)),
                text(item, R.id.tv_time));
        // Tapping a row opens that app's system details page.
        list.performItemClick(item, row, row);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());

        // Two cache dirs, one with a nested folder; the files-dir file and the card file lie
        // outside them and must survive.
        File[] caches = {activity.getCacheDir(), activity.getExternalCacheDir()};
        Files.write(new File(caches[0], "thumb.bin").toPath(), new byte[300]);
        new File(caches[1], "old/logs").mkdirs();
        Files.write(new File(caches[1], "old/logs/a.log").toPath(), new byte[700]);
        File kept = new File(activity.getFilesDir(), "notes.db");
        Files.write(kept.toPath(), new byte[5]);
        Files.write(new File(card, "b.log").toPath(), new byte[5]);
        // Files.walk includes each start dir, so the roots count as folders: with nothing else
        // inside, 1000 bytes, 2 files and 4 folders.
        long[] all = new long[3]; // bytes, files, folders
        for (File dir : caches)
            Files.walk(dir.toPath()).map(p -> p.toFile()).forEach(f -> {
                if (f.isDirectory()) all[2]++; else { all[0] += f.length(); all[1]++; }
            });

        root.findViewById(R.id.im_clean).performClick();
        // Nothing is deleted on the click itself.
        assertTrue(caches[0].exists());
        // idle plays the rotation's frames, advancing the clock; the clean comes at its end
        shadowOf(Looper.getMainLooper()).idle();
        // The cache dirs themselves are removed, not only their contents.
        assertFalse(caches[0].exists() || caches[1].exists());
        assertTrue(kept.exists() && new File(card, "b.log").exists());
        // The page's static totals must match the walk, roots included.
        assertArrayEquals(all, new long[]{CacheCleanFragment.totalBytes, CacheCleanFragment.fileCount,
                CacheCleanFragment.dirCount});

        Dialog dialog = ((CleanFileDialog) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cleaned " + StorageUtils.formatSize(all[0], 0), text(dialog.getWindow().getDecorView(), R.id.size_clean));
        assertEquals("Files " + all[1], text(dialog.getWindow().getDecorView(), R.id.size_file));
        assertEquals("Folders " + all[2], text(dialog.getWindow().getDecorView(), R.id.size_folder));
        // the card holds no archive or document, so nothing is found: no list, the button reads OK
        assertEquals(View.GONE, dialog.findViewById(R.id.liner_list).getVisibility());
        assertEquals("OK", text(dialog.getWindow().getDecorView(), R.id.tv_del));
        dialog.findViewById(R.id.del).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sdShareGivesThreeSlicesAndSdRowAndListWaitsForAppCache() {
        ShadowChoreographer.setPaused(true); // frames wait for the clock, and take none of it
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.internalUsedPercent = 60;
        MainActivity.externalUsedPercent = 15;
        // With AppCache.apps null the list is left without an adapter.
        AppCache.apps = null;
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame lays the page out
        CacheCleanFragment page = openPage(activity, 3, CacheCleanFragment.class);
        // The third slice is 100 - 60 - 15 = 25 free.
        assertArrayEquals(new Object[]{60f, 15f, 25f}, page.chart.data.dataSet.entries.stream().map(e -> e.value).toArray());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.liner_sd).getVisibility());
        assertNull(((ListView) page.getView().findViewById(R.id.lv_pro)).getAdapter());
        // the slices grow in along the y phase for 1.4 s
        List<Float> phases = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            phases.add(page.chart.animator.getPhaseY());
        }
        // The message shows every sampled phase; after 100 ms the phase is still under half, and
        // by 2 s it has reached 1.
        assertTrue(phases.toString(), phases.get(0) < 0.5f && phases.get(19) == 1f);
    }

    /** Draws every row again and gives each row's box image. */
    static List<Integer> boxes(ListView list) {
        List<Integer> boxes = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            boxes.add(BatterySaverFragmentTest.background(list.getAdapter().getView(i, null, list), R.id.cb));
        return boxes;
    }

    @Test
    public void fileDialogListsArchivesAndDocumentsTogglesAndDeletesSelected() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File sd = Environment.getExternalStorageDirectory();
        // Only .zip, .pdf and .pptx are listed, nested folders included; photo.PDF stays out, so
        // the extension match is case-sensitive, and a.txt never shows.
        new File(sd, "Download/old").mkdirs();
        for (String name : new String[]{"Download/old/site.zip", "report.pdf", "Download/talk.pptx", "photo.PDF", "a.txt"})
            Files.write(new File(sd, name).toPath(), new byte[1]);

        CleanFileDialog page = new CleanFileDialog();
        page.show(activity.getSupportFragmentManager(), "clean");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = page.getDialog();
        ListView list = dialog.findViewById(R.id.lv_file);
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) listed.add(((File) list.getItemAtPosition(i)).getName());
        // Compared as a set, so the row order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("site.zip", "report.pdf", "talk.pptx")), listed);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.liner_list).getVisibility());
        // With files found the button reads Delete; with none it reads OK.
        assertEquals("Delete", text(dialog.getWindow().getDecorView(), R.id.tv_del));

        // check-all on ticks the drawn rows, off unticks them and selects nothing; a row tapped
        // twice is unselected again, and a redrawn row shows its own box
        dialog.findViewById(R.id.checkall).performClick();
        assertEquals(Arrays.asList(checkbox1, checkbox1, checkbox1), boxes(list));
        dialog.findViewById(R.id.checkall).performClick();
        assertEquals(Arrays.asList(checkbox, checkbox, checkbox), boxes(list));
        List<Integer> want = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            String name = ((File) list.getItemAtPosition(i)).getName();
            // report.pdf is tapped once and stays ticked, site.zip twice and is unticked again,
            // talk.pptx never.
            int taps = name.equals("report.pdf") ? 1 : name.equals("site.zip") ? 2 : 0;
            for (int t = 0; t < taps; t++) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            want.add(taps == 1 ? checkbox1 : checkbox);
        }
        assertEquals(want, boxes(list));
        // Delete removes only the ticked file and closes the dialog.
        dialog.findViewById(R.id.del).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new File(sd, "report.pdf").exists());
        assertTrue(new File(sd, "Download/old/site.zip").exists());
        assertTrue(new File(sd, "Download/talk.pptx").exists());

        CleanFileDialog again = new CleanFileDialog();
        again.show(activity.getSupportFragmentManager(), "again");
        shadowOf(Looper.getMainLooper()).idle();
        // Check-all then delete removes every listed file; the uppercase PDF and the txt are
        // untouched.
        again.getDialog().findViewById(R.id.checkall).performClick();
        again.getDialog().findViewById(R.id.del).performClick();
        assertFalse(new File(sd, "Download/old/site.zip").exists());
        assertFalse(new File(sd, "Download/talk.pptx").exists());
        assertTrue(new File(sd, "photo.PDF").exists());
        assertTrue(new File(sd, "a.txt").exists());

        // the next dialog starts with nothing ticked, though check-all was on in the last one
        for (String name : new String[]{"new.zip", "b.doc"}) Files.write(new File(sd, name).toPath(), new byte[1]);
        CleanFileDialog third = new CleanFileDialog();
        third.show(activity.getSupportFragmentManager(), "third");
        shadowOf(Looper.getMainLooper()).idle();
        // Both new.zip and b.doc are listed, so .doc counts as a document too.
        list = third.getDialog().findViewById(R.id.lv_file);
        assertEquals(Arrays.asList(checkbox, checkbox), boxes(list));
        // The first row's file is kept to check after the delete.
        File first = (File) list.getItemAtPosition(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Arrays.asList(checkbox1, checkbox), boxes(list));
        third.getDialog().findViewById(R.id.del).performClick();
        assertFalse(first.exists());
        // The unticked row's file stays.
        assertTrue(((File) list.getItemAtPosition(1)).exists());
    }
}
