/*
 * Supplies the pages of a tabbed pager, one page per entry of the number list. Each page is a
 * QueueYourTurnFragment built from that entry's uuid, except the first page, which gets an empty
 * string. Page titles and custom tab views come from the entry's name. Tab badges read
 * mBadgeCountList at the same index, so that list needs at least as many entries as there are
 * pages.
 */
package com.galnovik.mobilepos.ui.adapter.queue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectNumbean;
import com.galnovik.mobilepos.ui.fragment.queue.QueueYourTurnFragment;
import com.galnovik.mobilepos.utils.widgetsetutils.BadgeView;

import java.util.List;

public class QueueYourTurnAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<QueueSelectNumbean> mQueueSelectNumbeen;
    private List<Integer> mBadgeCountList;
    List<QueueYourTurnFragment> mFragments;

    public QueueYourTurnAdapter(FragmentManager fm, List<QueueSelectNumbean> mQueueSelectNumbens
            , List<QueueYourTurnFragment> fragments, Context context, List<Integer> badgecount) {
        super(fm);
        mFragments = fragments;
        mContext = context;
        mBadgeCountList = badgecount;
        mQueueSelectNumbeen = mQueueSelectNumbens;

    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call. Position 0 ignores its entry's uuid and passes an
        // empty string instead.
        return QueueYourTurnFragment.newInstance(position == 0 ? "" : mQueueSelectNumbeen.get(position).getUuid());
    }

    @Override
    public int getCount() {
        return mQueueSelectNumbeen.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {

        return mQueueSelectNumbeen.get(position).getName();
    }

    /**
     * 设置自定义的Item布局
     *
     * @param position item位置
     * @return item View
     */
    public View getTabItemView(int position) {
        // Inflates a fresh tab view on each call, showing the entry's name with a new BadgeView
        // attached to the badge target.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);
        TextView tv_title = (TextView) view.findViewById(R.id.textview);
        tv_title.setText(mQueueSelectNumbeen.get(position).getName());
        View badgeTarget = view.findViewById(R.id.badgeview_target);
        BadgeView badgeView = new BadgeView(mContext);
        badgeView.setTargetView(badgeTarget);
        badgeView.setText(formatBadgeNumber(mBadgeCountList.get(position)));
        return view;
    }

    /**
     * Caps the badge text: 0 or less gives null, 1 to 99 gives the digits, and 100 or more (e.g.
     * 150) gives 99+.
     */
    public static String formatBadgeNumber(int num) {
        if (num <= 0) {
            return null;
        } else if (num < 100) {
            return Integer.toString(num);
        } else {
            return "99+";
        }
    }
}
