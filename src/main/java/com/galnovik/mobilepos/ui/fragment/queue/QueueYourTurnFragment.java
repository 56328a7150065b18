/*
 * Shows one queue's waiting entries, loaded through QueueModel and acted on through one shared
 * QueueNumDialog. Each action goes through poll, which records the status and entry uuid before
 * the model request so the success callback knows what was done. The activity feeds in tab changes
 * and free-table matches; a match is held in emptyTable plus the static ItemUUid, and the next
 * list load opens a seat dialog for the matched entry. After a seat or skip succeeds the remove
 * listener is told and, if that entry was the matched one, the match is released.
 */
package com.galnovik.mobilepos.ui.fragment.queue;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectListbean;
import com.galnovik.mobilepos.bean.api.queue.QueueSellectEmptyBean;
import com.galnovik.mobilepos.common.QueueCommon;
import com.galnovik.mobilepos.model.queue.QueueModel;
import com.galnovik.mobilepos.ui.activity.queue.QueueYourTurnActivity;
import com.galnovik.mobilepos.ui.adapter.queue.QueueFragmentAdapter;
import com.galnovik.mobilepos.ui.dialog.QueueNumDialog;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.List;

/**
 * The waiting list of one queue ("" = all queues): call, seat or skip a number. Follows the tab
 * chosen in QueueYourTurnActivity and seats the entry the activity matched with a free table.
 */
