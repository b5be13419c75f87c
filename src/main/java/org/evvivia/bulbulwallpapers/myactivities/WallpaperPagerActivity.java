/*
 * Shows wallpapers full screen in a swipeable pager, opened at the position and in the favourites
 * mode passed as intent extras. WallpaperPagerAdapter supplies the pages and reports the current
 * wallpaper and its photo view. Buttons act on that current page: they toggle it as a favourite,
 * run a timed slideshow, apply a random hue filter, save it to the gallery or hand it to the
 * system "Set Image As" chooser, and the options menu shares it. Every export reads the current
 * view's bitmap and redraws it through the shared colour filter. Between onResume and onPause the
 * activity listens for the pager's primary-item notification, and it saves favourite changes once
 * in onPause.
 */
package org.evvivia.bulbulwallpapers.myactivities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.evvivia.bulbulwallpapers.AppConstants;
import org.evvivia.bulbulwallpapers.R;
import org.evvivia.bulbulwallpapers.WallpaperApplication;
import org.evvivia.bulbulwallpapers.myappadapters.WallpaperPagerAdapter;
import org.evvivia.bulbulwallpapers.myappmodels.Wallpaper;
import org.evvivia.bulbulwallpapers.myappmodels.WallpaperRepository;
import org.evvivia.bulbulwallpapers.myapputilities.HueFilterUtils;
import org.evvivia.bulbulwallpapers.myapputilities.BounceInterpolator;
import org.evvivia.bulbulwallpapers.myapputilities.MediaSaver;
import org.evvivia.bulbulwallpapers.myapputilities.NotificationCenter;

public class WallpaperPagerActivity extends AppCompatActivity {

    /**
     * Read from the application instance when the object is built; onCreate reads appName again
     * from resources.
     */
    String appName = WallpaperApplication.getInstance().getString(R.string.esp_laa_ylxp);
    String defaultImageTitle = WallpaperApplication.getInstance().getString(R.string.esp_laa_ylxp);
    /**
     * Built once at construction from the appName value of that moment, so the reassignment in
     * onCreate leaves this text unchanged.
     */
    String defaultImageDescription = "Lovely XjblwwalapcXzopw from " + appName;
    /**
     * Replaced in onCreate by the position extra and used as the pager's starting page.
     */
    Long initialWallpaperNumber = 1L;

    private SharedPreferences prefs;
    /**
     * Set by every favourite toggle and cleared in onPause, so the repository is written once per
     * pause rather than on every tap.
     */
    private boolean favoritesChangeOccur = false;

    /**
     * Static and public, so it outlives this instance; setUpButtons resets it to null on each
     * creation, so a new screen exports unfiltered copies until the colour button is tapped.
     */
    public static ColorFilter currentlyAppliedColorFilter;
    Animation animTranslate;
    Animation animAlpha;
    Animation animBounce;
    Animation animRotate;
    Animation animShrinkToMiddle;
    Animation animGrowFromMiddle;

    public RelativeLayout myToolbar;
    private Toolbar mTopBar;

    private WallpaperPagerAdapter adapter;
    private ViewPager pager;
    /**
     * Keeps one page on each side of the current page built.
     */
    private final int pagerOffscreenPageLimit = 1;


    /**
     * Non-null only while a slideshow runs; the play button and stopSlideshow use it as the
     * running flag.
     */
    public Timer playTimer = null;
    public TimerTask playTimerTask;
    private boolean isFavorite = false;
    Button saveToGalleryButton, setAsWallpaperButton, colorButton, playButton, favButton;


    /**
     * Both names are assigned the same Random in setUpButtons.
     */
    Random random, randomSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WallpaperApplication app = WallpaperApplication.getInstance();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

        setContentView(R.layout.lnetgtej_alrpc);

        mTopBar = (Toolbar) findViewById(R.id.topbar);
        // The toolbar becomes the support action bar, and its up arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mTopBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Older releases hide the status bar with a window flag; newer ones use the decor view's
        // system UI flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Remember that you should never show the action bar if the
        // status bar is hidden, so hide that too if necessary.
        else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // The listeners read the animation fields only when clicked, so loading the animations
        // after this call still gives them loaded values.
        setUpButtons();


