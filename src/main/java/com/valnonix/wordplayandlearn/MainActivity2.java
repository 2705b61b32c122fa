/*
 * Home screen: it wires the three play buttons and the Google sign-in and sign-out buttons, loads
 * two banner ads, and subscribes to a Firebase Messaging topic. onStart starts the word download
 * service and restores the signed-in state from the last Google account. onResume shows the player
 * id, and the high score from DBHelper keyed by the account email. Sign-in results come back
 * through onActivityResult under RC_SIGN_IN, and handleSignInResult then sets mGoogleUserid and
 * swaps the button visibility. Online multiplayer needs a signed-in account; without one, it
 * starts the sign-in flow instead.
 */
package com.valnonix.wordplayandlearn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.valnonix.wordplayandlearn.lib.BaseActivity;
import com.valnonix.wordplayandlearn.lib.DBHelper;
import com.valnonix.wordplayandlearn.multionline.MultiOnlineHome;
import com.valnonix.wordplayandlearn.services.DownloadWordsFromServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity2 extends BaseActivity implements View.OnClickListener {
     public static String WORDHIGHSCORE = "WORDHIGHSCORE";
     public static String WORDHIGHSCORE_PLAYER = "WORDHIGHSCORE_PLAYER";
    private static final String TAG = "GameActivityFragment";
    public   static String SHARED_PREF_NAME="WORDGAME";
    Button btnPlay;
    Button btnPlayMultiBlue;
    Button btnPlayMultiOnline;
    com.google.android.gms.ads.AdView mAdView;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Both sign-in launches use this request code, and onActivityResult only handles results that
     * carry it.
     */
    private static final int RC_SIGN_IN = 101;
    TextView txtplayerid;
    TextView txtplayhighscore;
    TextView txttotgameplay;
    DBHelper dbHelper;
    AdView adViewFacebook;
    GoogleSignInAccount account = null;
    /**
     * Empty until an account is found. onStart and handleSignInResult set it to the account id,
     * sign-out sets it to "1", and onResume branches on it.
     */
    String mGoogleUserid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        btnPlay = findViewById(R.id.btnPlay);
        btnPlayMultiBlue = findViewById(R.id.btnPlayMultiBlue);
        btnPlayMultiOnline = findViewById(R.id.btnPlayMultiOnline);
        // Every button registers this activity as its listener, and onClick tells them apart
        // either by view id or by button reference.
        btnPlayMultiOnline.setOnClickListener(this);
        txtplayhighscore = findViewById(R.id.txtplayhighscore);
        txttotgameplay = findViewById(R.id.txttotgameplay);
        txtplayerid = findViewById(R.id.txtplayerid);
        btnPlay.setOnClickListener(this);
        btnPlayMultiBlue.setOnClickListener(this);
        dbHelper = new DBHelper(this);
        // The callback is empty, so the AdMob banner load a few lines below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AudienceNetworkAds.initialize(this);
        // This banner is built in code rather than from the layout, then added to
        // banner_container; onDestroy releases it.
        adViewFacebook = new AdView(MainActivity2.this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adViewFacebook);
        // Request an ad
        adViewFacebook.loadAd();

        // requestEmail makes account.getEmail available, and that email is the key for the high
        // score lookup and the extra passed to online play.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        findViewById(R.id.sign_in_button).setOnClickListener(this);

        findViewById(R.id.sign_out_button).setOnClickListener(this);

        // Runs on every onCreate, so the subscription and token fetch repeat whenever the activity
        // is recreated.
        subscribeFirebaseTopic();
    }

    /**
     * Both calls are asynchronous. A failed subscription shows a long toast, while a failed token
     * fetch is only logged, and the token value itself is never written out.
     */
    private void subscribeFirebaseTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("wordplaygamebroadcast")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "on complete subsrbe";
                        if (!task.isSuccessful()) {
                            msg = "msg_subscribe_failed";
                            Toast.makeText(MainActivity2.this, "Subscribe to firebase failed: " + task.getException(), Toast.LENGTH_LONG).show();
                        }
                        Log.e("TAG", msg);
                    }
                });
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // New FCM registration token received; the token itself is not logged
                        Log.e("TAG", "msg_token_fmt: received");
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started on every onStart, so the download service is requested each time the activity
        // becomes visible.
        Intent service = new Intent(this, DownloadWordsFromServer.class);
        startService(service);

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // With no account nothing here is reset, so the buttons keep their layout or earlier
        // visibility.
        if (account != null) {

            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
            mGoogleUserid = account.getId();
            txtplayerid.setText("Player Id: " + mGoogleUserid);
            ((TextView) findViewById(R.id.txtGreetingtext)).setText("Welcome " + account.getDisplayName());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(mGoogleUserid!="")
        {
            txtplayerid.setText("Player Id: " + mGoogleUserid);
            // The high score is looked up by the account's email, so it appears only when a last
            // signed-in account exists.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account!=null)
            {
                String myemail=account.getEmail();
                txtplayhighscore.setText("High Score:" + dbHelper.getPlayerHighScore(myemail));
            }
        }else
        {
            txtplayerid.setText("Player Id: " + "1");
        }
    }

    @Override
    protected void onDestroy() {
        // Null-checked before destroy; the Facebook banner is created in onCreate.
        if (adViewFacebook != null) {
            adViewFacebook.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View viw) {
        if (viw.getId() == R.id.sign_in_button) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }

        if (viw.getId() == R.id.sign_out_button) {
            // The listener is bound to this activity. It resets the UI whether or not signOut
            // succeeded, because the task result is never checked.
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            txtplayerid.setText("Greetings from Example Studio");
                            // Sets the id to "1", which is also the player id onResume shows when
                            // no id is set.
                            mGoogleUserid = "1";
                            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
                            findViewById(R.id.sign_out_button).setVisibility(View.GONE);

                        }
                    });
        }
        if (viw == btnPlay) {
            Intent i = new Intent(MainActivity2.this, GameActivitySinglePlayer.class);
            startActivity(i);
        }
        if (viw == btnPlayMultiBlue) {
            Intent i = new Intent(MainActivity2.this,MutiLocalMainActivity.class);
            startActivity(i);
        }
        if (viw == btnPlayMultiOnline) {
            // Reads the last signed-in account at click time rather than the account field.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account!=null) {
                Intent i = new Intent(MainActivity2.this, MultiOnlineHome.class);
                i.putExtra("UserEmail", account.getEmail());
                i.putExtra("UserName", account.getDisplayName());
                startActivity(i);
            }
            else{
                Toast.makeText(MainActivity2.this,"Please sign in to play online multi player game",Toast.LENGTH_SHORT).show();
                // After a successful sign-in, handleSignInResult does not open MultiOnlineHome, so
                // the user has to press the online button again.
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled; the catch only logs and
     * toasts the status code, leaving the UI unchanged. The player id text is not set here;
     * onResume, which runs after onActivityResult, shows it.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            account = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            mGoogleUserid = account.getId();
            Toast.makeText(MainActivity2.this, "Sing in successful", Toast.LENGTH_SHORT).show();
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtGreetingtext)).setText("Welcome " + account.getDisplayName());

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(MainActivity2.this, "signInResult:failed code=" + e.getStatusCode(), Toast.LENGTH_SHORT).show();
        }
    }

}
