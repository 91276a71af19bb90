/*
 * Backs a single-choice list in a RecyclerView: each row shows a title and a radio button, and the
 * button is checked only on the row whose position equals selectedIndex. Tapping a row stores that
 * row's position as selectedIndex and rebinds every row so the old check clears. It then reports
 * the new index to the listener, if one is set.
 */
package app.dialog.choice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.LayoutIds;
import app.camera.ResourceIdsB;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {
    private CharSequence[] items;
    private CharSequence[] subtitles;
    public OnChoiceSelectedListener listener;
    /**
     * Rows compare their position against this value, so a value outside 0 to items.length - 1
     * (for example -1) leaves every row unchecked.
     */
    private int selectedIndex;
    private Context context;
    private AlertDialog dialog;

    public ChoiceAdapter(Context context, CharSequence[] items, CharSequence[] subtitles, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.subtitles = subtitles;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View itemView = inflater.inflate(LayoutIds.choiceItem, parent, false);
        return new ChoiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(items[position]);
        // Set on every bind because holders are recycled; otherwise a reused row could keep the
        // check from an earlier position.
        holder.radioButton.setChecked(position == selectedIndex);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; notifyDataSetChanged then rebinds both
                // the previously checked row and the new one.
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onChoiceSelected(selectedIndex);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from items alone, so items must not be null.
        return items.length;
    }

    public void setOnChoiceSelectedListener(OnChoiceSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceSelectedListener {
        void onChoiceSelected(int index);
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RadioButton radioButton;
        private RelativeLayout itemLayout;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(ResourceIdsB.choiceTitle);
            radioButton = (RadioButton) itemView.findViewById(ResourceIdsB.choiceRadioButton);
            itemLayout = (RelativeLayout) itemView.findViewById(ResourceIdsB.choiceItemLayout);
        }
    }
}