        animTranslate = AnimationUtils.loadAnimation(this, R.anim.lytx_eclydwlep);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.lytx_lwasl);
        animBounce = AnimationUtils.loadAnimation(this, R.anim.mzfynp);
        animBounce.setInterpolator(new BounceInterpolator(0.2, 20));
        animRotate = AnimationUtils.loadAnimation(this, R.anim.lytx_czelep);
        animShrinkToMiddle = AnimationUtils.loadAnimation(this, R.anim.dsctyv_ez_xtoowp);
        animGrowFromMiddle = AnimationUtils.loadAnimation(this, R.anim.rczh_qczx_xtoowp);



        myToolbar = (RelativeLayout) findViewById(R.id.myToolbar);
        Bundle extras = getIntent().getExtras();

        // The extras bundle must be present; the int position is widened into the Long field.
        initialWallpaperNumber = (long) extras.getInt(AppConstants.positionKey);
        isFavorite = extras.getBoolean(AppConstants.isFavoriteKey);

        appName = getResources().getString(R.string.esp_laa_ylxp);
        // Favourites mode shows "(fav)" after the app name.
        setTitle(isFavorite ? appName + "(fav)" : appName);

        adapter = new WallpaperPagerAdapter(this, isFavorite);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(pagerOffscreenPageLimit);
        pager.setAdapter(adapter);

        // Set after the adapter is attached, so the pager has pages to place the position on.
        pager.setCurrentItem(initialWallpaperNumber.intValue());

        AdView mAdView = (AdView) findViewById(R.id.admobBannerView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        mAdView.loadAd(adRequest);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the favourite button is refreshed only while the
        // screen is in the foreground.
        NotificationCenter.defaultCenter().addFunctionForNotification(AppConstants.NOTIFICATION_PAGER_PRIMARY_ITEM_CHANGED, primaryItemChangedRunnable);
    }


    @Override
    protected void onPause() {
        // Persists favourites changed since the last pause, then clears the flag so an unchanged
        // session skips the save.
        if(favoritesChangeOccur){
            WallpaperRepository.getSharedInstance().saveFavorites();
            favoritesChangeOccur = false;
        }
        NotificationCenter.defaultCenter().removeFunctionForNotification(AppConstants.NOTIFICATION_PAGER_PRIMARY_ITEM_CHANGED, primaryItemChangedRunnable);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // A slideshow still running when the screen closes is stopped, so its timer thread ends.
        stopSlideshow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same exit transition is used by the toolbar's up arrow.
        overridePendingTransition(R.anim.afds_fa_ty, R.anim.afds_fa_zfe);
    }

    private void setUpButtons() {
        random = randomSign = new Random();
        currentlyAppliedColorFilter = null;

        favButton = (Button) findViewById(R.id.favButton);
        // The bounce starts at once and the toggle runs 100 ms later on the UI thread.
        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(animBounce);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        toggleFavorite();
                    }
                }, 100);
            }
        });
        playButton = (Button) findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(animBounce);

                // A running timer means the tap stops the slideshow; otherwise it starts one.
                if(playTimer != null)
                    stopSlideshow();
                else
                    startSlideshow();
            }
        });
        saveToGalleryButton = (Button) findViewById(R.id.saveToGalleryButton);
        saveToGalleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When permission is missing, the request is made and the tap ends with no
                // animation; the user must tap again once access is granted.
                if(!checkStoragePermission()) {
                    return;
                }

                v.startAnimation(animBounce);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        saveImageToGallery();
                    }
                }, 250);
            }
        });
        colorButton = (Button) findViewById(R.id.colorButton);
        colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(animBounce);
                // nextInt(10) gives 0 to 9, so values 0 to 4 make the sign -1 and 5 to 9 make it
                // +1, an even chance each way.
                int sign = randomSign.nextInt(10) < 5 ? -1 : 1;
                // nextInt(17) gives 0 to 16, so the angle is 10 to 170 degrees in steps of 10; for
                // example 4 with sign -1 gives (4+1)*10*-1 = -50.
                int degValue = (random.nextInt(17) + 1) * 10 * sign;
                // Stored in the shared field so later exports redraw the bitmap with the same hue
                // shift shown on screen.
                currentlyAppliedColorFilter = HueFilterUtils.adjustHue(degValue);

                adapter.mCurrentPhotoView.setColorFilter(currentlyAppliedColorFilter);
            }
        });
        setAsWallpaperButton = (Button) findViewById(R.id.wallpaperButton);
        setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(!checkStoragePermission()) {
                    return;
                }
                v.startAnimation(animBounce);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setImageAsWallpaper();
                    }
                }, 250);
            }
        });
    }


    /**
     * Advances one page with animation and returns false on the last page; for example with 5
     * pages the last index is 4, so at position 4 nothing moves and the slideshow stops.
     */
    public boolean goToNextPage(){
        int lastPosition = adapter.getCount() - 1;
        int currentPosition = adapter.getCurrentPosition();
        if(currentPosition < lastPosition){
            pager.setCurrentItem(currentPosition + 1, true);
            return true;
        }
        return false;
    }


    /**
     * Marks favourites as changed before anything can fail; an exception is only printed, and the
     * flag still causes a save in onPause.
     */
    private void toggleFavorite(){
        favoritesChangeOccur = true;
        try {
            Wallpaper currentPhoto = adapter.getCurrentWallpaper();
            WallpaperRepository repository = WallpaperRepository.getSharedInstance();
            // If is favorite remove it from Favorites
            if(repository.isFavorite(currentPhoto)) {
                repository.removeFavorite(currentPhoto);
                favButton.setBackgroundResource(R.drawable.tn_qlgzctep_awfd);

                // In favourites mode the removed item must leave this pager and the favourites
                // grid in MainActivity, so both adapters are told their data changed.
                if (isFavorite) {
                    adapter.notifyDataSetChanged();
                    pager.setOffscreenPageLimit(0);
                    MainActivity.getInstance().favThumbsFragment.mGridAdapter.notifyDataSetChanged();
                }
            }
            // Else add it to Favorites
            else {
                // The button drawable swaps to show the new state; primaryItemChangedRunnable sets
                // the same two drawables when the page changes.
                repository.addFavorite(currentPhoto);
                favButton.setBackgroundResource(R.drawable.tn_qlgzctep_xtyfd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Inserts the filtered bitmap into the media store and passes the returned content URI to an
     * ATTACH_DATA chooser, letting the user pick the app that sets it; any failure, including a
     * null path from insertImage, ends in the error toast.
     */
    public void setImageAsWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        try {
            Bitmap currentPhotoBitmap = getCurrentBitmap(true);
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), currentPhotoBitmap, defaultImageTitle, defaultImageDescription);

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.parse(path), "image/*");
            startActivity(Intent.createChooser(intent, "Set Image As"));

        } catch (Exception e) {
            Toast.makeText(WallpaperPagerActivity.this, "Erro: Setting XjblwwalapcXzopw \n Try again later", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Stores the filtered bitmap through MediaSaver; errors show a toast and are not logged.
     */
    public void saveImageToGallery(){
        try {
            Bitmap currentPhotoBitmap = getCurrentBitmap(true);
            MediaSaver.insertImage(getContentResolver(), currentPhotoBitmap, defaultImageTitle, defaultImageDescription);
            Toast.makeText(WallpaperPagerActivity.this, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(WallpaperPagerActivity.this, "Error Saving Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true at once below Android M or when write access is already granted; otherwise it
     * starts the permission request and returns false so the caller aborts.
     */
    public Boolean checkStoragePermission(){
        // Check Storage permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && WallpaperApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // When the system says a rationale is due, the request waits until the explanation
            // dialog is dismissed.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("External storage permission required");
                alert.setPositiveButton(android.R.string.ok, null);
                alert.setMessage("please confirm external storage access to successfully perform the requested operation.");
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The request runs on dismiss, so it fires whether the user taps OK or
                        // closes the dialog another way.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.NOTIFICATION_ID_FROM_SETTINGS);
                    }
                });
                alert.show();
            } else {
                // Without a rationale the system prompt is requested directly.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.NOTIFICATION_ID_FROM_SETTINGS);
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the filtered current bitmap in the media store and returns its content URI, or null
     * when the store gives no path.
     */
    public Uri getImageUri(){
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap bitmap = getCurrentBitmap(true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, defaultImageTitle, defaultImageDescription );
        // insertImage gives null when the media store refuses the image.
        return path == null ? null : Uri.parse(path);
    }

    /**
     * The current view's drawable must be a BitmapDrawable; with false the view's own bitmap is
     * returned, not a copy.
     */
    public Bitmap getCurrentBitmap(Boolean withColorFilter) {
        BitmapDrawable photoDrawable = (BitmapDrawable) adapter.mCurrentPhotoView.getDrawable();
        Bitmap photoBitmap = photoDrawable.getBitmap();

        if(!withColorFilter) { return photoBitmap; }

        // The copy has the source's size and two bytes per pixel with no alpha, so a 1080x1920
        // image needs about 4,147,200 bytes.
        Bitmap dstBitmap = Bitmap.createBitmap(photoBitmap.getWidth(), photoBitmap.getHeight(), Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        paint.setColorFilter(currentlyAppliedColorFilter);

        Canvas canvas = new Canvas(dstBitmap);
        // Drawing through the paint bakes the stored hue filter into the copy; a null filter
        // leaves the pixels unchanged.
        canvas.drawBitmap(photoBitmap, 0, 0, paint);

        return dstBitmap;
    }


    /**
     * Stops after the permission check when access is missing, and after a toast when the image
     * could not be stored, before any chooser opens.
     */
    public void shareImage() {

        if(!checkStoragePermission()) {
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Uri uri = getImageUri();
        if(uri == null) {
            Toast.makeText(WallpaperPagerActivity.this, "Error Sharing Image", Toast.LENGTH_SHORT).show();
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "share"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem finalItem) {
        // Handle item selection
        switch (finalItem.getItemId()) {
            case R.id.share:

                // The rotation runs on the menu item's view, found by the same id as the menu
                // item.
                View shareButton = findViewById(R.id.share);
                shareButton.startAnimation(animRotate);

                final Handler handler = new Handler();
                // A temporary icon shows while the 250 ms delay and the share run, then the
                // standard share icon is restored.
                finalItem.setIcon(R.drawable.tn_wzlonfcdzc);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        shareImage();
                        finalItem.setIcon(android.R.drawable.ic_menu_share);
                    }
                }, 250);

                return true;
            case android.R.id.home:
                // Finishing here uses the same transition as the back button.
                finish();
                overridePendingTransition(R.anim.afds_fa_ty, R.anim.afds_fa_zfe);
                return true;
            default:
                return super.onOptionsItemSelected(finalItem);
        }
    }

    /**
     * Decides by the top bar's current visibility and moves both bars together; visibility is
     * changed only after a delay equal to the grow animation's duration, so the animation plays
     * before the views disappear or appear.
     */
    public void toggleToolbarVisibility() {
        Boolean isToolbarVisible = mTopBar.getVisibility() == View.VISIBLE;
        if(isToolbarVisible) {
            mTopBar.startAnimation(animShrinkToMiddle);
            myToolbar.startAnimation(animShrinkToMiddle);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mTopBar.setVisibility(View.GONE);
                    myToolbar.setVisibility(View.GONE);
                }
            }, animGrowFromMiddle.getDuration());
        }
        else {
            mTopBar.startAnimation(animGrowFromMiddle);
            myToolbar.startAnimation(animGrowFromMiddle);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mTopBar.setVisibility(View.VISIBLE);
                    myToolbar.setVisibility(View.VISIBLE);
                }
            }, animGrowFromMiddle.getDuration());
        }
    }

    /**
     * Hides the bars, then schedules the task with its first run after 100 ms and then every 3000
     * ms, so pages advance at about 0.1 s, 3.1 s, 6.1 s and so on.
     */
    public void startSlideshow(){
        playButton.setBackgroundResource(R.drawable.tn_alfdp);
        toggleToolbarVisibility();
        playTimer = new Timer();
        playTimerTask = new SlideshowTask();
        playTimer.schedule(playTimerTask, 100, 3000);
    }

    /**
     * Does nothing when no slideshow runs, so onDestroy can call it unconditionally; otherwise it
     * cancels the timer, clears the flag, restores the play icon and shows the bars again.
     */
    public void stopSlideshow(){
        if(playTimer != null) {
            playTimer.cancel();
            playTimer = null;
            playButton.setBackgroundResource(R.drawable.tn_awlj);
            toggleToolbarVisibility();
        }
    }

    /**
     * Runs on the pager's primary-item notification and sets the favourite icon to match the
     * wallpaper now shown.
     */
    public Runnable primaryItemChangedRunnable = new Runnable(){
        public void run() {
            Wallpaper currentPhoto = adapter.getCurrentWallpaper();
            WallpaperRepository repository = WallpaperRepository.getSharedInstance();
            if(repository.isFavorite(currentPhoto))
                favButton.setBackgroundResource(R.drawable.tn_qlgzctep_xtyfd);
            else
                favButton.setBackgroundResource(R.drawable.tn_qlgzctep_awfd);
        }
    };

    /**
     * Timer callbacks run on the timer's own thread, so each tick moves to the UI thread before
     * touching the pager, and stops the slideshow once the last page is reached.
     */
    public class SlideshowTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if(!goToNextPage())
                        stopSlideshow();
                }
            });
        }
    }
}
