/*
 * Wraps one root view and caches child lookups by id in a SparseArray, so repeated getView calls
 * for the same id skip findViewById. setTxt and setOnClickListener both go through getView.
 */
package cn.evmerix.base.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

/**
 * DialogFragment中的Holder
 */

public class ViewHolder{

    private SparseArray<View> views;
    private View convertView;

    private ViewHolder(View convertView){
        this.convertView = convertView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder create(View convertView){
        return new ViewHolder(convertView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)  {
        //缓存已查找过的view
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null result is stored too, but get returns null for it, so a missing id is
            // searched again on each call.
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong type fails only when the caller assigns the result.
        return (T) view;
    }

    public void setTxt(@IdRes int id,String text){
        View view=getView(id);
        // Ids that are missing or not TextViews are silently skipped.
        if(view instanceof TextView){
            ((TextView)view).setText(text);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener)  {
        View view = getView(viewId);
        // No null check: an id that isn't found throws NullPointerException here.
        view.setOnClickListener(listener);
    }
}
