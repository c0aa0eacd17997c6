/*
 * Shows commission rates as an expandable list, grouped by provider type with one child row per
 * provider. In onCreate the activity, if the device is connected, shows a non-cancelable progress
 * dialog and posts the session id and device value to the commission URL through
 * CommissionRequest, with itself as the listener. When onResponse gets the "COMM" tag it calls
 * setupListView, which turns AppData.commissionList into GroupItem and ChildItem objects through
 * buildGroups and binds them to an AnimatedExpandableListView through CommissionAdapter. Any other
 * tag shows a warning dialog. The four int offset fields are state that buildGroups carries from
 * one loop pass to the next.
 */
package com.ellavex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ellavex.R;
import com.ellavex.model.DataOuter;
import com.ellavex.model.Slab;
import com.ellavex.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network2.CommissionRequest;

import session.SessionManager;

import crash.CrashReporter;

import dialog.MessageDialog;

import listener.ResponseListener;

import config.AppConstants;

import common.NetworkUtils;

import data.AppData;

public  class      ExpandableSocialListViewActivity               extends     AppCompatActivity
        implements                                                 ResponseListener {

    /**
     * activity's TAG.
     **/
    public static final String                                                           TAG                          = "ExpandableSocialListViewActivity";

    /**
     * toolbar.
     **/

    public         Toolbar                                                               toolbar;
/**
     * activity's Context.
     **/
    public         Context                                                               context;


    /**
     * activity's ResponseListener.
     **/
    public         ResponseListener                                                      callback;

    /**
     * progress dialog.
     **/
    public         ProgressDialog                                                        progressDialog;

    /**
     * SessionManager holds the session details such as the session-id.
     **/
    public         SessionManager                                                        session;

    /**
     * coordinator layout.
     **/
    public         CoordinatorLayout                                                     coordinatorLayout;

    /**
     * Running offsets used only by buildGroups: groupStart and groupEnd bound the slice of each
     * commission entry's data list read as children, and slabStart and slabEnd bound the slice of
     * a provider's slab list. Each range starts where the previous one ended, so their values
     * depend on every entry and provider processed before.
     */
    public         int                                            groupEnd                               = 0;
    public         int                                            groupStart                             = 0;
    public         int                                            slabEnd                                = 0;
    public         int                                            slabStart                              = 0;




    /**
     * activity's listView.
     **/
    public         AnimatedExpandableListView                     listView;

    /**
     * commission adapter.
     **/
    public         CommissionAdapter                              adapter;

    /**
     * holds the views of a group row.
     **/
    public static class GroupViewHolder {
        /**
         * nameView receives GroupItem.title and iconView receives GroupItem.icon, both set as
         * plain text.
         */
        public TextView              nameView;
        public TextView              iconView;

    }
    /**
     * holds the views of a child row.
     **/
    public static class ChildViewHolder {

        public TextView              providerView;
        public TextView              percentView;
        /**
         * Shown only when the child has slab entries; otherwise it is set INVISIBLE, so the row
         * keeps the spinner's space.
         */
        public Spinner               slabSpinner;
        public LinearLayout          container;
    }
    /**
     * commission group items' class.
     */
    public static class GroupItem {
        public String                       title;
        public String                       icon;
        /**
         * Filled in list order by buildGroups; the adapter's child positions index straight into
         * this list.
         */
        public List<ChildItem>              children                    = new ArrayList<ChildItem>();
    }
    /**
     * commission group items' childs' class.
     */
    public static class ChildItem {
        public String                       name;
        /**
         * Commission text with its unit placed before the number, for example " % 2.5" when the
         * entry is a percentage.
         */
        public String                       value;
        /**
         * Index 0 holds the "slab" header string when the provider has slabs; an empty list hides
         * the spinner.
         */
        public ArrayList<String>              slabs                       =  new ArrayList<String>();
    }
    /**
     * Commission Adapter
     */
    public          class CommissionAdapter extends AnimatedExpandableListView.AnimatedAdapter implements View.OnClickListener {
        /**
         * inflater for view- group Items.
         */
        public      LayoutInflater               inflater;
        /**
         * groups items.
         */
        public      List<GroupItem>              groups;

        /**
         * setGroups must be called before the list view asks for counts or rows, since every other
         * method reads groups without a null check.
         */
        public      CommissionAdapter(Context context) {
            inflater                             = LayoutInflater.from(context);
        }

        @Override
        public      ChildItem getChild(int groupPosition, int childPosition) {
            // Out-of-range positions throw IndexOutOfBoundsException from List.get.
            return      groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public      long getChildId(int groupPosition, int childPosition) {
            // Ids are positions within the group, so two groups can report the same child id.
            return      childPosition;
        }

        @Override
        public                                                             boolean      isChildSelectable(int groupPosition, int childPosition) {
            // Every child row is selectable, so taps reach the child click listener set in
            // setupListView.
            return      true;
        }

        @Override
        public      View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildItem                  item                 = getChild(groupPosition, childPosition);
            GroupItem                  group                = getGroup(groupPosition);
            ChildViewHolder            holder;
            if(convertView == null) {
                holder                                      = new ChildViewHolder();
                // attachToRoot is false so the returned view is not added to parent here; the list
                // view adds it itself.
                convertView                                 = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);
                holder.container                            = (LinearLayout)convertView.findViewById(R.id.expandable_item_social_child_Linear);
                holder.providerView                         = (TextView) convertView.findViewById(R.id.list_provider);
                holder.percentView                          = (TextView)convertView.findViewById(R.id.list_percent);
                holder.slabSpinner                          = (Spinner)convertView.findViewById(R.id.list_slab);
                convertView.setTag(holder);
            }
            else holder                                     = (ChildViewHolder)convertView.getTag();
            holder.providerView.setText(item.name);
            holder.percentView.setText(item.value);
            // Visibility is set in both branches because a recycled row may come from a child that
            // had slabs, or one that had none.
            if(item.slabs.size() > 0) {
                holder.slabSpinner.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind over the child's own slab list, using the
                // activity's context field set in onCreate. The spinner starts on position 0, the
                // "slab" header.
                ArrayAdapter<String> dataAdapter     = new ArrayAdapter<String>
                        (context, android.R.layout.simple_list_item_1, item.slabs);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                holder.slabSpinner.setAdapter(dataAdapter);
            }
            else  holder.slabSpinner.setVisibility(View.INVISIBLE);

            return convertView;
        }

        @Override
        public                                                             int          getRealChildrenCount(int groupPosition) {
            // Read from the same children list that getChild indexes.
            return      groups.get(groupPosition).children.size();
        }

        @Override
        public                                                             GroupItem    getGroup(int groupPosition) {
            return      groups.get(groupPosition);
        }

        @Override
        public                                                             int          getGroupCount() {
            return      groups.size();
        }

        @Override
        public                                                             long         getGroupId(int groupPosition) {
            return      groupPosition;
        }

        @Override
        public 		View   getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupItem                                     group                    = getGroup(groupPosition);
            GroupViewHolder                      holder;
            if(convertView == null) {
                holder                                      = new GroupViewHolder();
                convertView                                 = inflater.inflate(R.layout.list_item_expandable_social,parent, false);
                holder.nameView                             = (TextView) convertView.findViewById(R.id.expandable_item_social_name);
                holder.iconView                             = (TextView) convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            }
            else holder                                     = (GroupViewHolder)convertView.getTag();
            holder.nameView.setText(group.title);
            holder.iconView.setText(group.icon);

            return                                                                   convertView;
        }

        public      void setGroups(List<GroupItem> groups) {
            // Keeps the given list by reference; nothing here notifies the list view, so later
            // changes to the list show only when rows are next bound.
            this.groups = groups;
        }

        @Override
        public                                                             boolean      hasStableIds() {
            // Group and child ids are their positions (see getGroupId and getChildId).
            return      true;
        }

        @Override
        public void onClick(View v) {

        }
    }
    /**
     * fetches RechargeCommissions.
     **/
    public final                                                           void         fetchCommissions() {
        try {
            // When offline, only a message dialog is shown: no request is sent, the progress
            // dialog is not opened, and the list is never built.
            if(NetworkUtils.connectivityChecker.isConnected(getApplicationContext())) {
                // The message is set before showProgress so the dialog opens with it; onResponse
                // dismisses it whatever the reply.
                progressDialog.setMessage(AppConstants.loadingMessage);
                showProgress();
                // The request body carries only the session id from SessionManager and the fixed
                // device value.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.sessionIdKey,       session.getSessionId());
                params.put(AppConstants.deviceKey,          AppConstants.deviceValue);
                // sending the request
                CommissionRequest.getInstance(getApplicationContext()).sendRequest(callback, AppConstants.commissionUrl, params);
            } else
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.network_conn))
                        .show();
        }
        catch(Exception e) {
            // Any exception, such as a failure while building the request, is logged to
            // CrashReporter and swallowed, leaving the screen without a list.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Building group items
     */
    public final                                                                  List<GroupItem> buildGroups(List<GroupItem> groups) {
        try {
            // With a null or empty commission list the passed-in list is returned unchanged, so
            // the screen shows no groups.
            if(AppData.commissionList != null && AppData.commissionList.size() > 0) {
                for (int i = 0; i < AppData.commissionList.size(); i++) {
                    // Offsets run across entries: with provider counts 3 and 2, entry 0 gives the
                    // range 0 to 3 and entry 1 gives 3 to 5. So entry 1's children are read from
                    // indices 3 and 4 of entry 1's own data list, which must hold at least
                    // groupEnd items.
                    if (i == 0) {
                        groupStart = 0;
                        groupEnd = AppData.commissionList.get(i).getProviderscount();
                    } else {
                        groupStart = groupEnd;
                        groupEnd = groupEnd + AppData.commissionList.get(i).getProviderscount();
                    }
                    GroupItem                                groupItem     = new GroupItem();
                    groupItem.title                                = AppData.commissionList.get(i).getProvidertype();
                    groupItem.icon                                 = AppData.commissionList.get(i).getIcon();
                    // Debug-only logging, written at error level when AppConstants.debugEnabled is
                    // set.
                    if (AppConstants.debugEnabled) Log.e(TAG, "Commission  :: " + AppData.commissionList.get(i).getProvidertype());
                    if (AppConstants.debugEnabled) Log.e(TAG, "size  :: " + AppData.commissionList.get(i).getIcon());
                    if (AppConstants.debugEnabled) Log.e(TAG, "old  :: " + groupStart);
                    if (AppConstants.debugEnabled) Log.e(TAG, "new  :: " + groupEnd);
                    ChildItem                                childList;
                    // Each index in the running range becomes one child of this group, so a
                    // provider count of 0 gives a group with no children.
                    for (int j1 = groupStart; j1 < groupEnd; j1++) {
                        childList     = new ChildItem();
                        // Each data element is cast to DataOuter; any other element type throws
                        // ClassCastException, which the catch below handles.
                        childList.name                             = ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getProvidername();
                        if (((DataOuter) AppData.commissionList.get(i).getData().get(j1)).ispercent()) {
                            childList.value                        = " % " + ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getCommission();
                        } else {
                            childList.value                        = " \u20B9 " + ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getCommission();
                        }
                        // Only providers flagged as slab-based get a header and slab rows; others
                        // keep an empty slabs list and the adapter hides their spinner.
                        if (((DataOuter) AppData.commissionList.get(i).getData().get(j1)).isslab()) {
                            childList.slabs                        = new ArrayList<>();
                            // j1 is 0 only for a range that starts at 0, in practice the first
                            // entry. Elsewhere slab offsets continue from the previous slab
                            // provider: counts 2 then 3 read slab indices 0 to 1, then 2 to 4.
                            if (j1 == 0) {
                                slabStart = 0;
                                slabEnd = ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getSlabcount();
                            } else {
                                slabStart = slabEnd;
                                slabEnd = slabEnd + ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getSlabcount();
                            }
                            String value1                          = "";
                            // The header goes in first, so the slab rows fill indices 1 and up.
                            childList.slabs.add(0,"slab");
                            // index 0 holds the "slab" header, slab rows follow from index 1
                            for (int j = slabStart, k = 1; j < slabEnd; j++, k++) {
                                // The unit is chosen per slab, separately from the provider's own
                                // percent flag.
                                if (((Slab) ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getSlab().get(j)).getIspercent()) {
                                    value1                         = " % ";
                                } else {
                                    value1                         = " \u20B9 ";
                                }
                                // For min 100, max 500 and a 1.5 percent commission this builds
                                // "100 to 500 =  % 1.5", with two spaces because " = " is followed
                                // by the " % " prefix.
                                value1                             = ((Slab) ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getSlab().get(j)).getMin()
                                        + " to " + ((Slab) ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getSlab().get(j)).getMax()
                                        + " = " + value1
                                        + ((Slab) ((DataOuter) AppData.commissionList.get(i).getData().get(j1)).getSlab().get(j)).getCommission();
                                // k always equals the list's current size here, so each add
                                // appends after the header and the earlier slabs.
                                childList.slabs.add(k,value1);
                            }
                        }
                        // A group is added only after all of its children are built, so an
                        // exception inside a group drops that whole group.
                        groupItem.children.add(childList);
                    }
                    groups.add(groupItem);
                }
            }
        }
        catch(Exception e) {
            // Groups completed before the failure stay in the returned list, and later entries are
            // skipped.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        // Returns the same list object passed in, now with one group per entry processed.
        return     groups;
    }
    /**
     * Setting up ListView.
     **/
    private                                                                void setupListView() {
        try {
            // Each call builds a fresh list and a new adapter, replacing whatever the list view
            // showed before.
            List<GroupItem> groupItems = buildGroups(new ArrayList<GroupItem>());
            adapter = new CommissionAdapter(this);
            adapter.setGroups(groupItems);
            listView = (AnimatedExpandableListView) findViewById(R.id.expandable_lv_social_list_view);
            listView.setAdapter(adapter);

            // Returning true marks the click as handled, so only the animated expand or collapse
            // runs and not the list view's default toggle.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (getListView().isGroupExpanded(groupPosition)) {
                        getListView().collapseGroupWithAnimation(groupPosition);
                    } else {
                        getListView().expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });
            // Returning false leaves child clicks unhandled, so the list view's default behavior
            // applies.
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    return false;
                }
            });

            // Puts the group indicator in the rightmost 50dp of the screen: with a width of 1080
            // px and density 3, 50dp is 150 px, giving bounds 930 to 1080.
            final Display                                display         = getWindowManager().getDefaultDisplay();
            final Point                                  point           = new Point();
            display.getSize(point);
            int screenSize                               = point.x;
            int displayedItemWidthWithPadding            = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            listView.setIndicatorBoundsRelative(screenSize - displayedItemWidthWithPadding, screenSize);

        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    /**
     * Returns the ListView.
     */
    private                                                                AnimatedExpandableListView     getListView() {
        // Null until setupListView assigns it; only the group click listener uses it, and that
        // listener is set after the assignment.
        return      listView;
    }
    /**
     * called when Activity is created
     **/
    @SuppressLint("NewApi")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The order matters: the layout must be set before any findViewById, and context,
        // callback, session and progressDialog must all exist before fetchCommissions uses them at
        // the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list_view_social);
        context                                          = this;
        callback                                         = this;
        session                                          = new SessionManager(getApplicationContext());
        coordinatorLayout                                = (CoordinatorLayout) findViewById(R.id.coordinator);
        // toolbar
        toolbar                                          = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);
        // Replaces the navigation icon with a back arrow drawable; the click handler below carries
        // out the back action.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving through onBackPressed.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });
        progressDialog                                   = new ProgressDialog(this);
        // Non-cancelable so the user cannot dismiss it while the request is pending; onResponse
        // closes it.
        progressDialog.setCancelable(false);
        try {
            fetchCommissions();
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }
    /**
     * shows the progress dialog.
     **/
    private                                                                void          showProgress() {
        // The isShowing guard keeps a second call from showing the dialog again; dismissProgress
        // uses the same guard.
        if(!progressDialog.isShowing()) progressDialog.show();
    }
    /**
     * dismiss the progress dialog.
     **/
    private                                                                void          dismissProgress() {
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }
    /**
     * called when the server sends response
     **/
    @Override
    public                                                                 void          onResponse(String responseFor, String serverResponse) {
        try {
            // The dialog is dismissed first, whatever the reply tag.
            dismissProgress();
            // Only the "COMM" tag builds the list; "ERROR" shows the server's text and any other
            // tag shows a generic server message. A null tag throws, and the catch below handles
            // it.
            if (responseFor.equals("COMM")) {
                setupListView();
            }
            else if (responseFor.equals("ERROR")) {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(serverResponse)
                        .show();
            }
            else {
                new MessageDialog(context, MessageDialog.WARNING_TYPE)
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.server))
                        .show();
            }
        }
        catch(Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
