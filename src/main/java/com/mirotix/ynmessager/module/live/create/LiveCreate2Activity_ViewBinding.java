/*
 * Connects a LiveCreate2Activity to its layout. The constructor looks up each required view by id
 * under the given root and stores typed references in the activity's fields. It attaches a
 * debounced click listener to fifteen views, each of which forwards to the activity's single
 * onClick, and then loads two string arrays from resources. The views that carry listeners are
 * also kept here so that unbind can detach them. Binding needs the layout to be in place already,
 * and unbind can succeed only once.
 */
package com.mirotix.ynmessager.module.live.create;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.view.tagCloudView.TagCloudView;

public class LiveCreate2Activity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; unbind uses a null value here to detect a repeated
     * call.
     */
    private LiveCreate2Activity target;

    /**
     * Each of these fields remembers a view that was given a click listener, so that unbind can
     * call setOnClickListener(null) on that exact view. Some of them, such as the back, time and
     * address targets, have no matching activity field.
     */
    private View moreSetClickView;
    private View preConflictClickView;
    private View consumeClickView;
    private View backClickView;
    private View timeStartClickView;
    private View timeEndClickView;
    private View shapeClickView;
    private View addressClickView;
    private View presenterClickView;
    private View personClickView;
    private View fileClickView;
    private View aclockClickView;
    private View sisnClickView;
    private View signClickView;
    private View recordClickView;

    /**
     * Binds against the whole window. The decor view contains the activity's layout only after
     * setContentView, so calling this earlier makes the first required lookup throw.
     */
    public LiveCreate2Activity_ViewBinding(LiveCreate2Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in a fixed order, and each one throws IllegalStateException as soon as its id is
     * missing or has the wrong type. A failure partway through therefore leaves the earlier fields
     * and listeners already assigned on the target, with no Unbinder returned to clear them.
     */
    public LiveCreate2Activity_ViewBinding(final LiveCreate2Activity target, View source) {
        this.target = target;

        // The quoted text is used only to build the error message that names what could not be
        // found. order_view stays a plain View because no type is requested.
        target.order_view = Utils.findRequiredView(source, R.id.order_view, "field 'order_view'");
        target.order_top_view = Utils.findRequiredViewAsType(source, R.id.order_top_view, "field 'order_top_view'", LinearLayout.class);
        target.order_under_view = Utils.findRequiredViewAsType(source, R.id.order_under_view, "field 'order_under_view'", LinearLayout.class);
        // One scratch variable is reused for every view that gets a listener. Its value is copied
        // into the matching click-view field before the next lookup overwrites it.
        View view;
        // The view is fetched untyped first so that the same instance can be cast into the field
        // and also receive a listener. The message names the method too, because the click binding
        // depends on this id as well.
        view = Utils.findRequiredView(source, R.id.order_more_set, "field 'order_more_set' and method 'onClick'");
        // castView reports a view that is not a TextView as an IllegalStateException naming the
        // field, instead of letting a ClassCastException escape.
        target.order_more_set = Utils.castView(view, R.id.order_more_set, "field 'order_more_set'", TextView.class);
        moreSetClickView = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself through a
        // message posted after the first click runs, so a fast double tap reaches onClick once.
        // The shared onClick must tell the sources apart by the id of the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.set_divider_view = Utils.findRequiredView(source, R.id.set_divider_view, "field 'set_divider_view'");
        target.live_info_title = Utils.findRequiredViewAsType(source, R.id.live_info_title, "field 'live_info_title'", TextView.class);
        target.live_order_time_start_text = Utils.findRequiredViewAsType(source, R.id.live_order_time_start_text, "field 'live_order_time_start_text'", TextView.class);
        target.live_order_time_end_text = Utils.findRequiredViewAsType(source, R.id.live_order_time_end_text, "field 'live_order_time_end_text'", TextView.class);
        target.live_order_shape = Utils.findRequiredViewAsType(source, R.id.live_order_shape, "field 'live_order_shape'", TextView.class);
        target.live_order_address = Utils.findRequiredViewAsType(source, R.id.live_order_address, "field 'live_order_address'", LinearLayout.class);
        target.live_order_address_tv = Utils.findRequiredViewAsType(source, R.id.live_order_address_tv, "field 'live_order_address_tv'", TextView.class);
        target.live_order_conflict_view = Utils.findRequiredViewAsType(source, R.id.live_order_conflict_view, "field 'live_order_conflict_view'", LinearLayout.class);
        // The conflict and audience fields are typed as TagCloudView, so a layout that declares
        // another view type at these ids fails at this point.
        target.live_order_conflict_tv = Utils.findRequiredViewAsType(source, R.id.live_order_conflict_tv, "field 'live_order_conflict_tv'", TagCloudView.class);
        target.live_order_presenter_tv = Utils.findRequiredViewAsType(source, R.id.live_order_presenter_tv, "field 'live_order_presenter_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.pre_conflict_view, "field 'pre_conflict_view' and method 'onClick'");
        target.pre_conflict_view = Utils.castView(view, R.id.pre_conflict_view, "field 'pre_conflict_view'", LinearLayout.class);
        preConflictClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.live_order_person = Utils.findRequiredViewAsType(source, R.id.live_order_person, "field 'live_order_person'", TextView.class);
        target.live_order_audence_view = Utils.findRequiredViewAsType(source, R.id.live_order_audence_view, "field 'live_order_audence_view'", LinearLayout.class);
        target.live_order_audence_tv = Utils.findRequiredViewAsType(source, R.id.live_order_audence_tv, "field 'live_order_audence_tv'", TagCloudView.class);
        target.live_order_title_edittext = Utils.findRequiredViewAsType(source, R.id.live_order_title_edittext, "field 'live_order_title_edittext'", EditText.class);
        target.live_order_description_edittext = Utils.findRequiredViewAsType(source, R.id.live_order_description_edittext, "field 'live_order_description_edittext'", EditText.class);
        target.live_order_files_adapter_view = Utils.findRequiredViewAsType(source, R.id.live_order_files_adapter_view, "field 'live_order_files_adapter_view'", RelativeLayout.class);
        target.order_file_listview = Utils.findRequiredViewAsType(source, R.id.order_file_listview, "field 'order_file_listview'", RecyclerView.class);
        target.live_order_aclock_tv = Utils.findRequiredViewAsType(source, R.id.live_order_aclock_tv, "field 'live_order_aclock_tv'", TextView.class);
        target.live_order_sisn_tv = Utils.findRequiredViewAsType(source, R.id.live_order_sisn_tv, "field 'live_order_sisn_tv'", TextView.class);
        target.signlead_view = Utils.findRequiredViewAsType(source, R.id.signlead_view, "field 'signlead_view'", LinearLayout.class);
        target.live_order_sign_tv = Utils.findRequiredViewAsType(source, R.id.live_order_sign_tv, "field 'live_order_sign_tv'", TextView.class);
        target.live_order_record_tv = Utils.findRequiredViewAsType(source, R.id.live_order_record_tv, "field 'live_order_record_tv'", TextView.class);
        // The cast only checks against CheckBox, so any CheckBox subclass placed in the layout at
        // this id is also accepted.
        target.switch_button = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switch_button'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.live_order_consume, "field 'live_order_consume' and method 'onClick'");
        target.live_order_consume = Utils.castView(view, R.id.live_order_consume, "field 'live_order_consume'", TextView.class);
        consumeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // From here on the views have no activity field, only a listener, so the description names
        // just the method. Their only references live in the click-view fields.
        view = Utils.findRequiredView(source, R.id.live_order_back, "method 'onClick'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_time_start_view, "method 'onClick'");
        timeStartClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_time_end_view, "method 'onClick'");
        timeEndClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_shape_view, "method 'onClick'");
        shapeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_address_click, "method 'onClick'");
        addressClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_presenter_view, "method 'onClick'");
        presenterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_person_view, "method 'onClick'");
        personClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_file_view, "method 'onClick'");
        fileClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_aclock_view, "method 'onClick'");
        aclockClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_sisn_view, "method 'onClick'");
        sisnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_sign_view, "method 'onClick'");
        signClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_order_record_view, "method 'onClick'");
        recordClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // Resources are read only after all view lookups succeed, so the two arrays are assigned
        // only when every required view was found.
        Context context = source.getContext();
        Resources res = context.getResources();
        // getStringArray returns a fresh array, so shape_items and message_strings hold fixed
        // copies of the values taken at bind time.
        target.shape_items = res.getStringArray(R.array.live_order_shape);
        target.message_strings = res.getStringArray(R.array.live_order_mess);
    }

    @Override
    public void unbind() {
        // The target is read and cleared before any field is touched, so a second unbind sees null
        // and throws instead of working on views that were already released.
        LiveCreate2Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references into the view tree. Activity code
        // that reads these fields after unbind gets null.
        target.order_view = null;
        target.order_top_view = null;
        target.order_under_view = null;
        target.order_more_set = null;
        target.set_divider_view = null;
        target.live_info_title = null;
        target.live_order_time_start_text = null;
        target.live_order_time_end_text = null;
        target.live_order_shape = null;
        target.live_order_address = null;
        target.live_order_address_tv = null;
        target.live_order_conflict_view = null;
        target.live_order_conflict_tv = null;
        target.live_order_presenter_tv = null;
        target.pre_conflict_view = null;
        target.live_order_person = null;
        target.live_order_audence_view = null;
        target.live_order_audence_tv = null;
        target.live_order_title_edittext = null;
        target.live_order_description_edittext = null;
        target.live_order_files_adapter_view = null;
        target.order_file_listview = null;
        target.live_order_aclock_tv = null;
        target.live_order_sisn_tv = null;
        target.signlead_view = null;
        target.live_order_sign_tv = null;
        target.live_order_record_tv = null;
        target.switch_button = null;
        target.live_order_consume = null;

        // Each anonymous listener holds the target, so removing the listeners keeps a view that
        // outlives this binding from keeping the activity reachable. The string arrays loaded
        // during binding are left on the target.
        moreSetClickView.setOnClickListener(null);
        moreSetClickView = null;
        preConflictClickView.setOnClickListener(null);
        preConflictClickView = null;
        consumeClickView.setOnClickListener(null);
        consumeClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        timeStartClickView.setOnClickListener(null);
        timeStartClickView = null;
        timeEndClickView.setOnClickListener(null);
        timeEndClickView = null;
        shapeClickView.setOnClickListener(null);
        shapeClickView = null;
        addressClickView.setOnClickListener(null);
        addressClickView = null;
        presenterClickView.setOnClickListener(null);
        presenterClickView = null;
        personClickView.setOnClickListener(null);
        personClickView = null;
        fileClickView.setOnClickListener(null);
        fileClickView = null;
        aclockClickView.setOnClickListener(null);
        aclockClickView = null;
        sisnClickView.setOnClickListener(null);
        sisnClickView = null;
        signClickView.setOnClickListener(null);
        signClickView = null;
        recordClickView.setOnClickListener(null);
        recordClickView = null;
    }
}
