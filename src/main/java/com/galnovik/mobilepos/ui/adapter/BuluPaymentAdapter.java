package com.galnovik.mobilepos.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.BuluPayment;

import java.util.List;

/**
 * Lists BuluPayment entries, showing each by its getPmName() text.
 */
public class BuluPaymentAdapter extends TablesAdapter<BuluPayment>{

    public BuluPaymentAdapter(List<BuluPayment> itemList, int buluType) {
        super(itemList);
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
     * You can also use {@link View#LAYOUT_INFLATER_SERVICE} to make a LayoutInflater to inflate
     * XML files into their corresponding View objects.
     * <p/>
     * <p/>
     * This is an example for creating a View from a layout, inflated in a GridView:
     * <p/>
     * <blockquote><pre>
     * &#64;Override
     * public View getView(int position, View convertView, ViewGroup parent) {
     * View v = convertView;
     * if(v == null) {
     * LayoutInflater inflater = LayoutInflater.from(context);
     * v = inflater.inflate(R.layout.my_grid_item, parent, false);
     * }
     * MyItem item = getItem(position); // A simple object to holds the data
     * TextView nameTxt = (TextView) v.findViewById(R.id.itemName);
     * nameTxt.setText(item.getName());
     * ImageView img = (ImageView) v.findViewById(R.id.itemImage);
     * img.setImageBitmap(item.getBitmap());
     * return v;
     * }
     * </pre></blockquote>
     *
     * @param position The position of the item within the adapter's data set of the item whose
     *                 view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     * is non-null and of an appropriate type before using. If it is not possible
     * to convert this view to display the correct data, this method can create a
     * new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so nothing from an
        // earlier row can carry over. The parent supplies the context and layout params, and
        // attachToRoot is false because the list attaches the row itself.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bulu_payment, parent, false);
        TextView tvName = (TextView) convertView.findViewById(R.id.payment_name);
        tvName.setText(getItem(position).getPmName());
        return convertView;
    }
}
