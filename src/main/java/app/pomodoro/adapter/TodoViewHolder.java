package app.pomodoro.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.todo.Todo;
import app.ui.callback.ItemClickListener;
import com.galbedex.podomoro.R;

public class TodoViewHolder extends BaseViewHolder<Todo> {
    public TextView todoNameView;
    public TextView doneCountView;
    public TextView pomodoroCountView;
    public ImageButton menuButton;
    public ImageView statusImage;
    public RatingBar ratingBar;
    public LinearLayout overflowLayout;

    public ItemClickListener<Todo> clickListener;

    public TodoViewHolder(final View view) {
        super(view);
        todoNameView = (TextView) view.findViewById(R.id.tvTodoName);
        doneCountView = (TextView) view.findViewById(R.id.tvDonePomodoroNum);
        pomodoroCountView = (TextView) view.findViewById(R.id.tvPomodoroNum);
        menuButton = (ImageButton) view.findViewById(R.id.imbtTodoMenu);
        statusImage = (ImageView) view.findViewById(R.id.imvStatus);
        ratingBar = (RatingBar) view.findViewById(R.id.rtbDonePomodoro);
        overflowLayout = (LinearLayout) view.findViewById(R.id.lnlaPomodoroCountOverflow);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the listener when clicked, so it may be set or replaced after
                // construction; a null listener makes the click a no-op.
                if (getClickListener() != null)
                    getClickListener().onItemClick(v, getItem());
            }
        });
    }

    public void setClickListener(ItemClickListener<Todo> clickListener) {
        this.clickListener = clickListener;
    }

    public ItemClickListener<Todo> getClickListener() {
        return clickListener;
    }

    @Override
    public void updateViews() {
        todoNameView.setText(getItem().getName());

        if (isOverflowing()) {
            showOverflowCounts();
        } else {
            showRatingStars();
        }

        // Only the exact status "done" shows the done icon; any other status value gets the undone
        // icon.
        if (getItem().getStatus().equals("done")) {
            statusImage.setImageResource(R.drawable.ic_mark_done_24dp);
        } else {
            statusImage.setImageResource(R.drawable.ic_mark_undone_24dp);
        }
    }


    public final void showOverflowCounts() {
        ratingBar.setVisibility(View.GONE);

        // For example, 4 planned with 6 done shows "4" and "6" as text instead of stars.
        pomodoroCountView.setText(String.valueOf(getItem().getNumberPomodoro()));
        doneCountView.setText(String.valueOf(getItem().getNumberPomodoroDone()));
        overflowLayout.setVisibility(View.VISIBLE);
    }

    public final void showRatingStars() {
        overflowLayout.setVisibility(View.GONE);

        // With zero planned pomodoros neither the stars nor the overflow counts are shown, leaving
        // only the name and status.
        if (getItem().getNumberPomodoro() == 0) {
            ratingBar.setVisibility(View.GONE);
        } else {
            // The star count equals the planned number, and the rating fills one whole star per
            // finished pomodoro; for example, 3 planned with 1 done shows three stars with one
            // filled.
            ratingBar.setNumStars(getItem().getNumberPomodoro());
            ratingBar.setRating(getItem().getNumberPomodoroDone());
            ratingBar.setStepSize(1);
            ratingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when stars would be too many (more than 5 planned) or when done exceeds planned, which
     * the rating bar could not show.
     */
    public final boolean isOverflowing() {
        return getItem().getNumberPomodoro() > 5 ||
                getItem().getNumberPomodoroDone() > getItem().getNumberPomodoro();
    }
}
