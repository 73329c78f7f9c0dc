/*
 * Hosts the signed-in screen: a toolbar with a navigation drawer, a bottom navigation bar, and a
 * frame whose content is swapped through displaySelectedFragment. The drawer header text and the
 * gating of the data, airtime and pay-TV services both read values that MainActivity stored in the
 * preferences file named by myJson.MyPREFERENCES. onCreate posts a one-shot session timeout to a
 * handler; when it fires it shows a toast, starts MainActivity and finishes this activity, and
 * onDestroy clears the handler so the timeout cannot fire afterwards. Drawer choices either swap
 * fragments, open other activities or outside intents, or show the unavailable-service dialog.
 */
package com.velverel.easydata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.velverel.easydata.constants.NavigationDrawerConstants;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.fragments.AboutusFragment;
import com.velverel.easydata.fragments.AgentFragment;
import com.velverel.easydata.fragments.DashboardFragment;
import com.velverel.easydata.fragments.HomeFragment;
import com.velverel.easydata.fragments.PanelFragment;
import com.velverel.easydata.fragments.Home_AFragment;
import com.velverel.easydata.fragments.Home_TvFragment;
import com.velverel.easydata.fragments.ResellerFragment;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Header view of the drawer, looked up once in onCreate so its text fields can be filled from
     * preferences.
     */
    private View navHeader;

    /**
     * Opened in onCreate and read both by the drawer header and by the service checks in
     * onNavigationItemSelected, so it is null until onCreate has run.
     */
    SharedPreferences sharedpreferences;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the delay before the session timeout fires.
     */
    private final int interval = 1800000; // 30 minutes
    /**
     * Created with no Looper argument during construction on the main thread, so the posted
     * timeout runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, which cancels the timeout so it cannot
        // start MainActivity after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returning true lets the bottom bar show the tapped item as selected; an unknown id returns
     * false and the selection stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @SuppressLint("StringFormatInvalid")
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    displaySelectedFragment(new DashboardFragment());
                    return true;
                case R.id.navigation_aboutus:
                    displaySelectedFragment(new AboutusFragment());
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, because none of the findViewById
        // results is checked for null.
        setContentView(R.layout.activity_main);


        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Bottom Navigation intial view
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //share
        FloatingActionButton share = findViewById(R.id.fab);
        // Builds a plain text ACTION_SEND intent; wrapping it in a chooser lets the user pick the
        // target app each time.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);

                intent.setType(NavigationDrawerConstants.SHARE_TEXT_TYPE);
                intent.putExtra(Intent.EXTRA_SUBJECT, NavigationDrawerConstants.SHARE_TITLE);
                intent.putExtra(Intent.EXTRA_TEXT, NavigationDrawerConstants.SHARE_MESSAGE);

                startActivity(Intent.createChooser(intent, NavigationDrawerConstants.SHARE_VIA));
            }
        });

        //version
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("version " + NavigationDrawerConstants.version);


        // Session timeout: back to the splash screen once the interval has passed
        handler.postDelayed(new Runnable() {
            public void run() {
                FancyToast.makeText(getApplicationContext(),String.format("Session Time Out. Kindly login again"), Toast.LENGTH_LONG, FancyToast.INFO, true).show();

                Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(homeIntent);

                // Finishing here keeps the user from pressing back from MainActivity into this
                // expired screen.
                finish();
            }
        }, interval);

        //将Activity的标题栏颜色变换到主界面颜色一致
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and a cleared translucent flag are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from API 21 (Lollipop), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(HomeActivity.this.getResources().getColor(R.color.colorPrimary));
        }


        //动态改变userProfile侧拉栏
        sharedpreferences = this.getSharedPreferences(myJson.MyPREFERENCES, Context.MODE_PRIVATE);


        //Drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer; syncState makes the icon match
        // whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        navHeader = navigationView.getHeaderView(0);
        ImageView profileImage = navHeader.findViewById(R.id.profileImage);
        ImageView btn_profile = navHeader.findViewById(R.id.img_header_bg);
        TextView tv_navUsername = navHeader.findViewById(R.id.nav_tv_username);
        TextView tv_email = navHeader.findViewById(R.id.nav_tv_email);
        TextView tv_last_login = navHeader.findViewById(R.id.nav_tv_last_login);
        // Each missing key falls back to "nt/p"; for example user_name "abc", no status and level
        // "2" gives "abc (nt/p) lv 2".
        tv_navUsername.setText(sharedpreferences.getString("user_name", "nt/p") + " (" + sharedpreferences.getString("status", "nt/p") + ") lv " + sharedpreferences.getString("level", "nt/p"));
        tv_email.setText(sharedpreferences.getString("email", "nt/p"));
        tv_last_login.setText(sharedpreferences.getString(myJson.last_login, "nt/p"));


        // Starting state: the drawer's home item is checked and the dashboard is loaded into the
        // frame.
        navigationView.setCheckedItem(R.id.nav_home);
        displaySelectedFragment(new DashboardFragment());

    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only otherwise goes to the default handling, which
        // pops fragments or finishes.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }


    }


    /**
     * replace drops whatever fragment is in R.id.frame; addToBackStack(null) records each swap, so
     * back steps through earlier screens in reverse order.
     */
    private void displaySelectedFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Public with a single View parameter, the form layouts can name in android:onClick; ids other
     * than these three are ignored.
     */
    public void clickAction(View v) {
        switch (v.getId()) {
            case R.id.apps_button:
                Toast.makeText(getApplicationContext(), "Apps Clicked", Toast.LENGTH_SHORT).show();
                break;
            case R.id.offer_button:
                Toast.makeText(getApplicationContext(), "Offer Clicked", Toast.LENGTH_SHORT).show();
                break;
            case R.id.fab:
                Toast.makeText(getApplicationContext(), "Cart Clicked", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The data, airtime and pay-TV entries are gated by integer flags in preferences: exactly
        // 1 shows the fragment; any other value, including a missing key read as 0, shows the
        // unavailable dialog.
        if (id == R.id.nav_home) {

            displaySelectedFragment(new DashboardFragment());
        } else if (id == R.id.nav_data) {
            if (sharedpreferences.getInt(myJson.data, 0) == 1) {
                displaySelectedFragment(new HomeFragment());
            } else {
                serviceUnavail();
            }
        } else if (id == R.id.nav_airtime) {
            if (sharedpreferences.getInt(myJson.airtime, 0) == 1) {
                displaySelectedFragment(new Home_AFragment());
            } else {
                serviceUnavail();
            }

        } else if (id == R.id.nav_paytv) {
            if (sharedpreferences.getInt(myJson.paytv, 0) == 1) {
                displaySelectedFragment(new Home_TvFragment());
            } else {
                serviceUnavail();
            }
        } else if (id == R.id.nav_fundwallet) {
            // Opens a separate activity on top, so this one stays on the back stack behind it.
            Intent intent = new Intent(HomeActivity.this, FundWallet.class);
            startActivity(intent);


        } else if (id == R.id.nav_share) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.setType(NavigationDrawerConstants.SHARE_TEXT_TYPE);
            intent.putExtra(Intent.EXTRA_SUBJECT, NavigationDrawerConstants.SHARE_TITLE);
            intent.putExtra(Intent.EXTRA_TEXT, NavigationDrawerConstants.SHARE_MESSAGE);

            startActivity(Intent.createChooser(intent, NavigationDrawerConstants.SHARE_VIA));
        } else if (id == R.id.nav_visit_us) {
            // ACTION_VIEW with a web URI hands the page to whichever browser app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-portal.example"));
            startActivity(intent);

        } else if (id == R.id.nav_rate) {

            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(NavigationDrawerConstants.PLAYSTORE_URL));
            startActivity(browser);

        } else if (id == R.id.nav_exit) {
            // Finishes only this activity; other activities and the pending timeout go with normal
            // lifecycle.
            finish();

        } else if (id == R.id.nav_reseller) {
            displaySelectedFragment(new ResellerFragment());
        } else if (id == R.id.nav_agent) {
            displaySelectedFragment(new AgentFragment());
        } else if (id == R.id.nav_panel) {
            displaySelectedFragment(new PanelFragment());
        } else if (id == R.id.contactus) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-portal.example#contact"));
            startActivity(intent);
        }

        // Runs after every branch, including unmatched ids, so the drawer always closes and the
        // item is reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    public void serviceUnavail(){
        // Built with the activity rather than the application context, since a dialog needs an
        // activity window to attach to.
        AlertDialog.Builder alertD = new AlertDialog.Builder(HomeActivity.this);
        alertD.setTitle("Service Alert");
        alertD.setMessage("This service is currently unavailable.\nKindly check back later by quitting & login again. \n");
        alertD.setPositiveButton("ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface edit, int which)
            {
                // Fires only on the ok button; the dialog itself is dismissed by the button press.
                Toast.makeText(getApplicationContext(), "Thanks for your usual understanding.", Toast.LENGTH_LONG).show();
            }
        });
        AlertDialog alert = alertD.create();
        alert.show();
    }

}
