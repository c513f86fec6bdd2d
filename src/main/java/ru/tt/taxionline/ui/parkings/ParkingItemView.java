/*
 * Draws one parking as a grid cell with its name, driver count and free-order count, plus its
 * place only when the cell is active. setParking and setActive both redraw at once through update,
 * which reads parking, so a parking must be set before setActive is called. The style switches
 * between a highlighted look and a common look depending on whether the parking has free orders. A
 * static height shared by all instances makes every cell as tall as the tallest cell measured so
 * far.
 */
package ru.tt.taxionline.ui.parkings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.parking.Parking;
import ru.tt.taxionline.ui.utils.ViewChangeBackgroundHelper;

public class ParkingItemView extends RelativeLayout {
    /**
     * Null until setParking is called, and update dereferences it.
     */
    protected Parking parking = null;
    public Parking getParking() {
        return parking;
    }

    public void setParking(Parking parking) {
        this.parking = parking;
        update();
    }

    /**
     * Only decides whether the place line is shown.
     */
    protected boolean active = false;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        update();
    }

    protected TextView title;
    protected TextView carCount;
    protected TextView position;
    protected TextView orderCount;
    protected LinearLayout parkingDataPlace;
    protected LinearLayout parkingBackCommon;
    protected FrameLayout parkingBackWithOrders;

    /**
     * Static, so it is shared by every instance in the process. It only grows and is never reset
     * here.
     */
    private static int mMaxRowHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first, and then its height is replaced by the running maximum.
        // For example, cells measuring 80, 96 and 88 px all report 96, and a later 80 px cell also
        // reports 96.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int rowHeight = getMeasuredHeight();
        if (rowHeight > mMaxRowHeight) {
            mMaxRowHeight = rowHeight;
        }
        setMeasuredDimension(getMeasuredWidth(), mMaxRowHeight);
    }

    public ParkingItemView(Context context) {
        super(context);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this view, which is
        // what lets the findViewById calls below find them.
        li.inflate(R.layout.parking_item, this);

        title = (TextView)findViewById(R.id.parking_item_title);
        carCount = (TextView)findViewById(R.id.parking_item_car_count);
        position = (TextView)findViewById(R.id.parking_item_position);
        orderCount = (TextView)findViewById(R.id.parking_item_order_count);
        parkingDataPlace = (LinearLayout) findViewById(R.id.parking_item_data_place);
        parkingBackCommon = (LinearLayout) findViewById(R.id.parking_item_back);
        parkingBackWithOrders = (FrameLayout) findViewById(R.id.parking_item_back_hightlighted);
    }

    protected void update() {
        title.setText(parking.name);
        carCount.setText(Integer.toString(parking.driversCount));
        orderCount.setText(Integer.toString(parking.freeOrdersCount));
        // The place shows only when both hold. For an inactive cell or one with no place, the line
        // is removed from layout instead of blanked.
        if (parking.place != null && isActive()) {
            position.setVisibility(VISIBLE);
            position.setText(parking.place.toString());
        }
        else {
            position.setVisibility(GONE);
        }

        updateStyle();
    }

    private void updateStyle() {
        // A count above zero picks the highlighted look, and zero or less picks the common look.
        // Both branches set the same backgrounds, text styles, shadows and icons, so a reused cell
        // that switches state takes on all of the other look.
        if (parking.freeOrdersCount > 0) {
            // Contain orders
            parkingBackCommon.setVisibility(GONE);
            parkingBackWithOrders.setVisibility(VISIBLE);

            title.setTextAppearance(getContext(), R.style.ParkingItemHeader_Active);

            applyShadow(title, Color.WHITE);

            carCount.setTextAppearance(getContext(), R.style.ParkingItemDetails_Active);

            applyShadow(carCount, Color.WHITE);

            carCount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.parking_cars_count_active), null, null, null);

            orderCount.setTextAppearance(getContext(), R.style.ParkingItemDetails_Active);

            applyShadow(orderCount, Color.WHITE);

            orderCount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.parking_orders_count_active), null, null, null);
        } else {
            // Common
            parkingBackCommon.setVisibility(VISIBLE);
            ViewChangeBackgroundHelper.setRepeatTileModeToView(parkingBackCommon);

            parkingBackWithOrders.setVisibility(GONE);

            title.setTextAppearance(getContext(), R.style.ParkingItemHeader);

            applyShadow(title, Color.BLACK);

            carCount.setTextAppearance(getContext(), R.style.ParkingItemDetails);

            applyShadow(carCount, Color.BLACK);

            carCount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.parking_cars_count), null, null, null);

            orderCount.setTextAppearance(getContext(), R.style.ParkingItemDetails);

            applyShadow(orderCount, Color.BLACK);

            orderCount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.parking_orders_count), null, null, null);
        }

    }

    private void applyShadow(TextView textView, int color) {
        // Shadow radius 1, no horizontal offset and 2 px upward, in white on the highlighted look
        // and black on the common one.
        textView.setShadowLayer(1, 0, -2, color);
    }
}
