/*
 * Shows the pay-TV home screen: three provider buttons that each open a popup menu of plans, plus
 * target and news lines read from the shared "esd login" preferences. onCreateView wires the
 * buttons to the listener fields. A tap builds and shows a PopupMenu anchored at that button.
 * Picking a plan replaces the view in R.id.frame with a TvFragment whose arguments carry the
 * provider name, a plan code and an integer price. Each change goes onto the back stack, so Back
 * returns to this screen.
 */
package com.velverel.easydata.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velverel.easydata.R;
import com.velverel.easydata.constants.myJson;
import com.velverel.easydata.constants.NavigationDrawerConstants;

public class Home_TvFragment extends Fragment {

    /**
     * One image button per provider. The listener fields they receive are created when the
     * fragment is constructed, before onCreateView runs.
     */
    ImageButton dstv, gotv, startimes;
    SharedPreferences sharedpreferences;
    TextView tv_target, tv_gnews;
    String MyPREFERENCES = "esd login";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate follows attachment, so getActivity() is the host whose title becomes the TV
        // home title.
        getActivity().setTitle(NavigationDrawerConstants.TAG_HOME_TV);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_tv, container, false);

        dstv = rootView.findViewById(R.id.imgbtndstv);
        dstv.setOnClickListener(dstvOnclick);

        gotv = rootView.findViewById(R.id.imgbtngotv);
        gotv.setOnClickListener(gotvOnclick);

        startimes = rootView.findViewById(R.id.imgbtnstartimes);
        startimes.setOnClickListener(startimesOnclick);

        // This is the same private preferences file as the airtime and data home screens. Keys
        // that were never written return the "" default.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        tv_target = rootView.findViewById(R.id.tv_target);
        // A missing target shows as blank text.
        tv_target.setText(sharedpreferences.getString(myJson.target, ""));


        tv_gnews = rootView.findViewById(R.id.tv_gnews);
        // An absent or empty "gnews" value hides the line with GONE. Any other value is shown
        // after the prefix "General News: ".
        if (!sharedpreferences.getString("gnews", "").equals("")) {
            tv_gnews.setVisibility(View.VISIBLE);
            tv_gnews.setText("General News: " + sharedpreferences.getString("gnews", ""));
        } else {
            tv_gnews.setVisibility(View.GONE);
        }

        return rootView;
    }

    View.OnClickListener dstvOnclick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // A new PopupMenu is built on every tap and anchored to the tapped button, so its
            // items appear beside it. Nothing is kept between taps.
            PopupMenu popup = new PopupMenu(getActivity(), view);
            // The menu resource supplies the item ids compared below. An item whose id matches no
            // branch falls through without opening any screen.
            popup.getMenuInflater().inflate(R.menu.dstv_popup, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Picking the access item opens TvFragment with tv "DSTV", plan "d_access" and
                    // price 2000. The family item sends "d_family" and 4000. The price is stored
                    // with putInt, so the receiving fragment must read it as an int.
                    if (menuItem.getItemId() == R.id.dstvaccess) {
                        // getFragmentManager() gives the manager that holds this fragment. Its
                        // transaction replaces whatever occupies R.id.frame.
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "DSTV");
                        bundle.putString("plan", "d_access");
                        bundle.putInt("price", 2000);
                        fragment.setArguments(bundle);

                        // addToBackStack(null) records the replacement without a name, so Back
                        // pops it and brings this screen back. commit schedules the transaction
                        // rather than running it at once.
                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.dstvfamily) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "DSTV");
                        bundle.putString("plan", "d_family");
                        bundle.putInt("price", 4000);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    }
                    // Returning true marks every menu click as handled, including items that
                    // matched no branch.
                    return true;
                }
            });
            popup.show();
        }
    };

    View.OnClickListener gotvOnclick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            // The GOTV menu offers four plans, each mapped to its own branch below.
            popup.getMenuInflater().inflate(R.menu.gotv_popup, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The four branches differ only in plan code and price: lite 400, value 1250,
                    // plus 1900, max 3200. tv is "GOTV" in all of them. For example, picking value
                    // yields the arguments tv "GOTV", plan "g_value", price 1250.
                    if (menuItem.getItemId() == R.id.gotvlite) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "GOTV");
                        bundle.putString("plan", "g_lite");
                        bundle.putInt("price", 400);
                        fragment.setArguments(bundle);

                        // Same transaction pattern as the DSTV branches: replace the container,
                        // record the change on the back stack, then commit.
                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.gotvvalue) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "GOTV");
                        bundle.putString("plan", "g_value");
                        bundle.putInt("price", 1250);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.gotvplus) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "GOTV");
                        bundle.putString("plan", "g_plus");
                        bundle.putInt("price", 1900);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.gotvmax) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "GOTV");
                        bundle.putString("plan", "g_max");
                        bundle.putInt("price", 3200);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    }
                    // true is returned for any item, so an unmatched id is still consumed.
                    return true;
                }
            });
            // The listener is registered before show, so the first selection is already routed
            // through it.
            popup.show();
        }
    };

    View.OnClickListener startimesOnclick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            // The StarTimes menu holds five plans, each handled by one branch below.
            popup.getMenuInflater().inflate(R.menu.startimes_popup, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The five branches map nova to 900, basic to 1300, smart to 1900, classic to
                    // 2600 and unique to 3800. Each sends tv "STARTIMES" and a plan code starting
                    // with "s_". For example, picking classic yields plan "s_classic" with price
                    // 2600.
                    if (menuItem.getItemId() == R.id.startimesnova) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "STARTIMES");
                        bundle.putString("plan", "s_nova");
                        bundle.putInt("price", 900);
                        fragment.setArguments(bundle);

                        // Each branch builds a fresh transaction, fragment and Bundle, so
                        // arguments never carry over between selections.
                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.startimesbasic) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "STARTIMES");
                        bundle.putString("plan", "s_basic");
                        bundle.putInt("price", 1300);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.startimessmart) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "STARTIMES");
                        bundle.putString("plan", "s_smart");
                        bundle.putInt("price", 1900);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.startimesclassic) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "STARTIMES");
                        bundle.putString("plan", "s_classic");
                        bundle.putInt("price", 2600);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    } else if (menuItem.getItemId() == R.id.startimesunique) {
                        FragmentTransaction trans = getFragmentManager().beginTransaction();

                        Fragment fragment = new TvFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("tv", "STARTIMES");
                        bundle.putString("plan", "s_unique");
                        bundle.putInt("price", 3800);
                        fragment.setArguments(bundle);

                        trans.replace(R.id.frame, fragment);
                        trans.addToBackStack(null);
                        trans.commit();
                    }
                    // Returning true consumes the click whether or not a branch matched.
                    return true;
                }
            });
            popup.show();
        }
    };
}
