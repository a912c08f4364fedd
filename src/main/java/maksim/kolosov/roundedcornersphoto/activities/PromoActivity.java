/*
 * Full-screen promotion screen for one entry chosen at random from a small list of other apps.
 * onCreate picks the entry, binds the views, fills them and sets the listeners, then posts two
 * delays on the main thread: after 3 s the close icon appears and closing is allowed, and after 25
 * s the activity finishes on its own. Until the first delay fires, the close icon and the back key
 * do nothing. Tapping the open button sets a flag, so the activity finishes as soon as closing
 * becomes allowed. onDestroy removes both pending callbacks.
 */
package maksim.kolosov.roundedcornersphoto.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import maksim.kolosov.roundedcornersphoto.R;
import maksim.kolosov.roundedcornersphoto.models.MyOtherApp;

public class PromoActivity extends AppCompatActivity {

    Context mContext;
    ImageView mImageViewPromoClose;
    TextView mTextViewPromoStatement;
    ImageView mImageViewPromoChessBoard;
    LinearLayout mLinearLayoutPromoBackground;
    ImageView mImageViewPromoAppIcon;
    TextView mTextViewPromoOpenAppPage;

    Handler mHandlerCanBeClosed;
    Handler mHandlerFinish;

    /**
     * False for the first 3 s; it gates the close icon, the back key and finishing after the open
     * button is tapped.
     */
    boolean mPromoCanBeClosed;
    /**
     * Lets the 3 s callback finish the activity right away when the user already opened the link
     * during the locked period.
     */
    boolean mButtonOpenAppHasBeenPushed;

    MyOtherApp myOtherAppForPromo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        mContext = this;
        mPromoCanBeClosed = false;
        mButtonOpenAppHasBeenPushed = false;

        // Must run before initializeUI and the listeners, because both read myOtherAppForPromo.
        selectMyAppForPromo();

        findViews();
        initializeUI();
        setViewsListeners();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        mHandlerCanBeClosed = new Handler(Looper.getMainLooper());
        mHandlerCanBeClosed.postDelayed(() -> {
            mPromoCanBeClosed = true;
            mImageViewPromoClose.setVisibility(View.VISIBLE);
            if (mButtonOpenAppHasBeenPushed) {
                finish();
            }
        }, 3000);

