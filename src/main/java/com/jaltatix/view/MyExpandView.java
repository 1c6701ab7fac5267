/*
 * A vertical accordion built from caller-supplied group names, per-group lists of child views, and
 * an adapter that makes each group header, optional divider and collapsible ExpandLayout
 * container. notifyDataSetChanged must run after those setters to build the children; until then
 * groupViews and childViews are empty and the expand and collapse calls do nothing. expandGroup
 * collapses every group first, so at most one is open at a time. It remembers the open group by
 * name so a rebuild reopens a group of the same name. Header clicks are only forwarded to the
 * OnGroupClickListener, so opening a group on click is up to the caller.
 */
package com.jaltatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltatix.R;
import com.jaltatix.util.Log;

import java.util.ArrayList;

public class MyExpandView extends LinearLayout {
    public static final String TAG = MyExpandView.class.getSimpleName();
    private OnGroupClickListener onGroupClickListener;
    private MyExpandViewAdapter myExpandViewAdapter;
    private ArrayList<String> groupNames;
    /**
     * Header views in group order; index i matches groupNames index i.
     */
    private ArrayList<View> groupViews = new ArrayList<>();
    /**
     * ExpandLayout containers in group order; shorter than groupViews when childItems has fewer
     * entries than groupNames, which is why each access checks both sizes.
     */
    private ArrayList<ExpandLayout> childViews = new ArrayList<>();
    private ArrayList<ArrayList<View>> childItems;
    /**
     * Name of the open group, or empty when none is open; kept by name rather than index so the
     * rebuild can find the group again by matching names.
     */
    private String lastExpandGroupName = "";
    private OnGroupExpandListener onGroupExpandListener;
    private Context context;

    public MyExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
    }

    public MyExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public MyExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public MyExpandView(Context context) {
        super(context);
        this.context=context;
    }


    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }
    public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener) {
        this.onGroupExpandListener = onGroupExpandListener;
    }

    public void setGroupNames(ArrayList<String> groupNames){
        this.groupNames=groupNames;
    }

    public void setItems(ArrayList<ArrayList<View>> childItems){
        this.childItems=childItems;
    }

    public void setAdapter(MyExpandViewAdapter myExpandViewAdapter){
        this.myExpandViewAdapter=myExpandViewAdapter;
    }

    /**
     * Collapsing all and then opening one keeps a single group open: with three groups and
     * position 1, groups 0 to 2 collapse and group 1 reopens with an up arrow. A position at or
     * past the end only collapses everything and does not call the expand listener.
     */
    public void expandGroup(int groupPosition){
        Log.i(TAG,"expandGroup:"+groupPosition);
        for(int i=0;i<groupViews.size();i++){
            collapseGroup(i);
        }

        if(groupViews.size()>groupPosition&&childViews.size()>groupPosition){
            ExpandLayout expandLayout=childViews.get(groupPosition);
            expandLayout.expand();
            ImageView imageView=(ImageView) groupViews.get(groupPosition).findViewById(R.id.ImageView_icon);
            imageView.setImageResource(R.drawable.arrow_up);
            lastExpandGroupName=groupNames.get(groupPosition);
            if(onGroupExpandListener!=null){
                onGroupExpandListener.onGroupExpand(groupPosition,groupViews.get(groupPosition));
            }
        }
    }
    /**
     * Clears lastExpandGroupName only if this group is the remembered one, so collapsing another
     * group keeps the remembered name.
     */
    public void collapseGroup(int groupPosition){
        Log.i(TAG,"collapseGroup:"+groupPosition);
        if(groupViews.size()>groupPosition&&childViews.size()>groupPosition) {
            ExpandLayout expandLayout = childViews.get(groupPosition);
            expandLayout.collapse();
            ImageView imageView=(ImageView) groupViews.get(groupPosition).findViewById(R.id.ImageView_icon);
            imageView.setImageResource(R.drawable.arrow_down);
            if(groupNames.get(groupPosition).equals(lastExpandGroupName)){
                lastExpandGroupName="";
            }
        }
    }
    public void collapseAllGroup(){
        for(int i=0;i<groupViews.size();i++){
            collapseGroup(i);
        }
    }
    public boolean isGroupExpanded(int groupPosition){
        // Only childViews is checked, so a group without a container reads as collapsed.
        if(childViews.size()>groupPosition){
            ExpandLayout expandLayout=childViews.get(groupPosition);
            return expandLayout.isExpand();
        }
        return false;
    }

    /**
     * Rebuilds from scratch: all children are removed and both lists cleared first, and with no
     * group names or no adapter the view stays empty. For each group the child order is header,
     * then divider if the adapter returns one, then the ExpandLayout filled with that group's
     * child views.
     */
    public void notifyDataSetChanged(){
        Log.i(TAG,"notifyDataSetChanged");
        removeAllViews();
        groupViews.clear();
        childViews.clear();
        if(groupNames==null){
            return;
        }
        if(myExpandViewAdapter==null){
            return;
        }
        for(int i=0;i<groupNames.size();i++){
            View groupView=myExpandViewAdapter.getGroupView(i);
            groupView.setOnClickListener(new GroupOnClickListener(i));
            addView(groupView);
            groupViews.add(groupView);
            View dividerView=myExpandViewAdapter.getDividerView(i);
            if(dividerView!=null){
                addView(dividerView);
            }
            if(childItems!=null&&childItems.size()>i) {
                ExpandLayout expandLayout=myExpandViewAdapter.getChildView(i);
                addView(expandLayout);
                childViews.add(expandLayout);
                ArrayList<View> childitems=childItems.get(i);
                for(View view:childitems){
                    expandLayout.addView(view);
                }
                Log.i(TAG,"notifyDataSetChanged,group:"+i+",childCount:"+childItems.size());
            }
        }
        // Reopens the group whose name matches the remembered one; the loop stops at the first
        // match, so with duplicate names only the earliest is reopened, and no expand listener is
        // called.
        for(int i=0;i<groupNames.size();i++){
            if(lastExpandGroupName.equals(groupNames.get(i))){
                if(childViews.size()>i){
                    ExpandLayout expandLayout=childViews.get(i);
                    expandLayout.expand();
                    ImageView imageView=(ImageView) groupViews.get(i).findViewById(R.id.ImageView_icon);
                    imageView.setImageResource(R.drawable.arrow_up);
                }
                break;
            }
        }
    }



    public interface OnGroupClickListener{
        void onGroupClick(int groupPosition);
    }
    public interface OnGroupExpandListener{
        void onGroupExpand(int groupPosition,View view);
    }


    /**
     * Supplies the views for group i; getDividerView may return null to leave out the divider.
     */
    public interface MyExpandViewAdapter{
        View getGroupView(int i);
        ExpandLayout getChildView(int i);
        View getDividerView(int i);
    }
    /**
     * 一级标题点击事件
     */
    class GroupOnClickListener implements OnClickListener{
        /**
         * Fixed when the listener is made during a rebuild; the next rebuild sets new listeners on
         * the new header views.
         */
        private int groupPosition;
        public GroupOnClickListener(int groupPosition){
            this.groupPosition=groupPosition;
        }
        @Override
        public void onClick(View view) {
            Log.i(TAG,"onClick:"+groupPosition);
            if(onGroupClickListener!=null){
                onGroupClickListener.onGroupClick(groupPosition);
            }
        }
    }
}
