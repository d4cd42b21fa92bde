/*
 * Main screen: a two-column grid of videos fetched through ApiClient, a navigation drawer with
 * links to the user's creations, store rating and sharing, and a coin icon that opens Share_Win.
 * onCreate sets up ads and asks for permissions, wires the drawer, then starts three independent
 * network calls that fill the grid, set the coin icon's visibility and store remoteFlag. Back
 * first closes an open drawer; otherwise, unless the user has agreed to rate, remoteFlag decides
 * between a rate dialog and closing.
 */
package com.telmetia.app.videomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetia.app.videomaker.api.ApiClient;
import com.telmetia.app.videomaker.api.StatusItem;
import com.telmetia.app.videomaker.api.StatusResponse;
import com.telmetia.app.videomaker.api.VideoListResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class Start extends Activity {

    ImageView drawerButton,coinIcon;
    private DrawerLayout drawerLayout;
    private View navHeader;
    private NavigationView navigationView;
    LinearLayout myCreationItem;

    /**
     * Default shared preferences, used only for the "is_rated" flag that onBackPressed reads and
     * the rate dialog writes.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Replaced by a new instance each time initInterstitialAd runs.
     */
    public InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Defaults to "0", so the rate dialog can appear before fetchRemoteFlag answers or when it
     * fails.
     */
    String remoteFlag ="0";

    /**
     * If the first item's value is "0", the coin icon is shown; any other value hides it. On
     * failure, an error status or an empty list the icon keeps its layout visibility.
     */
    private void loadCoinVisibility(){
        ApiClient.getInstance().loadCoinVisibility().enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                if (!response.isSuccessful()) return;
                ArrayList<StatusItem> result = response.body().getItems();
                if (result.isEmpty()) return;
                if (result.get(0).getValue().equals("0")){
                    coinIcon.setVisibility(View.VISIBLE);
                }else{
                    coinIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) { }
        });
    }

    /**
     * Only the first item's value is kept; an error status or an empty list keeps the default.
     */
    private void fetchRemoteFlag() {
        ApiClient.getInstance().fetchRemoteFlag().enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                StatusResponse body = response.body();
                if (!response.isSuccessful() || body.getItems().isEmpty()) return;
                remoteFlag = body.getItems().get(0).getValue();
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Log.println(Log.ASSERT, "ERROR",String.valueOf(t.getMessage()));

            }
        });

    }

    RecyclerView videoList;
    /**
     * The grid is set up only when the list arrives. On failure or an error status it stays empty.
     */
    private void loadVideos(){
        ApiClient.getInstance().fetchVideosAPI().enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                if (!response.isSuccessful()) return;
                VideoListResponse allVideos = response.body();
                VideoAdapter adapter = new VideoAdapter(Start.this,allVideos.getVideos());
                videoList.setLayoutManager(new GridLayoutManager(Start.this,2,GridLayoutManager.VERTICAL,false));
                videoList.setItemAnimator(new DefaultItemAnimator());
                videoList.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {

            }
        });
    }

    private void setupBannerAd(){
        bannerAd =findViewById(R.id.ad_view);
        // The banner becomes visible only once an ad has loaded; until then it keeps its layout
        // visibility.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
               bannerAd.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Creates a new interstitial and starts loading it; nothing here shows it.
     */
    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_init));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity
        );
         prefs = PreferenceManager.getDefaultSharedPreferences(this);
         prefsEditor = prefs.edit();

        // The ads SDK is initialized before the interstitial and banner requests are made.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        initInterstitialAd();
        setupBannerAd();
        // The returned flag is ignored; the screen is built without waiting for the user's answer
        // to any request.
        PermissionUtils.checkAndRequestPermissions(this);

        // Replaces the process's VM policy with one built with no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The drawer items are views inside the navigation header, not menu entries, so they are
        // looked up from it.
        navHeader = navigationView.getHeaderView(0);

        myCreationItem = navHeader.findViewById(R.id.my_creation);
        myCreationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent i = new Intent(Start.this, My_Creation.class);
                startActivity(i);
            }
        });
        LinearLayout rateApp = navHeader.findViewById(R.id.rate_app);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store in its own task and keep it out of history, so back
                // returns here; without a handler for the market URI the web page is opened
                // instead.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        LinearLayout shareApp = navHeader.findViewById(R.id.share_app);
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT,
                        "I’ve use this Application. Download on Google Play..\n\n");
                i.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" +getPackageName());
                startActivity(Intent.createChooser(i, "Share App..."));
            }
        });
        drawerButton = findViewById(R.id.drawer_btn);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        videoList = findViewById(R.id.all_videos);

        // The three calls run in parallel and may answer in any order; each touches only its own
        // view or field.
        loadCoinVisibility();
        loadVideos();
        fetchRemoteFlag();

        // coinIcon is assigned after loadCoinVisibility has started, so that call's answer must
        // arrive after this line.
        coinIcon = findViewById(R.id.coin_request);
        coinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Start.this,Share_Win.class);
                startActivity(i);
            }
        });
    }

    public static String selectedVideoPath;

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, and nothing else happens on that press.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }else{
            // Once the user has chosen to rate, back behaves normally.
            if (prefs.getBoolean("is_rated",false)) {
                super.onBackPressed();
            }else {
                // With any remoteFlag other than "0", back closes the screen without asking.
                if (remoteFlag.equals("0")){
                    final Dialog rateDialog = new Dialog(Start.this);
                    rateDialog.setContentView(R.layout.dialog_rate);
                    rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button no = rateDialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining closes the screen without saving "is_rated", so the dialog
                            // is offered again on a later visit.
                            finish();
                        }
                    });
                    Button yes = rateDialog.findViewById(R.id.yes);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saved before the store opens, so later back presses on this screen
                            // close it normally.
                            prefsEditor.putBoolean("is_rated",true);
                            prefsEditor.commit();
                            prefsEditor.putBoolean("is_rated",true);
                            prefsEditor.commit();
                            rateDialog.dismiss();
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Same flags and web fallback as the drawer's rate item.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                        }
                    });
                    rateDialog.show();
                }else{
                    finish();
                }
            }
        }
    }
}