        mHandlerFinish = new Handler(Looper.getMainLooper());
        // Closes the promotion after 25 s even if the user does nothing.
        mHandlerFinish.postDelayed(this::finish, 25000);
    }

    private void selectMyAppForPromo() {
        List<MyOtherApp> myApps = new ArrayList<>();

        // This entry is added on every API level, so the list is never empty and nextInt gets a
        // bound of at least 1: one entry below API 19, two on 19–20, three from 21 on.
        myApps.add(new MyOtherApp("RoundedCornersPlus",
                R.drawable.rounded_corners_plus,
                getString(R.string.rounded_corners_advanced_app_statement_two),
                "https://play.google.com/store/apps/details?id=com.example.roundedcornersplus",
                false));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myApps.add(new MyOtherApp("LinkOrganizer",
                    R.drawable.link_organizer_app,
                    getString(R.string.link_organizer_app_statement),
                    "https://play.google.com/store/apps/details?id=com.example.linkorganizer",
                    true));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            myApps.add(new MyOtherApp("ChessApp",
                    R.drawable.ic_wk,
                    getString(R.string.one_of_the_best_chess_apps_exclamation),
                    "chessAppLink",
                    true));
        }

        int numberOfMyApps = myApps.size();
        Random random = new Random();
        // Returns 0 to size minus 1, each index with equal chance.
        int index = random.nextInt(numberOfMyApps);
        myOtherAppForPromo = myApps.get(index);
    }

    private void findViews() {
        mImageViewPromoClose = findViewById(R.id.imageViewPromoClose);
        mTextViewPromoStatement = findViewById(R.id.textViewPromoStatement);
        mImageViewPromoChessBoard = findViewById(R.id.imageViewPromoChessBoard);
        mLinearLayoutPromoBackground = findViewById(R.id.linearLayoutPromoBackground);
        mImageViewPromoAppIcon = findViewById(R.id.imageViewPromoAppIcon);
        mTextViewPromoOpenAppPage = findViewById(R.id.textViewPromoOpenAppPage);
    }

    private void initializeUI() {
        String statement = myOtherAppForPromo.getStatement();
        mTextViewPromoStatement.setText(statement);
        int icon = myOtherAppForPromo.getIcon();
        mImageViewPromoAppIcon.setImageResource(icon);

        String id = myOtherAppForPromo.getId();
        // Picks the background by id: green and no chess board for "EnglishTest", the chess board
        // for "ChessApp", and white for any other id.
        if (id.equals("EnglishTest")){
            mImageViewPromoChessBoard.setVisibility(View.GONE);

            // The getColor overload that takes a theme exists from API 23; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mLinearLayoutPromoBackground.setBackgroundColor(getResources().getColor(R.color.colorGreenUltraLight, null));
            } else {
                mLinearLayoutPromoBackground.setBackgroundColor(getResources().getColor(R.color.colorGreenUltraLight));
            }

        } else if (id.equals("ChessApp")){
            mImageViewPromoChessBoard.setVisibility(View.VISIBLE);
        } else {
            mImageViewPromoChessBoard.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mLinearLayoutPromoBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite, null));
            } else {
                mLinearLayoutPromoBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            }
        }
    }

    private void setViewsListeners() {
        mImageViewPromoClose.setOnClickListener(view -> {
            // Taps are ignored while the 3 s lock is active.
            if (mPromoCanBeClosed) {
                finish();
            }
        });

        mTextViewPromoOpenAppPage.setOnClickListener(view -> {
            mButtonOpenAppHasBeenPushed = true;

            String link = myOtherAppForPromo.getLink();
            // The ChessApp entry stores the marker "chessAppLink" instead of a URL, and it is
            // replaced here by one of seven random store links.
            if (link.equals("chessAppLink")) {
                link = selectLinkForChessApp();
            }
            // If no app can view the link, startActivity throws and the trace is printed, so the
            // activity stays open; the flag is already set either way.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);

                // During the first 3 s the activity stays open, and the delayed callback finishes
                // it later because mButtonOpenAppHasBeenPushed is true.
                if (mPromoCanBeClosed) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private String selectLinkForChessApp() {
        int numberOfApps = 7;
        Random random = new Random();
        // x falls in 0 to 6, with one case for each link.
        int x = random.nextInt(numberOfApps);

        switch (x) {
            case 0:
                return "https://play.google.com/store/apps/details?id=com.example.chess.combinationsinthespanishgamelite";
            case 1:
                return "https://play.google.com/store/apps/details?id=com.example.chess.knightforkslite";
            case 2:
                return "https://play.google.com/store/apps/details?id=com.example.chess.najdorfvariationofthesiciliandefenselite";
            case 3:
                return "https://play.google.com/store/apps/details?id=com.example.chess.queensgambitwithblackpieceslite";
            case 4:
                return "https://play.google.com/store/apps/details?id=com.example.chess.londonsystemlite";
            case 5:
                return "https://play.google.com/store/apps/details?id=com.example.chess.italianopeningwithblackpieceslite";
            case 6:
                return "https://play.google.com/store/apps/details?id=com.example.chess.kingsindiandefenselite";
            default:
                return "https://play.google.com/store/apps/details?id=com.example.chess.combinationsinthespanishgamelite";
        }
    }

    @Override
    public void onBackPressed() {
        if (mPromoCanBeClosed) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnables stops the 3 s and 25 s callbacks from touching views or
        // calling finish after the activity is destroyed.
        mHandlerCanBeClosed.removeCallbacksAndMessages(null);
        mHandlerFinish.removeCallbacksAndMessages(null);
    }
}
