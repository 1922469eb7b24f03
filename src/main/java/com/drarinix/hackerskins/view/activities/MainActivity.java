/*
 * Hosts the app's single screen: a content frame whose fragments are added or removed by tag, an
 * auto-advancing gallery slider, and a toolbar with a back button. Fragments call back through the
 * IMainActivity methods to open a skin, open a collection or save a skin. fragmentTag records the
 * last opened fragment so that onBackPressed can decide which fragment to remove and which views
 * to restore. Opening a collection is gated by a rewarded video ad and a daily counter kept in
 * Prefs. The collection fragment is added only after onRewarded and then onRewardedVideoAdClosed.
 * Broadcasts received between onResume and onPause refresh the gallery and fragments and show
 * toasts.
 */
package com.drarinix.hackerskins.view.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.SApp;
import com.drarinix.hackerskins.model.Model;
import com.drarinix.hackerskins.utils.Prefs;
import com.drarinix.hackerskins.view.IMainActivity;
import com.drarinix.hackerskins.view.adapters.GalleryAdapter;
import com.drarinix.hackerskins.view.dialogs.ConfirmRewardDialog;
import com.drarinix.hackerskins.view.fragments.CollectionSkinsFragment;
import com.drarinix.hackerskins.view.fragments.FavoritesFragment;
import com.drarinix.hackerskins.view.fragments.MainFragment;
import com.drarinix.hackerskins.view.fragments.SkinFragment;
import com.drarinix.hackerskins.view.widgets.ViewPagerGallery;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity
        implements IMainActivity, View.OnClickListener,
        GalleryAdapter.IGalleryAdapter,
        RewardedVideoAdListener, ConfirmRewardDialog.IConfrimRewardDialog{

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.slider)
    ViewPagerGallery slider;
    @BindView(R.id.dots)
    SpringDotsIndicator dots;
    @BindView(R.id.gallery)
    FrameLayout gallery;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.content)
    FrameLayout content;

    /**
     * Tag of the fragment last added to the content frame. It is set whenever a fragment is added
     * and updated by onBackPressed, which reads it to find the fragment to close.
     */
    private String fragmentTag;

    /**
     * Request code matched in onRequestPermissionsResult to finish a pending saveSkin.
     */
    private static final int PERMISSIONS_REQUEST = 100;

    private GalleryAdapter galleryAdapter;

    private ConfirmRewardDialog confirmRewardDialog;

    /**
     * Origins of a SkinFragment. onBackPressed uses the value from getFrom to choose which views
     * to show again, and saveSkin uses FROM_COLLECTION to choose the two-argument save.
     */
    public static final int FROM_SKINS = 0;
    public static final int FROM_FAVORITES = 1;
    public static final int FROM_COLLECTION = 2;

    /**
     * Arguments of a saveSkin call, held while the permission dialog is open and replayed in
     * onRequestPermissionsResult.
     */
    private int from;
    private int id;
    private int position;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only between
     * those calls.
     */
    private ActionReceiver receiver = new ActionReceiver();

    /**
     * Set by onRewarded and consumed by onRewardedVideoAdClosed, which opens the collection only
     * when the ad granted a reward.
     */
    private boolean rewarded = false;

    /**
     * Collection index stored when the confirm dialog is shown, so the collection can be opened
     * after the ad closes.
     */
    private int collectionSkinsPosition;

    private RewardedVideoAd mRewardedVideoAd;

    private Handler handler = new Handler();
    /**
     * Moves the slider one page every 5000 ms and wraps to the first page after the last. For
     * example, with 4 collections page 3 goes back to page 0. It reposts itself even when the
     * views are not ready, so it keeps running until onPause or initGallery removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (slider != null && galleryAdapter != null) {
                int currentPosition = slider.getCurrentItem();
                if (currentPosition < Model.getInstance().getCollections().size() - 1){
                    currentPosition++;
                }else{
                    currentPosition = 0;
                }
                slider.setCurrentItem(currentPosition);
            }
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        // An ad is requested up front because the confirm dialog is offered only when isLoaded is
        // true.
        loadRewardedVideoAd();

        Typeface typeface = Typeface.createFromAsset(SApp.getContext().getAssets(), "fonts/pixel.ttf");
        title.setTypeface(typeface, Typeface.BOLD);
        // The MainFragment is set up only on a fresh start; on recreation the fragment manager
        // restores the existing fragments.
        if(savedInstanceState == null){
            // The fragment is tagged with its class simple name so that later lookups by that name
            // find it.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, MainFragment.newInstance(), MainFragment.class.getSimpleName()).commit();
            fragmentTag = MainFragment.class.getSimpleName();
        }

        back.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fragmentTag", fragmentTag);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fragmentTag = savedInstanceState.getString("fragmentTag");
    }

    /**
     * The back press is resolved through fragmentTag. A SkinFragment or CollectionSkinsFragment is
     * removed and the views behind it are restored. Anything else falls through to the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(fragmentTag)){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if(fragment != null){
                if(fragment instanceof SkinFragment){
                    int fromValue = ((SkinFragment)fragment).getFrom();
                    // Any FavoritesFragment still present is refreshed before the skin screen is
                    // removed.
                    Fragment sourceFragment = getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getSimpleName());
                    if(sourceFragment != null && sourceFragment instanceof FavoritesFragment){
                        ((FavoritesFragment)sourceFragment).updateFavorites();
                    }
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();

                    // A skin opened from a collection returns to that collection: the gallery is
                    // hidden, the toolbar is shown and the collection's title is reapplied. Skins
                    // opened from the main list or from favourites both return to the main screen
                    // with the gallery.
                    if(fromValue == FROM_COLLECTION){
                        showGallery(View.GONE);
                        showToolbar(View.VISIBLE);
                        fragmentTag = CollectionSkinsFragment.class.getSimpleName();
                        sourceFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                        if(sourceFragment != null && sourceFragment instanceof CollectionSkinsFragment){
                            ((CollectionSkinsFragment)sourceFragment).updateTitle();
                        }
                    }else if(fromValue == FROM_SKINS){
                        showGallery(View.VISIBLE);
                        showToolbar(View.GONE);
                        fragmentTag = MainFragment.class.getSimpleName();
                    }else if(fromValue == FROM_FAVORITES){
                        showGallery(View.VISIBLE);
                        showToolbar(View.GONE);
                        fragmentTag = MainFragment.class.getSimpleName();
                    }
                    // Returning here consumes the press, so the activity is not finished.
                    return;
                }else if(fragment instanceof CollectionSkinsFragment){
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    showGallery(View.VISIBLE);
                    showToolbar(View.GONE);
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The ad instance is resumed together with the activity's lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Model.ACTION_LOADING_COMPLETE);
        intentFilter.addAction(Model.ACTION_COPY_COMPLETE);
        intentFilter.addAction(Model.ACTION_FAVORITES_UPDATED);
        registerReceiver(receiver, intentFilter);
        // Runs on every resume, so the slider adapter is rebuilt and its timer restarted.
        initGallery();
    }

    /**
     * Unregisters the receiver and stops the slider timer, mirroring onResume.
     */
    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
        unregisterReceiver(receiver);
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad instance created with this activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void showToolbar(int visibility) {
        toolbar.setVisibility(visibility);
    }

    @Override
    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void showGallery(int visibility) {
        gallery.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is wired to this listener, so it behaves like the system
        // back key.
        if(v.getId() == R.id.back){
            onBackPressed();
        }
    }

    /**
     * Each showSkin overload adds a SkinFragment on top of the current content instead of
     * replacing it, so the fragment below stays alive for onBackPressed to return to. The
     * overloads differ only in the arguments passed to SkinFragment.newInstance.
     */
    @Override
    public void showSkin(int from, int id) {
        getSupportFragmentManager().beginTransaction().add(R.id.content, SkinFragment.newInstance(from, id), SkinFragment.class.getSimpleName()).commit();
        fragmentTag = SkinFragment.class.getSimpleName();
    }

    @Override
    public void showSkin(int from, String key) {
        getSupportFragmentManager().beginTransaction().add(R.id.content, SkinFragment.newInstance(from, key), SkinFragment.class.getSimpleName()).commit();
        fragmentTag = SkinFragment.class.getSimpleName();
    }

    @Override
    public void showSkin(int from, int id, int position) {
        getSupportFragmentManager().beginTransaction().add(R.id.content, SkinFragment.newInstance(from, id, position), SkinFragment.class.getSimpleName()).commit();
        fragmentTag = SkinFragment.class.getSimpleName();
    }

    /**
     * Gates a collection behind a rewarded ad. The Prefs key "begin" holds the start of a window
     * lasting 24 hours (DAY_IN_MILLIS), and "count" holds the rewards earned in it, which onRewarded
     * increments. When the ad is not loaded yet, nothing visible happens.
     */
    @Override
    public void showCollectionSkins(int position) {
        long begin = Prefs.getInstance().loadLong("begin");
        int count = Prefs.getInstance().loadInt("count");
        // A begin of 0 means no window has started, so one starts now.
        if(begin == 0){
            Prefs.getInstance().saveLong("begin", new Date().getTime());
            if (mRewardedVideoAd.isLoaded()) {
                collectionSkinsPosition = position;
                showConfirmRewardDialog(position);
            }
        }else{

            // Three or more rewards block further ads until more than 24 hours have passed since
            // begin. For example, with begin at time t, a tap at t + 25 h restarts the window with
            // count 0, while a tap at t + 10 h shows the try-tomorrow message.
            if(count >= 3){
                if(new Date().getTime() - begin > DateUtils.DAY_IN_MILLIS){
                    Prefs.getInstance().saveLong("begin", new Date().getTime());
                    Prefs.getInstance().saveInt("count", 0);
                    if (mRewardedVideoAd.isLoaded()) {
                        collectionSkinsPosition = position;
                        showConfirmRewardDialog(position);
                    }
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getString(R.string.try_tomorrow))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                // The empty listener is enough, because pressing the button
                                // dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }else{
                // With fewer than three rewards in the window, the dialog is offered directly.
                if (mRewardedVideoAd.isLoaded()) {
                    collectionSkinsPosition = position;
                    showConfirmRewardDialog(position);
                }
            }
        }
    }

    /**
     * Both storage permissions are checked together. If either is missing, the arguments are
     * stored and saving finishes later in onRequestPermissionsResult.
     */
    @Override
    public void saveSkin(int from, int id, int position) {
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (listPermissionsNeeded.size() > 0) {

            // Remember the request so it can be completed once permissions are granted
            this.from = from;
            this.id = id;
            this.position = position;

            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    PERMISSIONS_REQUEST);
            return;
        }
        // Collection skins are saved by id and position within the collection; other skins are
        // saved by id alone.
        if(from == FROM_COLLECTION)
            Model.getInstance().save(id, position);
        else
            Model.getInstance().save(id);
    }

    /**
     * A tap on a gallery page runs the same daily reward check as showCollectionSkins, using the
     * page index as the collection position.
     */
    @Override
    public void onGalleryItemClick(int position) {
        long begin = Prefs.getInstance().loadLong("begin");
        int count = Prefs.getInstance().loadInt("count");
        if(begin == 0){
            Prefs.getInstance().saveLong("begin", new Date().getTime());
            if (mRewardedVideoAd.isLoaded()) {
                collectionSkinsPosition = position;
                showConfirmRewardDialog(position);
            }
        }else{

            if(count >= 3){
                if(new Date().getTime() - begin > DateUtils.DAY_IN_MILLIS){
                    Prefs.getInstance().saveLong("begin", new Date().getTime());
                    Prefs.getInstance().saveInt("count", 0);
                    if (mRewardedVideoAd.isLoaded()) {
                        collectionSkinsPosition = position;
                        showConfirmRewardDialog(position);
                    }
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                            .setMessage(getString(R.string.try_tomorrow))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create();
                    alertDialog.show();
                }
            }else{
                if (mRewardedVideoAd.isLoaded()) {
                    collectionSkinsPosition = position;
                    showConfirmRewardDialog(position);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                if (grantResults.length > 0) {
                    ArrayList<String> listPermissionsDenied = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++){
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            listPermissionsDenied.add(permissions[i]);
                        }
                    }
                    if (listPermissionsDenied.size() > 0) {
                        Toast.makeText(this, getString(R.string.skin_error), Toast.LENGTH_LONG).show();
                    }else{
                        if(from == FROM_COLLECTION)
                            Model.getInstance().save(id, position);
                        else
                            Model.getInstance().save(id);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.skin_error), Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewarded = true;
        int count = Prefs.getInstance().loadInt("count");
        Prefs.getInstance().saveInt("count", count + 1);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A new ad is requested on every close so that the next tap can show one.
        loadRewardedVideoAd();
        if(rewarded){
            rewarded = false;
            // commitAllowingStateLoss lets the transaction run even if the activity's state was
            // saved while the ad covered it.
            getSupportFragmentManager().beginTransaction().add(R.id.content, CollectionSkinsFragment.newInstance(collectionSkinsPosition), CollectionSkinsFragment.class.getSimpleName()).commitAllowingStateLoss();
            fragmentTag = CollectionSkinsFragment.class.getSimpleName();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Requests the next ad using the ad unit id from resources. Results arrive through the
     * listener callbacks, and only onRewarded and onRewardedVideoAdClosed act on them.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.admob_reward_video_id),
                new AdRequest.Builder().build());
    }

    /**
     * Dispatches by action string. Loading done rebuilds the gallery and notifies the
     * MainFragment, and copy done shows a toast. Favourites done refreshes the main and skin
     * fragments, then shows a toast chosen by the "add" extra, which defaults to the removal
     * message.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Model.ACTION_LOADING_COMPLETE)){
                initGallery();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
                if(fragment != null && fragment instanceof MainFragment){
                    ((MainFragment)fragment).loadingComplete();
                }
            }else if(intent.getAction().equals(Model.ACTION_COPY_COMPLETE)){
                Toast.makeText(SApp.getContext(), getString(R.string.skind_downloaded), Toast.LENGTH_SHORT).show();
            }else if(intent.getAction().equals(Model.ACTION_FAVORITES_UPDATED)){
                boolean isAdd = intent.getBooleanExtra("add", false);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
                if (fragment != null && fragment instanceof MainFragment){
                    ((MainFragment)fragment).updateFavorites();
                }
                fragment = getSupportFragmentManager().findFragmentByTag(SkinFragment.class.getSimpleName());
                if (fragment != null && fragment instanceof SkinFragment){
                    ((SkinFragment)fragment).updateFavorites();
                }
                if(isAdd){
                    Toast.makeText(SApp.getContext(), getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(SApp.getContext(), getString(R.string.delete_fav), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Builds the gallery only when the Model is not loading; if it is still loading, the
     * LOADING_COMPLETE broadcast calls this again. The pending timer is removed before reposting,
     * so repeated calls from onResume and the receiver never stack two loops.
     */
    private void initGallery() {
        if(!Model.getInstance().loading.get()) {
            galleryAdapter = new GalleryAdapter();
            galleryAdapter.setiGalleryAdapter(this);
            slider.setAdapter(galleryAdapter);
            dots.setViewPager(slider);
            slider.setCurrentItem(0);
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * Any dialog still open is dismissed first, so only one confirm dialog is shown. The activity
     * receives its unblock click.
     */
    private void showConfirmRewardDialog(int position){
        if(confirmRewardDialog != null){
            confirmRewardDialog.dismiss();
            confirmRewardDialog = null;
        }
        confirmRewardDialog = ConfirmRewardDialog.newInstance(position);
        confirmRewardDialog.setiConfrimRewardDialog(this);
        confirmRewardDialog.show(getSupportFragmentManager(), ConfirmRewardDialog.class.getSimpleName());
    }

    @Override
    public void onUnblockClick() {
        // Shows the loaded ad; the flow then continues in onRewarded and onRewardedVideoAdClosed.
        mRewardedVideoAd.show();
    }
}
