/*
 * Drives the whole app under Robolectric through MainActivity. Each test starts from cleared
 * preferences and favourites and launches with AppStart.launch. It then taps, presses back or
 * sends broadcasts, and checks fragments by tag, views by id, toasts, dialogs, saved files and
 * stored preferences. The bundled sample assets set the expected data: three skins, two
 * collections named neon and retro, and previews whose top-left pixel colour tells which image was
 * loaded. click and AppStart.settle let Picasso loads and broadcasts finish after each step, so
 * the assertions see the settled screen.
 */
package com.drarinix.hackerskins;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinix.hackerskins.model.Model;
import com.drarinix.hackerskins.utils.Prefs;
import com.drarinix.hackerskins.view.activities.MainActivity;
import com.drarinix.hackerskins.view.adapters.FakeSkinsAdapter;
import com.drarinix.hackerskins.view.adapters.SkinsAdapter;
import com.drarinix.hackerskins.view.dialogs.ConfirmRewardDialog;
import com.drarinix.hackerskins.view.fragments.CollectionSkinsFragment;
import com.drarinix.hackerskins.view.fragments.CollectionsFragment;
import com.drarinix.hackerskins.view.fragments.FavoritesFragment;
import com.drarinix.hackerskins.view.fragments.MainFragment;
import com.drarinix.hackerskins.view.fragments.SkinFragment;
import com.drarinix.hackerskins.view.fragments.SkinsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /** Colours of the sample previews skins/1.png and collections/neon/2.png. */
    private static final int SKIN_1 = 0xFFE53935;
    private static final int NEON_2 = 0xFF00E5FF;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is used to push the stored
     * reward window start past 24 hours.
     */
    private static final long DAY = 86400000;

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Model and Prefs outlive one test's application.
        for (String key : new String[]{"begin", "count", "favorites"}) {
            // In the reward tests, begin holds the start of the reward window and count the
            // rewards used in it. favorites is the third key cleared.
            Prefs.getInstance().removeKey(key);
        }
        // Model's in-memory favourites map is cleared separately from the stored key.
        Model.getInstance().getFavorites().clear();
        // launch waits for Model's loading flag to clear and settles, so every test begins on the
        // loaded main screen.
        activity = (MainActivity) AppStart.launch();
    }

    @Test
    public void startShowsGalleryTabsAndLoadedSkins() {
        ViewPager slider = activity.findViewById(R.id.slider);
        // Two gallery pages and two dots, one per sample collection.
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.dots)).getChildCount());
        // Page 1 is the skins tab, which is current at start, and its tab button carries the
        // highlight background.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.skins).getBackground());
        RecyclerView.Adapter grid = recycler(page(SkinsFragment.class)).getAdapter();
        assertTrue(grid instanceof SkinsAdapter);
        // Three cells, one per sample skin, shown through the real SkinsAdapter.
        assertEquals(3, grid.getItemCount());

        // Each 5-second step of the main looper's clock moves the gallery one page: from 0 to 1,
        // then back to 0 because there are only two pages.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, slider.getCurrentItem());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, slider.getCurrentItem());
    }

    @Test
    public void placeholderGridUntilLoadingComplete() throws Exception {
        // Setting the flag before building a second activity makes its fragments see Model as
        // still loading, so the skins page must hold FakeSkinsAdapter.
        Model.getInstance().loading.set(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settle();
        assertTrue(recycler(page(SkinsFragment.class)).getAdapter() instanceof FakeSkinsAdapter);

        // The flag must be false before the broadcast, because loadingComplete fills a list only
        // when loading is false.
        Model.getInstance().loading.set(false);
        activity.sendBroadcast(new Intent(Model.ACTION_LOADING_COMPLETE));
        AppStart.settle();
        assertTrue(recycler(page(SkinsFragment.class)).getAdapter() instanceof SkinsAdapter);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.slider)).getAdapter().getCount());
    }

    @Test
    public void tabTapMovesPagerAndHighlightsTab() throws Exception {
        // Tapping the favourites tab moves the pager to page 0 and moves the highlight from the
        // skins tab to the favourites tab.
        click(activity.findViewById(R.id.favorites));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.favorites).getBackground());
        assertNull(activity.findViewById(R.id.skins).getBackground());
    }

    @Test
    public void skinsCellOpensSkinScreen() throws Exception {
        // Cell 0 is the first sample skin, whose preview colour is SKIN_1. The skin screen records
        // FROM_SKINS as its origin.
        click(cell(page(SkinsFragment.class), 0));
        assertEquals(MainActivity.FROM_SKINS, skinScreen().getFrom());
        assertEquals(SKIN_1, colourOf(skinScreen().getView().findViewById(R.id.image)));
        assertEquals("Ad", ((TextView) skinScreen().getView().findViewById(R.id.adView)).getText());
        // Opening a skin hides the gallery and shows the toolbar.
        assertEquals(View.GONE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void saveAsksForPermissionsThenCopiesFullSkinToDownloads() throws Exception {
        click(cell(page(SkinsFragment.class), 0));
        click(skinScreen().getView().findViewById(R.id.save));
        // The save tap requests two permissions at once. The test answers that request itself,
        // using request code 100.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // One denial out of two is enough to fail: the error toast appears and nothing is written
        // to Downloads.
        activity.onRequestPermissionsResult(100, asked, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        AppStart.settle();
        assertEquals(activity.getString(R.string.skin_error), ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded("1s.png").exists());

        // With both permissions granted, the full skin file skins/1s.png is copied byte for byte
        // into Downloads under the same name. One MediaStore insert stores that path in its DATA
        // column.
        activity.onRequestPermissionsResult(100, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        AppStart.settle();
        assertEquals(activity.getString(R.string.skind_downloaded), ShadowToast.getTextOfLatestToast());
        assertSavedAs("skins/1s.png", downloaded("1s.png"));
        ContentValues image = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        assertEquals(downloaded("1s.png").getAbsolutePath(), image.getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void favouriteIsAddedKeptAfterRestartAndRemoved() throws Exception {
        // Cell 1 is the second sample skin, whose favourite key the test expects to be
        // 2_2s.png_2.png.
        click(cell(page(SkinsFragment.class), 1));
        TextView button = skinScreen().getView().findViewById(R.id.addToFavorites);
        click(button);
        assertEquals(activity.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());
        // The same button toggles: after an add, its label becomes the delete text.
        assertEquals(activity.getString(R.string.deletefrom), button.getText());
        assertEquals(1, recycler(page(FavoritesFragment.class)).getAdapter().getItemCount());
        // The check goes through ModelTest.freshModel rather than the shared instance, which is
        // how the test covers a restart.
        assertTrue(ModelTest.freshModel().inFavorites("2_2s.png_2.png"));

        click(button);
        assertEquals(activity.getString(R.string.delete_fav), ShadowToast.getTextOfLatestToast());
        assertFalse(Model.getInstance().inFavorites("2_2s.png_2.png"));
        // Removing a favourite from the skin screen also closes that screen.
        assertNull(fragments().findFragmentByTag(SkinFragment.class.getSimpleName()));
    }

    @Test
    public void favouriteOpensFromFavoritesTabAndIsDeletedThere() throws Exception {
        // Adds the first skin directly through Model, then settles so the favourites grid is
        // updated before its tab is opened.
        Model.getInstance().addToFavorites(Model.getInstance().getSkins().get(0));
        AppStart.settle();
        click(activity.findViewById(R.id.favorites));
        click(cell(page(FavoritesFragment.class), 0));
        assertEquals(MainActivity.FROM_FAVORITES, skinScreen().getFrom());
        assertEquals(SKIN_1, colourOf(skinScreen().getView().findViewById(R.id.image)));

        // Deleting a favourite opened from the favourites tab returns to the main screen with the
        // gallery visible and the grid empty.
        click(skinScreen().getView().findViewById(R.id.addToFavorites));
        assertEquals(activity.getString(R.string.delete_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(0, recycler(page(FavoritesFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void collectionFromTabOpensAfterRewardedAd() throws Exception {
        // Collection row 0 is neon. unblock accepts the reward dialog, and count then records one
        // reward used.
        click(activity.findViewById(R.id.collections));
        click(cell(page(CollectionsFragment.class), 0));
        unblock();
        assertCollectionScreen("neon");
        assertEquals(1, Prefs.getInstance().loadInt("count"));
    }

    @Test
    public void collectionFromGalleryOpensAfterRewardedAd() throws Exception {
        // Slider child 1 is the page for retro, the second collection. Both pages exist as
        // children because the pager's default offscreen limit keeps page 0's neighbour built.
        click(((ViewGroup) activity.findViewById(R.id.slider)).getChildAt(1));
        unblock();
        assertCollectionScreen("retro");
        assertEquals(1, Prefs.getInstance().loadInt("count"));
    }

    @Test
    public void dailyGateAllowsThreeRewardsInTwentyFourHours() throws Exception {
        // Any time the app stores during this test must be at or after this moment.
        long now = new Date().getTime();
        click(activity.findViewById(R.id.collections));
        View collection = cell(page(CollectionsFragment.class), 0);

        // The first attempt starts a window: begin is set to the current time and the confirm
        // dialog opens.
        click(collection);
        assertTrue(Prefs.getInstance().loadLong("begin") >= now);
        assertNotNull(confirmDialog());

        // With two rewards used, the limit is not reached and the dialog still opens. It is
        // dismissed so the next check starts with no dialog shown.
        Prefs.getInstance().saveInt("count", 2);
        click(collection);
        assertNotNull(confirmDialog());
        confirmDialog().dismiss();
        AppStart.settle();

        // At three the gate refuses: no confirm dialog appears, and a plain dialog shows the
        // try_tomorrow text.
        Prefs.getInstance().saveInt("count", 3);
        click(collection);
        assertNull(confirmDialog());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.try_tomorrow), message.getText());

        // Moving begin back by one day plus one second (86,400,000 + 1,000 ms) expires the window.
        // The next tap resets count to 0, starts a new window now and offers the dialog again,
        // while count only rises when the reward is accepted.
        Prefs.getInstance().saveLong("begin", now - DAY - 1000);
        click(collection);
        assertEquals(0, Prefs.getInstance().loadInt("count"));
        assertTrue(Prefs.getInstance().loadLong("begin") >= now);
        assertNotNull(confirmDialog());
    }

    @Test
    public void collectionSkinOpensSavesAndBecomesFavourite() throws Exception {
        // Neon has two skins. Cell 1 is its second skin, shown with NEON_2 and opened with
        // FROM_COLLECTION.
        openNeon();
        RecyclerView grid = recycler(fragments().findFragmentByTag(CollectionSkinsFragment.class.getSimpleName()));
        assertEquals(2, grid.getAdapter().getItemCount());
        click(grid.getChildAt(1));
        assertEquals(MainActivity.FROM_COLLECTION, skinScreen().getFrom());
        assertEquals(NEON_2, colourOf(skinScreen().getView().findViewById(R.id.image)));

        // Granting both permissions beforehand makes save copy at once, without a request round
        // trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(skinScreen().getView().findViewById(R.id.save));
        assertEquals(activity.getString(R.string.skind_downloaded), ShadowToast.getTextOfLatestToast());
        // The full file collections/neon/2s.png is saved as 2s.png in Downloads.
        assertSavedAs("collections/neon/2s.png", downloaded("2s.png"));

        click(skinScreen().getView().findViewById(R.id.addToFavorites));
        assertEquals(activity.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());
        // A collection skin's expected favourite key, c_neon_2_2s.png_2.png, differs in form from
        // a plain skin's key.
        assertTrue(Model.getInstance().inFavorites("c_neon_2_2s.png_2.png"));
    }

    @Test
    public void backLeavesSkinThenCollectionThenApp() throws Exception {
        // Back works in stages. The toolbar back button closes the skin screen and leaves the
        // collection screen. The first system back removes the collection screen, shows the
        // gallery and hides the toolbar. Only the second back finishes the activity.
        openNeon();
        click(recycler(fragments().findFragmentByTag(CollectionSkinsFragment.class.getSimpleName())).getChildAt(0));
        click(activity.findViewById(R.id.back));
        assertNull(fragments().findFragmentByTag(SkinFragment.class.getSimpleName()));
        assertCollectionScreen("neon");

        activity.onBackPressed();
        AppStart.settle();
        assertNull(fragments().findFragmentByTag(CollectionSkinsFragment.class.getSimpleName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterRotationClosesSkinScreen() throws Exception {
        // A new activity replaces the one from launch. The controller is kept so recreate can
        // destroy and rebuild that activity with its saved state, and back must then still close
        // the restored skin screen instead of finishing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppStart.settle();
        click(cell(page(SkinsFragment.class), 0));
        activity = controller.recreate().get();
        AppStart.settle();

        activity.onBackPressed();
        AppStart.settle();
        assertFalse(activity.isFinishing());
        assertNull(skinScreen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
    }

    /**
     * Opens the neon collection from the collections tab by accepting its reward dialog.
     */
    private void openNeon() throws Exception {
        click(activity.findViewById(R.id.collections));
        click(cell(page(CollectionsFragment.class), 0));
        unblock();
    }

    /**
     * Taps the reward dialog's positive button and checks that the dialog is gone. In these tests
     * this is the step that opens the collection.
     */
    private void unblock() throws Exception {
        click(((AlertDialog) confirmDialog().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(confirmDialog());
    }

    /**
     * The collection screen is recognised by its fragment tag, a toolbar title equal to the
     * collection name, a hidden gallery and a visible toolbar.
     */
    private void assertCollectionScreen(String name) {
        assertNotNull(fragments().findFragmentByTag(CollectionSkinsFragment.class.getSimpleName()));
        assertEquals(name, ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    /**
     * Compares the whole files byte for byte, so any re-encoding of the image would fail.
     */
    private void assertSavedAs(String asset, File file) throws Exception {
        try (InputStream input = activity.getAssets().open(asset)) {
            assertArrayEquals(input.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    private File downloaded(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private FragmentManager fragments() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Returns null when no fragment with that tag is attached. Tests use this to check that the
     * dialog was dismissed or never shown.
     */
    private ConfirmRewardDialog confirmDialog() {
        return (ConfirmRewardDialog) fragments().findFragmentByTag(ConfirmRewardDialog.class.getSimpleName());
    }

    private SkinFragment skinScreen() {
        return (SkinFragment) fragments().findFragmentByTag(SkinFragment.class.getSimpleName());
    }

    /**
     * The main pages live in the child fragment manager of the fragment tagged MainFragment, not
     * in the activity's manager. Returns null if no page of that type has been created.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment page : fragments().findFragmentByTag(MainFragment.class.getSimpleName()).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        return null;
    }

    private static RecyclerView recycler(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler);
    }

    /**
     * getChildAt indexes laid-out children, so it matches the adapter position only while the grid
     * is at its top and the cell is on screen.
     */
    private static View cell(Fragment fragment, int position) {
        return recycler(fragment).getChildAt(position);
    }

    /**
     * Reads the top-left pixel of the loaded bitmap. The cast needs Picasso to have set a
     * BitmapDrawable already, which settle waits for.
     */
    private static int colourOf(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * performClick returns false when the view has no click listener, so the test fails there.
     * Settling afterwards lets fragment transactions and image loads finish.
     */
    private static void click(View view) throws InterruptedException {
        assertTrue(view.performClick());
        AppStart.settle();
    }
}
