/*
 * Shows a three-column grid of built-in background drawables and records the one the user taps as
 * the editor background. onCreate sets up the toolbar and the grid, and the grid setup builds the
 * adapter whose tap handler either shows a ready interstitial ad and waits for it to be dismissed,
 * or goes straight to selectBG. selectBG saves the drawable id to shared preferences, sets the
 * GlobalData background mode and flag, and closes the screen. If the grid setup throws, the grid
 * is hidden and a retry label rebuilds the list and adapter. System back clears the selection flag
 * and starts MainActivity instead.
 */
package com.velratra.newcbeditor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.adapter.BGOfflineAdapter;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.common.SharedPrefs;
import com.velratra.newcbeditor.model.PhotoBackground;
import com.velratra.newcbeditor.utils.AdsManager;
import com.velratra.newcbeditor.widget.recycleview.CustomRecyclerViewAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

public class BGImagesActivity extends AppCompatActivity {
    private static final String TAG = "BGImagesActivity";
    /**
     * Drawable resource id of the latest tap. It is written before any ad is shown, so it already
     * holds the choice while an interstitial is on screen.
     */
    public int lastTappedRid;
    private RecyclerView recyclerViewMain;
    private CustomRecyclerViewAdapter adapter;
    private List<PhotoBackground> photoBackgroundList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView tv_retry;
    /**
     * Drawable resource ids behind the grid, in display order. loadBGImages clears and refills
     * this same list object, and this reference is passed to every adapter built in this class.
     */
    private ArrayList<Integer> images = new ArrayList<>();
    private ImageView iv_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls in setToolbar and below;
        // otherwise those lookups return null.
        setContentView(R.layout.activity_bgimages);

        //load ads
        AdsManager.showBanner(this);
        // The ad load starts here, at creation, so an interstitial may be ready by the time a tile
        // is tapped; onRestart repeats the same call.
        AdsManager.load(this);

        setToolbar();
        recyclerViewMain = findViewById(R.id.rv_bg_view);
        tv_retry = findViewById(R.id.tv_retry);

