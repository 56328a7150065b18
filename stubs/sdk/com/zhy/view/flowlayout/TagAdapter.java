// Stand-in for the zhy flowlayout library: supplies the tag views of a TagFlowLayout and its initial selection.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    final Set<Integer> checked = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public TagAdapter(T[] datas) {
        this(new ArrayList<>(Arrays.asList(datas)));
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Only the selection is reshown here. The library's version calls notifyDataChanged, which
     * rebuilds every tag view.
     */
    public void setSelectedList(int... positions) {
        checked.clear();
        for (int p : positions) checked.add(p);
        if (layout != null) layout.showSelection(checked);
    }
}
