// Stand-in for the android-wheel library's text adapter
// (kankan.wheel.widget.adapters.AbstractWheelTextAdapter), which no registry serves: the members
// the app's StringWheelAdapter uses, written from that class.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A wheel adapter whose rows are the given layout; a row that is itself a TextView shows
 * getItemText. The wheel registers an observer to hear of changes to the data.
 */
public abstract class AbstractWheelTextAdapter {

    private final Context context;
    private final int itemResourceId;
    private final List<DataSetObserver> observers = new CopyOnWriteArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResourceId = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The row for index, reusing convertView when given; null for an index out of range. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        if (convertView instanceof TextView) ((TextView) convertView).setText(getItemText(index));
        return convertView;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells the wheel that the data changed, so it draws its rows again. */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) observer.onChanged();
    }
}