        // Runs last because both its normal path and its catch block use recyclerViewMain and
        // tv_retry, which must already be looked up.
        setGridLayoutManager();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        ImageView iv_back = toolbar.findViewById(R.id.iv_back);
        // The toolbar arrow only finishes this activity, which returns to whatever screen lies
        // below it. System back goes through onBackPressed instead and starts MainActivity
        // explicitly.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Installing the toolbar as the action bar after it is configured keeps the white title
        // color set above.
        setSupportActionBar(toolbar);
    }

    /**
     * Builds the grid: layout manager, then image list, then adapter, so the adapter never sees an
     * empty list on first bind. Any exception in these steps falls through to hideBGView, which
     * swaps the grid for the retry label.
     */
    private void setGridLayoutManager() {
        try {
            // With a span of 3, position p sits in row p / 3 and column p % 3. For example,
            // position 7 is row 2, column 1, counting from 0.
            mLayoutManager = new GridLayoutManager(this, 3);
            recyclerViewMain.setLayoutManager(mLayoutManager);
            // Must run before the adapter is built, because the adapter receives images and lays
            // out whatever the list holds.
            loadBGImages();
            adapter = new BGOfflineAdapter(BGImagesActivity.this, images, new BGOfflineAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int rid) {
                    // Recorded first so the chosen id is kept whichever branch follows.
                    lastTappedRid = rid;
                    // The ad is shown only when one exists and reports ready. In every other case
                    // the background is applied at once in the else branch.
                    if (AdsManager.mInterstitial != null && AdsManager.mInterstitial.isReady()) {
                        AdsManager.mInterstitial.show();
                        // The listener is attached to the same interstitial that show() was just
                        // called on. Its callbacks decide when the selection is finally applied.
                        AdsManager.mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                                AdsManager.mInterstitial = interstitial;
                            }

                            @Override
                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                // Clearing the shared reference means the null check above sends
                                // the next tap straight to selectBG.
                                AdsManager.mInterstitial = null;
                            }

                            @Override
                            public void onInterstitialShown(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialClicked(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                // The interstitial is released before selectBG runs, so a later
                                // tap without a new ad load goes to the else branch. The selection
                                // is applied only after the user closes the ad, which means
                                // selectBG is called exactly once per tap on this path.
                                AdsManager.mInterstitial = null;
                                selectBG(rid);
                            }
                        });
                    } else {
                        // No ready ad, so the tap applies the background immediately.
                        selectBG(rid);
                    }
                }
            });

            // The adapter is attached after the layout manager set above, so the grid lays items
            // out in three columns.
            recyclerViewMain.setAdapter(adapter);
            // The retry label is visible only after hideBGView. Tapping it refills images and
            // replaces the adapter with a new one whose tap handling matches the one above.
            tv_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refilling clears the list first, so repeated retries keep the count at 282
                    // rather than stacking copies.
                    loadBGImages();
                    adapter = new BGOfflineAdapter(BGImagesActivity.this, images, new BGOfflineAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int rid) {
                            lastTappedRid = rid;
                            if (AdsManager.mInterstitial != null && AdsManager.mInterstitial.isReady()) {
                                AdsManager.mInterstitial.show();
                                AdsManager.mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                                        AdsManager.mInterstitial = interstitial;
                                    }

                                    @Override
                                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                        AdsManager.mInterstitial = null;
                                    }

                                    @Override
                                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                                    }

                                    @Override
                                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                        // As in the first handler, the reference is dropped on
                                        // dismissal and the stored rid is then applied.
                                        AdsManager.mInterstitial = null;
                                        selectBG(rid);
                                    }
                                });
                            } else {
                                selectBG(rid);
                            }
                        }
                    });
                    // Setting a new adapter makes the RecyclerView drop the old one and bind from
                    // the refilled list.
                    recyclerViewMain.setAdapter(adapter);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown inside the try reach this line. Later taps on the retry label
            // run outside it.
            hideBGView();
        }
    }

    /**
     * Applies a chosen drawable id. It writes the id under the "background_image" preference key,
     * switches GlobalData to image-background mode and marks a background as selected. It then
     * finishes, so the screen below resumes with these values already set.
     */
    private void selectBG(int rid) {

        // Saved before finish so the value is stored by the time the previous screen resumes.
        SharedPrefs.save(this, "background_image", rid);
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;
        GlobalData.is_bg_selected = true;
        // Unlike onBackPressed, this does not start MainActivity; it only returns to the existing
        // screen below.
        finish();
    }

    /**
     * Entries are drawable resource ids in grid order, so the first one added sits at the
     * top-left. With 282 entries and 3 columns the grid has 94 full rows.
     */
    private void loadBGImages() {
        // Without this clear, the second call from the retry label would leave 564 entries, each
        // image twice.
        images.clear();
        // Ids go in from e282 down to e1. So e282 is position 0 at the top-left, and e1 is
        // position 281: row 281 / 3 = 93, column 281 % 3 = 2, the last cell.
        images.add(R.drawable.e282);
        images.add(R.drawable.e281);
        images.add(R.drawable.e280);
        images.add(R.drawable.e279);
        images.add(R.drawable.e278);
        images.add(R.drawable.e277);
        images.add(R.drawable.e276);
        images.add(R.drawable.e275);
        images.add(R.drawable.e274);
        images.add(R.drawable.e273);
        images.add(R.drawable.e272);
        images.add(R.drawable.e271);
        images.add(R.drawable.e270);
        images.add(R.drawable.e269);
        images.add(R.drawable.e268);
        images.add(R.drawable.e267);
        images.add(R.drawable.e266);
        images.add(R.drawable.e265);
        images.add(R.drawable.e264);
        images.add(R.drawable.e263);
        images.add(R.drawable.e262);
        images.add(R.drawable.e261);
        images.add(R.drawable.e260);
        images.add(R.drawable.e259);
        images.add(R.drawable.e258);
        images.add(R.drawable.e257);
        images.add(R.drawable.e256);
        images.add(R.drawable.e255);
        images.add(R.drawable.e254);
        images.add(R.drawable.e253);
        images.add(R.drawable.e252);
        images.add(R.drawable.e251);
        images.add(R.drawable.e250);
        images.add(R.drawable.e249);
        images.add(R.drawable.e248);
        images.add(R.drawable.e247);
        images.add(R.drawable.e246);
        images.add(R.drawable.e245);
        images.add(R.drawable.e244);
        images.add(R.drawable.e243);
        images.add(R.drawable.e242);
        images.add(R.drawable.e241);
        images.add(R.drawable.e240);
        images.add(R.drawable.e239);
        images.add(R.drawable.e238);
        images.add(R.drawable.e237);
        images.add(R.drawable.e236);
        images.add(R.drawable.e235);
        images.add(R.drawable.e234);
        images.add(R.drawable.e233);
        images.add(R.drawable.e232);
        images.add(R.drawable.e231);
        images.add(R.drawable.e230);
        images.add(R.drawable.e229);
        images.add(R.drawable.e228);
        images.add(R.drawable.e227);
        images.add(R.drawable.e226);
        images.add(R.drawable.e225);
        images.add(R.drawable.e224);
        images.add(R.drawable.e223);
        images.add(R.drawable.e222);
        images.add(R.drawable.e221);
        images.add(R.drawable.e220);
        images.add(R.drawable.e219);
        images.add(R.drawable.e218);
        images.add(R.drawable.e217);
        images.add(R.drawable.e216);
        images.add(R.drawable.e215);
        images.add(R.drawable.e214);
        images.add(R.drawable.e213);
        images.add(R.drawable.e212);
        images.add(R.drawable.e211);
        images.add(R.drawable.e210);
        images.add(R.drawable.e209);
        images.add(R.drawable.e208);
        images.add(R.drawable.e207);
        images.add(R.drawable.e206);
        images.add(R.drawable.e205);
        images.add(R.drawable.e204);
        images.add(R.drawable.e203);
        images.add(R.drawable.e202);
        images.add(R.drawable.e201);
        images.add(R.drawable.e200);
        images.add(R.drawable.e199);
        images.add(R.drawable.e198);
        images.add(R.drawable.e197);
        images.add(R.drawable.e196);
        images.add(R.drawable.e195);
        images.add(R.drawable.e194);
        images.add(R.drawable.e193);
        images.add(R.drawable.e192);
        images.add(R.drawable.e191);
        images.add(R.drawable.e190);
        images.add(R.drawable.e189);
        images.add(R.drawable.e188);
        images.add(R.drawable.e187);
        images.add(R.drawable.e186);
        images.add(R.drawable.e185);
        images.add(R.drawable.e184);
        images.add(R.drawable.e183);
        images.add(R.drawable.e182);
        images.add(R.drawable.e181);
        images.add(R.drawable.e180);
        images.add(R.drawable.e179);
        images.add(R.drawable.e178);
        images.add(R.drawable.e177);
        images.add(R.drawable.e176);
        images.add(R.drawable.e175);
        images.add(R.drawable.e174);
        images.add(R.drawable.e173);
        images.add(R.drawable.e172);
        images.add(R.drawable.e171);
        images.add(R.drawable.e170);
        images.add(R.drawable.e169);
        images.add(R.drawable.e168);
        images.add(R.drawable.e167);
        images.add(R.drawable.e166);
        images.add(R.drawable.e165);
        images.add(R.drawable.e164);
        images.add(R.drawable.e163);
        images.add(R.drawable.e162);
        images.add(R.drawable.e161);
        images.add(R.drawable.e160);
        images.add(R.drawable.e159);
        images.add(R.drawable.e158);
        images.add(R.drawable.e157);
        images.add(R.drawable.e156);
        images.add(R.drawable.e155);
        images.add(R.drawable.e154);
        images.add(R.drawable.e153);
        images.add(R.drawable.e152);
        images.add(R.drawable.e151);
        images.add(R.drawable.e150);
        images.add(R.drawable.e149);
        images.add(R.drawable.e148);
        images.add(R.drawable.e147);
        images.add(R.drawable.e146);
        images.add(R.drawable.e145);
        images.add(R.drawable.e144);
        images.add(R.drawable.e143);
        images.add(R.drawable.e142);
        images.add(R.drawable.e141);
        images.add(R.drawable.e140);
        images.add(R.drawable.e139);
        images.add(R.drawable.e138);
        images.add(R.drawable.e137);
        images.add(R.drawable.e136);
        images.add(R.drawable.e135);
        images.add(R.drawable.e134);
        images.add(R.drawable.e133);
        images.add(R.drawable.e132);
        images.add(R.drawable.e131);
        images.add(R.drawable.e130);
        images.add(R.drawable.e129);
        images.add(R.drawable.e128);
        images.add(R.drawable.e127);
        images.add(R.drawable.e126);
        images.add(R.drawable.e125);
        images.add(R.drawable.e124);
        images.add(R.drawable.e123);
        images.add(R.drawable.e122);
        images.add(R.drawable.e121);
        images.add(R.drawable.e120);
        images.add(R.drawable.e119);
        images.add(R.drawable.e118);
        images.add(R.drawable.e117);
        images.add(R.drawable.e116);
        images.add(R.drawable.e115);
        images.add(R.drawable.e114);
        images.add(R.drawable.e113);
        images.add(R.drawable.e112);
        images.add(R.drawable.e111);
        images.add(R.drawable.e110);
        images.add(R.drawable.e109);
        images.add(R.drawable.e108);
        images.add(R.drawable.e107);
        images.add(R.drawable.e106);
        images.add(R.drawable.e105);
        images.add(R.drawable.e104);
        images.add(R.drawable.e103);
        images.add(R.drawable.e102);
        images.add(R.drawable.e101);
        images.add(R.drawable.e100);
        images.add(R.drawable.e99);
        images.add(R.drawable.e98);
        images.add(R.drawable.e97);
        images.add(R.drawable.e96);
        images.add(R.drawable.e95);
        images.add(R.drawable.e94);
        images.add(R.drawable.e93);
        images.add(R.drawable.e92);
        images.add(R.drawable.e91);
        images.add(R.drawable.e90);
        images.add(R.drawable.e89);
        images.add(R.drawable.e88);
        images.add(R.drawable.e87);
        images.add(R.drawable.e86);
        images.add(R.drawable.e85);
        images.add(R.drawable.e84);
        images.add(R.drawable.e83);
        images.add(R.drawable.e82);
        images.add(R.drawable.e81);
        images.add(R.drawable.e80);
        images.add(R.drawable.e79);
        images.add(R.drawable.e78);
        images.add(R.drawable.e77);
        images.add(R.drawable.e76);
        images.add(R.drawable.e75);
        images.add(R.drawable.e74);
        images.add(R.drawable.e73);
        images.add(R.drawable.e72);
        images.add(R.drawable.e71);
        images.add(R.drawable.e70);
        images.add(R.drawable.e69);
        images.add(R.drawable.e68);
        images.add(R.drawable.e67);
        images.add(R.drawable.e66);
        images.add(R.drawable.e65);
        images.add(R.drawable.e64);
        images.add(R.drawable.e63);
        images.add(R.drawable.e62);
        images.add(R.drawable.e61);
        images.add(R.drawable.e60);
        images.add(R.drawable.e59);
        images.add(R.drawable.e58);
        images.add(R.drawable.e57);
        images.add(R.drawable.e56);
        images.add(R.drawable.e55);
        images.add(R.drawable.e54);
        images.add(R.drawable.e53);
        images.add(R.drawable.e52);
        images.add(R.drawable.e51);
        images.add(R.drawable.e50);
        images.add(R.drawable.e49);
        images.add(R.drawable.e48);
        images.add(R.drawable.e47);
        images.add(R.drawable.e46);
        images.add(R.drawable.e45);
        images.add(R.drawable.e44);
        images.add(R.drawable.e43);
        images.add(R.drawable.e42);
        images.add(R.drawable.e41);
        images.add(R.drawable.e40);
        images.add(R.drawable.e39);
        images.add(R.drawable.e38);
        images.add(R.drawable.e37);
        images.add(R.drawable.e36);
        images.add(R.drawable.e35);
        images.add(R.drawable.e34);
        images.add(R.drawable.e33);
        images.add(R.drawable.e32);
        images.add(R.drawable.e31);
        images.add(R.drawable.e30);
        images.add(R.drawable.e29);
        images.add(R.drawable.e28);
        images.add(R.drawable.e27);
        images.add(R.drawable.e26);
        images.add(R.drawable.e25);
        images.add(R.drawable.e24);
        images.add(R.drawable.e23);
        images.add(R.drawable.e22);
        images.add(R.drawable.e21);
        images.add(R.drawable.e20);
        images.add(R.drawable.e19);
        images.add(R.drawable.e18);
        images.add(R.drawable.e17);
        images.add(R.drawable.e16);
        images.add(R.drawable.e15);
        images.add(R.drawable.e14);
        images.add(R.drawable.e13);
        images.add(R.drawable.e12);
        images.add(R.drawable.e11);
        images.add(R.drawable.e10);
        images.add(R.drawable.e9);
        images.add(R.drawable.e8);
        images.add(R.drawable.e7);
        images.add(R.drawable.e6);
        images.add(R.drawable.e5);
        images.add(R.drawable.e4);
        images.add(R.drawable.e3);
        images.add(R.drawable.e2);
        images.add(R.drawable.e1);
    }

    /**
     * Drops this activity's references to the grid and adapter. It clears photoBackgroundList and
     * asks the runtime for a collection, which the JVM may ignore.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerViewMain = null;
        photoBackgroundList.clear();
        adapter = null;
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * System back leaves the screen with no background chosen. It resets is_bg_selected and starts
     * MainActivity as a new task, then finishes this activity so it is not left in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag is reset before MainActivity starts, so that screen sees no selection from this
        // visit.
        GlobalData.is_bg_selected = false;
        startActivity(intent);
        finish();
    }

    /**
     * Error state: hides the grid and shows the retry label. Nothing in this class hides the label
     * again or shows the grid again.
     */
    private void hideBGView() {
        recyclerViewMain.setVisibility(View.GONE);
        tv_retry.setVisibility(View.VISIBLE);

    }


    /**
     * Coming back from the stopped state starts another ad load, because a dismissed or failed
     * interstitial left AdsManager.mInterstitial null.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        AdsManager.load(this);
    }
}