public class QueueYourTurnFragment extends BaseFragment implements QueueModel.onSelectQueueListListener,
        QueueModel.onChuliQueueListener, QueueFragmentAdapter.OnQueueItemClickListener,
        QueueYourTurnActivity.onSelectPageListener, QueueYourTurnActivity.OnSelectEmptyTaiListener {

    // queue.item.poll status of the handled entry
    private static final int STATUS_CALL = 0;
    private static final int STATUS_SEAT = 1;
    private static final int STATUS_PASS = 2;

    /** uuid of the entry matched with a free table, null while none waits to be seated. */
    public static String ItemUUid;

    /**
     * Queue filter passed to the model on every load; replaced by tab changes and free-table
     * matches.
     */
    private String uuid = "";
    private QueueModel model;
    private QueueFragmentAdapter adapter;
    private QueueNumDialog dialog;
    private QueueSellectEmptyBean emptyTable;
    /**
     * Only the latest poll is tracked, so its status and entry decide what onChuliQueueSuccess
     * does.
     */
    private int pollStatus;
    private String pollItemUuid;
    private onRemoveItemListener removeItemListener;

    public interface onRemoveItemListener {
        void onRemoveItem();
    }

    public static QueueYourTurnFragment newInstance(String uuid) {
        QueueYourTurnFragment fragment = new QueueYourTurnFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnRemoveItemListener(onRemoveItemListener listener) {
        this.removeItemListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listeners are registered only when hosted by QueueYourTurnActivity; in any other
        // host, tabs and free-table matches never reach this fragment.
        if (context instanceof QueueYourTurnActivity) {
            ((QueueYourTurnActivity) context).setOnSelectPageListener(this);
            ((QueueYourTurnActivity) context).setOnSelectEmptyTaiListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_your_turn, container, false);
        if (getArguments() != null) {
            uuid = getArguments().getString("uuid", "");
        }
        model = QueueModel.getInstance(getActivity());
        adapter = new QueueFragmentAdapter(getActivity(), this);
        ((ListView) view.findViewById(R.id.lv_queue)).setAdapter(adapter);
        dialog = new QueueNumDialog(getActivity());
        // Each finished announcement fetches the list again.
        QueueCommon.getInstance().setOnSepeakCompleate(new QueueCommon.OnSpeakCompleateListener() {
            @Override
            public void onSpeakCompleate(int number) {
                loadList();
            }
        });
        loadList();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener on the shared singleton so it no longer calls into this fragment's
        // destroyed views.
        QueueCommon.getInstance().setOnSepeakCompleate(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ItemUUid = null; // the match belongs to this screen
    }

    private void loadList() {
        model.selectQueueListData(uuid, this);
    }

    @Override
    public void onSelectPage(String uuid) {
        this.uuid = uuid;
        loadList();
    }

    @Override
    public void onSelectEmpty(QueueSellectEmptyBean bean, String uuid, String listitemUUID) {
        // The match is stored before loading so onSelectQueueListSuccess can find the entry in the
        // fresh list.
        emptyTable = bean;
        ItemUUid = listitemUUID;
        this.uuid = uuid;
        loadList();
    }

    @Override
    public void onSelectQueueListSuccess(List<QueueSelectListbean> list) {
        // Results arriving after the fragment is detached are dropped.
        if (list == null || getActivity() == null) return;
        adapter.setData(list);
        // Opens the seat dialog only when the matched uuid is in this list; if it isn't, the match
        // stays held until a later load or release.
        if (ItemUUid != null && emptyTable != null) {
            for (QueueSelectListbean item : list) {
                if (ItemUUid.equals(item.getUuid())) {
                    showSeatDialog(item, emptyTable.getTableNumber(), true);
                    return;
                }
            }
        }
    }

    @Override
    public void onSelectQueueListFailure(String errorMsg) {
        if (getActivity() != null) showCenterToast(errorMsg);
    }

    private void showSeatDialog(final QueueSelectListbean item, final String tableNo, final boolean freeTable) {
        dialog.setTitleJiuCanSpannableStringBuilder(item.getNumber(), tableNo);
        dialog.setOnClickListener(new QueueNumDialog.onClickListener() {
            @Override
            public void onCancleClick() {
                dialog.dismissDialog();
                // Cancelling a seat that came from a free-table match gives the match up, so the
                // table can be offered again.
                if (freeTable) releaseMatch();
            }

            @Override
            public void onConfirmClick() {
                dialog.dismissDialog();
                poll(STATUS_SEAT, item, freeTable, tableNo);
            }
        });
        dialog.showDialog();
    }

    /** Forgets the free-table match and lets the activity look for free tables again. */
    private void releaseMatch() {
        // Running twice is harmless: the second call sees emptyTable null and returns.
        if (emptyTable == null) return;
        emptyTable = null;
        ItemUUid = null;
        if (getActivity() instanceof QueueYourTurnActivity) {
            ((QueueYourTurnActivity) getActivity()).registObservable();
        }
    }

    private void poll(int status, QueueSelectListbean item, boolean freeTable, String tableNo) {
        pollStatus = status;
        pollItemUuid = item.getUuid();
        showLoading();
        // freeTable and tableNo only carry meaning for seating; call and skip pass false and null.
        model.ChuliQueueData(status, item, this, freeTable, tableNo);
    }

    @Override
    public void onQueueJiuCanClick(int position) {
        QueueSelectListbean item = adapter.getList().get(position);
        // Example: if ItemUUid is "u1" and a free table is held, tapping u1 seats it at that
        // table's number with freeTable true; any other entry uses its own tableno.
        boolean matched = emptyTable != null && item.getUuid().equals(ItemUUid);
        showSeatDialog(item, matched ? emptyTable.getTableNumber() : item.getTableno(), matched);
    }

    @Override
    public void onQueueGuoHaoClick(int position) {
        final QueueSelectListbean item = adapter.getList().get(position);
        dialog.setTitleGuohaopannableStringBuilder(item.getNumber());
        dialog.setOnClickListener(new QueueNumDialog.onClickListener() {
            @Override
            public void onCancleClick() {
                dialog.dismissDialog();
            }

            @Override
            public void onConfirmClick() {
                dialog.dismissDialog();
                poll(STATUS_PASS, item, false, null);
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onQueueXianglingClick(int position) {
        QueueSelectListbean item = adapter.getList().get(position);
        // The broadcast count is raised on the local bean before the request is sent.
        item.setBroadcastTimes(item.getBroadcastTimes() + 1);
        // Speech runs only when the broadcast preference is on; the call request is sent either
        // way.
        if (getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("broadcast", false)) {
            QueueCommon.getInstance().startSpeak(getActivity(), null, item.getNumber());
        }
        poll(STATUS_CALL, item, false, null);
    }

    @Override
    public void onChuliQueueSuccess(String msg) {
        hideLoading();
        if (getActivity() == null) return;
        // Calling leaves the entry waiting, so only seat and skip release the match and notify the
        // remove listener.
        if (pollStatus != STATUS_CALL) {
            if (pollItemUuid != null && pollItemUuid.equals(ItemUUid)) releaseMatch();
            if (removeItemListener != null) removeItemListener.onRemoveItem();
        }
        // Every successful action reloads the list.
        loadList();
    }

    @Override
    public void onChuliQueueFailure(String errorMsg) {
        // On failure the list is not reloaded and the match is kept.
        hideLoading();
        if (getActivity() != null) showCenterToast(errorMsg);
    }
}
