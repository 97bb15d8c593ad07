/*
 * Generic list adapter that leaves row binding to subclasses through makeItemView and reuses row
 * views through CommonViewHolder. Rows use either one fixed layout or a LayoutIdProvider that
 * picks a layout per item, and getItemViewType maps each layout id to a small view-type number.
 * Further helpers reach into a row already on screen and change one child widget, by text, image
 * URL, background or a reflective method call, without rebinding the whole list.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalrelor.qian100.entity.CommonViewHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context mContext;
    /**
     * -1 means no fixed layout, so getView asks the provider instead; the provider constructor
     * leaves it at -1.
     */
    private int mLayoutId = -1;
    private LayoutIdProvider<T> mLayoutIdProvider;
    /**
     * Remembers, for each layout id, the view type it was given the first time it appeared.
     */
    private SparseArray<Integer> mLayoutIdArray = new SparseArray<Integer>();
    private List<T> mDatas;

    public interface LayoutIdProvider<T> {
        int getLayoutId(int position, T model);
        int getLayoutTypeCount();
    }

    public CommonAdapter(Context context, ArrayList<T> data, int layoutId) {
        mContext = context;
        mDatas = data;
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mLayoutId = layoutId;
    }

    public CommonAdapter(Context context, ArrayList<T> data,
                         LayoutIdProvider<T> layoutIdProvider) {
        mContext = context;
        mDatas = data;
        if (mDatas == null) {
            mDatas = new ArrayList<T>();
        }
        mLayoutIdProvider = layoutIdProvider;
        mLayoutIdArray = new SparseArray<Integer>();
    }

    public void setmLayoutIdProvider(LayoutIdProvider<T> mLayoutIdProvider) {
        this.mLayoutIdProvider = mLayoutIdProvider;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With a provider the type count comes from it and must cover every distinct layout id it
        // can return, since types are numbered from 0 upward.
        return mLayoutIdProvider != null ? mLayoutIdProvider.getLayoutTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mLayoutIdProvider != null) {
            int layoutId = mLayoutIdProvider.getLayoutId(position,
                    mDatas.get(position));

            // View types are handed out in order of first appearance: if the first two rows use
            // layouts A and B they get 0 and 1, and a later A row gets 0 again. size() is read
            // before put, so a new type equals the previous count.
            int viewType = mLayoutIdArray.get(layoutId, -1);
            if (viewType < 0) {
                mLayoutIdArray.put(layoutId, mLayoutIdArray.size());
                viewType = mLayoutIdArray.size() - 1;
            }
            return viewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fixed layout id takes precedence over the provider.
        int layoutID = mLayoutId != -1 ? mLayoutId : mLayoutIdProvider.getLayoutId(position, mDatas.get(position));
        // CommonViewHolder.get builds or reuses the row for this layout, and the holder it returns
        // is passed to makeItemView with the item.
        CommonViewHolder myViewHolder = CommonViewHolder.get(mContext, convertView, parent, layoutID, position);
        makeItemView(layoutID, position, myViewHolder, mDatas.get(position));
        return myViewHolder.getConvertView();
    }

    public abstract void makeItemView(int layoutId, int posotion, CommonViewHolder holder, T model);


    /**
     * Calls methodName with paramValues on one child widget of a row, but only when the row lies
     * between the first and last visible positions; for any other position nothing happens.
     * paramType describes a single parameter, so the target method must take exactly one argument.
     */
    public void updateSpecialItem(AbsListView absListView, int posotion, int widgetViewId,
                                  String methodName, Object[] paramValues, Class<?> paramType) throws Throwable {
        if (absListView == null) {
            throw new Throwable("absListView==null,are you kidding me?");
        }

        // 第几行
        if (posotion >= absListView.getFirstVisiblePosition()
                && posotion <= absListView.getLastVisiblePosition()) {
            // Children are indexed from the first visible row, so position 12 with first visible
            // position 10 is child 2.
            int index = posotion-absListView.getFirstVisiblePosition();
            if(index>=absListView.getChildCount() || index<0){
                throw new Throwable("posotion is out of bounds,are you kidding me?");
            }
            View itemView = absListView.getChildAt(index);
            // The tag must be the CommonViewHolder set when this adapter built the row.
            CommonViewHolder holder = (CommonViewHolder) itemView.getTag();
            if (holder == null) {
                throw new Throwable("holder==null,make sure you was set CommonAdapter for this absListView");
            }

            // 第ID个View
            View widgetView = holder.getView(widgetViewId);
            if (widgetView == null) {
                throw new Throwable("widgetView==null,make sure is the right widgetViewId");
            }

            // 动态调用方法
            Method method = getDeclaredMethod(widgetView, methodName, paramType);
            if (method == null) {
                throw new Throwable("Not method found,make sure is the right methodName and paramType");
            }
            method.invoke(widgetView, paramValues);
        }
    }

    @SuppressWarnings("rawtypes")
    public Method getDeclaredMethod(Object object, String methodName,
                                    Class<?>... parameterTypes) {
        Method method = null;
        // Walks from the object's own class up through its superclasses, stopping before Object,
        // and returns the first matching declared method found; null if none matches.
        for (Class clazz = object.getClass(); clazz != Object.class; clazz = clazz
                .getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (NoSuchMethodException e) {
            }
        }
        return null;
    }

    /**
     * The position must be on screen: unlike updateSpecialItem there is no range check, and
     * getChildAt returns null for an index outside the visible children.
     */
    public void changeText(AbsListView absListView, int posotion,
                           int widgetViewId, String newString) {
        // 第几行
        View itemView = absListView.getChildAt(posotion
                - absListView.getFirstVisiblePosition());
        CommonViewHolder holder = (CommonViewHolder) itemView.getTag();
        holder.setText(widgetViewId, newString);
    }

    /**
     * Same row lookup as changeText, then loads the URL into the widget with the given display
     * options.
     */
    public void changeTextImage(AbsListView absListView, int posotion,
                                int widgetViewId, String newString, DisplayImageOptions option) {
        // 第几行
        View itemView = absListView.getChildAt(posotion
                - absListView.getFirstVisiblePosition());
        CommonViewHolder holder = (CommonViewHolder) itemView.getTag();
        holder.setImageByUrl(widgetViewId, newString, option);
    }

    /**
     * Same row lookup as changeText, then sets a background resource on the widget.
     */
    public void chageBackGroundResource(AbsListView absListView, int posotion,
                                        int widgetViewId, int rid) {
        // 第几行
        View itemView = absListView.getChildAt(posotion
                - absListView.getFirstVisiblePosition());
        CommonViewHolder holder = (CommonViewHolder) itemView.getTag();
        holder.setBackGroundResource(widgetViewId, rid);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored, so the base class never receives one.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
