/*
 * Shows the driver's total rating as a number and a 0–100 bar, and splits the rating detail items
 * into two lists. update runs the three steps only when a profile is loaded and hides all three
 * areas otherwise. Each list area is hidden when the details are null or its filter matches
 * nothing. Otherwise its placeholder is cleared and refilled with one inflated row per item, and
 * the last row's divider is hidden.
 */
package ru.tt.taxionline.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.model.DriverProfile;
import ru.tt.taxionline.model.RatingDetailItem;
import ru.tt.taxionline.ui.dataview.DataViewAspect;
import ru.tt.taxionline.utils.Func;
import ru.tt.taxionline.utils.ListUtils;

public class DriverInfo_Ratings extends DataViewAspect<DriverProfile> {

    private TextView ratingTotal;
    private ViewGroup ratingPlace;
    private ViewGroup ratingListPlaceholder;
    private ViewGroup recommendationsListPlaceholder;
    private RatingBar ratingBar;
    private ViewGroup recommendationsPlace;

    @Override
    protected void initViews() {
        ratingTotal = (TextView) getViewById(R.id.rating);

        ratingPlace = (ViewGroup) getViewById(R.id.rating_place);
        ratingListPlaceholder = (ViewGroup) getViewById(R.id.rating_details);

        recommendationsPlace = (ViewGroup) getViewById(R.id.recommendations_place);
        recommendationsListPlaceholder = (ViewGroup) getViewById(R.id.recommendations_details);

        ratingBar = (RatingBar) getViewById(R.id.rating_bar);
    }

    @Override public void update() {
        if (data == null) {
            hideView(ratingTotal);
            hideView(ratingPlace);
            hideView(recommendationsPlace);
        } else {
            setTotalRating();
            updateRatingList();
            updateRecommendationsList();
        }
    }

    private void setTotalRating() {
        // The asserts run only when assertions are enabled; update already routes null data away
        // from these methods.
        assert data != null;
        int ratingValue = data.getRating();
        ratingTotal.setVisibility(View.VISIBLE);
        ratingTotal.setText(Integer.toString(ratingValue));

        // The bar's scale is 0..100, so a rating of 73 fills 73 percent; ProgressBar clamps values
        // outside that range.
        ratingBar.setMax(100);
        ratingBar.setProgress(ratingValue);
    }

    // Details with a non-zero value are ratings, the rest are recommendations
    private void updateRatingList() {
        assert data != null;
        if (data.getRatingDetails() == null) {
            hideView(ratingPlace);
        } else {
            List<RatingDetailItem> ratings = ListUtils.filter(data.getRatingDetails(), new Func<RatingDetailItem, Boolean>() {
                @Override
                public Boolean run(RatingDetailItem item) {
                    // Exact comparison with zero, so a value of 0.0 falls into recommendations and
                    // any other value, even a tiny one, counts as a rating.
                    return item.getValue() != 0 ? true: false;
                }
            });

            if (ratings.size() == 0) {
                hideView(ratingPlace);
            } else {
                ratingPlace.setVisibility(View.VISIBLE);
                populateList(ratingListPlaceholder, ratings);
            }
        }
    }

    private void updateRecommendationsList() {
        assert data != null;
        if (data.getRatingDetails() == null) {
            hideView(recommendationsPlace);
        } else {
            List<RatingDetailItem> recommendations = ListUtils.filter(data.getRatingDetails(), new Func<RatingDetailItem, Boolean>() {
                @Override
                public Boolean run(RatingDetailItem item) {
                    return item.getValue() == 0 ? true : false;
                }
            });

            if (recommendations.size() == 0) {
                hideView(recommendationsPlace);
            } else {
                recommendationsPlace.setVisibility(View.VISIBLE);
                populateList(recommendationsListPlaceholder, recommendations);
            }
        }
    }

    private void populateList(ViewGroup listPlaceholder, List<RatingDetailItem> items) {
        // Clearing first stops repeated update calls from appending duplicate rows.
        listPlaceholder.removeAllViews();
        int viewsCount = 0;

        for (RatingDetailItem item : items) {
            View view = createViewForDetail(item);
            if (view != null) {
                listPlaceholder.addView(view);
                viewsCount++;
            }
        }

        updateLastView(listPlaceholder, viewsCount);
    }

    // Hides the divider of the last item in the list
    private void updateLastView(ViewGroup  placeholder, int viewsCount) {
        // viewsCount - 1 is the index of the last added row; with zero rows getChildAt(-1) returns
        // null, which the check below absorbs.
        View lastView = placeholder.getChildAt(viewsCount - 1);
        if (lastView != null) {
            View divider = lastView.findViewById(R.id.item_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    private View createViewForDetail(RatingDetailItem item) {
        View view = createListView();
        updateDetailView(view, item);
        return view;
    }

    private View createListView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the item's root layout_ attributes are not applied until
        // addView gives it default parameters.
        View view = inflater.inflate(R.layout.driver_info_rating_detail_item, null);
        return view;
    }

    private void updateDetailView(View view, RatingDetailItem item) {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView value = (TextView) view.findViewById(R.id.value);

        title.setText(item.getTitle());

        // Rated items show their own value; recommendations, whose value is 0, show maxValue
        // instead. For example, value 0 and max 5 shows "5.0".
        if (item.getValue() != 0) {
            value.setText(Double.toString(item.getValue()));
        } else {
            value.setText(Double.toString(item.getMaxValue()));
        }
    }

}
